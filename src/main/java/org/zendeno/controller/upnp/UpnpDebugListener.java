/*
 * Logs each added or removed UPnP device at info level under a fixed tag, using the device's
 * display string, and keeps no state.
 */
package org.zendeno.controller.upnp;

import android.util.Log;

import org.zendeno.model.upnp.IRegistryListener;
import org.zendeno.model.upnp.IUpnpDevice;

public class UpnpDebugListener implements IRegistryListener {
    protected static final String TAG = "ClingDebugListener";

    public UpnpDebugListener() {
        super();
    }

    @Override
    public void deviceAdded(IUpnpDevice device) {
        Log.i(TAG, "New device detected : " + device.getDisplayString());
    }


    @Override
    public void deviceRemoved(IUpnpDevice device) {
        Log.i(TAG, "Device removed : " + device.getDisplayString());
    }
}
