/*
 * Plays one channel or local video full screen through either the Android system player or the ijk
 * player, chosen from Settings. onCreate reads the intent and the current ChannelParam from
 * LiveDataBaseHelper, then builds the player and sets its source; surfaceCreated attaches the
 * display and calls prepareAsync, and the prepared listener starts playback. Switching videos,
 * whether after local completion, a menu pick, a vertical swipe or an error fallback, goes through
 * playNewVideo, which releases the old player and builds a new one. Touch gestures on the surface
 * adjust brightness or volume, change video, or toggle overlays, and a handler hides the menu and
 * station bar five seconds after the last interaction.
 */
package org.zendeno.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.VideoStationBar;
import org.zendeno.liveplayer.VideoUtil;
import org.zendeno.view.DIDLObjectDisplay;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveVideoPlayer extends Activity implements SurfaceHolder.Callback  {

    public static final String LOGTAG = "LiveVideoPlayer";
    /**
     * Intent extra key read in initValue. When true, completion and vertical swipes move through
     * the local list; when false, completion returns to the directory and swipes do nothing.
     */
    public static String ISLOCAL="isloacl";
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    private int mCurrentSize = SURFACE_16_9;
    /**
     * mCurrentState records what the player is doing and mTargetState what is wanted; the
     * listeners and lifecycle methods below set them.
     */
    private static final int STATE_ERROR              = -1;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private VideoStationBar mStationBar;

    private Settings mSettings;

    private LiveDataBaseHelper dataBaseHelper;
    private LiveChannelList channellist = null;
    ArrayAdapter<DIDLObjectDisplay> channel_list;
    private IMediaPlayer mMediaPlayer = null;
    private long currentMS;
    private int mCurrentState =  STATE_IDLE;
    private int mTargetState  =  STATE_IDLE;
    int currentChannelIndex;
    private ChannelParam mCurrentPlayerInfo;

    int totalChannelNum = 0;
    private Display currentDisplay;
    private int mPresentationDisplayId = -1;

    private VideoUtil mVideoUtil;
    private float mScreenHeight,mScreenWidth;
    private boolean isLocal;
    private LinearLayout mTipsLayout;
	boolean readyToPlay = false;
    private static final float moveDeltax = 100f;
    private static final float moveDeltay = 50f;
	private float volume = 50;
    private int mCurrentBufferPercentage;
    private int mSeekWhenPrepared;
    /**
     * 1 while mMediaPlayer is an AndroidMediaPlayer, 0 for the ijk player. In auto mode it also
     * records whether the system player may still be used: the error listener sets it to 0, and
     * playNewVideo then never picks the system player again in auto mode.
     */
    private int bUseSysytemPlayer = 0;
    private int bNotUseMediaCodec = 0;
    private Handler moldEventHandler = null;
    /**
     * Message code for the delayed hide of the menu and station bar posted by sendDismissMsg.
     */
    private final int MSG_DISMISS_MENU=0;
    private VideoMenu mVideoMenu;

    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    /**
     * Chosen once per gesture by judgeEvent; it stays TOUCH_TYPE_NONE until the finger has moved
     * more than mRange from where it went down.
     */
    private int mTouchType = -1;
    private int TOUCH_TYPE_NONE = -1;
    private int TOUCH_TYPE_LIGHT = 0;
    private int TOUCH_TYPE_CHANNEL = 1;
    private int TOUCH_TYPE_VIOCE = 2;
    /**
     * Pixel threshold shared by judgeEvent, to decide that a gesture started, and adjustChannel,
     * to decide its direction.
     */
    private int mRange = 10;
    private float pointDownX, pointDownY;
    private float downx,upx,downy,upy;
    IjkMediaPlayer ijkmediaPlayer;


    /**
     * Built on the thread that creates the activity, so handleMessage can change view visibility
     * directly.
     */
    private Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_DISMISS_MENU:
				mVideoMenu.setVisibility(View.INVISIBLE);
				mStationBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
    	
    };
  
   

  
    /**
     * Playback starts as soon as preparation finishes; prepareAsync is called from surfaceCreated
     * or playNewVideo, so the state passes through STATE_PREPARED straight to STATE_PLAYING.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
           
            mp.setScreenOnWhilePlaying(true);
            mp.start();
            mCurrentState = STATE_PLAYING;
            Log.e(LOGTAG, "mPreparedListener  start");
            
        }
    };
    
    private IMediaPlayer.OnCompletionListener mCompletionListener =
        new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            Log.e(LOGTAG, "onCompletion Called");
            if (null != surfaceView){
            	if(isLocal){
	            	// Local list: the helper's next item is played on the same surface through a
	            	// fresh player.
	            	mCurrentPlayerInfo=dataBaseHelper.getLocalUrlNext();
	            	playNewVideo(mCurrentPlayerInfo);
            	}else{
            		mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    // A non-local stream has ended, so the directory browser is opened and this
                    // player closed.
                    Intent intent = new Intent(LiveVideoPlayer.this, UpnpDirectoryActivity.class);
                    startActivity(intent);
                    LiveVideoPlayer.this.finish();
                }
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                // Accepts every info event without acting on its codes.
                public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                    return true;
                }
            };

    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Every error shows a toast. A system player that failed in auto mode is then
                // replaced by the ijk player, as long as the surface still exists; other errors
                // are not retried, since the same player would fail on the same source again.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                	// These two cases differ only in the log text; every error takes the same path
                	// below.
                	if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                		Log.e(LOGTAG, "Media Error, Server Died " + impl_err);
                	} else if (framework_err == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                		Log.e(LOGTAG, "Media Error, Error Unknown " + impl_err);
                	}
                	Toast.makeText(getApplicationContext(), "Can't Play This File!", Toast.LENGTH_SHORT).show();
                	Log.e(LOGTAG, "Player Error: " + framework_err + "," + impl_err + ", use systemplayer: " + bUseSysytemPlayer);
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;        
                    // This is false between surfaceDestroyed and surfaceCreated, which prevents a
                    // retry against a surface that no longer exists.
                    if (null != surfaceView){                                
                         // the system player failed in auto mode: drop it and retry
                         if(bUseSysytemPlayer == 1 && mSettings.getUsingAutoPlayer())
                         {
                        	 bUseSysytemPlayer = 0;
                        	 // Stops the player before the release below.
                        	 mMediaPlayer.stop();
			       			 // Blocks the calling thread 10 ms after stop and 100 ms after release
			       			 // before playNewVideo builds the replacement.
			       			 SystemClock.sleep(10);
			                 mMediaPlayer.release();
			                 mMediaPlayer = null;
                             SystemClock.sleep(100);
                             // bUseSysytemPlayer is now 0, so in auto mode playNewVideo falls
                             // through to the ijk branch for the same channel.
                             playNewVideo(mCurrentPlayerInfo);
                         }
                    }
                    // For the Android player, returning true marks the error as handled, so the
                    // player does not go on to call the completion listener, which would open the
                    // next video or leave the activity.
                    return true;
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
        new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Latest buffered percentage, reset to 0 whenever a new player is set up.
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * The order matters: initValue loads isLocal and mCurrentPlayerInfo, which initView passes to
     * the menu and station bar, and initView creates mSettings, which initMediaPlayer reads to
     * pick the player type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.videoplayer);
        initValue();
        initView();
        initMediaPlayer();

    }

    
  
    
    
    private void initValue(){
    	mVideoUtil=new VideoUtil(this);
    	WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	// Screen size in pixels from the default display; the touch handlers split it into left
    	// and right halves and a lower third.
    	mScreenHeight=wm.getDefaultDisplay().getHeight();
    	mScreenWidth=wm.getDefaultDisplay().getWidth();
    	Intent intent=getIntent();
    	isLocal=intent.getBooleanExtra(ISLOCAL, false);
    	// Shared helper; the menu listener uses the same instance through getInstance.
    	dataBaseHelper = LiveDataBaseHelper.getInstance();
    	Log.e(LOGTAG, "initValue call getCurrentPlayerInfo");
        // Can return null (no channels); initMediaPlayer then finishes the activity.
        mCurrentPlayerInfo=dataBaseHelper.getCurrentPlayerInfo(isLocal ,this);
        if(mCurrentPlayerInfo != null)
          Log.d("mtg","------isLocal:"+isLocal+" url:"+mCurrentPlayerInfo.getName());
       
       
    }
    
    private void initView(){
    
        surfaceView = (SurfaceView) findViewById(R.id.gplayer_surfaceview);
        surfaceView.setOnClickListener(surfaceClick);
        surfaceView.setOnTouchListener(surfaceTouch);
        surfaceView.requestFocus();
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer surface type for video output; newer Android versions set this themselves
        // and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity so surfaceCreated and surfaceDestroyed drive preparation and
        // stopping.
        surfaceHolder.addCallback(this);
        // The navigation bar is hidden only on API level 17 and above.
        if (Build.VERSION.SDK_INT > 16){    //hide the navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        mTipsLayout=(LinearLayout)findViewById(R.id.video_tips);
        mSettings=new Settings(this);
        // Tips appear only on the first launch; the flag is saved at once, so later launches skip
        // them even if this one is closed without tapping.
        if(mSettings.getAlreadyVideoTips()==false){
        	mTipsLayout.setVisibility(View.VISIBLE);
        	mTipsLayout.setOnClickListener(tipsClick);
        	mTipsLayout.requestFocus();
        	mSettings.setAlreadyVideoTips(true);
        }else{
        	mTipsLayout.setVisibility(View.GONE);
        }
        
        mVideoMenu=(VideoMenu)findViewById(R.id.videomenu);
        mVideoMenu.setVisibility(View.INVISIBLE);
        mVideoMenu.setIsLocal(isLocal);
        mVideoMenu.setItemListener(menuItemClickListener);
        mVideoMenu.setMenuTouchListener(menuTouchListener);
        mVideoMenu.setVideoActivity(this);

        mStationBar=(VideoStationBar)findViewById(R.id.video_station);
        mStationBar.setVisibility(View.INVISIBLE);
        mStationBar.setDataInfo(currentChannelIndex, mCurrentPlayerInfo, isLocal);
        
        AudioManager audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE); 
        // Requests lasting focus for the music stream with no listener, so focus taken by other
        // apps is not reacted to here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }
    
    /**
     * Builds the player and sets its data source but does not prepare it; surfaceCreated does that
     * after the display is attached. Without a channel to play, or if any setDataSource exception
     * occurs, the activity is finished.
     */
    public void initMediaPlayer()
    {
    	Log.e(LOGTAG, "1. initMediaPlayer: autoplayer: " + mSettings.getUsingAutoPlayer() + ", usesystemplayer:" + bUseSysytemPlayer + ", mediacodec:" + mSettings.getUsingMediaCodec());
    	// Auto mode always begins with the system player and sets the flag to 1, so a failure lets
    	// the error listener switch to ijk.
    	if (mSettings.getUsingAutoPlayer()) {
            mMediaPlayer = new AndroidMediaPlayer();
            if (mMediaPlayer == null)
            	finish();
            bUseSysytemPlayer = 1;
        }
        else if(mSettings.getUsingAndroidPlayer()){
        	mMediaPlayer = new AndroidMediaPlayer();
            if (mMediaPlayer == null)
            	finish();
            bUseSysytemPlayer = 1;
        }
        else {
        	// ijk branch: mediacodec 1 turns on hardware decoding and opensles 1 selects OpenSL ES
        	// audio output. nPlayerOption is reused, which is why the opensles value is set
        	// explicitly in both branches.
        	int nPlayerOption = 0;
        	ijkmediaPlayer = new IjkMediaPlayer();
        	// Sets the ijk native log level for all instances, since the call is static.
        	IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            if(mSettings.getUsingMediaCodec()) {
            	nPlayerOption = 1;
            }
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", nPlayerOption);
            if(mSettings.getUsingOpenSLES()) {
            	nPlayerOption = 1;
            } else {
              nPlayerOption = 0;
            }
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", nPlayerOption);

            mMediaPlayer = ijkmediaPlayer;
            bUseSysytemPlayer = 0;
        }

        // Listeners are attached before the source is set and before any prepareAsync, so no
        // callback is missed.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mCurrentBufferPercentage = 0;
        mCurrentState = STATE_PREPARING;
        mTargetState = STATE_PLAYING;
        if (mCurrentPlayerInfo == null) {
            finish();
            return;
        }
        try {
            mMediaPlayer.setDataSource(mCurrentPlayerInfo.getPlayURL());
        } catch(IllegalArgumentException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } catch(IllegalStateException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } catch(IOException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        }
     
      Log.e(LOGTAG, "initMediaPlayer  ");

    }	
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
 		// The player is stopped but kept; when the activity comes back, a new surface triggers
 		// surfaceCreated, whose prepareAsync prepares the stopped player again.
 		mMediaPlayer.stop();
 		mCurrentState = STATE_IDLE;

    }

    @Override
    protected void onDestroy() {
    	Log.e(LOGTAG, "Player destory: ");
        // Hands a kept DVB event callback back to DVBUtils, only when one is held.
        if (moldEventHandler != null)
            DVBUtils.getInstance().setEventCallback(moldEventHandler );
        mCurrentState = STATE_IDLE;

        if (mMediaPlayer != null) {
        	// Reuses onStop to stop playback before the release.
        	onStop();
			SystemClock.sleep(10);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // gives back the audio focus that initView requested
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);

        super.onDestroy();
        this.finish();

    }
    


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // surfaceDestroyed cleared surfaceView, so looking it up again restores the non-null value
        // the completion and error listeners check.
        surfaceView = (SurfaceView) findViewById(R.id.gplayer_surfaceview);
        surfaceHolder = holder;
        if(surfaceHolder != null && mMediaPlayer != null)
            mMediaPlayer.setDisplay(surfaceHolder);
        try{
    	    // Runs on first creation and on each re-creation; onPrepared starts playback once it
    	    // completes.
    	    mMediaPlayer.prepareAsync();
    	    Log.e(LOGTAG, "surfaceCreated prepareAsync");
        } catch (IllegalStateException  e1){
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } 
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	// Size changes are only logged; the video layout is not adjusted here.
    	Log.e(LOGTAG, "surfaceChanged Called, width:" + width + " height: " + height);
       
    }

    /**
     * Detaches the player from the surface and clears surfaceView until surfaceCreated sets it
     * again. The completion and error listeners check for that null before they replay anything.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Log.e(LOGTAG, "surfaceDestroyed Called");
    	if(mMediaPlayer != null){
    	   // Playback stops and the display is detached before the surface goes away.
    	   mMediaPlayer.stop();
           mMediaPlayer.setDisplay(null);
    	}
    	surfaceView=null;
    }

    /**
     * Replaces the current player with a new one for playerInfo. The old instance is stopped and
     * released first, and the new one uses the same player-type selection as initMediaPlayer,
     * except that in auto mode the system player is taken only until it has failed.
     */
    public void playNewVideo(ChannelParam playerInfo){
    	
    	// The station bar shows the new item before the player is rebuilt.
    	mStationBar.setDataInfo(currentChannelIndex, playerInfo, isLocal);
        if(mMediaPlayer != null){	
    	    mMediaPlayer.stop();
			SystemClock.sleep(10);
        	mMediaPlayer.release();
        	mMediaPlayer = null;
        }

        // Auto mode example: the first video uses the system player with the flag at 1; once an
        // error sets it to 0, this test fails and the next branch excludes auto mode, so ijk is
        // built.
        if (mSettings.getUsingAutoPlayer() && bUseSysytemPlayer == 1) {
            mMediaPlayer = new AndroidMediaPlayer();
            if (mMediaPlayer == null)
            	finish();
            bUseSysytemPlayer = 1;
        }
        else if(mSettings.getUsingAndroidPlayer() && !mSettings.getUsingAutoPlayer()){
        	mMediaPlayer = new AndroidMediaPlayer();
            if (mMediaPlayer == null)
            	finish();
            bUseSysytemPlayer = 1;
        }
        else {
        	int nPlayerOption = 0;
        	ijkmediaPlayer = new IjkMediaPlayer();
        	IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            if(mSettings.getUsingMediaCodec()) {
            	nPlayerOption = 1;
            }
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", nPlayerOption);
            if(mSettings.getUsingOpenSLES()) {
            	nPlayerOption = 1;
            } else {
              nPlayerOption = 0;
            }
            ijkmediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", nPlayerOption);

            mMediaPlayer = ijkmediaPlayer;
            bUseSysytemPlayer = 0;
        }
		
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mCurrentBufferPercentage = 0;
        mCurrentState = STATE_PREPARING;
        mTargetState = STATE_PLAYING;
        // The display is attached before prepareAsync because the surface already exists when a
        // video is switched.
        mMediaPlayer.setDisplay(surfaceHolder);

        Log.e(LOGTAG, "URL : " + playerInfo.getPlayURL());
        try {
            mMediaPlayer.setDataSource(playerInfo.getPlayURL());
        } catch(IllegalArgumentException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } catch(IllegalStateException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } catch(IOException e1) {
            Log.v(LOGTAG, e1.getMessage());
            finish();
        }
       // Unlike initMediaPlayer, preparation starts here at once, since no surfaceCreated callback
       // will follow for an existing surface.
       try{
    	    mMediaPlayer.prepareAsync();
        } catch (IllegalStateException  e1){
            Log.v(LOGTAG, e1.getMessage());
            finish();
        } 
    }


    private void showTips(boolean show){
    	if(show){
    		mTipsLayout.setVisibility(View.VISIBLE);
    	}
    	else{
    		mTipsLayout.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Toggles the menu; opening it also arms the five-second hide.
     */
    private void showMenu(){
    	if(mVideoMenu.getVisibility()==View.VISIBLE){
    		mVideoMenu.setVisibility(View.INVISIBLE);
    	}
    	else{
    		mVideoMenu.setVisibility(View.VISIBLE);
    		mVideoMenu.requestLayout();
    		mVideoMenu.invalidate();
    		mVideoMenu.requestFocus();
    		sendDismissMsg();
    	}
    }
    
    /**
     * Opening the station bar hides the menu, so only one overlay shows; closing it leaves the
     * pending hide message as it is.
     */
    private void showStationBar(){
    	if(mStationBar.getVisibility()==View.INVISIBLE){
    		mStationBar.setVisibility(View.VISIBLE);
    		mStationBar.requestLayout();
    		mStationBar.invalidate();
    		mStationBar.requestFocus();
    		mVideoMenu.setVisibility(View.INVISIBLE);
    		sendDismissMsg();
    	}
    	else{
    		mStationBar.setVisibility(View.INVISIBLE);
    		
    	}
    }
    
    
    
    /**
     * A tap first dismisses the tips if they are showing; otherwise it toggles the menu.
     */
    private View.OnClickListener surfaceClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d("mtg","----surfaceClick");
			if(mTipsLayout!=null && mTipsLayout.getVisibility()==View.VISIBLE){
				showTips(false);
			}
			else{
				showMenu();
			}
		}
	};
	
	private View.OnClickListener tipsClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d("mtg","----tipsClick");
			if (mTipsLayout!=null && mTipsLayout.getVisibility()==View.VISIBLE) {
				showTips(false);
			}
			else{
				showMenu();
			}
		}
	};

	/**
	 * Every touch event, down, move or up, restarts the five-second hide timer.
	 */
	private View.OnTouchListener surfaceTouch=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			sendDismissMsg();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				pointDownX = event.getX();
				pointDownY = event.getY();
				mTouchType=TOUCH_TYPE_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// The type is judged only until one is chosen and then stays fixed for the rest of
				// the gesture.
				if(mTouchType == TOUCH_TYPE_NONE)
					judgeEvent(event);
				Log.d("mtg","---judgeEvent:"+mTouchType);
				// Measured from the down point, not from the previous move: a finger down at x=100
				// that moves to 250 passes 150 on each later move.
				float distanceX = event.getX() - pointDownX;
				if(mTouchType == TOUCH_TYPE_LIGHT) {
					mVideoUtil.adjustLight(distanceX);
					return true;
				}
				else if(mTouchType == TOUCH_TYPE_VIOCE) {
					mVideoUtil.adjustAudio(distanceX);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d("mtg","pointDownY:"+pointDownY+" pointDownX"+pointDownX+" mScreenWidth:"+mScreenWidth+" mScreenHeight:"+mScreenHeight);
				if(mTouchType == TOUCH_TYPE_LIGHT ||mTouchType == TOUCH_TYPE_VIOCE) {
					return true;
				}
				// Channel changes happen once, on release, not while moving.
				if (mTouchType == TOUCH_TYPE_CHANNEL) {
					adjustChannel(event);
					return true;
				}
				// a tap in the lower third toggles the station bar
				if(pointDownY>((mScreenHeight*2)/3)){
					Log.d("mtg","mStationBar");
					showStationBar();
					return true;
				}
				break;
			}
			
			// A plain tap outside the lower third returns false, so the view's click handling runs
			// surfaceClick; the true returns above consume the release, so no menu toggle follows
			// a swipe or a station-bar tap.
			return false;
		}
	};
	
	
	/**
	 * Touching the menu keeps it open by restarting the hide timer; returning false lets the menu
	 * still handle the touch.
	 */
	private View.OnTouchListener menuTouchListener=new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			sendDismissMsg();
			return false;
		}
	};
	
	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			sendDismissMsg();
			// The tapped position is looked up with getLocalUrlByDataPosition whatever isLocal is.
			mCurrentPlayerInfo=LiveDataBaseHelper.getInstance().getLocalUrlByDataPosition(position);
			playNewVideo(mCurrentPlayerInfo);
		}
	};
	
	
	/**
	 * The pending message is removed first so only one hide is queued; each call pushes it to 5000
	 * ms from now.
	 */
	private void sendDismissMsg(){
		handler.removeMessages(MSG_DISMISS_MENU);
		handler.sendEmptyMessageDelayed(MSG_DISMISS_MENU, 5000);
	}
	
	/**
	 * Down at y=400: a release at y=415 gives 15 > 10, so the next item plays; a release at 385
	 * plays the previous one; within ±10 nothing happens. Outside local mode neither direction
	 * changes anything.
	 */
	private void adjustChannel(MotionEvent event) {
		if (event.getY() - pointDownY > mRange) {
			Log.d("mtg","------adjustChannel next");
			if (isLocal) {
				mCurrentPlayerInfo=dataBaseHelper.getLocalUrlNext();
				playNewVideo(mCurrentPlayerInfo);
			} 
		} else if (event.getY() - pointDownY < -mRange) {
			Log.d("mtg","------adjustChannel pre");
			if (isLocal) {
				mCurrentPlayerInfo=dataBaseHelper.getLocalUrlPre();
				playNewVideo(mCurrentPlayerInfo);
				
			} 
		}

	}
	  
	  /**
	   * Example on a 1080-pixel-wide screen: a finger down at x=300 that moves to (330, 305) gives
	   * deltaX 30 > 10 and deltaX > deltaY on the left half, so brightness; the same move from
	   * x=700 gives volume. If deltaX equals deltaY no branch matches and the next move is judged
	   * again.
	   */
	  private void judgeEvent(MotionEvent event) {
		  float deltaX = Math.abs(event.getX() - pointDownX);
		  float deltaY = Math.abs(event.getY() - pointDownY);
		  Log.d("mtg","---deltaX:"+deltaX+" deltaY:"+deltaY+" pointDownX:"+pointDownX+" pointDownY:"+pointDownY);
		  if(deltaX > mRange || deltaY > mRange) {
			  if(deltaX > deltaY && pointDownX < (mScreenWidth / 2.0f)) {
				  mTouchType = TOUCH_TYPE_LIGHT;
			  }
			  else if(deltaX  > deltaY && pointDownX >= (mScreenWidth / 2.0f)) {
				  mTouchType = TOUCH_TYPE_VIOCE;
			  }
			  else if(deltaX < deltaY) {
				  mTouchType = TOUCH_TYPE_CHANNEL;
			  }
		  }
	  }
	/**
	 * Opens the directory browser before the default back handling finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(LiveVideoPlayer.this, UpnpDirectoryActivity.class);
        startActivity(intent);
        super.onBackPressed();
	}



}
