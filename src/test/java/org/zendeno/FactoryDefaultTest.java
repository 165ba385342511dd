/*
 * Runs a full scan from the search screen and goes back to the main screen. It checks that
 * confirming Default there empties both the app's channel cache in DBManager and the program list
 * the dongle controller reports.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.player.DBManager;

/** Default on the main screen, confirmed, deletes the stored channels in the DB and on the device. */
@RunWith(RobolectricTestRunner.class)
public class FactoryDefaultTest {
    @Test
    public void defaultEmptiesStoredChannels() throws Exception {
        // Start is pressed without switching the scan mode, which opens on full, so every
        // multiplex is scanned.
        ChannelSearchTest.openSearch().findViewById(R.id.bn_manual_start).performClick(); // a full scan
        Start.run(2.5).onBackPressed();
        Activity main = Start.run(0.5);
        assertEquals(3, DBManager.getAllChanelCacheBean().size());
        // Before the reset both stores hold the same three scanned channels.
        assertEquals(3, DvbController.getInstance().getAllProgram().length);
        main.findViewById(R.id.title_default).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(0.1);
        assertEquals(0, DBManager.getAllChanelCacheBean().size());
        assertEquals(0, DvbController.getInstance().getAllProgram().length);
    }
}
