package org.zendeno.controller.upnp;

import android.content.ServiceConnection;

/**
 * The connection to the Android service holding the UPnP stack.
 */
public interface IServiceListener {
    /**
     * Connecting starts discovery. onServiceDisconnected also takes a null name.
     */
    ServiceConnection getServiceConnexion();

    /**
     * Searches the network again.
     */
    void refresh();
}
