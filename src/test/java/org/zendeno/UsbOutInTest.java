package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pulling the dongle out closes the search screens; plugging it back (no channels) opens the tuner/country screen once. */
@RunWith(RobolectricTestRunner.class)
public class UsbOutInTest {
    @Test
    public void pullOutClosesSearchAndPlugInReopens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity search = ChannelSearchTest.openSearch();
        search.findViewById(R.id.set_scanmode_right).performClick(); // full -> manual
        ChannelSearchTest.scan(search, "600000", "0%", "0dB");
        // out while the manual scan's results show: they and the search screen behind close
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertEquals("UpnpDirectoryActivity", Start.run(0.5).getClass().getSimpleName());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        Activity country = Start.run(1.5);
        assertEquals("TunerCountryActivity", country.getClass().getSimpleName());
        // out and in again while it shows: it stays the one in front
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Start.run(0.5);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertSame(country, Start.run(1.5));
    }
}
