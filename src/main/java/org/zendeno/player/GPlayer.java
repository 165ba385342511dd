/*
 * Full-screen activity that plays the items of a UPnP content directory on a SurfaceView, using
 * either the Android media player wrapper or the ijk player. Playback starts when the surface is
 * created: PlayAfterSurfaceCreated builds the player and calls prepareAsync, and mPreparedListener
 * then attaches the surface, lays it out through changeSurfaceLayout and starts it. Keys, swipes,
 * the mouse wheel, track completion and the channel bar and list (through mHandler) move the
 * static ContentDirectoryFragment.currentPos cursor via GplayerGetIDidlItem and call PlayNewURL.
 * PlayNewURL releases the old player and builds a new one in PlayerInstallListener. Decoder flags
 * shared by these methods let mErrorListener retry a failing stream with another decoder, and
 * mEventHandler pauses or resumes playback as DVBUtils reports the signal.
 */
package org.zendeno.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import java.io.IOException;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.gles.EglCore;
import org.zendeno.gles.WindowSurface;
import org.zendeno.model.upnp.didl.DIDLDevice;
import org.zendeno.model.upnp.didl.IDIDLContainer;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.model.upnp.didl.IDIDLObject;
import org.zendeno.view.ContentDirectoryFragment;
import org.zendeno.view.DIDLObjectDisplay;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the framework MediaPlayer listener interfaces and MediaController.MediaPlayerControl,
 * but the players it creates are wired to the IMediaPlayer listener fields declared below. The
 * SurfaceHolder.Callback methods are what start and stop playback.
 */
public class GPlayer extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		MediaController.MediaPlayerControl{

	public static final String LOGTAG = "GPlayer";
	/**
	 * These are the what codes for mHandler. Only MSG_CHANGECHANNEL, MSG_CHANNELBAR,
	 * MSG_LIVE_CHANNEL_LIST and MSG_CLOSE_PLAYER have cases there.
	 */
	public static final int MSG_CHANGECHANNEL = 0;
	public static final int MSG_CHANNELBAR = 1;
	public static final int MSG_LIVE_CHANNEL_LIST = 2;
    public static final int MSG_CLOSE_PLAYER = 3;
    public static final int MSG_PLAY_LIVE = 7;

    /**
     * Sub-codes carried in arg1 of an MSG_CHANNELBAR message, so their values may overlap the what
     * codes. mHandler acts on PREV, NEXT, VOLUP and VOLDOWN and ignores the rest.
     */
    public static final int MSG_CHANNELBAR_PREV = 0;
    public static final int MSG_CHANNELBAR_STOP = 1;
    public static final int MSG_CHANNELBAR_PLAY = 2;
    public static final int MSG_CHANNELBAR_NEXT = 3;
    public static final int MSG_CHANNELBAR_MUTE = 4;
    public static final int MSG_CHANNELBAR_VOLUP = 5;
    public static final int MSG_CHANNELBAR_VOLDOWN = 6;

    public static final int MSG_ERROR = 8;
    /**
     * Swipe thresholds in pixels for onTouchEvent. A horizontal move past 100 changes volume;
     * otherwise a vertical move past 50 changes the item.
     */
    private static final float moveDeltax = 100;
    private static final float moveDeltay = 50;
    /**
     * Static, so it outlives one activity instance. PlayNewURL compares against it to skip
     * restarting the same URI, and onCreate clears it.
     */
    private static String LastPlayURI = null;

    public static final int MSG_HIDE_SCAL = 10;
    public static final int MSG_SOURCE_NEXT = 11;
    public static final int MSG_SOURCE_PREVOURES = 12;
    public static final int MSG_SOURCELIST = 6;

    /**
     * mCurrentState tracks the player as this class sees it. mTargetState holds where it should go
     * and is set to STATE_PLAYING before prepareAsync in PlayAfterSurfaceCreated.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Layout modes for changeSurfaceLayout, selected by mCurrentSize.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;

    /**
     * Directory whose contentList supplies every playable item. It is taken from
     * UpnpDirectoryActivity in PlayAfterSurfaceCreated and indexed by the static
     * ContentDirectoryFragment.currentPos.
     */
    static ContentDirectoryFragment channelListDirectory;
    /**
     * Created in onCreate; mEventHandler shows it or cancels it as the signal goes and comes back.
     */
    public static Toast signaInfoToast = null;

	/**
	 * Starts in the 16:9 mode, which changeSurfaceLayout switches on.
	 */
	private int mCurrentSize = SURFACE_16_9;
    private Context gplayerContetx;
	private LiveChannelList channellist = null;
	private ChannelBar player_chbar = null;
	private IMediaPlayer mMediaPlayer = null;
	private MediaRouter mMediaRouter;
	private FrameLayout mSurfaceFrame;
	private SurfaceView surfaceView = null;
    private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Number of contentList entries, set in PlayAfterSurfaceCreated. While it is 0 or 1,
	 * GplayerGetIDidlItem returns null.
	 */
	int totalChannelNum = 0;
	int currentChannelIndex;
	ArrayAdapter<DIDLObjectDisplay> channel_list;

    /**
     * -1 means no presentation display; removePresentation resets it to that value.
     */
    private int mPresentationDisplayId = -1;
	private SurfaceHolder surfaceHolder;
	/**
	 * Video size reported by the player. PlayerInstallListener zeros it for each new player; the
	 * prepared and size listeners fill it.
	 */
	private int mVideoWidth = 0, mVideoHeight = 0;
	/**
	 * Size of the drawing surface as last reported by surfaceChanged.
	 */
	private int mSurfaceWidth = 0, mSurfaceHeight = 0;
	/**
	 * When non-zero, changeSurfaceLayout uses these instead of the real size of the default
	 * display.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Centering offsets computed by adjustAspectRatio.
	 */
	private int viewX_offset = 0;
	private int viewY_offset = 0;
	boolean readyToPlay = false;
	/**
	 * URI of the item being played. PlayNewURL's parameter of the same name shadows it inside that
	 * method.
	 */
	String playURI = null;
	/**
	 * Volume on a 0..100 scale, passed to setVolume as 0..1 for both channels. It starts at 100,
	 * the level a player starts with.
	 */
	private float volume = 100;
	/**
	 * 1 selects the Android player wrapper and 0 the ijk player. PlayNewURL re-reads it from
	 * settings unless told to keep the decoder, and the error listener flips it.
	 */
	private int bUseSysytemPlayer = 0;
	/**
	 * Set to 1 by the error listener after an ijk failure, which makes PlayerInstallListener turn
	 * MediaCodec off. Nothing in this class sets it back to 0.
	 */
	private int bNotUseMediaCodec = 0;

	private MediaRouter.SimpleCallback mMediaRouterCallback;
	/**
	 * Display cached by changeSurfaceLayout when it reads the real screen size.
	 */
	private Display currentDisplay;
	/**
	 * Handler that DVBUtils held before PlayAfterSurfaceCreated installed mEventHandler; onDestroy
	 * puts it back.
	 */
	private Handler moldEventHandler = null;
	/**
	 * Receives DVBUtils events once it is registered. Only what code 0 is acted on, and arg1 above
	 * 0 means the signal is present.
	 */
	private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0: {
                // Acts only when the directory is the live-channel one and a USB TS device is
                // reported present; in any other case the event is dropped.
                if(!ContentDirectoryFragment.directoryName.equals("LiveChannel")) {            // handle usb video play
                  break;
                }
                if(DVBUtils.getInstance().usbTsIsUSBExisted() <= 0)
                    break;
                // Signal back: drop the no-signal toast and resume only a player left in
                // STATE_PAUSED, which is then playing again.
                if (msg.arg1 > 0) {
                    if(signaInfoToast != null) {
                        signaInfoToast.cancel();
                    }
                    if(mMediaPlayer != null && mCurrentState == STATE_PAUSED) {
                        mMediaPlayer.start();
                        mCurrentState = STATE_PLAYING;
                    }
                }
                else {
                    // No signal: shows the toast and pauses a playing player. It marks
                    // STATE_PAUSED so the signal-back branch can resume it.
                    if(gplayerContetx != null && signaInfoToast != null){
                        signaInfoToast.show();
                    }
                    if(mMediaPlayer != null && mMediaPlayer.isPlaying() == true) {
                        mMediaPlayer.pause();
                        mCurrentState = STATE_PAUSED;
                    }
                }
                }//handle no signal;
            }
    	}
	};

	/**
	 * Refreshes the stored size and sample aspect ratio from the player whenever the reported size
	 * differs from the stored one. It relayouts only when both the reported and the stored sizes
	 * are non-zero. The log line prints the SAR values from before the update.
	 */
	IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
			Log.e(LOGTAG, "video sizechanged: size(" + width + "x" + height + "), sarnum: " + mVideoSarNum + " sarDen: "
					+ mVideoSarDen + ", USesystemplayer: " + bUseSysytemPlayer);
			if (mVideoWidth != width || height != mVideoHeight) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				mVideoSarNum = mp.getVideoSarNum();
				mVideoSarDen = mp.getVideoSarDen();
			}
			if (width != 0 && height != 0 && mVideoWidth != 0 && mVideoHeight != 0) {
                setViewParam();
			}
		}
	};

	/**
	 * Runs after prepareAsync completes. It marks the player prepared, reads the video size,
	 * attaches the surface, sizes the layout and starts playback, ending in STATE_PLAYING, the
	 * state the error listener requires before it will retry.
	 */
	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;

			if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();

			Log.e(LOGTAG, "prepared video width(" + mVideoWidth + ") or height(" + mVideoHeight + ")");
			// A non-zero mSeekWhenPrepared is a position in milliseconds that is sought to before
			// start.
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (mVideoWidth == 0 || mVideoHeight == 0) {
			} else {
				if ((mSurfaceWidth == mVideoWidth) && (mSurfaceHeight == mVideoHeight)) {
					if (mTargetState != STATE_PLAYING && !isPlaying() && seekToPosition == 0 && getCurrentPosition() > 0) {
					}
				}
			}

			// The display is attached before start so decoded frames have a surface.
			// surfaceDestroyed sets surfaceHolder to null, in which case playback starts without
			// one.
			if (surfaceHolder != null) {
				mp.setDisplay(surfaceHolder);
			}

			mp.setScreenOnWhilePlaying(true);
            setViewParam();

			mp.start();
            mCurrentState = STATE_PLAYING;
        }
	};

    /**
     * When a track ends, advances to the next directory item without forcing a restart. It
     * finishes the activity when there is no next item or no directory. Nothing happens while
     * surfaceView is null.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		public void onCompletion(IMediaPlayer mp) {
			Log.e(LOGTAG, "onCompletion Called");

            if(surfaceView != null)
            {
                 if( channelListDirectory != null ){
                     IDIDLItem didl;
                     // Moves the shared cursor forward with wrap-around. Returns null when the
                     // directory has fewer than two entries.
                     didl = GplayerGetIDidlItem(1);
                     if(didl == null) {
                         mCurrentState = STATE_PLAYBACK_COMPLETED;
                         mTargetState = STATE_PLAYBACK_COMPLETED;
                         if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(mMediaPlayer);
                         }

                        mCurrentState = STATE_PLAYBACK_COMPLETED;
                         finish();
                         return;
                     }

                    if (didl != null) {
                         playURI = didl.getURI();
                         // bforce 0 lets PlayNewURL skip the restart if this is the same URI
                         // object as last time. bJustDecoder 1 re-reads the decoder choice from
                         // settings.
                         PlayNewURL(playURI, 0, 1);

                        if (player_chbar == null) {
                            player_chbar = new ChannelBar(gplayerContetx, mHandler, channelListDirectory);
                        } else {
                            player_chbar.setNewContenDir(channelListDirectory);
                        }

                        if (player_chbar != null)
                            player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                        return;
                    }
                 }
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }

                mCurrentState = STATE_PLAYBACK_COMPLETED;
                finish();
                return;
            }

        }
	};

	/**
	 * Forwards info events to mOnInfoListener when it is set, and reports every event as handled.
	 */
	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
			if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, arg1, arg2);
			}
			return true;
		}
	};

	/**
	 * Only errors while STATE_PLAYING trigger a retry, and only with another decoder: the ijk
	 * player after the Android player in auto mode, then the ijk player without MediaCodec after
	 * its first failure. Other errors are only logged. True is returned in every case.
	 */
	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                Log.e(LOGTAG, "Media Error, Server Died " + impl_err);
            } else if (framework_err == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                Log.e(LOGTAG, "Media Error, Error Unknown " + impl_err);
            }
            Log.e(LOGTAG, "Player Error: " + framework_err + "," + impl_err + ", use systemplayer: " + bUseSysytemPlayer + " , mCurrentState:" + mCurrentState);
			if (mCurrentState == STATE_PLAYING)
			{
				Toast.makeText(getApplicationContext(), "Can't Play This File!", Toast.LENGTH_SHORT).show();
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				if (surfaceView != null) {
					// With the auto-player setting the retry falls back to the ijk player; this
					// release keeps mTargetState. Without it there is no other player to try.
					if (bUseSysytemPlayer == 1)// android player failed to decode
					{
                        if (mSettings.getUsingAutoPlayer()) {
							bUseSysytemPlayer = 0;
							release(false);
						} else
							return true;
					} else// ffmpeg player failed to decode
					{
                        if (bNotUseMediaCodec == 0)// first failed, try to use non mediacodec
                        {
							bNotUseMediaCodec = 1;
						} else// two times failed
                        {
                            Log.e(LOGTAG, "Player Error 2: " + bNotUseMediaCodec + ", use MediacodeC: " + mSettings.getUsingMediaCodec());
                            if (mSettings.getUsingMediaCodec() == true && bNotUseMediaCodec == 1) {
                            }
                            return true;
						}
					}
					// Blocks the callback thread for 100 ms before rebuilding the player.
					// bJustDecoder 0 keeps the decoder flags just chosen above instead of
					// re-reading settings, and bforce 1 restarts even though the URI is unchanged.
					SystemClock.sleep(100);
                    PlayNewURL(playURI, 1, 0);

                    if (mOnErrorListener != null) {
                        if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
                            return true;
                        }
                    }
				}
			}
			return true;
		}
	};

	/**
	 * Keeps the last buffering percentage the player reported.
	 */
	private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
		}
	};

	/**
	 * Optional outer callbacks that the internal listeners forward to when they are non-null.
	 */
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;

	private IMediaPlayer.OnErrorListener mOnErrorListener;

	private IMediaPlayer.OnInfoListener mOnInfoListener;

	private int mCurrentBufferPercentage;
	private int mSeekWhenPrepared;
	private Settings mSettings;

	private int mVideoSarDen;
	private int mVideoSarNum;

	private int count = 1;
	/**
	 * Same object as mMediaPlayer when the ijk player is chosen. It is kept with its concrete type
	 * for native_setLogLevel and setOption.
	 */
	IjkMediaPlayer ijkmediaPlayer;
	/**
	 * Handles requests from ChannelBar and LiveChannelList, both of which are built with this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(LOGTAG, "Msg: " + msg.what);
			switch (msg.what) {
			case MSG_CHANGECHANNEL: {
				// Plays the channel's first source URL and makes its vid the shared cursor. It
				// forces a restart with the decoder re-chosen from settings, then shows the
				// channel bar.
				LiveChannelInfo pchinfo = (LiveChannelInfo) msg.obj;
				if (pchinfo != null) {
					playURI = pchinfo.getSourceUrl(0);
					if (playURI != null) {
                        ContentDirectoryFragment.currentPos = pchinfo.vid;

						PlayNewURL(playURI, 1, 1);
						if (gplayerContetx != null) {
							if (player_chbar == null)
								player_chbar = new ChannelBar(gplayerContetx, mHandler, channelListDirectory);
							else {
								player_chbar.setNewContenDir(channelListDirectory);
							}
							if (player_chbar != null)
								player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
						}
					}
				}
			}
				break;
			// Builds the channel list on first use, otherwise points it at the current directory,
			// then shows it.
			case MSG_LIVE_CHANNEL_LIST:
                if (channellist == null)
					channellist = new LiveChannelList(gplayerContetx, mHandler, channelListDirectory);
				else
					channellist.setNewContentDirectory(channelListDirectory);

                if (channellist != null) {
					channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
				}
				break;
			case MSG_CHANNELBAR: {
				switch (msg.arg1) {
				// arg2 is the new cursor position and obj is the item to play; the restart is not
				// forced.
				case MSG_CHANNELBAR_PREV:
				case MSG_CHANNELBAR_NEXT:
					if (channelListDirectory != null) {
                        ContentDirectoryFragment.currentPos = msg.arg2;
                        IDIDLItem entry = (IDIDLItem) msg.obj;
						if (entry != null) {
							playURI = entry.getURI();
							PlayNewURL(playURI, 0, 1);
						}
                    }
					break;
				case MSG_CHANNELBAR_VOLUP:
					setProgramVolume(1);
					break;
				case MSG_CHANNELBAR_VOLDOWN:
					setProgramVolume(0);
					break;
				default:
					break;
				}
			}
				break;
			// Calls onDestroy directly, which restores the DVB handler, releases the player and
			// finishes the activity.
			case MSG_CLOSE_PLAYER:
                onDestroy();
				break;
			}

		}
	};

    /**
     * Builds a fresh player for PlayNewURL after a release. It zeros the size fields so the next
     * size report counts as a change, takes audio focus, creates the player that bUseSysytemPlayer
     * selects, wires all six listeners and attaches the current surface. Returns 0, or -1 after
     * finishing the activity when no player was created.
     */
    private int PlayerInstallListener() {
        int iRet = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoSarNum = 0;
        mVideoSarDen = 0;
        AudioManager manager = (AudioManager) gplayerContetx.getSystemService(Context.AUDIO_SERVICE);
        manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (bUseSysytemPlayer == 1) {
            mMediaPlayer = new AndroidMediaPlayer();
            if (mMediaPlayer == null) {
                finish();
                return -1;
            }
        } else {
            ijkmediaPlayer = new IjkMediaPlayer();
            ijkmediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            // The ijk player gets the same MediaCodec and OpenSL ES options as in
            // PlayAfterSurfaceCreated, but no MediaCodec once the error listener has set
            // bNotUseMediaCodec.
            if (mSettings.getUsingMediaCodec() && bNotUseMediaCodec == 0) {
                ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            } else {
                ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }

            if (mSettings.getUsingOpenSLES()) {
                ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {
                ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }
            mMediaPlayer = ijkmediaPlayer;

        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        }
        // Reattaches the holder and gives the surface view the frame's layout parameters, as
        // onCreate does.
        if (surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            ViewGroup.LayoutParams lp;
            lp = mSurfaceFrame.getLayoutParams();
            surfaceView.setLayoutParams(lp);
            Log.e(LOGTAG, "[setViewParam] video");
        }
        if (surfaceHolder != null && mMediaPlayer != null) {
            mMediaPlayer.setDisplay(surfaceHolder);
        }

        return iRet;
    }

	/**
	 * Relayouts only once the player has reported a non-zero video size.
	 */
	void setViewParam() {

		if (mVideoWidth > 0 && mVideoHeight > 0) {
			changeSurfaceLayout();
		}
	}

	/**
	 * Fills viewX_offset and viewY_offset with half the gap between the surface and a new box. It
	 * returns unchanged without a surface view or when mVideoSarDen is 0. Example: a 1280x720
	 * surface with 1920x1080 video gives a 1280x480 box, so the offsets are 0 and 120.
	 */
	private void adjustAspectRatio(int videoWidth, int videoHeight) {
		if (surfaceView == null || mVideoSarDen == 0)
			return;

		int viewWidth = mSurfaceWidth;
		int viewHeight = mSurfaceHeight;
		double aspectRatio = (double) videoWidth / videoHeight;
		double videoPar = (double) mVideoSarNum / mVideoSarDen;
		int newWidth, newHeight;
		if (viewWidth < videoWidth) {
			newHeight = (viewHeight * viewWidth) / videoWidth;
			newWidth = viewWidth;
		} else {
			newWidth = (viewWidth * viewHeight) / viewHeight;
			newHeight = viewHeight;
		}

		viewX_offset = (viewWidth - newWidth) / 2;
		viewY_offset = (viewHeight - newHeight) / 2;

		Log.e(LOGTAG, "[set asp] video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth
				+ "x" + viewHeight + " newView=" + newWidth + "x" + newHeight + " off=" + viewX_offset + ","
				+ viewY_offset);
	}

	/**
	 * Resets mPresentationDisplayId to -1, but only when mMediaRouter is set.
	 */
	@TargetApi(17)
    @SuppressWarnings("deprecation")
	private void removePresentation() {
		if (mMediaRouter != null) {
			Log.i(LOGTAG, "Dismissing presentation because the current route no longer "
					+ "has a presentation display.");
            mPresentationDisplayId = -1;
		}
	}

    /**
     * Loads the layout, settings and no-signal toast, then wires the surface callback so that
     * surfaceCreated begins playback.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.gplayer);
        gplayerContetx = this;
        mSettings = new Settings(gplayerContetx);
        signaInfoToast = Toast.makeText(gplayerContetx, getResources().getString(R.string.info_no_signal), Toast.LENGTH_SHORT);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        surfaceView = (SurfaceView) findViewById(R.id.gplayer_surfaceview);
        // The surface view takes the frame's layout parameters and registers this activity, so
        // surfaceCreated will start playback.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        ViewGroup.LayoutParams lp ;
        lp = mSurfaceFrame.getLayoutParams();
        surfaceView.setLayoutParams(lp);
        surfaceHolder.addCallback(this);
        // Hides the navigation bar on API 17 and later.
        if (Build.VERSION.SDK_INT > 16) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
        // playURI is still null here, so this clears any static last URI left by an earlier
        // instance. The first PlayNewURL then neither skips a repeat nor stops USB TS playback.
        LastPlayURI = playURI;
    }

	@Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops, detaches the display, waits 50 ms, then releases and gives up audio focus. The state
     * returns to idle whether or not a player existed. Also called for the media-stop key.
     */
    @Override
    protected void onStop() {
		Log.e(LOGTAG, "onStop : " + mMediaPlayer + ", bUseSysytemPlayer: " + bUseSysytemPlayer + " , surfaceHolder: " + surfaceHolder);
		super.onStop();

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			// Detaches the surface before the short wait and the release.
			mMediaPlayer.setDisplay(null);
			SystemClock.sleep(50);
			mMediaPlayer.release();
			if (surfaceHolder != null) {
			}
			{
				mMediaPlayer = null;
				mCurrentState = STATE_IDLE;
				mTargetState = STATE_IDLE;
			}
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
        mCurrentState = STATE_IDLE;
	}

	/**
	 * Stops and releases the current player, drops it, returns to STATE_IDLE and gives up audio
	 * focus. It does nothing when there is no player. cleartargetstate true also resets
	 * mTargetState; the error listener passes false to keep the target.
	 */
	public void release(boolean cleartargetstate) {
		if (mMediaPlayer != null && true) {
			mMediaPlayer.stop();
			Log.e(LOGTAG, "Release stop ok!");
			mMediaPlayer.release();
			Log.e(LOGTAG, "Release release ok!");
			mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
                mTargetState = STATE_IDLE;
			}
            AudioManager am = (AudioManager) gplayerContetx.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            Log.e(LOGTAG, "Release release finished!");
		}
	}

	/**
	 * Paints one transparent black frame onto s using a short-lived EGL context. The window
	 * surface is made current so the GL clear reaches it, and swapBuffers posts the frame. The
	 * surface is released before the EglCore it was created with.
	 */
	private void clearSurface(Surface s) {
		EglCore eglCore = new EglCore();
		WindowSurface surface = new WindowSurface(eglCore, s, false);
		surface.makeCurrent();
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		surface.swapBuffers();
		surface.release();
		eglCore.release();
	}

	/**
	 * Closes the channel bar, which gives back the DVB event handler it took, then puts back the
	 * one that was active before PlayAfterSurfaceCreated, then releases the player.
	 */
	@Override
    protected void onDestroy() {
		Log.e(LOGTAG, "Player destory: " + "moldEventHandler: " + moldEventHandler + ", mMediaPlayer:" + mMediaPlayer);
		if (player_chbar != null) {
			player_chbar.relese();
		}
		if (moldEventHandler != null) {
			DVBUtils.getInstance().setEventCallback(moldEventHandler);
		}
        mCurrentState = STATE_IDLE;
		if (mMediaPlayer != null) {
			release(false);
			AudioManager manager = (AudioManager) gplayerContetx.getSystemService(Context.AUDIO_SERVICE);
			manager.abandonAudioFocus(null);
		}

        super.onDestroy();

		Log.e(LOGTAG, "Player destory: " + "finish!");
        finish();

		return;

	}

	/**
	 * Sizes mSurfaceFrame by the chosen mode, and sizes the surface view to the screen width at
	 * the aspect ratio, capped by the screen height. Example in the default 16:9 mode on a
	 * 1920x1080 landscape screen: dar 1.78 is not above 16/9, so dh = 1920 / 1.78 = 1080 and the
	 * frame is 1920x1080.
	 */
	private void changeSurfaceLayout() {
		if (surfaceView == null) {
			Log.e(LOGTAG, "surfaceView is NULL!");
			return;
		}
		int sw,sh;
		boolean fullscreen=false;

		Point dm = new Point();
		// Uses mScreenWidth and mScreenHeight when set; otherwise it reads the real size of the
		// default display.
		if(mScreenWidth != 0){
			sw = mScreenWidth;
			sh = mScreenHeight;
		}
		else{
			WindowManager wm = getWindowManager();
			currentDisplay = wm.getDefaultDisplay();
			currentDisplay.getRealSize(dm);
			sw = dm.x;
			sh = dm.y;
		}


		// sanity check
		double dw = sw, dh = sh;
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		Log.e(LOGTAG,"changeSurfaceLayout mScreenWidth:"+ mScreenWidth+", mScreenHeight:"+mScreenHeight+", isportait: "+isPortrait+"sw :"+sw+"sh"+sh);

		// When the reported size disagrees with the orientation, only the working dw and dh are
		// swapped. sw and sh keep the raw values for the view sizing below.
		if (sw > sh && isPortrait || sw < sh && !isPortrait) {
			dw = sh;
			dh = sw;
		}

		// Returns before any division when either the screen size or the video size is zero.
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0)// no video
		{
			Log.e(LOGTAG, "Invalid surface size");
			return;
		}

		// compute aspect ratio
		double ar, vw;
		ar = (double) mVideoWidth / (double) mVideoHeight;

		vw = sw;
		// Scales by the sample aspect ratio. When num equals den, including both being 0 before
		// the player reports them, the ratio stays width over height. Example: 720x576 with SAR
		// 16:15 gives 1.25 * 16 / 15 = 1.33.
		if (mVideoSarDen != mVideoSarNum)
			ar = mVideoSarNum * ar / mVideoSarDen;

		// compute display aspect ratio
		double dar = dw / dh;
		Log.e(LOGTAG, "changeSurfaceLayout vw:" + vw + ", ar:" + ar + ", dar: "+dar+ ", mCurrentSize: "+mCurrentSize);
		// compute new size
		switch (mCurrentSize) {
            // Best fit shrinks the height when the screen is relatively narrower than the video,
            // and the width otherwise.
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            // The 16:9 and 4:3 modes overwrite ar, so the surface view below is also sized to that
            // ratio rather than the video's.
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar <= ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            // Original mode takes the full screen size sw by sh and marks fullscreen, so the view
            // gets the same size with no aspect correction.
            case SURFACE_ORIGINAL:
                fullscreen=true;
                dh = sh;
                dw = vw;
                break;
		}

		// set display size
        FrameLayout surfaceframe = mSurfaceFrame;
        ViewGroup.LayoutParams lp = surfaceframe.getLayoutParams();
        // floor drops fractions, so 1079.9 becomes 1079.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);

        surfaceframe.setLayoutParams(lp);
        Log.e(LOGTAG,"changeSurfaceLayout " +" layout size: "+lp.width+"x"+lp.height+", dw x dh: "+dw+" x "+dh);

        // scale to fit the screen
        lp = surfaceView.getLayoutParams();
		if (fullscreen) {
			lp.height = (int) dh;
			lp.width = (int) dw;
		} else {
			// Scales to the full screen width first. If the resulting height overflows the screen,
			// the height is capped and the width recomputed. Example: ar 4/3 on 1920x1080 gives a
			// height of 1440, over 1080, so the view becomes 1440x1080.
			int scaledw = sw;
			int scaledh = (int) (scaledw / ar);

			if(scaledh > sh){
				scaledh = sh;
				scaledw = (int) ( sh * ar);  // calculate w to keep aspect ratio
			}

			lp.height = scaledh;
			lp.width = scaledw;
		}
        surfaceView.setLayoutParams(lp);
		Log.e(LOGTAG, "changeSurfaceLayout view size: "+lp.width+"x"+lp.height);

		surfaceView.invalidate();
	}

	/**
	 * Records the surface size only; it does not relayout.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.e(LOGTAG, "surfaceChanged Called, width:" + w + " height: " + h);
		mSurfaceWidth = w;
		mSurfaceHeight = h;
	}

	/**
	 * Relayouts before passing the change to the superclass, so changeSurfaceLayout's orientation
	 * check can swap the working size.
	 */
	public void onConfigurationChanged (Configuration newConfig){
		Log.e(LOGTAG, "onConfigurationChanged  Called, direct:" + newConfig.getLayoutDirection());
    	setViewParam();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Always reports 0.
	 */
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Starts playback of the directory's current item once the surface exists. The auto-player
	 * setting starts with the Android player, and the error listener may later switch to ijk. Also
	 * registers mEventHandler with DVBUtils, keeping the handler it replaced the first time for
	 * onDestroy. Finishes when no directory is available or the source cannot be set.
	 */
	public void PlayAfterSurfaceCreated() {
        AudioManager manager = (AudioManager) gplayerContetx.getSystemService(Context.AUDIO_SERVICE);
        manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.e(LOGTAG, "2. play androidplayer:" + mSettings.getUsingAndroidPlayer() + ", mediacodec:" + mSettings.getUsingMediaCodec());
        // The auto and Android-player settings both begin with the Android player. The ijk branch
        // sets its MediaCodec option from settings alone.
        if (mSettings.getUsingAutoPlayer()) {
			mMediaPlayer = new AndroidMediaPlayer();
			if (mMediaPlayer == null) {
				finish();
			}
			bUseSysytemPlayer = 1;
        } else if (mSettings.getUsingAndroidPlayer()) {
			mMediaPlayer = new AndroidMediaPlayer();
			if (mMediaPlayer == null) {
				finish();
			}
			bUseSysytemPlayer = 1;
		} else {
			ijkmediaPlayer = new IjkMediaPlayer();
			ijkmediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            if (mSettings.getUsingMediaCodec()) {
				ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			} else {
				ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
			}

            if (mSettings.getUsingOpenSLES()) {
				ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
			} else {
				ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
			}

			mMediaPlayer = ijkmediaPlayer;

			bUseSysytemPlayer = 0;
		}

		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mCurrentBufferPercentage = 0;

        // The target is playing; mPreparedListener moves mCurrentState there once prepareAsync
        // completes.
        mCurrentState = STATE_PREPARING;
        mTargetState = STATE_PLAYING;

		Handler oldEventHandler = DVBUtils.getInstance().setEventCallback(mEventHandler);
		if (moldEventHandler == null)
			moldEventHandler = oldEventHandler;
		channelListDirectory = UpnpDirectoryActivity.getContentDirectoryFragment();
		if (channelListDirectory != null) {
            IDIDLItem didl;
            // Starts at the shared cursor as the directory view left it. The count includes index
            // 0, which GplayerGetIDidlItem never steps to.
            currentChannelIndex = ContentDirectoryFragment.currentPos;
            totalChannelNum = channelListDirectory.contentList.getCount();

            didl = (IDIDLItem) channelListDirectory.contentList.getItem(currentChannelIndex).getDIDLObject();
            playURI = didl.getURI();

            // A failed data source finishes the activity, and so does a failed prepareAsync below.
            try {
                mMediaPlayer.setDataSource(playURI);
            } catch (IllegalArgumentException e) {
                Log.v(LOGTAG, e.getMessage());
                finish();
            } catch (IllegalStateException e) {
                Log.v(LOGTAG, e.getMessage());
                finish();
            } catch (IOException e) {
                Log.v(LOGTAG, e.getMessage());
                finish();
            }

            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Log.v(LOGTAG, e.getMessage());
                finish();
		    }
		} else {
			Log.v(LOGTAG, "No Channel List");
			finish();
		}
	}

	/**
	 * Each new surface restarts playback from the directory's current item through
	 * PlayAfterSurfaceCreated, then attaches the display and shows the channel bar.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		Log.e(LOGTAG, "surfaceCreated Called " + "mMediaPlayer: " + mMediaPlayer);

        gplayerContetx = this;
        surfaceView = (SurfaceView) findViewById(R.id.gplayer_surfaceview);
        surfaceHolder = holder;
        PlayAfterSurfaceCreated();
        if (surfaceHolder != null && mMediaPlayer != null) {
            mMediaPlayer.setDisplay(surfaceHolder);
        }
        if (player_chbar == null)
            player_chbar = new ChannelBar(this, mHandler, channelListDirectory);
        else {
            player_chbar.setNewContenDir(channelListDirectory);
        }
        if (player_chbar != null)
            player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);

	}

	/**
	 * Stops and resets the player and nulls surfaceView, so until surfaceCreated sets it again
	 * completion handlers do nothing and changeSurfaceLayout returns early.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(LOGTAG, "surfaceDestroyed Called");

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.setDisplay(null);
		}

        surfaceHolder = null;
        surfaceView = null;
	}

	/**
	 * Framework MediaPlayer callback required by the implemented interface; it only logs.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
		Log.v(LOGTAG, "onVideoSizeChanged Called");

	}

	public void onSeekComplete(MediaPlayer mp) {
		Log.v(LOGTAG, "onSeekComplete Called");
	}

	public void onPrepared(MediaPlayer mp) {
    }

	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		return false;
	}

	/**
	 * Follows the same advance-or-finish rule as mCompletionListener, except that the next item
	 * restarts with bforce 1 and no state or outer callback is updated.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.v(LOGTAG, "onCompletion Called");

        if(surfaceView != null) {
            if (channelListDirectory != null) {
                IDIDLItem didl;
                didl = GplayerGetIDidlItem(1);
                if(didl == null) {
                    finish();
                    return;
                }

                if (didl != null) {
                    playURI = didl.getURI();
                    PlayNewURL(playURI, 1, 1);
                    if (player_chbar == null) {
                        player_chbar = new ChannelBar(this, mHandler, channelListDirectory);
                    } else {
                        player_chbar.setNewContenDir(channelListDirectory);
                    }
                    if (player_chbar != null)
                        player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                    return;
                }
            }
            finish();
        }
	}

	/**
	 * Returning true tells the framework player that the error is handled, so it does not go on to
	 * call its completion listener.
	 */
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		Log.e(LOGTAG, "onError Called");
		if (whatError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.e(LOGTAG, "Media Error, Server Died " + extra);
		} else if (whatError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.e(LOGTAG, "Media Error, Error Unknown " + extra);
		}
		Toast.makeText(getApplicationContext(), "Can't Play This File!", Toast.LENGTH_SHORT).show();
		return true;
	}

	/**
	 * As the MediaPlayerControl, it advertises pause and seeking in both directions in every
	 * state.
	 */
	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	/**
	 * Always reports 0.
	 */
	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * These delegate straight to mMediaPlayer with no null check, so a live player must exist.
	 * Positions are in milliseconds, narrowed to int.
	 */
	public int getCurrentPosition() {
		return (int) mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return (int) mMediaPlayer.getDuration();
	}

	/**
	 * True in every state except STATE_IDLE, so preparing, paused and error states count as
	 * playing.
	 */
	public boolean isPlaying() {
        if (mCurrentState != STATE_IDLE) {
            return true;
        }
        return false;
	}

	/**
	 * Pauses only when the player reports that it is playing; mCurrentState is left as it is.
	 */
	public void pause() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int pos) {
        mMediaPlayer.seekTo(pos);
	}

	public void start() {
		mMediaPlayer.start();
	}

	/**
	 * No view id has an action.
	 */
	public void onClick(View v) {
		Log.e(LOGTAG, "Player =click==" + v.getId() + "========");

		switch (v.getId()) {
		case R.id.gplayer_surfaceview:
			break;
		default:
			break;
		}

	}

	/**
	 * Touch start position and time, kept from ACTION_DOWN until ACTION_UP.
	 */
	private float downx, downy, upx, upy;
	private long currentMS;
	private long responseTime;

    /**
     * On release, classifies the gesture by its displacement in a fixed order, horizontal before
     * vertical: a move of dx 120 and dy 80 changes volume, not the item. Right raises volume and
     * left lowers it; down plays the next item and up the previous one; a smaller move opens the
     * channel list, building it on first use. Always returns false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downx = event.getX();
                    downy = event.getY();
                    currentMS = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP: {
                    upx = event.getX();
                    upy = event.getY();
                    float deltax = upx - downx;
                    float deltay = upy - downy;
                    // moveTime is only logged.
                    long moveTime = System.currentTimeMillis() - currentMS;
                    Log.e(LOGTAG, "Player volume up" + moveTime + "ms, deltax:" + deltax + ",deltay: " + deltay);
                    if (deltax > moveDeltax) {
                        setProgramVolume(1);
                    } else if (deltax < -moveDeltax) {
                        setProgramVolume(0);
                    } else if (deltay > moveDeltay) {
                        playProgram(1);
                    } else if (deltay < -moveDeltay) {
                        playProgram(0);
                    } else if (channellist != null) {
                        if (!channellist.isShowing()) {
                            channellist.setNewContentDirectory(channelListDirectory);
                            channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                        }
                    } else {
                        channellist = new LiveChannelList(GPlayer.this, mHandler, channelListDirectory);
                        if (channellist != null)
                            channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                    }
                }
                break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downx = event.getX();
                    downy = event.getY();
                    currentMS = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP: {
                    upx = event.getX();
                    upy = event.getY();
                    float deltax = upx - downx;
                    float deltay = upy - downy;
                    long moveTime = System.currentTimeMillis() - currentMS;
                    Log.e(LOGTAG, "Player volume up" + moveTime + "ms, deltax:" + deltax + ",deltay: " + deltay);
                    if (deltax > moveDeltax) {
                        setProgramVolume(1);
                    } else if (deltax < -moveDeltax) {
                        setProgramVolume(0);
                    } else if (deltay > moveDeltay) {
                        playProgram(1);
                    } else if (deltay < -moveDeltay) {
                        playProgram(0);
                    } else if (channellist != null) {
                        if (!channellist.isShowing()) {
                            channellist.setNewContentDirectory(channelListDirectory);
                            channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                        }
                    } else {
                        channellist = new LiveChannelList(GPlayer.this, mHandler, channelListDirectory);
                        if (channellist != null)
                            channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                    }
                }
                break;
            }
        }
        return false;
    }

	/**
	 * Mouse wheel: a vertical scroll below -0.1 plays the previous item and one above 0.1 the
	 * next. Smaller values and all other events go to the superclass.
	 */
	public boolean onGenericMotionEvent(MotionEvent event) {
		boolean handled = false;
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_SCROLL:
					if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < -0.1f) {
						if (playProgram(0))
							handled = true;
					} else if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.1f) {
						if (playProgram(1))
							handled = true;
					}
					break;
			}
		}
		return handled ? handled : super.onGenericMotionEvent(event);
	}

    /**
     * Call and end-call keys go straight to the superclass. Down-type keys play the previous item
     * and up-type keys the next, counted as handled only when playProgram succeeds; center or
     * enter shows the channel list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        boolean iskeysupported = false;

        iskeysupported = true;
        if (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL) {
            iskeysupported = false;
        }

        Log.e(LOGTAG, "Player =keydown keyCode:" + keyCode + "=event:" + event + "issupported:" + iskeysupported);
        if (iskeysupported) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
                    || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (playProgram(0))
                    handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                    || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                if (playProgram(1))
                    handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                // Releases the player through onStop without finishing the activity; picking
                // another item later builds a new player. The key is not marked handled.
                onStop();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (channellist == null) {
                    channellist = new LiveChannelList(GPlayer.this, mHandler, channelListDirectory);
                } else {
                    channellist.setNewContentDirectory(channelListDirectory);
                }
                if (channellist != null) {
                    channellist.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
                    handled = true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                // Rewind and fast-forward do nothing and are not marked handled.
                ;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume and left/right keys change the level but are not marked handled, so
                // super.onKeyDown also receives them.
                setProgramVolume(0);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                setProgramVolume(1);
            }
        }

        return handled ? handled : super.onKeyDown(keyCode, event);
    }

	/**
	 * Steps the shared ContentDirectoryFragment.currentPos forward when bnext is above 0 and
	 * backward otherwise, wrapping within 1..totalChannelNum-1. Devices, containers and other
	 * non-items are skipped until an IDIDLItem is reached. Example with 5 entries: forward from 4
	 * gives 1, backward from 1 gives 4. Returns null without a directory, with fewer than two
	 * entries, or when getItem yields null.
	 */
	public IDIDLItem GplayerGetIDidlItem(int bnext)
	{
		IDIDLItem didl = null;
		if(channelListDirectory != null ){
			if(totalChannelNum > 1){
				while(true)
				{
					IDIDLObject didlorg;
					if(bnext > 0) {
						if(ContentDirectoryFragment.currentPos < totalChannelNum - 1)
                            ContentDirectoryFragment.currentPos++;
						else
							ContentDirectoryFragment.currentPos = 1;
					}else {
						if(ContentDirectoryFragment.currentPos > 1)
                            ContentDirectoryFragment.currentPos--;
						else
                            ContentDirectoryFragment.currentPos = totalChannelNum -1;

					}
					DIDLObjectDisplay pcurDisplay = channelListDirectory.contentList.getItem(ContentDirectoryFragment.currentPos);
					if(pcurDisplay == null){
						return null;
					}
					didlorg = pcurDisplay.getDIDLObject();
					// An exception while testing the object is logged, and the loop steps on to
					// the next position.
					try {
						if (didlorg instanceof DIDLDevice) {
							continue;
						} else if (didlorg instanceof IDIDLContainer) {
							continue;
						} else if (didlorg instanceof IDIDLItem) {
							didl = (IDIDLItem)didlorg;
						} else {
							continue;
						}
                        break;
					}catch ( Exception error )
					{
                        Log.e(LOGTAG, "Info error!");
                        error.printStackTrace();
					}
				}
                if(didl == null) {
                    ContentDirectoryFragment.currentPos = 1;
                    didl = (IDIDLItem)channelListDirectory.contentList.getItem(ContentDirectoryFragment.currentPos).getDIDLObject();
                }
            }
		}
		return didl;

	}
    /**
     * Replaces the current player with a new one for playURI. bJustDecoder above 0 re-reads the
     * decoder from settings (Android player if set, otherwise ijk; the auto setting is not read
     * here), while 0 keeps the flags. With bforce 0, a URI that is the same String object as the
     * last one is not restarted. Otherwise USB TS playback is stopped when a last URI exists, the
     * old player is released, PlayerInstallListener builds a new one, and prepareAsync hands over
     * to mPreparedListener.
     */
    public void PlayNewURL(String playURI, int bforce, int bJustDecoder)
    {
        if(playURI != null ) {
            if (bJustDecoder > 0) {
                if (mSettings.getUsingAndroidPlayer())
                    bUseSysytemPlayer = 1;
                else
                    bUseSysytemPlayer = 0;
            }

            if(LastPlayURI != null) {
                if(LastPlayURI == playURI && bforce == 0)
                    return;
                else
                    DVBUtils.usbTsStopPlay();
            }
            LastPlayURI = playURI;
            release(false);

            Log.e(LOGTAG, "URL : " + playURI);
            if (PlayerInstallListener() == 0) {

                try {
                    mMediaPlayer.setDataSource(playURI);
                } catch (IllegalArgumentException e) {
                    Log.v(LOGTAG, e.getMessage());
                    finish();
                } catch (IllegalStateException e) {
                    Log.v(LOGTAG, e.getMessage());
                    finish();
                } catch (IOException e) {

                    Log.v(LOGTAG, e.getMessage());
                    finish();
                }

                // A failed prepareAsync is only logged here, unlike in PlayAfterSurfaceCreated, so
                // the activity stays open.
                try {
                    mMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    Log.v(LOGTAG, e.getMessage());
                }
            }
        }
    }
    /**
     * bnext 0 plays the previous item, otherwise the next, and shows the channel bar; the restart
     * is not forced. Returns true once an item is handed to PlayNewURL, false without a directory
     * or with fewer than two entries in it.
     */
    boolean playProgram(int bnext)//bnext : 1, play next
	{
		if(bnext == 0)
		{
			if( channelListDirectory != null )
			{
				IDIDLItem didl;
				didl = GplayerGetIDidlItem(0);
                // Falls back to position 1 when stepping yields nothing but the directory has at
                // least two entries.
                if(didl == null && totalChannelNum > 1) {
                    ContentDirectoryFragment.currentPos = 1;
                    didl = (IDIDLItem)channelListDirectory.contentList.getItem(ContentDirectoryFragment.currentPos).getDIDLObject();
                }

				if(didl != null)
				{
					playURI = didl.getURI();
					PlayNewURL(playURI,0, 1);
					if (player_chbar == null) {
						player_chbar = new ChannelBar(this, mHandler, channelListDirectory);
					} else {
						player_chbar.setNewContenDir(channelListDirectory);
					}
					if (player_chbar != null)
						player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
					return true;
				}

			}
		}
		else{

			if( channelListDirectory != null )
			{
				IDIDLItem didl;
				didl = GplayerGetIDidlItem(1);
                if(didl == null && totalChannelNum > 1) {
                    ContentDirectoryFragment.currentPos = 1;
                    didl = (IDIDLItem) channelListDirectory.contentList.getItem(ContentDirectoryFragment.currentPos).getDIDLObject();
                }
                if(didl != null)
                {
                    playURI = didl.getURI();
                    PlayNewURL(playURI,0, 1);
					if(player_chbar == null){
						player_chbar = new ChannelBar(this,mHandler,channelListDirectory);
					}
					else
					{
						player_chbar.setNewContenDir(channelListDirectory);
					}
					if(player_chbar != null)
						player_chbar.showAtLocation(GPlayer.this.surfaceView, Gravity.LEFT, 0, 0);
					return true;
				}
			}
		}


        return false;
    }

	/**
	 * uporDown 0 lowers, any other value raises, in steps of 4 clamped to 0..100; the player, if
	 * any (the media-stop key releases it), gets the level on its 0..1 scale. Example: from 50,
	 * 12 steps down reach 2 and the 13th gives 0.
	 */
	void setProgramVolume(int uporDown) {
		if (uporDown == 0) {
			volume = (float) (volume - 4.0);
			if (volume < 0.001) {
				volume = 0;
			}
			// The 0..100 level becomes 0..1 for both channels; example: 48 gives 0.48.
			if (mMediaPlayer != null)
				mMediaPlayer.setVolume(volume / 100, volume / 100);
		} else {
			volume = (float) (volume + 4.0);
			if (volume >= 100.0) {
				volume = 100;
			}
			if (mMediaPlayer != null)
				mMediaPlayer.setVolume(volume / 100, volume / 100);
		}
	}

}
