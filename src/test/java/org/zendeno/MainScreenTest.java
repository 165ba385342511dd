package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, leaving the app, and a storage permission refused. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        Start.refuse = false;
    }

    @Test
    public void mainScreenAsksForStorageThenStartsTheTunerAndTheWelcomeScreen() throws Exception {
        Activity main = Start.boot();
        assertEquals("UpnpDirectoryActivity", Start.opened.get(0));
        for (int id : new int[]{R.id.title_live, R.id.title_search, R.id.title_setting, R.id.title_exit,
                R.id.title_refresh, R.id.title_default}) {
            assertTrue(main.findViewById(id).isShown());
        }
        Start.run(3);
        assertEquals("WelcomeActivity", Start.opened.get(1));
        // once the permission is granted the tuner starts and reports its device
        assertEquals(1, DVBUtils.usbTsIsUSBExisted());
        // the device opens, also after another test of this class has ended the app: with no
        // channels stored the welcome screen goes on to the tuner/country screen
        Start.run(3);
        assertEquals("TunerCountryActivity", Start.top().getClass().getSimpleName());
    }

    @Test
    public void exitButtonEndsTheApp() throws Exception {
        Activity main = Start.boot();
        Start.run(1);
        main.findViewById(R.id.title_exit).performClick();
        Start.run(1);
        assertTrue(Start.ended);
    }

    @Test
    public void backTwiceWithinThreeSecondsEndsTheApp() throws Exception {
        Activity main = Start.boot();
        Start.run(8);
        // back from the tuner/country screen to the main screen
        Start.top().onBackPressed();
        Start.run(1);
        assertEquals(main, Start.top());
        main.onBackPressed();
        // the app times the presses on the wall clock
        Thread.sleep(3100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.upnp_backfinsh), ShadowToast.getTextOfLatestToast());
        Start.run(0.5);
        assertFalse(Start.ended);
        main.onBackPressed();
        Start.run(0.5);
        assertTrue(Start.ended);
    }

    @Test
    public void refusedPermissionOpensThePermissionPageAndEndsTheApp() throws Exception {
        Start.refuse = true;
        Activity main = Start.boot();
        Start.run(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(1);
        Intent page = Start.outside.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + main.getPackageName(), page.getDataString());
        assertTrue(Start.ended);
    }
}
