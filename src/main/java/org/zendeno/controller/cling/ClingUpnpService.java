/*
 * Runs the jUPnP stack inside an Android service. The stack is built and started in onCreate, shut
 * down in onDestroy, and handed to bound clients through LocalBinder.
 */
package org.zendeno.controller.cling;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;

/**
 * Android service holding the jUPnP stack from its creation to its destruction.
 */
public class ClingUpnpService extends Service {
    private static final String TAG = "ClingUpnpService";
    private UpnpService upnpService;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public UpnpService getUpnpService() {
            return upnpService;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stack is built and started here, before onBind can hand it out, so a connected
        // client never gets null from LocalBinder.
        upnpService = new UpnpServiceImpl(new ClingUpnpServiceConfiguration());
        upnpService.startup();
        Log.d(TAG, "UPnP stack started");
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
