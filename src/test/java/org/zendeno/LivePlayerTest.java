package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.liveplayer.LiveVideoPlayerN;

/** Watching live TV, from the app's start with channels of a first scan of air_live.txt (air_atsc.txt for an ATSC-T tuner). */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    static LiveVideoPlayerN watch() throws Exception {
        return watch("src/test/resources/air_live.txt");
    }

    /** Boots the app with this air, runs the first scan from the tuner/country screen and returns the player. */
    static LiveVideoPlayerN watch(String air) throws Exception {
        System.setProperty("air", air);
        Start.boot();
        Start.run(5);
        Start.top().findViewById(R.id.adv_enter).performClick();
        Start.run(8);
        LiveVideoPlayerN player = (LiveVideoPlayerN) Start.top();
        Start.run(2);
        return player;
    }

    /** Closes the screens left open, the main screen last, which ends the app: the next case boots it afresh. */
    @After
    public void tearDown() {
        while (Start.top() != null) {
            Start.top().finish();
            Start.run(0.5);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    @Test
    public void playsAndChangesChannels() throws Exception {
        LiveVideoPlayerN player = watch();
        assertTrue(player.isPlaying());
        assertEquals("Alpha", text(player, R.id.program_name));
        assertTrue(text(player, R.id.epg_current).endsWith("Alpha Day"));
        assertTrue(text(player, R.id.epg_next).endsWith("Alpha Tomorrow"));
        assertEquals("S:82%", text(player, R.id.program_s));
        assertEquals("474000KHz/8M", text(player, R.id.tv_frequency));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.error_msg).getVisibility());

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Start.run(1);
        assertEquals("Beta", text(player, R.id.program_name));

        // centre on the showing station bar pauses, and pressed again plays on
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(player.isPlaying());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.livetv_channel).getVisibility());

        // once the bar has hidden, centre opens the channel list
        Start.run(5);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Start.run(1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.livetv_channel).getVisibility());
        // Delta's multiplex is no longer received
        System.setProperty("air", "src/test/resources/air_live_off.txt");
        ListView list = player.findViewById(R.id.channel_listview);
        // the arrows step through the types: all, terrestrial, TV, radio; none of these is radio
        View right = player.findViewById(R.id.btn_right);
        for (int i = 0; i < 3; i++) {
            right.performClick();
        }
        assertEquals(player.getString(R.string.channel_radio), text(player, R.id.channel_text));
        assertEquals(0, list.getCount());
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.btn_left).performClick();
        }
        assertEquals(3, list.getCount());
        list.performItemClick(null, 2, 2);
        Start.run(1);
        assertEquals("Delta", text(player, R.id.program_name));
        assertEquals(View.VISIBLE, player.findViewById(R.id.error_msg).getVisibility());
        assertEquals(player.getString(R.string.error_nosingle), text(player, R.id.error_msg));
    }

    /** An ATSC-T tuner's channels get the terrestrial group too. */
    @Test
    public void groupsAtscChannelsAsTerrestrial() throws Exception {
        LiveVideoPlayerN player = watch("src/test/resources/air_atsc.txt");
        Start.run(5);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Start.run(1);
        player.findViewById(R.id.btn_right).performClick();
        assertEquals(player.getString(R.string.channel_ground), text(player, R.id.channel_text));
    }
}
