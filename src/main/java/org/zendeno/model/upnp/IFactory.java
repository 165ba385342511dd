package org.zendeno.model.upnp;

import android.content.Context;

import org.zendeno.controller.upnp.IUpnpServiceController;

/**
 * Builds the UPnP controller of one UPnP stack.
 */
public interface IFactory {
    IUpnpServiceController createUpnpServiceController(Context ctx);
}
