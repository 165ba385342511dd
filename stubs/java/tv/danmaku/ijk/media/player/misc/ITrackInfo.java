/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.ITrackInfo (one track of a media
 * source). Only the members this app calls. Track types as in android.media.MediaPlayer.TrackInfo:
 * 0 unknown, 1 video, 2 audio, 3 timed text, 4 subtitle.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();

    /** One line describing the track: its type, codec and language where known. */
    String getInfoInline();
}
