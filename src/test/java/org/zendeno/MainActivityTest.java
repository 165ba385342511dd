package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.directory.UpnpDirectoryActivity;

/** The first-scan screen MainActivity, opened by name on a phone that has watched live TV. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens MainActivity after a first scan and lets it run to the older player. */
    static Activity firstScanScreen() throws Exception {
        LivePlayerTest.watch();
        return Start.open(".MainActivity");
    }

    static boolean done(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor() == a.getColor(R.color.searcheditem_);
    }


    @Test
    public void stepsThroughTheSimulatedSearchToTheOlderPlayer() throws Exception {
        Activity main = firstScanScreen();
        Start.run(3);
        assertEquals("搜索节目", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertTrue(done(main, R.id.title_device));
        Start.run(6);
        assertTrue(done(main, R.id.title_channel));
        assertTrue(done(main, R.id.title_read));
        assertTrue(main.isFinishing());
        assertEquals("LiveVideoPlayer", Start.opened.get(Start.opened.size() - 1));

        // opened again, back during the device step leaves for the main screen, and no search starts
        Activity again = Start.open(".MainActivity");
        Start.run(0.3);
        again.onBackPressed();
        Start.run(3);
        assertTrue(Start.top() instanceof UpnpDirectoryActivity);
        assertEquals("搜索设备", ((TextView) again.findViewById(R.id.title_text)).getText().toString());
    }
}
