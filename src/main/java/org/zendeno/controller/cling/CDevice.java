/*
 * Adapts a jUPnP Device to IUpnpDevice by forwarding its names and type and testing for a service
 * type. equals and hashCode both use the UDN, so separate wrappers made for the same device
 * compare equal in lists and sets.
 */
package org.zendeno.controller.cling;

import org.jupnp.model.meta.Device;
import org.jupnp.model.types.UDAServiceType;

import org.zendeno.model.upnp.IUpnpDevice;

/**
 * A jUPnP device; equality is its unique device name.
 */
public class CDevice implements IUpnpDevice {
    private final Device<?, ?, ?> device;

    public CDevice(Device<?, ?, ?> device) {
        this.device = device;
    }

    public Device<?, ?, ?> getDevice() {
        return device;
    }

    @Override
    public String getDisplayString() {
        return device.getDisplayString();
    }

    @Override
    public String getFriendlyName() {
        return device.getDetails().getFriendlyName();
    }

    @Override
    public String getExtendedInformation() {
        return " (" + device.getType().getType() + ")";
    }

    @Override
    public boolean asService(String service) {
        // The name is taken as a standard UPnP (UDA) service type. A null result means the device
        // offers no such service.
        return device.findService(new UDAServiceType(service)) != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CDevice && device.getIdentity().getUdn().equals(((CDevice) o).device.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return device.getIdentity().getUdn().hashCode();
    }
}
