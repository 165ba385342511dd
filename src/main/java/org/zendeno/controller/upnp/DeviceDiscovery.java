/*
 * Filters registry events by service type: a device is forwarded to the observers only when it
 * offers serviceType. One instance per type gives a separate device feed for each type, as
 * ServiceController does for ContentDirectory and AVTransport.
 */
package org.zendeno.controller.upnp;

import java.util.concurrent.CopyOnWriteArrayList;

import org.zendeno.model.upnp.IRegistryListener;
import org.zendeno.model.upnp.IUpnpDevice;

/**
 * Passes on to its observers the devices that offer one service type.
 */
public class DeviceDiscovery implements IRegistryListener {
    private final String serviceType;
    private final CopyOnWriteArrayList<IRegistryListener> observerList = new CopyOnWriteArrayList<>();

    public DeviceDiscovery(String serviceType) {
        this.serviceType = serviceType;
    }

    public void addObserver(IRegistryListener o) {
        observerList.add(o);
    }

    public void removeObserver(IRegistryListener o) {
        observerList.remove(o);
    }

    @Override
    public void deviceAdded(IUpnpDevice device) {
        // The removal uses the same test, so a device is reported removed only if it would have
        // been reported added.
        if (device.asService(serviceType)) {
            for (IRegistryListener o : observerList) {
                o.deviceAdded(device);
            }
        }
    }

    @Override
    public void deviceRemoved(IUpnpDevice device) {
        if (device.asService(serviceType)) {
            for (IRegistryListener o : observerList) {
                o.deviceRemoved(device);
            }
        }
    }
}
