/*
 * Shows the current channel's name, clock, now/next EPG text, signal quality and strength, and
 * tuning parameters in one bar. setDataInfo resets the texts, stores the channel and asks
 * DvbController to update present/following EPG with a packed program and network/transport-stream
 * key; requestCurrentEpg takes values in the same packed layout and fills the two EPG lines. While
 * the bar is visible, a Handler loop polls SNR and strength every 1500 ms; onVisibilityChanged
 * starts it and hiding or detaching stops it. D-pad keys act on the LiveVideoPlayerN given to
 * setPlayer, so setPlayer must be called before those keys arrive.
 */
package org.zendeno.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.FrontendParam;

public class VideoStationBar extends RelativeLayout
{
	private ImageView btnBefore;
	private ImageView btnPlay;
	private ImageView btnNext;
	private TextView mTextName;
	private TextView mTextEpgCur;
	private TextView mTextEpgNext;
	private TextView mTextQ;
	private TextView mTextS;
	private TextView mTextTime;
	private TextView mFrequency;
	private Context mContext;
	private ChannelParam mChannelParam;
	
	/**
	 * The what code shared by every poll message, so removeMessages can cancel the whole loop at
	 * once.
	 */
	private final int MSG_REFRSH_QS = 1;
	/**
	 * Set to 1 while the bar is visible. The handler checks it, so Q/S polling stops once the bar
	 * is hidden or taken off its window.
	 */
	private int bDisplay = 0;
	
	/**
	 * Tuner type codes compared with the value from DVBUtils.GetTunerType in updateStationBarInfo
	 * to choose the frequency text format.
	 */
	private static final int ACC_NONE   = 0;
	private static final int ACC_QAM    = 1;
	private static final int ACC_QPSK   = 2;
	private static final int ACC_COFDM  = 3;

	private static final int ACC_DMBT   = 4;
	private static final int ACC_DVBS2  = 5;
	private static final int ACC_ATSC   = 6;
	private static final int ACC_ATSC_T = 7;
	private static final int ACC_ISDB   = 8;
	private static final int ACC_ISDB_T = 9;

	private static final int ACC_PARALLEL    = 10;
	private static final int ACC_STREAMER    = 11;
	private static final int ACC_ASI_IN		 = 12;

	public VideoStationBar(Context context)
	{
		super(context);
		mContext = context;
		initChildView();
	}

	public VideoStationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initChildView();
	}

	private void initChildView()
	{
		// Inflating with this as parent puts the layout's views inside the bar, which the
		// findViewById calls below rely on.
		LayoutInflater.from(mContext).inflate(R.layout.videostationbar, this);
		mTextName = (TextView) findViewById(R.id.program_name);
		mTextEpgCur = (TextView) findViewById(R.id.epg_current);
		mTextEpgNext = (TextView) findViewById(R.id.epg_next);
		mTextTime = (TextView) findViewById(R.id.program_time);
		mTextQ = (TextView) findViewById(R.id.program_q);
		mTextS = (TextView) findViewById(R.id.program_s);
		btnBefore = (ImageView) findViewById(R.id.btn_before);
		btnPlay = (ImageView) findViewById(R.id.btn_play);
		btnNext = (ImageView) findViewById(R.id.btn_next);
		
		mFrequency = (TextView) findViewById(R.id.tv_frequency);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == RelativeLayout.VISIBLE)
		{
			bDisplay = 1;
			// Sends the first poll at once; requestQS then re-posts every 1500 ms.
			handler.sendEmptyMessage(MSG_REFRSH_QS);

			if(null != mChannelParam)
			{
				// The program id is kept to its low 16 bits; the frequency key puts the network id
				// in the high half and the transport stream id in the low half, e.g. network
				// 0x0001 and ts 0x0002 give 0x00010002, the layout requestCurrentEpg takes apart.
				int programPID = 0|(mChannelParam.getProgramPID()&0xFFFF);
				int frequencyID = (mChannelParam.getNetworkID()&0xFFFF)<<16 | mChannelParam.getTs_id();
				// Repeated on every show, so the EPG request is made again for the stored channel
				// even if setDataInfo ran while the bar was hidden.
				DvbController.getInstance().updateCurrentPF(programPID, frequencyID);
			}

		}
		else
		{
			bDisplay = 0;
			handler.removeMessages(MSG_REFRSH_QS);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A closed screen takes the bar off its window without hiding it, so the polling stops
		// here too. Attached again, onVisibilityChanged starts it anew.
		bDisplay = 0;
		handler.removeMessages(MSG_REFRSH_QS);
	}
	/**
	 * The channel is stored before the null check, so a null channel also stops later shows from
	 * requesting EPG. The three playback buttons are hidden and the EPG and Q/S texts shown on
	 * every call with a non-null channel.
	 */
	public void setDataInfo(int position, ChannelParam info, boolean isLocal)
	{
		clearData();
		mChannelParam = info;

		if(info == null)
		{

			return;
		}

		// The Calendar round trip returns the same instant; the clock shows the time as HH:mm
		// above the date as yyyy/MM/dd.
		Date dNow = new Date( );
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(dNow);
		dNow = calendar.getTime();
		SimpleDateFormat formatterDate = new SimpleDateFormat ("yyyy/MM/dd");
		SimpleDateFormat formatterTime = new SimpleDateFormat ("HH:mm");

		mTextTime.setText(formatterTime.format(dNow) + "\n"+formatterDate.format(dNow));
		mTextName.setText(info.getName());

		btnBefore.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
		mTextEpgCur.setVisibility(View.VISIBLE);
		mTextEpgNext.setVisibility(View.VISIBLE);
		mTextQ.setVisibility(View.VISIBLE);
		mTextS.setVisibility(View.VISIBLE);

		if(null != mChannelParam)
		{
			int programPID = 0|(mChannelParam.getProgramPID()&0xFFFF);
			int frequencyID = (mChannelParam.getNetworkID()&0xFFFF)<<16 | mChannelParam.getTs_id();
			DvbController.getInstance().updateCurrentPF(programPID, frequencyID);
		}
	}

	/**
	 * Puts placeholders back so a new channel never shows the old channel's EPG or signal until
	 * fresh values come in.
	 */
	public void clearData()
	{
		mTextEpgCur.setText("");
		mTextEpgNext.setText("");
		mTextQ.setText("Q:0%");
		mTextS.setText("S:0%");
	}

	/**
	 * Writes "0KHz/0/0M" when no DVB device exists, when this is not a TV device, or when the
	 * channel has no frontend parameters. On the TV branch channelparam must be non-null.
	 */
	public void updateStationBarInfo(ChannelParam channelparam)
	{
		if (!DvbController.getInstance().existDvb())
		{
			mFrequency.setText("0KHz/0/0M");
		}
		else if (LiveVideoPlayerN.isDevicesTV())
		{
			FrontendParam fdp = channelparam.getFrontEndParam();
			if (fdp != null)
			{
				int tunerType = DVBUtils.GetTunerType(DVBUtils.usbTsGetTunerIndex());
				// For OFDM-type tuners the bandwidth code 0..3 stands for 8, 7, 6 and 5 MHz, e.g.
				// frequency 474000 and code 0 give "474000KHz/8M"; ATSC always shows 6M; QAM shows
				// frequency, symbol rate and constellation codes 0..4 as 16 to 256 QAM. Any other
				// tuner type or code leaves the text as it was.
				switch (tunerType)
				{
					case ACC_DMBT:
					case ACC_COFDM:
					case ACC_ISDB_T:
					case ACC_ISDB:
					{
						int bandWidth = fdp.getbandWidth();
						if (bandWidth == 0)//8M
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/8M");
						}
						else if (bandWidth == 1)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/7M");
						}
						else if (bandWidth == 2)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/6M");
						}
						else if (bandWidth == 3)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/5M");
						}
						break;
					}
					case ACC_ATSC:
					case ACC_ATSC_T:
					{
						mFrequency.setText(fdp.getFrequency() + "KHz/6M");
						break;
					}
					case ACC_QAM:
					{
						int qam = fdp.getQAM();


						if (qam == 0)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/" + fdp.getSymbolRate() + "/" + getResources().getString(R.string.QAM16));
						}
						else if (qam == 1)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/" + fdp.getSymbolRate() + "/" + getResources().getString(R.string.QAM32));
						}
						else if (qam == 2)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/" + fdp.getSymbolRate() + "/" + getResources().getString(R.string.QAM64));
						}
						else if (qam == 3)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/" + fdp.getSymbolRate() + "/" + getResources().getString(R.string.QAM128));
						}
						else if (qam == 4)
						{
							mFrequency.setText(fdp.getFrequency() + "KHz/" + fdp.getSymbolRate() + "/" + getResources().getString(R.string.QAM256));
						}
						break;
					}
				}
			}
			else
			{
				mFrequency.setText("0KHz/0/0M");
			}
		}
		else
		{
			mFrequency.setText("0KHz/0/0M");
		}

	}
	/**
	 * Reads SNR as Q and signal strength as S for the tuner at the current index and shows each
	 * with a percent sign.
	 */
	private void requestQS()
	{
		int q = DVBUtils.usbTsGetSignalSNR(DVBUtils.usbTsGetTunerIndex());
		mTextQ.setText("Q:" + q + "%");
		int s = DVBUtils.usbTsGetSignalStrength(DVBUtils.usbTsGetTunerIndex());
		mTextS.setText("S:" + s + "%");
		// Re-posts itself. The loop ends when onVisibilityChanged or onDetachedFromWindow removes
		// pending messages and clears bDisplay.
		handler.sendEmptyMessageDelayed(MSG_REFRSH_QS, 1500);
	}

	/**
	 * Unpacks the same layout setDataInfo builds: status in the high half of statusAndPid, program
	 * id in the low half, network id and ts id in the halves of frequencyID, e.g. 0x00000065 gives
	 * status 0 and program 0x65. Only status 0 fetches text; the last GetPorFEPG argument is 0 for
	 * the current event and 1 for the next. A null result leaves the line cleared.
	 */
	public void requestCurrentEpg(int statusAndPid, int frequencyID)
	{
		int epgStatus = ((statusAndPid>>16)&0xFFFF);
		Log.d("mtg", "----epgStatus:" + epgStatus);
		if(0 == epgStatus)
		{
			String strCurEPG = DVBUtils.GetPorFEPG((frequencyID>>16)&0xFFFF, frequencyID&0xFFFF, statusAndPid&0xFFFF, 0);
			if(null != strCurEPG)
			{
				Log.d("mtg", "strCurEPG:" + strCurEPG);
				mTextEpgCur.setText(strCurEPG);
			}
			else
			{
				Log.d("mtg", "no strCurEPG");
			}

			strCurEPG = DVBUtils.GetPorFEPG((frequencyID>>16)&0xFFFF, frequencyID&0xFFFF, statusAndPid&0xFFFF, 1);
			if(null != strCurEPG)
			{
				Log.d("mtg", "nextEPG:" + strCurEPG);
				mTextEpgNext.setText(strCurEPG);
			}
			else
			{
				Log.d("mtg", "no nextEPG");
			}
		}
		else
		{
			Log.d("mtg", "no nextEPG epgStatus:" + epgStatus);
		}


	}

	private LiveVideoPlayerN videoPlayer;
	public void setPlayer(LiveVideoPlayerN videoPlayer)
	{
		this.videoPlayer = videoPlayer;
	}
	/**
	 * Created with no Looper, so it runs on the thread that built the view. Checking bDisplay
	 * drops a poll that is handled after the bar has been hidden.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MSG_REFRSH_QS && bDisplay == 1)
			{
				requestQS();
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_play:
				{
					if (videoPlayer.isPlaying())
					{
						videoPlayer.pause();
						btnPlay.setImageResource(R.drawable.icon_play);
					}
					else
					{
						videoPlayer.play();
						btnPlay.setImageResource(R.drawable.icon_pause);
					}
					break;
				}
				case R.id.btn_before:
					videoPlayer.playPre();
					break;
				case R.id.btn_next:
					videoPlayer.playNext();
					break;
			}
		}
	};
	/**
	 * Only logs the key code; dispatch itself is left to RelativeLayout.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keycode = event.getKeyCode();
		Log.d("mtg","---stationbar dispatchKeyEvent:"+keycode);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Left and right switch channel and report the key as consumed; center toggles play/pause and
	 * swaps the icon, then returns the parent's result; other keys go straight to the parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = true;
		Log.d("mtg", "----videoStationBar keyCode:" + keyCode);
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				videoPlayer.playPre();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				videoPlayer.playNext();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (videoPlayer.isPlaying())
				{
					videoPlayer.pause();
					btnPlay.setImageResource(R.drawable.icon_play);
				}
				else
				{
					videoPlayer.play();
					btnPlay.setImageResource(R.drawable.icon_pause);
				}
				returnValue = super.onKeyDown(keyCode, event);
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
				break;
		}
		return returnValue;
	}
}
