package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Job 21: the older player LiveVideoPlayer with its menu VideoMenu, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayerTest {


    static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void playsTheCurrentChannelAndOpensSearchFromItsMenu() throws Exception {
        MainActivityTest.firstScanScreen();
        Activity player = Start.run(9);
        SurfaceView surface = player.findViewById(R.id.gplayer_surfaceview);
        Start.run(1);
        assertTrue(((IMediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).isPlaying());

        // a tap in the lower third shows the station bar of the channel playing
        tap(surface, player.getWindowManager().getDefaultDisplay().getHeight() - 5);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_station).getVisibility());
        assertEquals("Alpha", ((TextView) player.findViewById(R.id.program_name)).getText().toString());

        surface.performClick(); // closes the first-launch tips
        surface.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.videomenu).getVisibility());
        player.findViewById(R.id.videobtn_channel).performClick();
        assertEquals(6, ((ListView) player.findViewById(R.id.menu_channel_class)).getAdapter().getCount());
        player.findViewById(R.id.videobtn_search).performClick();
        player.findViewById(R.id.search_ok).performClick();
        Start.run(1);
        assertTrue(player.isFinishing());
        assertEquals("SearchActivity", Start.opened.get(Start.opened.size() - 1));
    }
}
