/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer, a native ffmpeg player that
 * can't be had here. It decodes and shows nothing. prepareAsync opens the data source (a file path,
 * a file: or an http: URL) and reads its beginning: a source that can't be opened gives onError; in
 * an MPEG-TS source the PAT and the first program's PMT give the tracks (video, audio, subtitle,
 * with their ISO-639 language); then onPrepared. Listeners are called on the main looper.
 * start/pause/stop/release/reset keep the state; setOption and the log level are only recorded.
 * Only the members this app calls.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int HEAD_SIZE = 64 * 1024;

    static int sLogLevel;
    final Map<String, Long> mOptions = new HashMap<String, Long>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private TrackInfo[] mTracks = new TrackInfo[0];
    // selected track index by track type (1 video, 2 audio, 4 subtitle), -1 for none
    private final int[] mSelected = {-1, -1, -1, -1, -1};

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
        Log.d(TAG, "setOption " + category + ":" + name + "=" + value);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // nothing is drawn
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mDataSource = path;
    }

    /** Reads the source's beginning now; the outcome reaches the listeners through the main looper. */
    @Override
    public void prepareAsync() {
        if (mDataSource == null)
            throw new IllegalStateException("no data source");
        final TrackInfo[] tracks;
        try {
            byte[] head = new byte[HEAD_SIZE];
            int n = 0;
            InputStream in;
            // Any source with a colon goes through java.net.URL, so a scheme that class has no
            // handler for, such as rtmp or udp, fails with MalformedURLException and reaches
            // onError, whereas ijkplayer hands such URLs to ffmpeg.
            if (mDataSource.contains(":")) {
                URLConnection connection = new URL(mDataSource).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(mDataSource);
            }
            try {
                for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; )
                    n += r;
            } finally {
                in.close();
            }
            // Only an MPEG-TS head gives tracks here; any other container prepares with none,
            // whereas ijkplayer demuxes whatever formats its ffmpeg build supports.
            tracks = parseTs(head, n);
        } catch (IOException e) {
            Log.e(TAG, "can't open " + mDataSource + ": " + e);
            mHandler.post(new Runnable() {
                public void run() {
                    if (mOnErrorListener != null)
                        mOnErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                mTracks = tracks;
                for (int i = tracks.length - 1; i >= 0; i--) {
                    if (tracks[i].type == 1 || tracks[i].type == 2)
                        mSelected[tracks[i].type] = i;
                }
                mPrepared = true;
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void start() {
        if (mPrepared && !mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    @Override
    public void stop() {
        pause();
        mPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
        mDataSource = null;
        mTracks = new TrackInfo[0];
        for (int i = 0; i < mSelected.length; i++)
            mSelected[i] = -1;
    }

    @Override
    public void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
    }

    /**
     * The clock is uptime since start added to the stored position, with no end. After
     * seekTo(5000) and then start, getCurrentPosition gives 7000 two seconds later, and
     * onCompletion never comes; ijkplayer reports the playback clock and completes at the end of
     * the stream.
     */
    @Override
    public long getCurrentPosition() {
        return mPosition + (mPlaying ? SystemClock.uptimeMillis() - mStartedAt : 0);
    }

    /** Unknown (0): nothing is demuxed past the beginning. */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Ignored in this stub. ijkplayer keeps the screen on through the surface holder while it
     * plays.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Ignored here, so nothing is muted or turned down, whereas ijkplayer sets the output volume.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Nothing is decoded, so the picture size and sample aspect stay unknown (0). */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mTracks.clone();
    }

    public int getSelectedTrack(int trackType) {
        return trackType >= 0 && trackType < mSelected.length ? mSelected[trackType] : -1;
    }

    /**
     * Only records the choice, so no stream is switched as ijkplayer's selectTrack does.
     */
    public void selectTrack(int track) {
        if (track >= 0 && track < mTracks.length)
            mSelected[mTracks[track].type] = track;
    }

    public void deselectTrack(int track) {
        if (track >= 0 && track < mTracks.length && mSelected[mTracks[track].type] == track)
            mSelected[mTracks[track].type] = -1;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * The completion, buffering, video-size and info listeners are stored but never called in this
     * stub, unlike ijkplayer, which calls them as playback goes on.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /** The tracks of the first program in an MPEG-TS head, or none when it isn't one. */
    private static TrackInfo[] parseTs(byte[] b, int n) {
        List<TrackInfo> tracks = new ArrayList<TrackInfo>();
        int start = 0;
        while (start < 188 && start + 188 < n && !(b[start] == 0x47 && b[start + 188] == 0x47))
            start++;
        byte[] pat = section(b, n, start, 0);
        if (pat == null || pat[0] != 0x00)
            return new TrackInfo[0];
        int pmtPid = -1;
        for (int i = 8; i + 4 <= sectionLength(pat) - 4 && pmtPid < 0; i += 4) {
            if (u16(pat, i) != 0)
                pmtPid = u16(pat, i + 2) & 0x1fff;
        }
        byte[] pmt = pmtPid < 0 ? null : section(b, n, start, pmtPid);
        if (pmt == null || pmt[0] != 0x02)
            return new TrackInfo[0];
        int end = sectionLength(pmt) - 4;
        for (int i = 12 + (u16(pmt, 10) & 0x0fff); i + 5 <= end; i += 5 + (u16(pmt, i + 3) & 0x0fff)) {
            int streamType = pmt[i] & 0xff;
            int esEnd = Math.min(end, i + 5 + (u16(pmt, i + 3) & 0x0fff));
            TrackInfo t = new TrackInfo();
            switch (streamType) {
                case 0x01: t.type = 1; t.codec = "mpeg1video"; break;
                case 0x02: t.type = 1; t.codec = "mpeg2video"; break;
                case 0x10: t.type = 1; t.codec = "mpeg4"; break;
                case 0x1b: t.type = 1; t.codec = "h264"; break;
                case 0x24: t.type = 1; t.codec = "hevc"; break;
                case 0x03: case 0x04: t.type = 2; t.codec = "mp2"; break;
                case 0x0f: t.type = 2; t.codec = "aac"; break;
                case 0x11: t.type = 2; t.codec = "aac_latm"; break;
                case 0x81: t.type = 2; t.codec = "ac3"; break;
                default: t.codec = String.format("0x%02x", streamType); break;
            }
            for (int d = i + 5; d + 2 <= esEnd; d += 2 + (pmt[d + 1] & 0xff)) {
                int tag = pmt[d] & 0xff;
                boolean hasCode = (pmt[d + 1] & 0xff) >= 3 && d + 5 <= esEnd;
                if (tag == 0x0a && hasCode) {
                    t.language = new String(pmt, d + 2, 3, java.nio.charset.StandardCharsets.ISO_8859_1);
                } else if (tag == 0x59) {
                    t.type = 4;
                    t.codec = "dvb_subtitle";
                    if (hasCode && t.language == null)
                        t.language = new String(pmt, d + 2, 3, java.nio.charset.StandardCharsets.ISO_8859_1);
                } else if (tag == 0x6a && streamType == 0x06) {
                    t.type = 2;
                    t.codec = "ac3";
                }
            }
            tracks.add(t);
        }
        return tracks.toArray(new TrackInfo[0]);
    }

    /** The PSI section carried on pid, from its first packet with a section start, or null. */
    private static byte[] section(byte[] b, int n, int start, int pid) {
        byte[] out = null;
        int len = 0;
        for (int p = start; p + 188 <= n; p += 188) {
            if (b[p] != 0x47 || (u16(b, p + 1) & 0x1fff) != pid)
                continue;
            boolean unitStart = (b[p + 1] & 0x40) != 0;
            if (out == null && !unitStart)
                continue;
            int payload = p + 4 + ((b[p + 3] & 0x20) != 0 ? 1 + (b[p + 4] & 0xff) : 0);
            if (unitStart)
                payload += 1 + (out == null ? b[payload] & 0xff : 0);
            if (payload >= p + 188)
                continue;
            if (out == null) {
                out = new byte[3 + 1024];
            }
            int count = Math.min(p + 188 - payload, out.length - len);
            System.arraycopy(b, payload, out, len, count);
            len += count;
            if (len >= 3 && len >= sectionLength(out))
                return out;
        }
        return null;
    }

    /** The whole length of a section: its 3-byte header and section_length. */
    private static int sectionLength(byte[] s) {
        return 3 + (u16(s, 1) & 0x0fff);
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    private static class TrackInfo implements ITrackInfo {
        int type;
        String codec;
        String language;

        public int getTrackType() {
            return type;
        }

        public String getInfoInline() {
            String[] names = {"UNKNOWN", "VIDEO", "AUDIO", "TIMEDTEXT", "SUBTITLE"};
            return names[type] + ", " + codec + (language != null ? ", " + language : "");
        }
    }
}
