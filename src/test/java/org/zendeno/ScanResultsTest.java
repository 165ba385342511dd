/*
 * Uses ChannelSearchTest's helpers to run a manual scan at 522000, switch back to full mode and
 * start a full scan, then read the results screen. TV and radio names come from separate lists.
 * The controller's program array and the database's stored list are compared as ordered name
 * lists, so each order is part of what is checked.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;

/** A full scan after a manual one lists every service; the stored list keeps the DB's order. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {
    @Test
    public void fullScanKeepsTheDbOrder() throws Exception {
        Activity search = ChannelSearchTest.openSearch();
        search.findViewById(R.id.set_scanmode_right).performClick(); // full -> manual
        // onBackPressed acts on whatever scan returns; 0.3 s of looper time lets it take effect
        // before the mode buttons are pressed.
        ChannelSearchTest.scan(search, "522000", "64%", "19dB").onBackPressed();
        Start.run(0.3);
        search.findViewById(R.id.set_scanmode_left).performClick(); // manual -> full
        search.findViewById(R.id.bn_manual_start).performClick();
        // After 25 steps of 100 ms, run returns the activity in front, expected to be the results
        // screen.
        Activity results = Start.run(2.5);
        assertEquals(Arrays.asList("Test One", "Test Sport"), ChannelSearchTest.names(results, R.id.tv_list));
        assertEquals(Arrays.asList("Test radio"), ChannelSearchTest.names(results, R.id.radio_list));
        assertEquals(Arrays.asList("Test One", "Test radio", "Test Sport"),
                ChannelSearchTest.names(Arrays.asList(DvbController.getInstance().getAllProgram())));
        // Test Sport comes before Test One here, so the database's order matches neither the
        // controller's order nor name order.
        assertEquals(Arrays.asList("Test Sport", "Test One", "Test radio"),
                ChannelSearchTest.names(LiveDataBaseHelper.getInstance().getAllLiveParam()));
    }
}
