/*
 * Reaches the settings screen as a user would and checks it against the Settings class and the
 * screen history in Start.opened. fromPlayer boots the app, enters from the first screen, waits
 * for the first scan to bring up the live player and confirms the Setting tab's tip. The first
 * test checks that each pref_key_ string has a preference and that the Android player row changes
 * the player's media player once it is back; the second checks that settings opened from the main
 * screen return there.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.Preference;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.player.Settings;
import org.zendeno.view.SettingsActivity;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

/** The settings screen, reached from the live player's menu after a first scan of stubs/air.txt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Boots the app, runs the first scan and opens the settings from the player's Setting tab. */
    static SettingsActivity fromPlayer() throws Exception {
        Start.boot();
        Start.run(5);
        Start.top().findViewById(R.id.adv_enter).performClick();
        // Eight seconds let the scan screens pass and the live player come to front.
        Start.run(8);
        Activity player = Start.top();
        player.findViewById(R.id.menu_setting).performClick();
        player.findViewById(R.id.btn_ok).performClick();
        // The tip's OK queues an intent that step() opens during this second.
        Start.run(1);
        return (SettingsActivity) Start.top();
    }

    /** Taps the settings row with this title. */
    static void click(SettingsActivity settings, int title) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (settings.getString(title).equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()))) {
                // There is no break, so every row whose title matches is clicked, and none is when
                // nothing matches.
                list.performItemClick(null, i, i);
            }
        }
        Start.run(1);
    }

    /** Leaves the settings screen and returns the player it goes back to. */
    static LiveVideoPlayerN back(SettingsActivity settings) {
        settings.onBackPressed();
        // Two seconds let step() drop the finished settings screen; the cast below fails if the
        // screen in front is not the live player.
        Start.run(2);
        return (LiveVideoPlayerN) Start.top();
    }

    /** The names in the player's channel list. */
    static List<String> channels(Activity player) {
        ListView list = player.findViewById(R.id.channel_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is cast to ChannelParam, so the adapter must hold those objects.
            names.add(((ChannelParam) list.getItemAtPosition(i)).getName());
        }
        return names;
    }


    @Test
    public void changesWhatSettingsReadsAndReturnsToThePlayer() throws Exception {
        SettingsActivity settings = fromPlayer();
        // Each pref_key_ field of R.string holds a string id; its text is the key findPreference
        // looks up, and the field name is the failure message.
        for (Field f : R.string.class.getFields()) {
            if (f.getName().startsWith("pref_key_")) {
                assertNotNull(f.getName(), settings.findPreference(settings.getString(f.getInt(null))));
            }
        }
        assertFalse(new Settings(settings).getUsingAndroidPlayer());

        click(settings, R.string.settings_using_android_player);
        assertTrue(new Settings(settings).getUsingAndroidPlayer());
        LiveVideoPlayerN player = back(settings);
        assertTrue(player.getCurrentMediaPlayer() instanceof AndroidMediaPlayer);
        // The second LiveVideoPlayerN entry shows the player is started by intent: a plain resume
        // after settings finishes adds nothing to opened.
        assertEquals("[UpnpDirectoryActivity, WelcomeActivity, TunerCountryActivity, SearchResultActivity, "
                + "LiveVideoPlayerN, SettingsActivity, LiveVideoPlayerN]", Start.opened.toString());
    }

    @Test
    public void fromTheMainScreenLeavingJustCloses() throws Exception {
        Start.boot();
        Start.run(8);
        // If another screen is still in front after eight seconds, one back press leaves it.
        if (!(Start.top() instanceof UpnpDirectoryActivity)) {
            Start.top().onBackPressed();
            Start.run(1);
        }
        // Counting here limits the last check to screens opened from now on, whatever boot added.
        int screens = Start.opened.size();
        Start.top().findViewById(R.id.title_setting).performClick();
        Start.run(1);
        Start.top().onBackPressed();
        Start.run(1);
        assertEquals("[SettingsActivity]", Start.opened.subList(screens, Start.opened.size()).toString());
        assertTrue(Start.top() instanceof UpnpDirectoryActivity);
    }
}
