package org.zendeno.model.upnp;

/**
 * A device found on the network. Two instances are equal when they stand for the same device.
 */
public interface IUpnpDevice {
    String getDisplayString();

    String getFriendlyName();

    String getExtendedInformation();

    /**
     * True when the device offers a service of the given UPnP type, e.g. "ContentDirectory".
     */
    boolean asService(String service);
}
