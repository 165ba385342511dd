package org.zendeno.model.upnp.didl;

import org.zendeno.model.upnp.IUpnpDevice;

/**
 * The server itself as a listing entry: the way up from its root, titled with its name.
 */
public class DIDLDevice implements IDIDLObject {
    private final IUpnpDevice device;

    public DIDLDevice(IUpnpDevice device) {
        this.device = device;
    }

    @Override
    public String getTitle() {
        return device.getFriendlyName();
    }
}
