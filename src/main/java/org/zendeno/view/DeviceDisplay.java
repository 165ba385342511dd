/*
 * Wraps a UPnP device for display in lists. equals and hashCode depend only on the wrapped device,
 * so two wrappers of the same device match whatever their extended-information flag. toString
 * builds the text label from the device's friendly name.
 */
package org.zendeno.view;

import org.zendeno.model.upnp.IUpnpDevice;

public class DeviceDisplay {
    private final IUpnpDevice device;

    private final boolean extendedInformation;

    public DeviceDisplay(IUpnpDevice device, boolean extendedInformation) {
        this.device = device;
        this.extendedInformation = extendedInformation;
    }

    public DeviceDisplay(IUpnpDevice device) {
        this(device, false);
    }

    public IUpnpDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) result = true;
        else if (o == null || getClass() != o.getClass()) result = false;
        else {
            DeviceDisplay that = (DeviceDisplay) o;
            result = device == null ? that.device == null : device.equals(that.device);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return device == null ? 0 : device.hashCode();
    }

    @Override
    public String toString() {
        String name;
        if (device == null) name = "";
        else {
            name = getDevice().getFriendlyName();
            // Extended information is only appended when the two-argument constructor was given
            // true, and it is joined to the name with no separator.
            if (extendedInformation) {
                name += getDevice().getExtendedInformation();
            }
        }
        return name;
    }
}
