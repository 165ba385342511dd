/*
 * Checks that channels deleted in the channel editor come back from the settings: the
 * deleted-channels screen lists the two removed, select-all and recover restore them, and the
 * player then lists all five again.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.view.SettingsActivity;

/** Restoring the channels deleted in the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class DeletedChannelsTest {


    @Test
    public void recoversDeletedChannels() throws Exception {
        SettingsActivity settings = SettingsTest.fromPlayer();
        EditChannelsTest.moveAndDelete(settings);
        SettingsTest.click(settings, R.string.settings_deleted_channels);
        assertEquals("Zen radio | Zen Sport | ", Start.text(Start.top().findViewById(R.id.lv_deleted_channel)));
        Start.top().findViewById(R.id.btn_select_all).performClick();
        Start.top().findViewById(R.id.btn_recover).performClick();
        Start.top().onBackPressed();
        Start.run(1);
        // The recovered channels return to their places in the moved order, with Zen One after Zen
        // Sport.
        assertEquals("[Zen Two, Zen radio, Zen Sport, Zen One, Classic radio]",
                SettingsTest.channels(SettingsTest.back(settings)).toString());
    }
}
