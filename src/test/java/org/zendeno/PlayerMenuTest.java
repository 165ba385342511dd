package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.search.SearchActivity;

/** The live player's menu; its Search tab and its Exit tab. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {

    /** A tap on the upper part of the picture, which toggles the menu. */
    static void tap(Activity player) {
        View surface = player.findViewById(R.id.livetv_surface);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Start.run(0.5);
    }


    @Test
    public void searchesAndExits() throws Exception {
        LiveVideoPlayerN player = LivePlayerTest.watch();
        tap(player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.livetv_menu).getVisibility());
        player.findViewById(R.id.menu_search).performClick();
        ListView modes = player.findViewById(R.id.search_list);
        modes.performItemClick(null, 0, 0);
        Start.run(1);
        Activity search = Start.top();
        assertTrue(search instanceof SearchActivity);
        assertEquals(1, search.getIntent().getIntExtra("searchtype", 0));

        // a manual search goes back into the player
        search.onBackPressed();
        Start.run(2);
        player = (LiveVideoPlayerN) Start.top();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_tips).getVisibility());
        player.findViewById(R.id.btn_ok).performClick();
        Start.run(1);
        assertTrue(player.isFinishing());
        // back on the main screen, which stays in front
        Start.run(8);
        assertTrue(Start.top() instanceof UpnpDirectoryActivity);
        // the closed player's station bar, showing when it closed, no longer reads the tuner
        String signal = LivePlayerTest.text(player, R.id.program_q);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Start.run(2);
        assertEquals(signal, LivePlayerTest.text(player, R.id.program_q));
    }
}
