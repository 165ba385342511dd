package org.zendeno.controller.upnp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Observer;

import org.zendeno.model.upnp.IUpnpDevice;
import org.zendeno.model.upnp.didl.IDIDLObject;

/**
 * Discovery, the selected content directory and renderer, and browsing, over a UPnP stack held by
 * an Android service that resume binds and pause unbinds.
 */
public interface IUpnpServiceController {

    /**
     * Gets a listing: entry 0 is the way up (the server itself at its root), then the folders and
     * items of the directory. Called on a worker thread, and only when the browse succeeds.
     */
    interface BrowseCallback {
        void browsed(ArrayList<IDIDLObject> content);
    }

    void resume(Activity activity);

    void pause();

    IServiceListener getServiceListener();

    DeviceDiscovery getContentDirectoryDiscovery();

    DeviceDiscovery getRendererDiscovery();

    void addSelectedContentDirectoryObserver(Observer o);

    void delSelectedContentDirectoryObserver(Observer o);

    IUpnpDevice getSelectedContentDirectory();

    /**
     * Observers are told when the selection changes, or always when force is set.
     */
    void setSelectedContentDirectory(IUpnpDevice contentDirectory, boolean force);

    void addSelectedRendererObserver(Observer o);

    void delSelectedRendererObserver(Observer o);

    IUpnpDevice getSelectedRenderer();

    void setSelectedRenderer(IUpnpDevice renderer, boolean force);

    /**
     * Browses the direct children of the container directoryID ("0" is the root) on a content
     * directory. Does nothing while the service is not connected.
     */
    void browse(IUpnpDevice contentDirectory, String directoryID, BrowseCallback callback);
}
