/*
 * Plays items of the MiniDlna server's LiveChannel folder in GPlayer and follows one session
 * through its key handling. DPAD up and down move between items and fetch their URLs from the
 * server, and Enter opens a popup channel list. Leaving and returning resumes playback, the media
 * stop key drops the player, and a failing Android player shows a single error toast. After the
 * player is left, USB detach and attach still reach the app. Every step uses the same player
 * activity in order, so each later step starts from the state the earlier ones leave.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zendeno.MiniDlna.click;
import static org.zendeno.MiniDlna.list;
import static org.zendeno.MiniDlna.until;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;
import android.widget.ListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.player.GPlayer;
import org.zendeno.player.LiveChannelInfo;
import org.zendeno.player.Settings;
import org.zendeno.view.ContentDirectoryFragment;
import org.zendeno.view.DIDLObjectDisplay;

/** An item of a LiveChannel folder plays in GPlayer; next/previous; the channel list. */
@RunWith(RobolectricTestRunner.class)
public class UpnpPlayTest {
    @Rule
    public final MiniDlna server = new MiniDlna();

    @Test
    public void playLiveChannel() throws Exception {
        UpnpDirectoryActivity main = MiniDlna.mainScreen();
        ListView content = list(main, R.id.content_directory_fragment);
        click(list(main, R.id.content_directory_device_fragment), "Test Server");
        click(content, "Browse Folders");
        click(content, "LiveChannel");
        until(content, "..", "Channel 1", "Channel 2");
        // Position 0 is "..", so positions 1 and 2 are the two channels. These URL paths are what
        // served() is checked against.
        String first = path(content, 1);
        String second = path(content, 2);

        click(content, "Channel 1");
        Activity player = Start.top();
        assertTrue(player instanceof GPlayer);
        Start.run(1);
        assertTrue(server.served(first));

        // DPAD_UP steps to the next item: the static ContentDirectoryFragment.currentPos goes from
        // 1 to 2 and the second URL is requested. DPAD_DOWN then steps back to 1.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, ContentDirectoryFragment.currentPos);
        assertTrue(server.served(second));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, ContentDirectoryFragment.currentPos);

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The channel list is looked up in the most recent popup window Robolectric recorded, not
        // in the activity's own views.
        ListView channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.live_channellist_layout_channel_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // Each adapter item is a LiveChannelInfo whose vname holds the item's title.
            names.add(((LiveChannelInfo) channels.getAdapter().getItem(i)).vname);
        }
        assertEquals(Arrays.asList("Channel 1", "Channel 2"), names);

        // Left and come back to: the item plays again.
        OlderPlayerTest.leaveAndReturn(player.findViewById(R.id.gplayer_surfaceview));
        Start.run(1);
        assertTrue(OlderPlayerTest.playerOf(player).isPlaying());

        // The media stop key stops it; a volume key after that has nothing to set.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // playerOf gives null once playback is stopped, and the volume key before it must be
        // handled with no player present.
        assertNull(OlderPlayerTest.playerOf(player));

        // With the Android player setting, on a phone whose player fails 20 s into the stream,
        // the next item shows the error once and is not played again and again.
        new Settings(player).setUsingAndroidPlayer(true);
        OlderPlayerTest.systemPlayerFailsAfter20s();
        // The count is taken before the key, so only toasts caused by this step are measured
        // against it.
        int toasts = ShadowToast.shownToastCount();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        Start.run(60);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Can't Play This File!", ShadowToast.getTextOfLatestToast());

        // Left while the channel bar shows: the dongle's events reach the app again, so plugging
        // it out and in opens the tuner/country screen.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        player.onBackPressed();
        Start.run(20);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Start.run(0.5);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // Start.run returns an activity, and after 1.5 of running its simple class name must be
        // TunerCountryActivity.
        assertEquals("TunerCountryActivity", Start.run(1.5).getClass().getSimpleName());
    }

    private static String path(ListView content, int position) {
        // The adapter item is a DIDLObjectDisplay wrapping an IDIDLItem. Only the path of its URI
        // is kept, so host and port drop out of the comparison with what the server served.
        return URI.create(((IDIDLItem) ((DIDLObjectDisplay) content.getAdapter().getItem(position)).getDIDLObject()).getURI()).getPath();
    }
}
