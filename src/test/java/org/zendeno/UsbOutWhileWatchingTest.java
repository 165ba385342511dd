/*
 * While a live channel plays, simulates the USB dongle being pulled and plugged back, twice. After
 * each detach the player must show the error_usb_out message. After each attach the same player
 * activity must be returned, playing, with the message hidden. At the end the live channel table
 * must still hold three entries, so the replugs add no duplicates.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.liveplayer.LiveVideoPlayerN;

/** While watching, the player shows its USB page, and plays again in the same screen once plugged back, each time. */
@RunWith(RobolectricTestRunner.class)
public class UsbOutWhileWatchingTest {
    @Test
    public void pullOutShowsTheUsbPageAndPlugInPlaysAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LiveVideoPlayerN player = LivePlayerTest.watch();
        // Two rounds check that the recovery still works after it has already happened once.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            Start.run(1);
            assertEquals(player.getString(R.string.error_usb_out), LivePlayerTest.text(player, R.id.error_msg));
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            // assertSame checks that the player was neither recreated nor replaced by another
            // screen.
            assertSame(player, Start.run(4));
            assertTrue(player.isPlaying());
            assertEquals(View.INVISIBLE, player.findViewById(R.id.error_msg).getVisibility());
        }
        // Alpha, Beta and Delta, each once
        assertEquals(3, LiveDataBaseHelper.getInstance().getAllLiveParam().size());
    }
}
