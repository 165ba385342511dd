package org.zendeno.model.upnp;

/**
 * Told of each device that appears on or leaves the network. Calls may come from any thread.
 */
public interface IRegistryListener {
    void deviceAdded(IUpnpDevice device);

    void deviceRemoved(IUpnpDevice device);
}
