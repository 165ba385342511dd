/*
 * Checks the first scan started by Enter on the tuner/country screen. With the cable tuner picked,
 * the results list its one TV channel and no radio, and that name alone is stored in both
 * DBManager's cache and LiveDataBaseHelper's live parameters. The last screen opened is the live
 * player.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;

/** Enter on the tuner/country screen runs a full scan of the tuner picked; its channels are stored, then the player opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstScanTest {
    @Test
    public void enterScansThePickedTunersSystemAndGoesOnToThePlayer() throws Exception {
        // air-test.txt: a terrestrial tuner first, a cable one second
        System.setProperty("air", FirstScanTest.class.getResource("/air-test.txt").getPath());
        Start.boot();
        Activity country = Start.run(5);
        // One step right moves from the terrestrial tuner to the cable one, so only the cable
        // system is scanned.
        country.findViewById(R.id.set_tunertype_right).performClick();
        country.findViewById(R.id.adv_enter).performClick();
        Activity results = Start.run(0.2);
        // The results screen is kept from the short run, and the longer run lets the scan finish
        // and the player open.
        Start.run(3);
        assertEquals(Arrays.asList("Cable News"), ChannelSearchTest.names(results, R.id.tv_list));
        assertEquals(Collections.emptyList(), ChannelSearchTest.names(results, R.id.radio_list));
        List<String> stored = Arrays.asList("Cable News");
        List<String> db = new ArrayList<String>();
        for (ChanelCacheBean b : DBManager.getAllChanelCacheBean()) {
            db.add(b.getName());
        }
        assertEquals(stored, db);
        assertEquals(stored, ChannelSearchTest.names(LiveDataBaseHelper.getInstance().getAllLiveParam()));
        assertEquals("LiveVideoPlayerN", Start.opened.get(Start.opened.size() - 1));
    }
}
