package org.zendeno.view;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.zendeno.model.upnp.IRegistryListener;
import org.zendeno.model.upnp.IUpnpDevice;

/**
 * A single-choice list of devices; discoveries arrive on any thread and are applied on the UI
 * thread. Subclasses say which device is selected and how a device is selected.
 */
public abstract class UpnpDeviceListFragment extends ListFragment implements IRegistryListener {

    protected ArrayAdapter<DeviceDisplay> list;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = new ArrayAdapter<DeviceDisplay>(getActivity(), android.R.layout.simple_list_item_single_choice);
        setListAdapter(list);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    protected abstract boolean isSelected(IUpnpDevice device);

    protected abstract void select(IUpnpDevice device);

    protected abstract void select(IUpnpDevice device, boolean force);

    @Override
    public void deviceAdded(final IUpnpDevice device) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addedDevice(device);
                }
            });
        }
    }

    @Override
    public void deviceRemoved(final IUpnpDevice device) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.remove(new DeviceDisplay(device));
                }
            });
        }
    }

    /**
     * Lists the device once and checks its row when it is the selected one. UI thread only.
     */
    public void addedDevice(IUpnpDevice device) {
        DeviceDisplay d = new DeviceDisplay(device);
        if (list.getPosition(d) < 0) {
            list.add(d);
        }
        if (isSelected(device)) {
            getListView().setItemChecked(list.getPosition(d), true);
        }
    }
}
