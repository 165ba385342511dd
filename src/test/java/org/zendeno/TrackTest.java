/*
 * Checks the live player's track menu. After a stream is watched and the menu opened, the track
 * entry replaces the search list with a list of three tracks, and clicking a row switches the
 * audio track selected on the underlying IjkMediaPlayer.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.liveplayer.LiveVideoPlayerN;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The playing stream's tracks in the live player's menu. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {


    @Test
    public void picksAnotherAudioTrack() throws Exception {
        LiveVideoPlayerN player = LivePlayerTest.watch();
        PlayerMenuTest.tap(player);
        player.findViewById(R.id.menu_search).performClick();
        player.findViewById(R.id.menu_track).performClick();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.search_list).getVisibility());
        ListView tracks = player.findViewById(R.id.track_list);
        assertEquals(3, tracks.getCount());
        IjkMediaPlayer mp = (IjkMediaPlayer) player.getCurrentMediaPlayer();
        // Track type 2 is ijkplayer's audio type. Before the click audio track index 1 is
        // selected; clicking the row at position 2 (id 2) must leave index 2 selected.
        assertEquals(1, mp.getSelectedTrack(2));
        tracks.performItemClick(null, 2, 2);
        assertEquals(2, mp.getSelectedTrack(2));
    }
}
