package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: pulling the dongle out closes the search screen; plugging it back (no channels) opens the tuner/country screen. */
@RunWith(RobolectricTestRunner.class)
public class UsbOutInTest {
    @Test
    public void pullOutClosesSearchAndPlugInReopens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ChannelSearchTest.openSearch();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertEquals("UpnpDirectoryActivity", Start.run(0.5).getClass().getSimpleName());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertEquals("TunerCountryActivity", Start.run(1.5).getClass().getSimpleName());
    }
}
