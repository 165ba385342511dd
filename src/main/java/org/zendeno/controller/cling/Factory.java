package org.zendeno.controller.cling;

import android.content.Context;

import org.zendeno.controller.upnp.IUpnpServiceController;
import org.zendeno.model.upnp.IFactory;

/**
 * The UPnP stack on jUPnP, the maintained successor of Cling.
 */
public class Factory implements IFactory {
    @Override
    public IUpnpServiceController createUpnpServiceController(Context ctx) {
        return new ServiceController();
    }
}
