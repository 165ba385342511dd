/*
 * Lists UPnP content directory devices and reads or changes the shared controller's selected
 * content directory. In onActivityCreated the fragment registers as an observer of both device
 * discovery and selection changes, and it unregisters in onDestroy. Both sources call the same
 * update method. When the selection is cleared, update clears the list's checked rows on the UI
 * thread; otherwise it passes the selected device to the inherited addedDevice.
 */
package org.zendeno.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.model.upnp.IUpnpDevice;

public class ContentDirectoryDeviceFragment extends UpnpDeviceListFragment implements
			Observer {

	
		protected final static  String TAG = "ContDirDeviceFragment";
	
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        UpnpDirectoryActivity.upnpServiceController.getContentDirectoryDiscovery().addObserver(this);
	        UpnpDirectoryActivity.upnpServiceController.addSelectedContentDirectoryObserver(this);
	        Log.d(TAG, "onActivityCreated");
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        UpnpDirectoryActivity.upnpServiceController.getContentDirectoryDiscovery().removeObserver(this);
	        UpnpDirectoryActivity.upnpServiceController.delSelectedContentDirectoryObserver(this);
	        Log.e(TAG, "ContentDirectoryDeviceFragment onDestroy");
	    }

	    @Override
	    protected boolean isSelected(IUpnpDevice device) {
	        // Returns false when the controller or its selection is null, so no row is marked;
	        // otherwise it compares the device with the selection by equals.
	        return (UpnpDirectoryActivity.upnpServiceController != null
	                && UpnpDirectoryActivity.upnpServiceController.getSelectedContentDirectory() != null) ? device
	                .equals(UpnpDirectoryActivity.upnpServiceController.getSelectedContentDirectory()) : false;
	    }

	    @Override
	    protected void select(IUpnpDevice device) {
	        // A plain selection is non-forced; the force flag is passed unchanged to the
	        // controller.
	        select(device, false);
	    }

	    @Override
	    protected void select(IUpnpDevice device, boolean force) {
	        UpnpDirectoryActivity.upnpServiceController.setSelectedContentDirectory(device, force);
	    }

	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        super.onListItemClick(l, v, position, id);
	        // Selects the device wrapped by the list item at the clicked position.
	        select(this.list.getItem(position).getDevice());
	        Log.d(TAG, "xSet contentDirectory to " + this.list.getItem(position));
	    }

	    @Override
	    public void update(Observable observable, Object data) {
	        IUpnpDevice selectedContentDirectory = UpnpDirectoryActivity.upnpServiceController.getSelectedContentDirectory();

	        // A null selection means nothing is chosen, so the checked state in the list view is
	        // reset.
	        if (selectedContentDirectory == null) {
	            // Skipped when the fragment has no activity; the list view changes are posted to
	            // the UI thread with runOnUiThread.
	            if (getActivity() != null) {
	                getActivity().runOnUiThread(new Runnable() {

	                    @Override
	                    public void run() {
	                        getListView().clearChoices();
	                        list.notifyDataSetChanged();
	                    }
	                });
	            }
	        } else {
	            // Passes the non-null selected device to the inherited addedDevice.
	            addedDevice(selectedContentDirectory);
	        }
	    }

		

	}
