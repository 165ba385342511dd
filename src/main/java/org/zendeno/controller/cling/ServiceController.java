/*
 * Implements IUpnpServiceController on jUPnP. One ServiceListener passes registry events to two
 * DeviceDiscovery filters and a debug listener. resume binds ClingUpnpService so the listener
 * receives the stack, and pause unbinds it, so the two calls must alternate, starting with resume.
 * The selected content directory and renderer are held here, each with its own Observable to
 * announce changes. browse runs a ContentDirectory Browse on the control point and passes the
 * wrapped listing to the callback.
 */
package org.zendeno.controller.cling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.jupnp.UpnpService;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

import org.zendeno.controller.upnp.DeviceDiscovery;
import org.zendeno.controller.upnp.IServiceListener;
import org.zendeno.controller.upnp.IUpnpServiceController;
import org.zendeno.controller.upnp.UpnpDebugListener;
import org.zendeno.model.upnp.IUpnpDevice;
import org.zendeno.model.upnp.didl.DIDLDevice;
import org.zendeno.model.upnp.didl.IDIDLObject;

/**
 * The controller on jUPnP: media servers are the devices with a ContentDirectory, renderers those
 * with an AVTransport.
 */
public class ServiceController implements IUpnpServiceController {
    private static final String TAG = "ServiceController";

    /**
     * Created once per controller, so every resume and pause binds and unbinds the same
     * ServiceConnection.
     */
    private final ServiceListener upnpServiceListener = new ServiceListener();
    private final DeviceDiscovery contentDirectoryDiscovery = new DeviceDiscovery("ContentDirectory");
    private final DeviceDiscovery rendererDiscovery = new DeviceDiscovery("AVTransport");
    private final Selection contentDirectoryObservable = new Selection();
    private final Selection rendererObservable = new Selection();
    private IUpnpDevice selectedContentDirectory;
    private IUpnpDevice selectedRenderer;
    private Activity activity;

    private static class Selection extends Observable {
        /**
         * Observable.notifyObservers does nothing unless setChanged was called first, so changed()
         * always makes both calls.
         */
        void changed() {
            setChanged();
            notifyObservers();
        }
    }

    public ServiceController() {
        // The filters are registered before any bind, so they also receive the devices replayed
        // when the service connects.
        upnpServiceListener.addListener(contentDirectoryDiscovery);
        upnpServiceListener.addListener(rendererDiscovery);
        upnpServiceListener.addListener(new UpnpDebugListener());
    }

    @Override
    public void resume(Activity activity) {
        // The activity is kept so pause unbinds from the same context that did the binding.
        this.activity = activity;
        // Binding is asynchronous, so the stack can still be null right after this returns, and
        // browse does nothing until the connection arrives.
        activity.bindService(new Intent(activity, ClingUpnpService.class),
                upnpServiceListener.getServiceConnexion(), Context.BIND_AUTO_CREATE);
    }

    @Override
    public void pause() {
        activity.unbindService(upnpServiceListener.getServiceConnexion());
        activity = null;
    }

    @Override
    public IServiceListener getServiceListener() {
        return upnpServiceListener;
    }

    @Override
    public DeviceDiscovery getContentDirectoryDiscovery() {
        return contentDirectoryDiscovery;
    }

    @Override
    public DeviceDiscovery getRendererDiscovery() {
        return rendererDiscovery;
    }

    @Override
    public void addSelectedContentDirectoryObserver(Observer o) {
        contentDirectoryObservable.addObserver(o);
    }

    @Override
    public void delSelectedContentDirectoryObserver(Observer o) {
        contentDirectoryObservable.deleteObserver(o);
    }

    @Override
    public IUpnpDevice getSelectedContentDirectory() {
        return selectedContentDirectory;
    }

    @Override
    public void setSelectedContentDirectory(IUpnpDevice contentDirectory, boolean force) {
        // Picking the same device again, judged by UDN, without force returns at once. A null
        // argument always notifies, so clearing the selection twice notifies twice.
        if (!force && contentDirectory != null && contentDirectory.equals(selectedContentDirectory)) {
            return;
        }
        selectedContentDirectory = contentDirectory;
        contentDirectoryObservable.changed();
    }

    @Override
    public void addSelectedRendererObserver(Observer o) {
        rendererObservable.addObserver(o);
    }

    @Override
    public void delSelectedRendererObserver(Observer o) {
        rendererObservable.deleteObserver(o);
    }

    @Override
    public IUpnpDevice getSelectedRenderer() {
        return selectedRenderer;
    }

    @Override
    public void setSelectedRenderer(IUpnpDevice renderer, boolean force) {
        // The same rule as for content directories. For example, with d already selected,
        // setSelectedRenderer(d, false) returns, while setSelectedRenderer(d, true) notifies
        // observers again.
        if (!force && renderer != null && renderer.equals(selectedRenderer)) {
            return;
        }
        selectedRenderer = renderer;
        rendererObservable.changed();
    }

    /**
     * Below the root, entry 0 is a container named "..".
     */
    @Override
    public void browse(final IUpnpDevice contentDirectory, final String directoryID, final BrowseCallback callback) {
        // The stack is null until the service connects and again after it disconnects. In that
        // case the request is dropped without a callback.
        UpnpService upnpService = upnpServiceListener.getUpnpService();
        if (upnpService == null) {
            return;
        }
        // contentDirectory must be a CDevice for this cast.
        upnpService.getControlPoint().execute(new Browse(((CDevice) contentDirectory).getDevice()
                .findService(new UDAServiceType("ContentDirectory")), directoryID, BrowseFlag.DIRECT_CHILDREN) {
            @Override
            public void received(ActionInvocation<?> actionInvocation, DIDLContent didl) {
                ArrayList<IDIDLObject> content = new ArrayList<>();
                // The synthetic ".." container uses directoryID as both its id and its parent id,
                // not the real parent's id, and has a child count of 0.
                content.add(directoryID.equals("0") ? new DIDLDevice(contentDirectory)
                        : new ClingDIDLContainer(new Container(directoryID, directoryID, "..", null,
                        new DIDLObject.Class("object.container"), 0)));
                // Containers come before items, each group in the order the server returned it.
                for (Container c : didl.getContainers()) {
                    content.add(new ClingDIDLContainer(c));
                }
                for (Item i : didl.getItems()) {
                    content.add(new ClingDIDLItem(i));
                }
                callback.browsed(content);
            }

            @Override
            public void updateStatus(Status status) {
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // A failure is only logged. The callback is not called, so the caller gets no
                // listing.
                Log.w(TAG, "Browse of " + directoryID + " failed: " + defaultMsg);
            }
        });
    }
}
