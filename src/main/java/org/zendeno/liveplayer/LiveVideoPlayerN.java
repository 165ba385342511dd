/*
 * Plays one channel at a time from the channel list held by LiveDataBaseHelper, either live dongle
 * channels or local entries, picked by the ISLOCAL extra. playNewVideo is the single path for
 * every channel change, whether it comes from create, a new intent, a list click, a swipe, a key,
 * completion, an error fallback or a dongle event. It tunes the channel, rebuilds the player and
 * prepares it once a surface is held, and the surface callbacks finish that preparation.
 * DvbController reports signal, USB and EPG changes through listeners set in onResume and cleared
 * in onDestroy, while a handler hides the menu and station bar five seconds after the last touch
 * or overlay change.
 */
package org.zendeno.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.zendeno.DVBUtils;
import org.zendeno.LiveApplication;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.epg.EpgCurrentListener;
import org.zendeno.epg.EpgRefreshListener;
import org.zendeno.event.RecordEvent;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;
import org.zendeno.player.Settings;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live TV player: the current channel plays on a surface, with the menu (VideoMenuN), the station
 * bar, the channel list and the error page over it. The channel is tuned on the dongle first, then
 * the player opens the channel's play URL; prepareAsync waits until the surface exists.
 */
public class LiveVideoPlayerN extends Activity implements SurfaceHolder.Callback {

    public static final String LOGTAG = "LiveVideoPlayerN";
    /**
     * Intent extra key. When true, channels come from the local list, the dongle is not tuned, and
     * completion advances to the next entry.
     */
    public static String ISLOCAL = "islocal";
    /**
     * Handler message code. sendDismissMsg schedules it, and onDestroy removes it.
     */
    private final int MSG_DISMISS_MENU = 0;

    private SurfaceView surfaceView;
    /**
     * Non-null only while the surface exists; a new player is prepared at once then, else in
     * surfaceCreated.
     */
    private SurfaceHolder surfaceHolder;
    private VideoMenuN mVideoMenu;
    private VideoStationBar mStationBar;
    private ChannelView mChannelView;
    private ErrorPage mErrorPage;

    private Settings mSettings;
    private LiveDataBaseHelper dataBaseHelper;
    private VideoUtil mVideoUtil;
    /**
     * Replaced on each playNewVideo with a real channel, and null before the first one and after
     * onDestroy.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Kept even when null, and replayed by the error fallback and by USB_PULLIN.
     */
    private ChannelParam mCurrentPlayerInfo;
    private boolean isLocal;
    /**
     * 1 while the current player is AndroidMediaPlayer and 0 for ijk. The error listener reads it,
     * and it is passed to the menu.
     */
    private int bUseSysytemPlayer = 0;
    /**
     * Set when the system player failed in auto mode, so the next player built is ijk.
     */
    private boolean bAutoFallback = false;
    private boolean isRecording = false;

    /**
     * Display size in pixels, used for the left/right split and the lower-third zone.
     */
    private float mScreenHeight, mScreenWidth;
    /**
     * Gesture class for the current touch. It stays TOUCH_TYPE_NONE until judgeEvent classifies a
     * move.
     */
    private int mTouchType = -1;
    private int TOUCH_TYPE_NONE = -1;
    private int TOUCH_TYPE_LIGHT = 0;
    private int TOUCH_TYPE_CHANNEL = 1;
    private int TOUCH_TYPE_VIOCE = 2;
    /**
     * Pixel threshold for a gesture: a move of 8 px on both axes stays unclassified, while 11 px
     * on either axis classifies it.
     */
    private int mRange = 10;
    /**
     * Touch-down point that all move and up distances are measured from.
     */
    private float pointDownX, pointDownY;

    /**
     * MSG_DISMISS_MENU hides both the menu and the station bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_MENU:
                    mVideoMenu.setVisibility(View.INVISIBLE);
                    mStationBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Starts playback as soon as preparation ends and keeps the screen on while playing.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            mp.setScreenOnWhilePlaying(true);
            mp.start();
            Log.e(LOGTAG, "mPreparedListener  start");
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // Local files advance to the next entry; otherwise the user is sent back to the main
        // screen.
        public void onCompletion(IMediaPlayer mp) {
            Log.e(LOGTAG, "onCompletion Called");
            if (isLocal) {
                // A null next entry makes playNewVideo return before touching the player, so the
                // finished player stays in place.
                playNewVideo(dataBaseHelper.getLocalUrlNext());
            } else {
                closeToUpnp();
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        // A failing system player in auto mode is replaced by the ijk player once.
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Toast.makeText(getApplicationContext(), "Can't Play This File!", Toast.LENGTH_SHORT).show();
            Log.e(LOGTAG, "Player Error: " + framework_err + "," + impl_err + ", use systemplayer: " + bUseSysytemPlayer);
            // Only a system player in auto mode falls back. bAutoFallback makes playNewVideo's
            // selection take the ijk branch, and nothing in this class clears it, so later
            // channels in auto mode also use ijk.
            if (bUseSysytemPlayer == 1 && mSettings.getUsingAutoPlayer()) {
                bAutoFallback = true;
                playNewVideo(mCurrentPlayerInfo);
            }
            return true;
        }
    };

    private LiveSingleListener mSingleListener = new LiveSingleListener() {
        @Override
        public void singleUpdate(int status) {
            Log.d(LOGTAG, "singleUpdate:" + status);
            switch (status) {
                case SING_INITED:
                    // the scan finished and DvbController has replaced the channel list
                    mVideoMenu.setVideoActivity(LiveVideoPlayerN.this, isLocal);
                    playNewVideo(dataBaseHelper.getCurrentPlayerInfo(isLocal, LiveVideoPlayerN.this));
                    break;
                case SING_ERROR:
                case SING_WEAK:
                    mErrorPage.showError();
                    break;
                case SING_GOOD:
                    mErrorPage.clearAllError();
                    break;
                // The dongle is back, so the current channel is played again; playNewVideo retunes
                // it before opening the URL.
                case USB_PULLIN:
                    mErrorPage.showLoading();
                    playNewVideo(mCurrentPlayerInfo);
                    break;
                case USB_PULLOUT:
                    mErrorPage.showUSBError();
                    break;
            }
        }
    };

    /**
     * Current-programme EPG goes to the station bar.
     */
    private EpgCurrentListener mEpgCurrentListener = new EpgCurrentListener() {
        @Override
        public void onRefresh(int statusAndSid, int netIdAndTsId) {
            mStationBar.requestCurrentEpg(statusAndSid, netIdAndTsId);
        }
    };

    /**
     * EPG refreshes go to the menu.
     */
    private EpgRefreshListener mEpgRefreshListener = new EpgRefreshListener() {
        @Override
        public void onRefresh(int statusAndSid, int netIdAndTsId) {
            mVideoMenu.autoRequestEpg(statusAndSid, netIdAndTsId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livevideoplayer_n);
        // initValue must run before initView, which reads isLocal. initView must run before
        // playNewVideo, which uses the station bar, error page and menu.
        initValue();
        initView();
        // Registration lets RecordEvent reach onEventMainThread.
        EventBus.getDefault().register(this);
        playNewVideo(mCurrentPlayerInfo);
    }

    /**
     * Single-top: plugging the dongle back starts this player again, and it plays the current
     * channel as when it was created.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so that initValue reads ISLOCAL from the new intent and not the old one.
        setIntent(intent);
        initValue();
        // The surface usually still exists here, so the new player is prepared at once.
        playNewVideo(mCurrentPlayerInfo);
    }

    /**
     * Screen size is read once here for the touch zones. Channel edits flagged by the editors are
     * applied to the channel list before anything reads it.
     */
    private void initValue() {
        mVideoUtil = new VideoUtil(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        isLocal = getIntent().getBooleanExtra(ISLOCAL, false);
        mSettings = new Settings(this);
        dataBaseHelper = LiveDataBaseHelper.getInstance();
        // After the merge the flag is cleared, so later creates skip the reload until something
        // sets it again.
        if (LiveChannelUtil.reloadChannelbeforePlay) {
            ArrayList<ChannelParam> allChannelList = new ArrayList<ChannelParam>();
            ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
            if (totalChannel != null) {
                allChannelList.addAll(Arrays.asList(totalChannel));
            }
            ArrayList<ChanelCacheBean> aliveDBCacheChannelList = DBManager.getAliveChanelCacheBean();
            // A non-empty cache list yields a list merged from the dongle's programs and the
            // cache. Failing that, a non-empty dongle list is used as is. With both empty, for
            // example a null dongle list and no cache, the stored list is left unchanged.
            if (aliveDBCacheChannelList != null && aliveDBCacheChannelList.size() != 0) {
                dataBaseHelper.setAllPragram(LiveChannelUtil.chanelCacheBeans2ChannelParams(allChannelList, aliveDBCacheChannelList));
            } else if (totalChannel != null && totalChannel.length > 0) {
                dataBaseHelper.setAllPragram(totalChannel);
            }
            LiveChannelUtil.reloadChannelbeforePlay = false;
        }
        // Read after the reload so that the current channel indexes the updated list.
        mCurrentPlayerInfo = dataBaseHelper.getCurrentPlayerInfo(isLocal, this);
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.livetv_surface);
        surfaceView.setOnClickListener(surfaceClick);
        surfaceView.setOnTouchListener(surfaceTouch);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        if (Build.VERSION.SDK_INT > 16) {    //hide the navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        mErrorPage = (ErrorPage) findViewById(R.id.livetv_error);
        // The error page starts clear, and playNewVideo shows loading for live channels.
        mErrorPage.clearAllError();

        mVideoMenu = (VideoMenuN) findViewById(R.id.livetv_menu);
        mVideoMenu.setVisibility(View.INVISIBLE);
        mVideoMenu.setVideoActivity(this, isLocal);

        mStationBar = (VideoStationBar) findViewById(R.id.livetv_station);
        mStationBar.setVisibility(View.INVISIBLE);
        mStationBar.setPlayer(this);

        mChannelView = (ChannelView) findViewById(R.id.livetv_channel);
        mChannelView.setVisibility(View.INVISIBLE);
        // The list view loads the local or the live list according to the mode.
        mChannelView.initData(isLocal);
        mChannelView.setItemListener(channelItemClickListener);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting music-stream focus while the player is open.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * DvbController sends the player's updates only while the status is STATUS_PLAYER, so the
     * status and the listeners are set each time this screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LiveApplication.setActivityStatus(LiveApplication.STATUS_PLAYER);
        DvbController controller = DvbController.getInstance();
        controller.setSingleListener(mSingleListener);
        controller.setCurrenEpgListener(mEpgCurrentListener);
        controller.setEpgListener(mEpgRefreshListener);
        controller.setLivevideoPlayerN(this);
    }

    /**
     * VideoMenuN calls this directly before it leaves the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(LOGTAG, "Player destory: ");
        DvbController controller = DvbController.getInstance();
        // Cleared so that DvbController stops calling into this activity once it is destroyed.
        controller.setSingleListener(null);
        controller.setCurrenEpgListener(null);
        controller.setEpgListener(null);
        controller.setLivevideoPlayerN(null);
        EventBus.getDefault().unregister(this);
        // Drops a pending dismiss so that the handler does not touch views of a destroyed
        // activity.
        handler.removeMessages(MSG_DISMISS_MENU);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored before prepare, which attaches this holder.
        surfaceHolder = holder;
        // A player built while no surface existed was left unprepared by playNewVideo and is
        // prepared here. A player stopped in surfaceDestroyed is also prepared again, since a
        // stopped player accepts prepareAsync.
        if (mMediaPlayer != null) {
            prepare();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(LOGTAG, "surfaceChanged Called, width:" + width + " height: " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(LOGTAG, "surfaceDestroyed Called");
        if (mMediaPlayer != null) {
            // Playback is stopped and the display detached before the surface goes away.
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
        }
        surfaceHolder = null;
    }

    private void prepare() {
        // The display is attached before prepareAsync so that video frames have a target.
        mMediaPlayer.setDisplay(surfaceHolder);
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e1) {
            Log.v(LOGTAG, e1.getMessage());
            // A player that cannot be prepared closes the screen.
            finish();
        }
    }

    /**
     * Shows the channel in the station bar, tunes it on the dongle (live channels only), and
     * replaces the player with a new one for its play URL, picked as player/LiveVideoPlayer does.
     */
    private void playNewVideo(ChannelParam playerInfo) {
        // Assigned before the null check, so a null argument clears the current channel while
        // leaving the old player running.
        mCurrentPlayerInfo = playerInfo;
        if (playerInfo == null) {
            return;
        }
        mStationBar.setDataInfo(dataBaseHelper.getCurrentIndex(isLocal), playerInfo, isLocal);
        mStationBar.updateStationBarInfo(playerInfo);
        if (!isLocal) {
            mErrorPage.showLoading();
            // Live channels are tuned before the play URL is opened.
            dataBaseHelper.playPragramPrepared(playerInfo);
        }
        // This also hides the menu and restarts the five-second dismiss timer.
        showStationBar(true);

        // The old player is stopped and released before the new one is built, so only one player
        // holds the surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Selection trace: with auto on and no fallback, the system player is used. With auto on
        // after a fallback, it is the system player only if the Android setting is on, else ijk.
        // With auto off, the Android setting picks the system player, else ijk.
        if ((mSettings.getUsingAutoPlayer() && !bAutoFallback) || mSettings.getUsingAndroidPlayer()) {
            mMediaPlayer = new AndroidMediaPlayer();
            bUseSysytemPlayer = 1;
        } else {
            IjkMediaPlayer ijkmediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            // Hardware decoding and OpenSL ES output follow the settings, passed as 1 or 0.
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mSettings.getUsingMediaCodec() ? 1 : 0);
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", mSettings.getUsingOpenSLES() ? 1 : 0);
            mMediaPlayer = ijkmediaPlayer;
            bUseSysytemPlayer = 0;
        }
        // The menu is told which player is active.
        mVideoMenu.setUseSysytemPlayer(bUseSysytemPlayer);
        // Listeners are attached before the data source and preparation, so preparation and
        // playback events reach them.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);

        Log.e(LOGTAG, "URL : " + playerInfo.getPlayURL());
        try {
            // Each setDataSource failure closes the screen. The new player stays assigned, so
            // onDestroy stops and releases it.
            mMediaPlayer.setDataSource(playerInfo.getPlayURL());
        } catch (IllegalArgumentException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
            return;
        } catch (IllegalStateException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
            return;
        } catch (IOException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
            return;
        }
        // Without a surface, preparation waits for surfaceCreated.
        if (surfaceHolder != null) {
            prepare();
        }
    }

    /**
     * True when usbTsIsUSBExisted reports a positive count.
     */
    static boolean isDevicesTV() {
        return DVBUtils.usbTsIsUSBExisted() > 0;
    }

    /**
     * Restarts the five-second timer. For example, touches at 0 s and 3 s hide the overlays at 8
     * s.
     */
    public void sendDismissMsg() {
        handler.removeMessages(MSG_DISMISS_MENU);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_MENU, 5000);
    }

    public IMediaPlayer getCurrentMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Opens the UPnP directory screen and closes this one.
     */
    public void closeToUpnp() {
        Intent intent = new Intent(LiveVideoPlayerN.this, UpnpDirectoryActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean isPlaying() {
        // Null-safe, so it answers false before the first player exists and after destroy.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void pause() {
        // pause and play act on the current player directly and need one to exist.
        mMediaPlayer.pause();
    }

    public void play() {
        mMediaPlayer.start();
    }

    public void playPre() {
        // Previous entry in the list of the current mode.
        playNewVideo(isLocal ? dataBaseHelper.getLocalUrlPre() : dataBaseHelper.getPragramPre());
    }

    public void playNext() {
        playNewVideo(isLocal ? dataBaseHelper.getLocalUrlNext() : dataBaseHelper.getPragramNext());
    }

    /**
     * VideoMenuN posts this when a recording starts or stops. While recording, the menu shows
     * only the record tips, whose button stops it.
     */
    public void onEventMainThread(RecordEvent event) {
        isRecording = event.isRecord();
        if (isRecording) {
            // The menu switches to the record tips only when recording starts.
            mVideoMenu.isRecordNow();
        }
    }

    private void showMenu(boolean exit) {
        // The channel list is hidden so that only the menu takes keys.
        mChannelView.setVisibility(View.INVISIBLE);
        mVideoMenu.setVisibility(View.VISIBLE);
        mVideoMenu.requestFocus();
        // While recording, the record view opens instead of the Exit tab even when exit is asked.
        if (isRecording) {
            mVideoMenu.isRecordNow();
            mVideoMenu.openRecord();
        } else if (exit) {
            mVideoMenu.backCheckExit();
        }
        sendDismissMsg();
    }

    private void showStationBar(boolean show) {
        if (show) {
            mStationBar.setVisibility(View.VISIBLE);
            mStationBar.requestFocus();
            mVideoMenu.setVisibility(View.INVISIBLE);
            sendDismissMsg();
        } else {
            mStationBar.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener surfaceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap toggles the menu: it hides the menu when showing, else opens it.
            if (mVideoMenu.getVisibility() == View.VISIBLE) {
                mVideoMenu.setVisibility(View.INVISIBLE);
            } else {
                showMenu(false);
            }
        }
    };

    /**
     * A gesture is classified once, on the first move past mRange: horizontal drags adjust
     * brightness (left half) or volume (right half), vertical drags change channel on release, a
     * tap in the lower third toggles the station bar; other taps reach surfaceClick.
     */
    private View.OnTouchListener surfaceTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event restarts the dismiss timer.
            sendDismissMsg();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointDownX = event.getX();
                    pointDownY = event.getY();
                    // Each new touch starts unclassified.
                    mTouchType = TOUCH_TYPE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The type is fixed by the first move that passes the threshold and kept for
                    // the rest of the gesture.
                    if (mTouchType == TOUCH_TYPE_NONE)
                        judgeEvent(event);
                    // Measured from the down point and not the last move, so the adjusters get the
                    // total offset of the drag.
                    float distanceX = event.getX() - pointDownX;
                    if (mTouchType == TOUCH_TYPE_LIGHT) {
                        mVideoUtil.adjustLight(distanceX);
                        return true;
                    } else if (mTouchType == TOUCH_TYPE_VIOCE) {
                        mVideoUtil.adjustAudio(distanceX);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release of an adjustment drag is consumed, so it does not count as a
                    // click.
                    if (mTouchType == TOUCH_TYPE_LIGHT || mTouchType == TOUCH_TYPE_VIOCE) {
                        return true;
                    }
                    if (mTouchType == TOUCH_TYPE_CHANNEL) {
                        // y grows downward: a downward drag plays the next channel
                        if (event.getY() - pointDownY > mRange) {
                            playNext();
                        } else if (event.getY() - pointDownY < -mRange) {
                            playPre();
                        }
                        return true;
                    }
                    // Lower third: on a 1080-pixel-high screen the line is at 720, so a tap that
                    // went down at y=800 toggles the bar.
                    if (pointDownY > ((mScreenHeight * 2) / 3)) {
                        showStationBar(mStationBar.getVisibility() != View.VISIBLE);
                        return true;
                    }
                    break;
            }
            // Unconsumed events go to the view's own handling, which delivers taps to
            // surfaceClick.
            return false;
        }
    };

    private void judgeEvent(MotionEvent event) {
        float deltaX = Math.abs(event.getX() - pointDownX);
        float deltaY = Math.abs(event.getY() - pointDownY);
        // Example on a 1920-pixel-wide screen: down at x=200 with dx=30 and dy=5 gives brightness,
        // down at x=1200 gives volume, and dx=5 with dy=30 gives channel. Equal deltas leave the
        // type unset.
        if (deltaX > mRange || deltaY > mRange) {
            if (deltaX > deltaY && pointDownX < (mScreenWidth / 2.0f)) {
                mTouchType = TOUCH_TYPE_LIGHT;
            } else if (deltaX > deltaY && pointDownX >= (mScreenWidth / 2.0f)) {
                mTouchType = TOUCH_TYPE_VIOCE;
            } else if (deltaX < deltaY) {
                mTouchType = TOUCH_TYPE_CHANNEL;
            }
        }
    }

    /**
     * The clicked row is looked up in the full list, as the list view may show one group only.
     */
    private AdapterView.OnItemClickListener channelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mChannelView.setVisibility(View.INVISIBLE);
            if (isLocal) {
                // Local rows map straight to their data position.
                playNewVideo(dataBaseHelper.getLocalUrlByDataPosition(position));
            } else {
                // Live rows are found by item in the full live list, so the index stays right when
                // the view shows one group.
                int index = dataBaseHelper.getAllLiveParam().indexOf(parent.getItemAtPosition(position));
                playNewVideo(dataBaseHelper.getLiveUrlByDataPosition(index));
            }
        }
    };

    /**
     * Keys the views over the surface did not take: OK shows the channel list while the station
     * bar is hidden (the showing bar has focus and takes centre as pause/play), channel and D-pad
     * up/down keys change channel while no menu or list is showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys act only while neither the menu nor the channel list is showing.
        if (mVideoMenu.getVisibility() != View.VISIBLE && mChannelView.getVisibility() != View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Consumed while the bar shows, so OK does not also open the list.
                    if (mStationBar.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    mChannelView.setVisibility(View.VISIBLE);
                    mChannelView.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                // D-pad up matches channel down and plays the previous channel. D-pad down matches
                // channel up and plays the next.
                case KeyEvent.KEYCODE_DPAD_UP:
                    playPre();
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    playNext();
                    return true;
            }
        }
        // Other keys, and all keys while an overlay shows, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the channel list, else opens the menu on its Exit tab.
     */
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly here: it closes the list, or opens the menu at
        // Exit.
        if (mChannelView.getVisibility() == View.VISIBLE) {
            mChannelView.setVisibility(View.INVISIBLE);
        } else {
            showMenu(true);
        }
    }
}
