/*
 * Launch screen shown while the DVB stick is looked for. It marks DvbController as started from
 * the launcher and schedules a self-close after six seconds. That close takes effect only when no
 * USB TS device is plugged in or a USB permission request is flagged. On an init-finished message
 * the handler loads all programs, keeps what the alive cache yields and opens LiveVideoPlayerN. An
 * init-error message closes the screen, and a stop message ends the scan. A FINISH broadcast
 * closes the screen at any time.
 */
package org.zendeno;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveChannelUtil;
import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;

public class WelcomeActivity extends Activity {
	public static String FINISH = "finishwelcome";
	private ImageView imageView;
	private final int MSG_INIT_FINSHED = 0;
	private final int MSG_STOP_SEARCH = 2;
	private final int MSG_INIT_ERROR = 1;
	private final int MSG_FIND_USB = 3;
	private final int MSG_FINISH_SELF = 4;
	private long startTime = System.currentTimeMillis();
	private TextView textView = null;
	private String TAG = "mtg";
	private BroadcastReceiver finishreciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (FINISH.equals(intent.getAction())) {
				// Unregistering here and setting the field to null stops onDestroy from
				// unregistering the same receiver a second time, which Android rejects with an
				// exception.
				context.unregisterReceiver(this);
				finishreciver = null;
				finish();
			}
		}
	};
	private TextView textWelcome = null;
	private Button btnEnter;
	/**
	 * Keys are 1-based tuner numbers, each mapped to the name at its tuner type's index in
	 * tunerTypeStr.
	 */
	private HashMap<Integer, String> mTunerTypeNameMap = new HashMap<Integer, String>();
	int tunerType = 0x00;
	private int mTunerStringIndex = 1;
	private ArrayList<ChannelParam> allChannelList = new ArrayList<ChannelParam>();
	private ArrayList<String> allChannelUUIDList = new ArrayList<String>();
	private ArrayList<ChannelParam> allAliveChannelList = new ArrayList<ChannelParam>();
	private LinearLayout turnView;
	private ImageView mTunerLeft,mTunerRight;
	private TextView textViewTuner;
	private String[] tunerTypeStr;
	/**
	 * Each call overwrites the Resources' configuration with Configuration.setToDefaults() values
	 * before returning it, so every lookup on this screen, the tuner-name array included, uses
	 * that default configuration.
	 */
	@Override
	public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advlayout);
		
		initChildView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH);
		registerReceiver(finishreciver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishreciver != null)
			unregisterReceiver(finishreciver);
	}

	public void initChildView() {
		DvbController.isLauncher = true;
		imageView = (ImageView) this.findViewById(R.id.adv_image);
		textView = (TextView) this.findViewById(R.id.adv_text);
		textView.setText(R.string.adv_searchingdevice);
		textWelcome = (TextView) this.findViewById(R.id.adv_welc_text);
		if(textWelcome != null) {
			textWelcome.setVisibility(View.VISIBLE);
		}
		
		textView.setVisibility(View.VISIBLE);
		
		tunerTypeStr = getResources().getStringArray(org.zendeno.R.array.spinner_tuner_type_entries);
		getUserCountry();
		
		handler.sendEmptyMessageDelayed(MSG_FINISH_SELF, 6 * 1000);// 6秒后关闭自己
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("mtg", "------Adv onKeyDown  keyCode:"+ keyCode+" -----");
		return super.onKeyDown(keyCode, event);
	}
	
	private void initNoProgram(){
		
		// Types 0x00 to 0x0C index the name array, and higher ones are skipped. For example, tuner
		// 0 of type 3 is stored under key 1 with tunerTypeStr[3].
		for(int i=0;i<DVBUtils.GetTunerNum();i++){
			tunerType = DVBUtils.GetTunerType(i);
			if(tunerType <= 0x0C) {
				mTunerTypeNameMap.put(i+1, tunerTypeStr[tunerType]);
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any message, the six-second close included, drops an init-finished or init-error
			// message that is still queued.
			handler.removeMessages(MSG_INIT_FINSHED);
			handler.removeMessages(MSG_INIT_ERROR);
			Log.e(TAG, "initmsg:" + msg.what + " ,usbin:"
					+ DVBUtils.bUsbTsDevicePlugedin + "  what = " + msg.what);
			switch (msg.what) {
			case MSG_INIT_FINSHED:
				initFinshed();
				break;
			case MSG_INIT_ERROR:
				dismiss();
				break;
			case MSG_STOP_SEARCH:
				DvbController.getInstance().stopScan();
				break;
			case MSG_FIND_USB:
				break;
			case MSG_FINISH_SELF: {
				// Otherwise the screen stays open after the timeout, and only an init error, a
				// successful init or the FINISH broadcast closes it.
				if (DVBUtils.bUsbTsDevicePlugedin == 0 || DVBUtils.usbPermissionRequest == 1){
					finish();
				}
			}
			default:
				break;
			}
		};
	};

	
	private void initFinshed() {
		ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
		Log.d(TAG, "---totalChannel:"+totalChannel);
		// With no programs the screen stays open, and only the tuner names are collected.
		if(totalChannel == null || totalChannel.length < 1){
			initNoProgram();
			return;
		}
		allChannelList.addAll(Arrays.asList(totalChannel));
		ArrayList<ChanelCacheBean> aliveCacheChannelList = DBManager.getAliveChanelCacheBean();
		// LiveDataBaseHelper gets what chanelCacheBeans2ChannelParams returns for all programs and
		// the alive cache entries, not the full program list.
		allAliveChannelList.addAll(LiveChannelUtil.chanelCacheBeans2ChannelParams(allChannelList,aliveCacheChannelList));
		LiveDataBaseHelper.getInstance().setAllPragram(allAliveChannelList);
		Intent intent = new Intent(this, LiveVideoPlayerN.class);
		intent.putExtra(LiveVideoPlayerN.ISLOCAL, false);
		startActivity(intent);
		dismiss();
	}


	/**
	 * Only logs the default locale's country code.
	 */
	public void getUserCountry() {
		String countryCode = Locale.getDefault().getCountry();
		Log.d("mtg", "current countryCode:" + countryCode);
	}

	/**
	 * This exit is shared by the error message and a successful init; the init listener on the
	 * shared controller is set to null before the screen finishes.
	 */
	private void dismiss() {
		mTunerTypeNameMap.clear();

		tunerTypeStr = null;
		DvbController.getInstance().setInitListener(null);
		finish();
	}

}
