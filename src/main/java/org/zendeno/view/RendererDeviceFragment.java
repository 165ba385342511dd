/*
 * Lists UPnP renderers and tracks which one is selected through the static upnpServiceController
 * held by UpnpDirectoryActivity. onActivityCreated registers the fragment as an observer of
 * renderer discovery and of selected-renderer changes, and onDestroy removes both. Each
 * notification reaches update, which clears the list's checked rows. A row click passes its device
 * to the controller as the selected renderer without forcing.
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

public class RendererDeviceFragment extends UpnpDeviceListFragment implements Observer {

    protected static final String TAG = "RendererDeviceFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UpnpDirectoryActivity.upnpServiceController.getRendererDiscovery().addObserver(this);
        UpnpDirectoryActivity.upnpServiceController.addSelectedRendererObserver(this);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpnpDirectoryActivity.upnpServiceController.getRendererDiscovery().removeObserver(this);
        UpnpDirectoryActivity.upnpServiceController.delSelectedRendererObserver(this);
        Log.e(TAG, "RendererDeviceFragment onDestroy");
    }

    @Override
    protected boolean isSelected(IUpnpDevice device) {
        // This returns false when there is no controller or no renderer selected yet, before
        // equals is reached.
        if (UpnpDirectoryActivity.upnpServiceController == null || UpnpDirectoryActivity.upnpServiceController.getSelectedRenderer() == null) {
            return false;
        } else {
            // The match uses the device's own equals against the controller's current renderer.
            return device.equals(UpnpDirectoryActivity.upnpServiceController.getSelectedRenderer());
        }
    }

    @Override
    protected void select(IUpnpDevice device) {
        select(device, false);
    }

    @Override
    protected void select(IUpnpDevice device, boolean force) {
        UpnpDirectoryActivity.upnpServiceController.setSelectedRenderer(device, force);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked row's wrapped device goes through select(device), which passes force as
        // false.
        select(list.getItem(position).getDevice());
        Log.d(TAG, "Set renderer to " + list.getItem(position));
    }

    @Override
    public void update(Observable observable, Object obj) {
        // the list view exists only between onCreateView and onDestroyView
        if (getView() != null) {
            // Any notification, from discovery or from selection, drops every checked row in the
            // list.
            getListView().clearChoices();
        }
    }
}
