package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import org.zendeno.liveplayer.LiveVideoPlayerN;

/** Recording the playing channel from the live player's menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {


    @Test
    public void recordsIntoTheRecordFolder() throws Exception {
        LiveVideoPlayerN player = LivePlayerTest.watch();
        PlayerMenuTest.tap(player);
        player.findViewById(R.id.menu_record).performClick();
        assertEquals(player.getString(R.string.videomenu_tips_record_start), LivePlayerTest.text(player, R.id.btn_ok));
        player.findViewById(R.id.btn_ok).performClick();
        File[] files = new File(Environment.getExternalStorageDirectory(), "TVRecord").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Alpha_"));
        assertTrue(files[0].length() > 0);
        assertEquals(View.GONE, player.findViewById(R.id.menu_group).getVisibility());

        // while recording the menu offers only to stop it
        Start.run(6);
        PlayerMenuTest.tap(player);
        assertEquals(player.getString(R.string.videomenu_tips_record_stop), LivePlayerTest.text(player, R.id.btn_ok));
        // stopping works with the storage low too
        storage(1);
        player.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_group).getVisibility());

        // a recording stops by itself once the storage runs low, checked each minute
        storage(2048);
        Start.run(6);
        PlayerMenuTest.tap(player);
        player.findViewById(R.id.menu_record).performClick();
        player.findViewById(R.id.btn_ok).performClick();
        Start.run(61);
        storage(40);
        Start.run(60);
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_group).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.menu_tips).getVisibility());
    }

    /** The external storage's free space, in MB. */
    private static void storage(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, mb << 8, mb << 8);
    }
}
