package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.view.EditChannelsActivity;
import org.zendeno.view.SettingsActivity;

/** Job 12: editing the channels of a first scan of stubs/air.txt, from the player's settings. */
@RunWith(RobolectricTestRunner.class)
public class EditChannelsTest {

    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(1);
    }

    /**
     * Opens the channel editor from the settings: of Zen One, Zen Two, Zen radio, Zen Sport, Classic radio it moves
     * Zen One to the place of Zen Sport, then deletes Zen radio and Zen Sport.
     */
    static void moveAndDelete(SettingsActivity settings) {
        SettingsTest.click(settings, R.string.settings_edit_channels);
        EditChannelsActivity edit = (EditChannelsActivity) Start.top();
        ListView list = edit.findViewById(R.id.lv_edit_tv);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        ok();
        edit.findViewById(R.id.btn_deletetv).performClick();
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        edit.findViewById(R.id.btn_delete).performClick();
        edit.onBackPressed();
        ok();
        Start.run(2);
    }


    @Test
    public void movesAndDeletesChannels() throws Exception {
        SettingsActivity settings = SettingsTest.fromPlayer();
        moveAndDelete(settings);
        assertEquals(settings, Start.top());
        LiveVideoPlayerN player = SettingsTest.back(settings);
        assertEquals("[Zen Two, Zen One, Classic radio]", SettingsTest.channels(player).toString());
    }
}
