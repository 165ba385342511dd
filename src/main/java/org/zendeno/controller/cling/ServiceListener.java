/*
 * Connects the bound ClingUpnpService to the app's registry listeners. The ServiceConnection keeps
 * the stack while connected and clears it on disconnect. While connected, a jUPnP registry
 * listener wraps each added or removed device in a new CDevice and passes it to every listener in
 * the order they were added.
 */
package org.zendeno.controller.cling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jupnp.UpnpService;
import org.jupnp.model.meta.Device;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

import org.zendeno.controller.upnp.IServiceListener;
import org.zendeno.model.upnp.IRegistryListener;

/**
 * Holds the jUPnP stack while ClingUpnpService is bound and feeds its registry to the listeners.
 */
public class ServiceListener implements IServiceListener {
    private static final String TAG = "ServiceListener";
    private UpnpService upnpService;
    /**
     * Copy-on-write, so listeners can be added while registry threads are iterating the list.
     */
    private final CopyOnWriteArrayList<IRegistryListener> listeners = new CopyOnWriteArrayList<>();

    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void deviceAdded(Registry registry, Device device) {
            CDevice d = new CDevice(device);
            for (IRegistryListener l : listeners) {
                l.deviceAdded(d);
            }
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            // The new wrapper equals the one sent when the device was added, because CDevice
            // compares UDNs.
            CDevice d = new CDevice(device);
            for (IRegistryListener l : listeners) {
                l.deviceRemoved(d);
            }
        }
    };

    /**
     * On connection the devices already known are passed on first, then the network is searched.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "UPnP service connected");
            upnpService = ((ClingUpnpService.LocalBinder) service).getUpnpService();
            for (Device device : upnpService.getRegistry().getDevices()) {
                registryListener.deviceAdded(upnpService.getRegistry(), device);
            }
            upnpService.getRegistry().addListener(registryListener);
            // search() sends a discovery request to the network. Devices that answer arrive
            // through registryListener.
            upnpService.getControlPoint().search();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "UPnP service disconnected");
            if (upnpService != null) {
                // Removing the listener keeps a later reconnection from registering it a second
                // time on the same registry.
                upnpService.getRegistry().removeListener(registryListener);
            }
            upnpService = null;
        }
    };

    public void addListener(IRegistryListener l) {
        listeners.add(l);
    }

    /**
     * Null while the service is not connected.
     */
    public UpnpService getUpnpService() {
        return upnpService;
    }

    @Override
    public ServiceConnection getServiceConnexion() {
        return serviceConnection;
    }

    @Override
    public void refresh() {
        // With no connected stack, a refresh is skipped without notice.
        if (upnpService != null) {
            upnpService.getControlPoint().search();
        }
    }
}
