/*
 * Runs a second jUPnP stack inside the test as a media renderer, next to the MiniDlna server. The
 * test checks that the main screen lists the server in the content-directory device list and the
 * renderer in the renderer list. It then checks that clicking the renderer makes it the one
 * selected in UpnpDirectoryActivity's static service controller. The renderer stack is started
 * before each test and shut down after it.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.zendeno.MiniDlna.click;
import static org.zendeno.MiniDlna.list;
import static org.zendeno.MiniDlna.until;

import android.widget.ListView;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.robolectric.RobolectricTestRunner;
import org.zendeno.controller.cling.ClingUpnpServiceConfiguration;
import org.zendeno.directory.UpnpDirectoryActivity;

/** A renderer on the network is listed (the media server is not) and can be picked. */
@RunWith(RobolectricTestRunner.class)
public class UpnpRendererTest {
    @Rule
    public final MiniDlna server = new MiniDlna();
    /**
     * The renderer's own UpnpService, separate from the one the app starts.
     */
    private UpnpService renderer;

    @Before
    public void startRenderer() throws Exception {
        // A renderer as another machine would run it. It starts before the app: jUPnP's Jetty
        // container is one per JVM and serves the stack that registers first.
        renderer = new UpnpServiceImpl(new ClingUpnpServiceConfiguration());
        // The stack must be started before its registry takes the device.
        renderer.startup();
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        // A random UDN gives each run a new device identity. The device type is MediaRenderer
        // version 1, and it carries AV transport, audio rendering control and connection manager
        // services, each read by the binder from its annotated class.
        renderer.getRegistry().addDevice(new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaRenderer", 1), new DeviceDetails("Test Renderer"), new LocalService[] {
                        binder.read(AbstractAVTransportService.class), binder.read(AbstractAudioRenderingControl.class),
                        binder.read(ConnectionManagerService.class)}));
    }

    @After
    public void stopRenderer() throws Exception {
        // Shut down after each test so this stack does not outlive it.
        renderer.shutdown();
    }

    @Test
    public void pickRenderer() throws Exception {
        UpnpDirectoryActivity main = MiniDlna.mainScreen();
        ListView renderers = list(main, R.id.renderer_device_fragment);
        until(list(main, R.id.content_directory_device_fragment), "Test Server");
        until(renderers, "Test Renderer");

        click(renderers, "Test Renderer");
        assertEquals("Test Renderer", UpnpDirectoryActivity.upnpServiceController.getSelectedRenderer().getFriendlyName());
    }
}
