/*
 * Shows a full-screen popup over live playback with the current channel title, present and
 * following EPG text and tuner signal levels, and turns taps, swipes and keys into channel and
 * volume requests. Construction takes over the DVBUtils event callback and keeps the previous one,
 * which dismiss() puts back. While the bar holds that callback, mEventHandler fills the EPG and
 * signal views. Channel steps go through GplayerGetIDidlItem, which moves the fragment's
 * currentPos, and each result is posted to the host handler as MSG_CHANNELBAR. The hide runnable,
 * reposted on each show and key event, closes the bar autoHideDelay ms after the latest one.
 */
package org.zendeno.player;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.model.upnp.didl.DIDLDevice;
import org.zendeno.model.upnp.didl.IDIDLContainer;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.model.upnp.didl.IDIDLObject;
import org.zendeno.view.ContentDirectoryFragment;
import org.zendeno.view.DIDLObjectDisplay;

public class ChannelBar extends PopupWindow {
    private static final String TAG = "ChannelBar";

    /**
     * The fragment whose contentList and currentPos drive channel stepping; GplayerGetIDidlItem
     * changes its currentPos in place, so whoever shares this fragment sees the new position too.
     */
    public ContentDirectoryFragment channelListDirectory = null;

    private ImageView mBnPrevprg;
    private ImageView mBnStop;
    private ImageView mBnPlay;
    private ImageView mBnnext;
    private ImageView mBnMute;
    private TextView  txtChannelName;
    private TextView  txtChannelNameTop;
    private TextView  txtCurrentTime;
    private TextView  currEpg;
    private TextView  nextEpg;
    private ProgressBar mchbarSNR;
	private TextView mchbarSNRstr;
    private ProgressBar mchbarStrength;
	private TextView mchbarStrengthstr;

    private Context mContetx;
    private Handler mHandler;
    /**
     * Event callback that DVBUtils held before this bar took it over; dismiss() hands it back when
     * it is non-null.
     */
    private Handler mOldHandler = null;

    private int autoHideDelay = 0;//in millisecond
    /**
     * Row count of contentList, read only in init and setNewContenDir, so later changes to the
     * list go unseen until one of them runs again.
     */
    private int totalChannelNum = 0;

    /**
     * Swipe thresholds in touch coordinates: a horizontal move must pass 100 and a vertical one
     * 50.
     */
    private static final float moveDeltax = 100.0f;
    private static final float moveDeltay = 50.0f;
    /**
     * Time and position of the last ACTION_DOWN, kept so ACTION_UP can measure the swipe.
     */
    private long  currentMS;
    private float downx;
    private float downy;
    private float upx;
    private float upy;

    private LinearLayout epgsLayout;

    /**
     * bnext 0 steps back and any other value steps forward. currentPos is moved before arg2 reads
     * it, so arg2 is the position of the item in obj. obj is null when the list has one row or
     * fewer or no playable item turns up, and the titles then keep their old text.
     * channelListDirectory must be set, since arg2 reads it without a check.
     */
    void channelBarPlayProgram(int bnext) {
		IDIDLItem ididl = null;
		if(bnext==0) // prev Program
		{
			ididl = GplayerGetIDidlItem(0);
		}
		else
		{
			ididl = GplayerGetIDidlItem(1);
		}
		//refresh top
		if(channelListDirectory!=null && txtChannelNameTop!=null && txtChannelName!=null  && ididl!=null)
		{
	        txtChannelNameTop.setText(ididl.getTitle());
			txtChannelName.setText(ididl.getTitle());
		}
		// Blanks the old channel's programme text until an EPG event for the new channel fills it.
		clean_epg_display();
    	Message msg = mHandler.obtainMessage();
		msg.what = GPlayer.MSG_CHANNELBAR;
		msg.arg1 = 0;
		msg.arg2 =channelListDirectory.currentPos;
		msg.obj = ididl;
		mHandler.sendMessage(msg);
    }

	/**
	 * bUp 0 sends arg1 MSG_CHANNELBAR_VOLDOWN and any other value sends arg1 MSG_CHANNELBAR_VOLUP,
	 * both with what MSG_CHANNELBAR and no item.
	 */
	void channelBarSetVolume(int bUp) {
		Message msg = mHandler.obtainMessage();
		if(bUp == 0) {
		    msg.arg1 = GPlayer.MSG_CHANNELBAR_VOLDOWN; // volume down
		}else {
		    msg.arg1 = GPlayer.MSG_CHANNELBAR_VOLUP; // volume up
		}
		msg.what = GPlayer.MSG_CHANNELBAR;
		msg.arg2 =channelListDirectory.currentPos;
		msg.obj = null;
		mHandler.sendMessage(msg);

    }


    /**
     * Builds no views; init() must run before the bar is shown, as the three-argument constructor
     * does. Events reach mEventHandler from construction on, not from the first show.
     */
    public ChannelBar(Context context, Handler handler, int delay) {
        super(context);
        mContetx = context;
        mHandler = handler;
        autoHideDelay = delay;

        mOldHandler = DVBUtils.getInstance().setEventCallback(mEventHandler);

    }

	public ChannelBar(Context context, Handler handler,
				ContentDirectoryFragment chList) {
    	// 15000 ms gives a 15-second auto-hide.
    	this(context, handler, 15000);
        channelListDirectory = chList;
        // init runs after channelListDirectory is set so it can read the row count and current
        // title.
        init();
    }


    /**
     * Handles event codes 0, 3, 7, 10 and 14 and ignores the rest. All view updates are
     * null-checked, so events arriving before init do nothing to the views.
     */
    private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//only concern live channel
		    if(!channelListDirectory.directoryName.equals("LiveChannel")){
		    	Log.e(TAG, "channel bar handleMessage==" + msg.what +", dirname:"+ channelListDirectory.directoryName);
		    	return;
		    }

		    switch (msg.what) {
				case 0: // signal lock
					// arg1 above zero counts as locked and hides the signal toast; zero or less
					// shows it.
					if(msg.arg1 > 0)
					{
						if(GPlayer.signaInfoToast!=null)
							GPlayer.signaInfoToast.cancel();
					}
					else
					{
						if(GPlayer.signaInfoToast !=null)
		                    GPlayer.signaInfoToast.show();
					}
					break;
		        case 3: // tuner plug status
					if(msg.arg1==0)//already plugout
					{
						Message sendmsg = mHandler.obtainMessage();
						// An empty message reaches the host with what 0. dismiss() restores the
						// previous event callback.
						mHandler.sendMessage(sendmsg);
						mHandler.removeCallbacks(hide);
						ChannelBar.this.dismiss();
					}
					break;
				case 10: //update scheduled event detail
					{
						// arg1 packs a status in its high 16 bits and the third GetPorFEPG
						// argument in its low 16; arg2 packs the first two arguments as high and
						// low halves. For arg2 0x00050012 they are 5 and 18. Only status 0
						// triggers a lookup, with final argument 0 for currEpg and 1 for nextEpg;
						// any other status shows both placeholder texts.
						int EPGFunStatus = (msg.arg1>>16)&0xFFFF;
						if(EPGFunStatus == 0)
						{
							String strCurEPG = DVBUtils.GetPorFEPG((msg.arg2>>16)&0xFFFF, msg.arg2&0xFFFF, msg.arg1&0xFFFF, 0);
							if(strCurEPG !=null)
							{
								if(currEpg != null)
								{
									currEpg.setText(strCurEPG);
								}
							}
							else
							{
								if(currEpg != null)
								{
									currEpg.setText("No Current EPG");
								}
							}
							strCurEPG = DVBUtils.GetPorFEPG((msg.arg2>>16)&0xFFFF, msg.arg2&0xFFFF, msg.arg1&0xFFFF, 1);
							if(strCurEPG !=null)
							{
								if(nextEpg != null)
								{
									nextEpg.setText(strCurEPG);
								}
							}
							else
							{
								if(nextEpg != null)
								{
									nextEpg.setText("No next EPG");
								}
							}
						}
						else
						{
							if(currEpg != null)
							{
								currEpg.setText("No Current EPG");
							}
							if(nextEpg != null)
							{
								nextEpg.setText("No next EPG");
							}

						}
					}
					break;

				case 11: // present/following EPG notification
					{
					}
					break;
				case 14: // refresh present/following EPG
					{
						// Unlike event 10, a missing entry blanks the line with a single space
						// instead of placeholder text.
						String strCurEPG = DVBUtils.GetEPGCurrentPorF(0);
						if(strCurEPG !=null)
						{
							if(currEpg != null)
				    	    {
				    		    currEpg.setText(strCurEPG);
				    	    }
						}
						else
						{
							if(currEpg != null)
				    	    {
				    		    currEpg.setText(" ");
				    	    }
						}
						strCurEPG = DVBUtils.GetEPGCurrentPorF(1);
						if(strCurEPG !=null)
						{
							if(nextEpg != null)
				    	    {
				    		    nextEpg.setText(strCurEPG);
				    	    }
						}
						else
						{
							if(nextEpg != null)
				    	    {
				    		    nextEpg.setText(" ");
				    	    }
						}
					}
					break;
				case 7: // refresh signal quality and EPG
					{
						// Both readings come from the tuner index DVBUtils reports at this moment.
						// The bars were given max 100 in init, so a larger reading just fills the
						// bar while the text shows the raw number.
						int iUSBPort = DVBUtils.usbTsGetTunerIndex();
						int iSNR = DVBUtils.usbTsGetSignalSNR(iUSBPort);
						if(mchbarSNR != null)
						{
							mchbarSNR.setProgress(iSNR);
						}
						if(mchbarSNRstr != null)
						{
							mchbarSNRstr.setText(iSNR+"dB");
						}
						int iStrength = DVBUtils.usbTsGetSignalStrength(iUSBPort);
						if(mchbarStrength != null)
						{
							mchbarStrength.setProgress(iStrength);
						}
						if(mchbarStrengthstr != null)
						{
							mchbarStrengthstr.setText(iStrength+"%");
						}
						// Same present/following refresh as event 14.
						String strCurEPG = DVBUtils.GetEPGCurrentPorF(0);
						if(strCurEPG !=null)
						{
							if(currEpg != null)
				    	    {
				    		    currEpg.setText(strCurEPG);
				    	    }
						}
						else
						{
							if(currEpg != null)
				    	    {
				    		    currEpg.setText(" ");
				    	    }
						}
						strCurEPG = DVBUtils.GetEPGCurrentPorF(1);
						if(strCurEPG !=null)
						{
							if(nextEpg != null)
				    	    {
				    		    nextEpg.setText(strCurEPG);
				    	    }
						}
						else
						{
							if(nextEpg != null)
				    	    {
				    		    nextEpg.setText(" ");
				    	    }
						}
					}
                    break;
				default:
				break;
		    }

			if(msg.obj != null)
			{

			}
		}
	};

     /**
      * Posted on mHandler, so it runs on that handler's thread; every post is preceded by
      * removeCallbacks, so at most one hide is pending.
      */
     Runnable hide = new Runnable() {
        @Override
        public void run() {
            ChannelBar.this.dismiss();
        }
    };

    public void init() {
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The root is the key-handling subclass below, so its dispatchKeyEvent sees keys while the
        // focusable popup has focus.
        MyRelativeLayout root = new MyRelativeLayout(mContetx);
        LayoutInflater mInflater = (LayoutInflater) mContetx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to root and returns root itself, so
        // view is the MyRelativeLayout and each findViewById below searches it.
        RelativeLayout view = (RelativeLayout) mInflater.inflate(
                R.layout.channelbar, root);

        txtChannelNameTop = (TextView)view.findViewById(R.id.channelbar_name_top);
		txtChannelName = (TextView)view.findViewById(R.id.ChannelBarChannelName);
		if(channelListDirectory!=null && txtChannelNameTop!=null && txtChannelName!=null)
		{
		    totalChannelNum = channelListDirectory.contentList.getCount();
        
			// The cast expects the current row to hold an item, not a device or container.
			IDIDLItem ididl = (IDIDLItem)channelListDirectory.contentList.getItem(channelListDirectory.currentPos).getDIDLObject();
		    txtChannelNameTop.setText(ididl.getTitle());
		    txtChannelName.setText(ididl.getTitle());
		}

        //init the UI
		mchbarSNR = (ProgressBar)view.findViewById(R.id.chbarSignalSNR);
		if(mchbarSNR !=null)
		{
			// Signal readings are shown on a 0 to 100 scale.
			mchbarSNR.setMax(100);
		}
		mchbarStrength = (ProgressBar)view.findViewById(R.id.chbarSignalStrength);
		if(mchbarStrength !=null)
		{
			mchbarStrength.setMax(100);
		}
		mchbarSNRstr = (TextView)view.findViewById(R.id.strChbarSNRValue);
		if(mchbarSNRstr != null)
		{
			mchbarSNRstr.setText("0dB");
		}

		mchbarStrengthstr = (TextView)view.findViewById(R.id.strchbarSignalStrengthVal);
		if(mchbarStrengthstr !=null)
		{
			mchbarStrengthstr.setText("0%");
		}

		currEpg = (TextView)view.findViewById(R.id.ChannelBar_CurrentEPG);
		nextEpg = (TextView)view.findViewById(R.id.ChannelBar_NextEPG);
		// EPG stays blank until event 7, 10 or 14 fills it.
		clean_epg_display();

        mBnPrevprg = (ImageView)view.findViewById(R.id.prevButton);
        mBnStop = (ImageView)view.findViewById(R.id.stopButton);
        mBnPlay = (ImageView)view.findViewById(R.id.play_pauseButton);

        mBnnext = (ImageView)view.findViewById(R.id.nextButton);
        mBnMute = (ImageView)view.findViewById(R.id.volumeIcon);//change to volume icon

        if(mBnPrevprg !=null)
        {
        	mBnPrevprg.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     channelBarPlayProgram(0);
                 }
            });
       }

		if(mBnnext !=null)
        {
			mBnnext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					channelBarPlayProgram(1);

				}
			});
        }

		// Only single-pointer events are examined; multi-pointer events skip the switch but are
		// still consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int pointercount = event.getPointerCount();
				Log.e(TAG, "channel bar touch action:" + event.getAction()+ " ,pointcount:"+pointercount);
				if(pointercount == 1)
				{
					switch((event.getAction()))
					{
						case MotionEvent.ACTION_DOWN:
						   downx = event.getX();
						   downy = event.getY();
						   // Returning true for this event keeps the rest of the gesture,
						   // including ACTION_UP, coming to this listener.
						   currentMS= System.currentTimeMillis();
						   break;
						case MotionEvent.ACTION_UP:
							upx = event.getX();
							upy = event.getY();

							// Horizontal motion is tested first, so a diagonal swipe past both
							// thresholds changes volume: right is up, left is down. Downward
							// motion (positive y) plays the next channel, upward the previous.
							// Example: down at (200,300), up at (250,380) gives deltax 50, under
							// 100, and deltay 80, over 50, so the next channel plays.
							float deltax = upx - downx;
							float deltay = upy - downy;
							long moveTime = System.currentTimeMillis() -currentMS;

							Log.e(TAG, "Player volume up"+moveTime+"ms, deltax:"+deltax+",deltay: "+deltay);
							if (deltax > moveDeltax)
							{
								channelBarSetVolume(1);
							}
							else if(deltax < -moveDeltax)
							{
								channelBarSetVolume(0);
							}
							else if(deltay > moveDeltay)
							{
								channelBarPlayProgram(1);
							}
							else if(deltay < -moveDeltay)
							{
								channelBarPlayProgram(0);
							}
							else
							{
								// a plain tap shows the channel list instead
								{
									Message msg = mHandler.obtainMessage();
									msg.what = GPlayer.MSG_LIVE_CHANNEL_LIST;
									mHandler.sendMessage(msg);
									dismiss();
								}
								// Only a tap returns false, and only after the bar is already
								// dismissed.
								return false;
							}
							 break;
						}
				 }
				return true;
			 }
		 });
		 setContentView(root);
    }



    /**
     * Re-hooks the event callback and refreshes the count and title for the new list. While the
     * bar still holds the callback, the handler it took over stays the one to restore.
     */
    public void setNewContenDir(ContentDirectoryFragment newdir)
    {
    	Handler oldHandler = DVBUtils.getInstance().setEventCallback(mEventHandler);
    	if(oldHandler != mEventHandler)
    		mOldHandler = oldHandler;

    	channelListDirectory = newdir;

		if(channelListDirectory!=null && txtChannelNameTop!=null && txtChannelName!=null)
		{
			totalChannelNum = channelListDirectory.contentList.getCount();
			
		   // Like init, this expects currentPos to point at an item row.
		   IDIDLItem ididl = (IDIDLItem)channelListDirectory.contentList.getItem(channelListDirectory.currentPos).getDIDLObject();
			txtChannelNameTop.setText(ididl.getTitle());
			txtChannelName.setText(ididl.getTitle());
			clean_epg_display();
		}
        update();
    }

	public void dismiss() {
        mHandler.removeCallbacks(hide);
		// When no earlier callback was saved, mEventHandler stays registered after the bar closes.
		if(mOldHandler !=null)
			DVBUtils.getInstance().setEventCallback(mOldHandler);
        super.dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Unlike showAsDropDown, this also pushes the popup's current settings to the shown
        // window.
        update();
        mHandler.removeCallbacks(hide);
        // Restarts the countdown, so the bar closes autoHideDelay ms after the latest show or key
        // event.
        mHandler.postDelayed(hide, autoHideDelay);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        mHandler.removeCallbacks(hide);
        mHandler.postDelayed(hide, autoHideDelay);
    }

    public void relese() {
        if (isShowing()) {
            dismiss();
        }
        // Also clears a hide posted while the bar was not showing.
        mHandler.removeCallbacks(hide);
    }

    private void clean_epg_display()
    {
		Log.e(TAG, "clean EPG cuurent: " + currEpg+"Next"+nextEpg);
    	// Null checks let this run from init and channel steps before or without the EPG views.
    	if(currEpg != null)
		{
			currEpg.setText(" ");
		}

		if(nextEpg !=null)
		{
			nextEpg.setText(" ");
		}
    }

	// Root layout that restarts the auto-hide timer on every key and handles channel keys
	class MyRelativeLayout extends RelativeLayout {

		public MyRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyRelativeLayout(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			// Every key event, down or up and any key code, restarts the auto-hide countdown.
			mHandler.removeCallbacks(hide);
			mHandler.postDelayed(hide, autoHideDelay);
			
			// Only ACTION_DOWN of keys other than CALL and ENDCALL gets channel handling; key-up
			// events and the call keys go straight to the default dispatch.
			boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL
                &&(event.getAction() == KeyEvent.ACTION_DOWN);
            Log.e(TAG, "channelbar  keyCode:" + keyCode + "=event:" + event + "issupported:" + isKeyCodeSupported);

			if(isKeyCodeSupported == true)
			{
				// Left, right and volume keys pass on to the child views unchanged.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode ==  KeyEvent.KEYCODE_VOLUME_UP 
            		|| keyCode ==  KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        		return super.dispatchKeyEvent(event);
        		else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        		// Center asks the host to show its channel list and closes the bar.
        		Message msg = mHandler.obtainMessage();
        		msg.what = GPlayer.MSG_LIVE_CHANNEL_LIST;
        		mHandler.sendMessage(msg);
        		ChannelBar.this.dismiss();
        		return true;
        		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
                || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
					channelBarPlayProgram(0);
					return true;
				}
                else if (keyCode == KeyEvent.KEYCODE_DPAD_UP|| keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
					channelBarPlayProgram(1);
					return true;
				}
                else
                    return super.dispatchKeyEvent(event);
			}
			else
			 return super.dispatchKeyEvent(event);
		}
	}


	//steps to the next or previous playable item in the list, wrapping around
	public IDIDLItem GplayerGetIDidlItem(int bnext) {
		IDIDLItem ididl = null;
	    // With no fragment, or one row or fewer, null comes back and currentPos is untouched.
	    if(channelListDirectory==null || totalChannelNum <= 1)
    	{
    		return ididl;
    	}

		// Position 0 is never visited: stepping wraps within 1 to totalChannelNum-1. With 5 rows,
		// forward from 4 goes to 1 and back from 1 goes to 4. currentPos moves before each check,
		// so the starting row is checked last.
		int steps = 0;
		while(true){
			// A whole round over positions 1 to totalChannelNum-1 without a playable item ends the
			// search with null.
			if(steps++ == totalChannelNum - 1)
			{
				// With 5 rows, up to 4 moves happen and the fifth check returns.
				return ididl;
			}

			if(bnext>0)
			{
			    if(channelListDirectory.currentPos < totalChannelNum-1)
			    channelListDirectory.currentPos++;
                else
                    channelListDirectory.currentPos = 1;
			}
			else
			{
				if(channelListDirectory.currentPos > 1)
			        channelListDirectory.currentPos--;
                else
                    channelListDirectory.currentPos = totalChannelNum - 1;
			}

			// A missing row ends the search with null, leaving currentPos on that row.
			DIDLObjectDisplay pcurDisplay = channelListDirectory.contentList.getItem(channelListDirectory.currentPos);
			if(pcurDisplay == null)
			{
				return ididl;
			}

			// Devices and containers are skipped; an object of none of these types also falls
			// through to the next move. On success currentPos stays on the returned item.
			IDIDLObject didlorg = pcurDisplay.getDIDLObject();

			try{
				if (didlorg instanceof DIDLDevice
					|| didlorg instanceof IDIDLContainer)
				{
					continue;
				}
				else if (didlorg instanceof IDIDLItem)
				{
					ididl = (IDIDLItem)didlorg;
				    break;//got it
				}
			} catch (Exception e) 
			{
				Log.e(TAG, "Info error!");
				e.printStackTrace();
				// An exception from the type checks moves on to the next position.
				continue;
			}
		}

		if(ididl == null )
		{
		    channelListDirectory.currentPos = 1;//assign to first channel
			ididl = (IDIDLItem)channelListDirectory.contentList.getItem(1).getDIDLObject();
		}
		return ididl;
	}
}
