package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.view.EditChannelsActivity;
import org.zendeno.view.SettingsActivity;

/** Editing the channels of a first scan of stubs/air.txt, from the player's settings. */
@RunWith(RobolectricTestRunner.class)
public class EditChannelsTest {

    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(1);
    }

    /**
     * Opens the channel editor from the settings: of Zen One, Zen Two, Zen radio, Zen Sport, Classic radio it moves
     * Zen One to the place of Zen Sport, then deletes Zen radio and Zen Sport. Where the list
     * scrolls, the picked row, scrolled away and back, is still checked.
     */
    static void moveAndDelete(SettingsActivity settings) {
        SettingsTest.click(settings, R.string.settings_edit_channels);
        EditChannelsActivity edit = (EditChannelsActivity) Start.top();
        ListView list = edit.findViewById(R.id.lv_edit_tv);
        list.performItemClick(null, 0, 0);
        Start.run(1);
        list.setSelection(4);
        Start.run(1);
        list.setSelection(0);
        Start.run(1);
        assertEquals("[Zen One]", checked(list).toString());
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

    /** The names of the rows shown checked. */
    static List<String> checked(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.ib_select)).isChecked()) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
            }
        }
        return names;
    }

    /** In landscape the list shows four of the five channels, so it scrolls. */
    @Test
    @Config(qualifiers = "land")
    public void movesAndDeletesChannels() throws Exception {
        SettingsActivity settings = SettingsTest.fromPlayer();
        moveAndDelete(settings);
        assertEquals(settings, Start.top());
        LiveVideoPlayerN player = SettingsTest.back(settings);
        assertEquals("[Zen Two, Zen One, Classic radio]", SettingsTest.channels(player).toString());
    }
}
