package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zendeno.player.LiveVideoPlayer;
import org.zendeno.player.Settings;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The older player LiveVideoPlayer with its menu VideoMenu, reached from MainActivity.
 * The methods run in name order: the first needs a phone that has no channels yet.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OlderPlayerTest {


    static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * What the compositor does when the screen of a SurfaceView goes behind another (shown false)
     * and comes back (true): its surface is destroyed, then created again.
     */
    static void surface(SurfaceView v, boolean shown) {
        SurfaceHolder holder = v.getHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
            if (shown) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            } else {
                c.surfaceDestroyed(holder);
            }
        }
    }

    /** Leaves the screen in front for another one and comes back to it. */
    static void leaveAndReturn(SurfaceView v) {
        Start.open(".view.RecordVideoActivty");
        surface(v, false);
        Start.top().finish();
        Start.run(1);
        surface(v, true);
    }

    static IMediaPlayer playerOf(Activity a) {
        return (IMediaPlayer) ReflectionHelpers.getField(a, "mMediaPlayer");
    }

    /** From now on the phone's system player (android.media.MediaPlayer) fails 20 s into each stream. */
    static void systemPlayerFailsAfter20s() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 0);
            info.scheduleErrorAtOffset(20000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            return info;
        });
    }

    /**
     * MainActivity opened by name on a phone that has no channels: the older player has nothing to
     * play and closes.
     */
    @Test
    public void closesWithoutAChannelToPlay() throws Exception {
        Start.open(".MainActivity");
        Start.run(9);
        assertEquals("LiveVideoPlayer", Start.opened.get(Start.opened.size() - 1));
        assertFalse(Start.top() instanceof LiveVideoPlayer);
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

        // With the automatic player setting, on a phone whose system player fails 20 s into the
        // stream, the player opened again by name falls back to the ijk player, also once it has
        // been left and come back to.
        Settings settings = new Settings(player);
        settings.setUsingAutoPlayer(true);
        systemPlayerFailsAfter20s();
        int toasts = ShadowToast.shownToastCount();
        player = Start.open(".player.LiveVideoPlayer");
        Start.run(1);
        assertTrue(playerOf(player) instanceof AndroidMediaPlayer);
        leaveAndReturn(player.findViewById(R.id.gplayer_surfaceview));
        Start.run(25);
        assertTrue(playerOf(player) instanceof IjkMediaPlayer);
        assertTrue(playerOf(player).isPlaying());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // With the Android player setting instead the error is shown once; the stream that
        // fails is not played again and again.
        settings.setUsingAutoPlayer(false);
        settings.setUsingAndroidPlayer(true);
        toasts = ShadowToast.shownToastCount();
        player = Start.open(".player.LiveVideoPlayer");
        Start.run(1);
        assertTrue(playerOf(player) instanceof AndroidMediaPlayer);
        Start.run(60);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Can't Play This File!", ShadowToast.getTextOfLatestToast());
    }
}
