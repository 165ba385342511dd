/*
 * Screen for setting up and starting a DVB channel scan: the user picks a tuner, a scan mode, a
 * frequency and either a symbol rate with QAM or a band, using arrow buttons or D-pad keys.
 * Changing the tuner, the QAM or the two text fields calls startLock, which tunes the front end
 * through DVBUtils and starts a handler loop that shows SNR and signal strength once a second. The
 * start button, or a delayed auto-search message, calls startSearch, which hands the settings to
 * DVBUtils.ManualScan and opens SearchResultActivity on success. tunerType, mTunerStringIndex,
 * mQamType, mScanmodType and mBandIndex are shared state; updateTunerType and dissFoucs read them
 * to decide which rows are shown and how focus moves. On back or destroy, if the tuner index
 * differs from the one seen at creation, the full program list is rewritten into
 * LiveDataBaseHelper.
 */
package org.zendeno.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.zendeno.AndroidUtil;
import org.zendeno.DVBUtils;
import org.zendeno.LiveApplication;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveVideoPlayerN;

/**
 * Registered as the click listener of every arrow button and the start button; onClick and
 * onKeyDown apply the same wrap-around stepping to the same fields.
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Broadcast action that closes this screen: finishreciver unregisters itself and finishes the
	 * activity when it sees it.
	 */
	public static String	FINISH					= "finishsearch";

	private static final String TAG = "mtg";

	private ImageButton mQamLeft;
	private ImageButton	mQamRight;
	private TextView	mQamText;

	private ImageButton mBandLeft;
	private ImageButton mBandRight;
	private TextView    mTextBand;
	private LinearLayout mBandLayout;
	private LinearLayout mQAMLayout;

	private ImageButton mTunerLeft;
	private ImageButton	mTunerRight;
	private TextView	mTunerText;

	private ImageButton mScanModLeft;
	private ImageButton	mScanModRight;
	private TextView	mScanModText;

	private Button		mBnStart;

	private EditText	mFrequencyEditText;
	private EditText	mSymbolrateEditText;

	/**
	 * Type code of the selected tuner: 1 brings up the symbol-rate and QAM rows, 3, 4, 6, 7, 8 and
	 * 9 use the band row, and 2 and 5 change no layout. onCreate also uses it as a scratch
	 * variable while listing tuners.
	 */
	int			tunerType		= 0;
	/**
	 * Tuner index read in onCreate before any user change; onBackPressed and onDestroy compare
	 * against it to decide whether to reload the program list.
	 */
	int         lastTunerIndex   = 0;
	/**
	 * One-based slot into mTunerTypeNameMap; startLock and startSearch pass slot minus one as the
	 * tuner number.
	 */
	private int			mTunerStringIndex	= 1;

	private ProgressBar	mSignalLevenBar;
	private TextView	mStrengthText;
	private ProgressBar	mSNRBar;
	private TextView	mSNRText;

	private LinearLayout mFrequencyLayout;
	private LinearLayout symbolrateLayout;
	private LinearLayout mTunerLayout;

	/**
	 * One-based key into mQAMTypeNameMap (1 to 5, default 3); DVBUtils receives mQamType - 1.
	 */
	private int 		mQamType		= 3;
	/**
	 * One-based scan mode key into mScanModTypeNameMap (1 to 3); mode 3 hides the frequency,
	 * symbol rate, QAM and band rows in dissFoucs.
	 */
	private int 		mScanmodType	= 3;

	/**
	 * Used as the fallback bound in startLock and startSearch: a tuner number outside 0..12
	 * becomes 0.
	 */
	private static final int	DVB_TUNER_TYPE_TOTAL	= 13;
	private static final int	DVB_QAM_TYPE_TOTAL		= 5;
	private static final int	DVB_SCANMOD_TYPE_TOTAL	= 3;

	/**
	 * Keys are tuner slots (tuner index + 1) filled in onCreate; its size is the wrap limit when
	 * stepping through tuners.
	 */
	private HashMap<Integer, String>	mTunerTypeNameMap		= new HashMap<Integer, String>();
	private HashMap<Integer, String>	mQAMTypeNameMap			= new HashMap<Integer, String>();
	private HashMap<Integer, String> mBandTypeNameMap = new HashMap<Integer, String>();
	private HashMap<Integer, Integer>	mTunerStringIndexMap	= new HashMap<Integer, Integer>();
	private HashMap<Integer, String> 	mScanModTypeNameMap	  = new HashMap<Integer, String>();
	private int				mFrequency;

	private int				mSymbolrate;

	private int mTunerIndex;

	private String[]	tunerTypeStr;

	private int 		mBandIndex = 0;

	private boolean isPlayinto;

	/**
	 * Writes obj with Java serialization and returns the bytes. Any IOException, including the one
	 * thrown for an object that is not Serializable, is printed and null is returned.
	 */
	public byte[] toByteArray(Object obj) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj); oos.flush();
			bytes = bos.toByteArray();
			oos.close();
			bos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Each call resets a fresh Configuration to defaults and applies it to the Resources, so every
	 * lookup on this screen uses default configuration values such as a font scale of 1 instead of
	 * the device settings.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the global activity status before the layout is built.
		LiveApplication.setActivityStatus(LiveApplication.STATUS_NONE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.newsearch);
		IntentFilter mFil = new IntentFilter();
		mFil.addAction(FINISH);
		// The receiver must be unregistered later; onDestroy does it only if the receiver has not
		// already done so itself.
		registerReceiver(finishreciver, mFil);

		Resources res = getResources();
		if (null == res)
			return;

		tunerTypeStr = res.getStringArray(R.array.spinner_tuner_type_entries);

		// Builds the slot-to-label map: types of -1 or above 12 are skipped, so tunerTypeStr is
		// indexed only with 0..12. For example, tuner 0 of type 1 and tuner 1 of type 3 become
		// slots 1 and 2.
		for (int i = 0; i < DVBUtils.GetTunerNum(); i++) {
			tunerType = DVBUtils.GetTunerType(i);
			Log.e("-->SearchActivity", tunerType + "");
			if (tunerType==-1 || tunerType> 12){
				continue;
			}
			mTunerTypeNameMap.put(i + 1, tunerTypeStr[tunerType]);
			mTunerStringIndexMap.put(tunerType, i + 1);
		}

		// Captured before any tuner change so later code can tell whether the user switched
		// tuners.
		lastTunerIndex = DVBUtils.usbTsGetTunerIndex();

		// 有线设置
		mQAMTypeNameMap.put(1, getResources().getString(R.string.QAM16));
		mQAMTypeNameMap.put(2, getResources().getString(R.string.QAM32));
		mQAMTypeNameMap.put(3, getResources().getString(R.string.QAM64));
		mQAMTypeNameMap.put(4, getResources().getString(R.string.QAM128));
		mQAMTypeNameMap.put(5, getResources().getString(R.string.QAM256));


		// 地面设置
		mBandTypeNameMap.put(0, "8M");
		mBandTypeNameMap.put(1, "7M");
		mBandTypeNameMap.put(2, "6M");
		mBandTypeNameMap.put(3, "5M");

		mBandLeft = (ImageButton) findViewById(R.id.set_band_left);
		mBandLeft.setOnClickListener(this);

		mBandRight = (ImageButton) findViewById(R.id.set_band_right);
		mBandRight.setOnClickListener(this);

		mScanModTypeNameMap.put(1, getResources().getString(R.string.ManualScan));
		mScanModTypeNameMap.put(2, getResources().getString(R.string.AutoScan));
		mScanModTypeNameMap.put(3, getResources().getString(R.string.FullScan));

		mFrequencyLayout = (LinearLayout) findViewById(R.id.frequency);
		symbolrateLayout = (LinearLayout) findViewById(R.id.symbolrate);
		mTunerLayout = (LinearLayout) findViewById(R.id.tunertype);
		mQAMLayout = (LinearLayout) findViewById(R.id.combQAMMode);

		mBandLayout = (LinearLayout) findViewById(R.id.bandlayout);

		mTextBand = (TextView) findViewById(R.id.set_band_value);

		mTunerLeft = (ImageButton) findViewById(R.id.set_tunertype_left);
		mTunerLeft.setOnClickListener(this);

		mTunerRight = (ImageButton) findViewById(R.id.set_tunertype_right);
		mTunerRight.setOnClickListener(this);

		mTunerText = (TextView) findViewById(R.id.set_tunertype_value);
		if (null != mTunerText)
			mTunerText.setText(getTunerType(mTunerStringIndex));

		mFrequencyEditText = (EditText) findViewById(R.id.set_frequency_value);
		if (mFrequencyEditText != null) {
			// The same watcher class is used for both fields, so editing either one retries the
			// lock.
			mFrequencyEditText.addTextChangedListener(new EditChangedListener());
		}

		mSymbolrateEditText = (EditText) findViewById(R.id.set_symbolrate_value);
		if (mSymbolrateEditText != null) {
			mSymbolrateEditText.addTextChangedListener(new EditChangedListener());
		}
		mQamLeft = (ImageButton) findViewById(R.id.set_qam_left);
		mQamLeft.setOnClickListener(this);

		mQamRight = (ImageButton) findViewById(R.id.set_qam_right);
		mQamRight.setOnClickListener(this);

		mQamText = (TextView) findViewById(R.id.set_qam_value);
		if (null != mQamText) {
			Log.d(TAG, "---mQamText:" + mQamText.getText());
			// getQAMType also normalizes mQamType, so the field and the label agree from the
			// start.
			mQamText.setText(getQAMType(mQamType));
		}


		mScanModLeft = (ImageButton) findViewById(R.id.set_scanmode_left);
		mScanModLeft.setOnClickListener(this);

		mScanModRight = (ImageButton) findViewById(R.id.set_scanmode_right);
		mScanModRight.setOnClickListener(this);

		mScanModText = (TextView) findViewById(R.id.set_scanmode_value);
		// Focus starts on the scan mode row.
		mScanModText.requestFocus();

		mBnStart = (Button) findViewById(R.id.bn_manual_start);
		mBnStart.setOnClickListener(this);

		mSignalLevenBar = (ProgressBar) findViewById(R.id.signallevel_bar);
		// Both bars use a 0 to 100 scale; strength is shown as a percent and SNR as dB on the same
		// scale.
		mSignalLevenBar.setMax(100);

		mSNRBar = (ProgressBar) findViewById(R.id.progressSNR);
		mSNRBar.setMax(100);

		mSNRText = (TextView) findViewById(R.id.strSNRValue);
		mStrengthText = (TextView) findViewById(R.id.strSignalStrengthVal);

		try{
			// needlauncher is passed on to SearchResultActivity, searchtype sets the initial scan
			// mode (default 3), and playinto decides where back leads. Any exception while reading
			// the extras is swallowed and the defaults stay.
			needLauncher = getIntent().getBooleanExtra("needlauncher", false);
			mScanmodType = getIntent().getIntExtra("searchtype", 3);
			isPlayinto = getIntent().getBooleanExtra("playinto", false);
		}catch (Exception e){}



		mScanModText.setText(getScanMod(mScanmodType));
		// Runs with tunerType still set to the last type read in the tuner loop; updateTunerType
		// below applies the layout again for the current tuner.
		dissFoucs(mScanmodType);
		// Auto scan started from playback: MSG_AUTO_SEARCH fires after 2 s, and any key press or
		// click removes it first, so user input cancels the automatic start.
		if (mScanmodType==2 && isPlayinto){
			handler.sendEmptyMessageDelayed(MSG_AUTO_SEARCH, 2000);
		}

		// Only indices 1, 2 and 3 of the front-end parameters are used: frequency, symbol rate,
		// and either the QAM or the band depending on the tuner type. A zero leaves the field
		// empty. Setting the text fires the watchers, which may call startLock before the tuner
		// below is chosen.
		int[] dvbSearchParams = DVBUtils.GetCurrentFEParam();
		if (dvbSearchParams != null) {
		    tunerType = DVBUtils.GetTunerType(DVBUtils.usbTsGetTunerIndex());
		    Log.e("mtg", "search active tunerType :" + tunerType);
            if (dvbSearchParams[1] != 0) {
                mFrequencyEditText.setText(dvbSearchParams[1] + "");
            }

            if (dvbSearchParams[2] != 0) {
                mSymbolrateEditText.setText(dvbSearchParams[2] + "");
            }

            // The current tuner's slot is its index plus one, whatever its type and however many
            // tuners share it.
            mTunerStringIndex = DVBUtils.usbTsGetTunerIndex() + 1;
            updateTunerType(mTunerStringIndex);

            Log.e(TAG, "tunerType:" + tunerType);
            switch (tunerType) {
            case 1:
                // The front end reports QAM from zero while the map keys start at one, so 2
                // becomes key 3. The array entry itself is changed.
                dvbSearchParams[3]++;
                updateQAMType(dvbSearchParams[3]);
                break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                // The band value is used as is; updateBand wraps it into 0..3 (8M to 5M).
                mBandIndex = dvbSearchParams[3];
                Log.e(TAG, "bandindex" + mBandIndex);
                updateBand(mBandIndex);
                break;
            }
            // Tunes with the restored values; if the frequency is missing or not above 30000
            // nothing is locked and the signal loop does not start.
            startLock();
		}
	}

	/**
	 * Paints the strength bar red below 30 and green from 30 up. The ClipDrawable shows its fill
	 * only up to the bar's level, left-aligned. Setting progress to 0 first makes the bar pass a
	 * level to the newly set drawable even when the value is unchanged.
	 */
	private void setProgressSignalLevenBg(int signalLeven) {
		Drawable drawable=null;
		if(signalLeven < 30){
			drawable = getResources().getDrawable(R.color.red);
		} else {
			drawable = getResources().getDrawable(R.color.green_1);
		}
		ClipDrawable drawable_signal = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		Drawable cornerdDrawable = getResources().getDrawable(R.color.red);
		Drawable[] layers = { cornerdDrawable, drawable_signal };
		final LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setDrawableByLayerId(0, cornerdDrawable);
		layerDrawable.setDrawableByLayerId(1, drawable_signal);
		mSignalLevenBar.setProgressDrawable(drawable_signal);
		mSignalLevenBar.setBackgroundResource(R.drawable.progressbar_bg);
		mSignalLevenBar.setProgress(0);
		mSignalLevenBar.setProgress(signalLeven);
	}

	/**
	 * Same drawing as the strength bar, with red below 16 and green from 16 up.
	 */
	private void setProgressSNRBg(int snr) {
		Drawable drawable=null;
		if(snr < 16){
			drawable = getResources().getDrawable(R.color.red);
		} else {
			drawable = getResources().getDrawable(R.color.green_1);
		}
		ClipDrawable drawable_signal = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		Drawable cornerdDrawable = getResources().getDrawable(R.color.red);
		Drawable[] layers = { cornerdDrawable, drawable_signal };
		final LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setDrawableByLayerId(0, cornerdDrawable);
		layerDrawable.setDrawableByLayerId(1, drawable_signal);
		mSNRBar.setProgressDrawable(drawable_signal);
		mSNRBar.setBackgroundResource(R.drawable.progressbar_bg);
		mSNRBar.setProgress(0);
		mSNRBar.setProgress(snr);
	}

	/**
	 * MSG_REFRESH_QS reads SNR and strength for the current tuner, updates both bars and labels,
	 * then re-posts itself after 1 s; the loop runs until something removes MSG_REFRESH_QS
	 * (startLock before re-posting, and onDestroy). MSG_AUTO_SEARCH runs the start-button path but
	 * finishes the activity whatever the scan mode.
	 */
	private Handler	 handler			 = new Handler() {
											 public void handleMessage(Message msg) {
												 super.handleMessage(msg);
												 if (msg.what == MSG_REFRESH_QS) {
													 mTunerIndex = DVBUtils.getInstance().usbTsGetTunerIndex();
													 int SNR = DVBUtils.getInstance().usbTsGetSignalSNR(mTunerIndex);
													 Log.e("mtg", "search handler :"+mTunerIndex );
													 if ( mSNRBar != null){
														 mSNRBar.setProgress(SNR);
														 setProgressSNRBg(SNR);
													 }
													 if ( null != mSNRText )
														 mSNRText.setText(SNR + "dB");

													 int Strength = DVBUtils.getInstance().usbTsGetSignalStrength(mTunerIndex);
													 if ( mSignalLevenBar != null){
														 mSignalLevenBar.setProgress(Strength);
														 setProgressSignalLevenBg(Strength);
													 }
													 if (  null != mStrengthText )
														 mStrengthText.setText(Strength + "%");

													 handler.sendEmptyMessageDelayed(MSG_REFRESH_QS, 1000);
												 }else if (msg.what == MSG_AUTO_SEARCH){
													 handler.removeMessages(MSG_AUTO_SEARCH);
													 if(startSearch()){
														 Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
														 intent.putExtra("autoexit", false);
														 intent.putExtra("needlauncher", needLauncher);
														 SearchActivity.this.startActivity(intent);
														 finish();
													 }
												 }

											 }

										 };
	/**
	 * Message codes for the handler; they are instance fields, read only when messages are
	 * handled, so their declaration after the handler does not matter.
	 */
	private final int	MSG_REFRESH_QS		= 1;
	private final int MSG_AUTO_SEARCH = 2;

	@Override
	protected void onDestroy()
	{
		// Stops the signal loop so no refresh runs against a destroyed screen.
		handler.removeMessages(MSG_REFRESH_QS);
		// The field is null when the FINISH broadcast already unregistered the receiver, and
		// unregistering twice would throw.
		if (finishreciver != null  ){
			unregisterReceiver(finishreciver);
		}
		Log.d("mtg", "ondestory :" + needLauncher+", Lasttunerindex: "+lastTunerIndex+", currentindex:"+DVBUtils.usbTsGetTunerIndex());
		// Only when the tuner changed during this screen is the whole program list fetched from
		// DvbController and written to the database.
		if (DVBUtils.usbTsGetTunerIndex() != lastTunerIndex){
			ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
            LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
		}
		super.onDestroy();
		Log.d("mtg", "SearchActivity onDestroy finish");
	}

	@Override
	public void onBackPressed() {
			// Hides the soft keyboard and pauses the UI thread for 100 ms before reading the tuner
			// index.
			AndroidUtil.hideSoftKey(SearchActivity.this, mSNRBar);
			Log.d("mtg", "onBackPressed :" + needLauncher+", Lasttunerindex: "+lastTunerIndex+", currentindex:"+DVBUtils.usbTsGetTunerIndex());
			SystemClock.sleep(100);
			if (DVBUtils.usbTsGetTunerIndex() != lastTunerIndex){
				ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
            LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
			}
			Log.i("isPlayinto : ", isPlayinto+"");
		  // When entered from playback, returns to the player and marks the source as local only
		  // when usbTsIsUSBExisted does not return 1. Otherwise the USB TS start flag is set to 1.
		  // Both paths finish this screen.
		  if (isPlayinto){
				Intent intent = new Intent(this, LiveVideoPlayerN.class);
			  if (DVBUtils.getInstance().usbTsIsUSBExisted() == 1) {
			  intent.putExtra(LiveVideoPlayerN.ISLOCAL, false);
			  }else{
			  intent.putExtra(LiveVideoPlayerN.ISLOCAL, true);
			  }
				startActivity(intent);
			  Log.i("intoplaying", "---");
		  }
		  else {
			  DVBUtils.setUsbtsStartFlag(1);
		  }
		  finish();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		print("------onKeyDown  keyCode:" + keyCode + " -----");
		handler.removeMessages(MSG_AUTO_SEARCH);
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mBnStart.isFocused()) {
				// With the start button focused, Enter only changes its label and consumes the
				// key.
				mBnStart.setText(getResources().getString(R.string.strStopScan));
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_ALT_LEFT:
			if (mTunerText.isFocused()) {
				// Stepping left from slot 1 wraps to the last slot; with two tuners, 1 becomes 2.
				mTunerStringIndex--;
				if (mTunerStringIndex == 0) {
					mTunerStringIndex = mTunerTypeNameMap.size();
				}
				updateTunerType(mTunerStringIndex);
				startLock();
			} else if (mQamText.isFocused()) {
				// QAM steps only on a cable tuner. The lock is restarted either way.
				if (tunerType==1) {
					updateQAMType(--mQamType);
				}
				startLock();
			} else if (mTextBand.isFocused()) {
				leftBand();
			} else if (mScanModText.isFocused()) {
				// Scan mode steps down and wraps, so 1 becomes 3.
				mScanmodType--;
				if (mScanmodType < 1) {
					mScanmodType = DVB_SCANMOD_TYPE_TOTAL;
				}
				updateScanMod(mScanmodType);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			if (mTunerText.isFocused()) {
				// Stepping right past the last slot wraps back to 1.
				mTunerStringIndex++;
				if (mTunerStringIndex > mTunerTypeNameMap.size()) {
					mTunerStringIndex = 1;
				}
				updateTunerType(mTunerStringIndex);
				startLock();

			} else if (mQamText.isFocused()) {
				if (tunerType==1) {
					updateQAMType(++mQamType);
				}
				startLock();

			} else if (mTextBand.isFocused()) {
				rightBand();
			} else if (mScanModText.isFocused()) {
				mScanmodType++;
				if (mScanmodType > DVB_SCANMOD_TYPE_TOTAL) {
					mScanmodType = 1;
				}
				updateScanMod(mScanmodType);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onClick(View v) {
		// A click also cancels a pending auto search.
		handler.removeMessages(MSG_AUTO_SEARCH);
		switch (v.getId()) {
		case R.id.bn_manual_start:
			if (startSearch()) {
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("autoexit", false);
				intent.putExtra("needlauncher", needLauncher);
				startActivity(intent);
				// In manual mode (1) this screen stays open under the results; other modes finish
				// it.
				if (mScanmodType!=1)
				finish();
			}
			break;

			case R.id.set_band_left:
				leftBand();
				break;
		case R.id.set_band_right:
				rightBand();
				break;

		case R.id.set_qam_left:
			if (tunerType==1) {
				updateQAMType(--mQamType);
			}
			startLock();
			break;
		case R.id.set_qam_right:
			if (tunerType==1) {
				updateQAMType(++mQamType);
			}
			startLock();
			break;
		case R.id.set_scanmode_left:
			mScanmodType--;
			if (mScanmodType < 1) {
				mScanmodType = DVB_SCANMOD_TYPE_TOTAL;
			}
			updateScanMod(mScanmodType);
			break;
		case R.id.set_scanmode_right:
			mScanmodType++;
			if (mScanmodType > DVB_SCANMOD_TYPE_TOTAL) {
				mScanmodType = 1;
			}
			updateScanMod(mScanmodType);
			break;
		case R.id.set_tunertype_left:
			mTunerStringIndex--;
			if (mTunerStringIndex == 0) {
				mTunerStringIndex = mTunerTypeNameMap.size();
			}
			updateTunerType(mTunerStringIndex);
			startLock();
			break;
		case R.id.set_tunertype_right:
			mTunerStringIndex++;
			if (mTunerStringIndex > mTunerTypeNameMap.size()) {
				mTunerStringIndex = 1;
			}
			updateTunerType(mTunerStringIndex);
			startLock();
			break;
		default:
			break;
		}
	}

	/**
	 * Only afterTextChanged acts: every edit calls startLock, which ignores text of the wrong
	 * length or a frequency not above 30000.
	 */
	class EditChangedListener implements TextWatcher {

		private CharSequence	temp;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			startLock();
		}

	}

	/**
	 * Steps the band down; updateBand wraps -1 to 3.
	 */
	private void leftBand(){
		mBandIndex--;
		updateBand(mBandIndex);
	}

	private void rightBand(){
		mBandIndex++ ;
		updateBand(mBandIndex);
	}

	/**
	 * Wraps the index into 0..3, stores it, and shows its label: 0 is 8M through 3 is 5M. For
	 * example, stepping right from 3 gives 4, which wraps to 0 (8M).
	 */
	private void updateBand(int index){
		if (index > 3){
			index = 0;
		}else if (index < 0){
			index =3;
		}

		mBandIndex = index;

		String strband = mBandTypeNameMap.get(mBandIndex);
		Log.d(TAG,"--updateBand:"+ strband+" index:"+mBandIndex);
		mTextBand.setText(strband);
	}

	/**
	 * Tunes only when the frequency has 1 to 6 characters, the symbol rate has 1 to 4, and the
	 * frequency is above 30000; otherwise it returns with no lock and no refresh loop. For
	 * example, "474000" with "6875" locks, and "3000" does not. The symbol-rate check applies even
	 * to band tuners.
	 */
	private void startLock() {
		int tuner = mTunerStringIndex - 1;
		int qam = mQamType - 1;
		int scanmod = mScanmodType - 1;
		if (mFrequencyEditText.getText().length() == 0 || mFrequencyEditText.getText().length() > 6) {
			return;
		} else if (mSymbolrateEditText.getText().length() == 0 || mSymbolrateEditText.getText().length() > 4) {
			return;
		}
		int frequency = Integer.parseInt(mFrequencyEditText.getText().toString());
		int symbolrate = Integer.parseInt(mSymbolrateEditText.getText().toString());
		if (30000 < frequency) {
			// Out-of-range values fall back to tuner 0 and QAM 2 (the third entry).
			if (tuner < 0 || tuner >= DVB_TUNER_TYPE_TOTAL) {
				tuner = 0;
			}
			if (qam < 0 || qam >= DVB_QAM_TYPE_TOTAL) {
				qam = 2;
			}
			DVBUtils.StartLock(tuner, frequency, symbolrate, qam);
			if (tunerType==1){
				DVBUtils.StartLock(tuner, frequency, symbolrate, qam);
				print("--------startLock---tuner:" + tuner + " frequency: " + frequency + " symbolrate: " + symbolrate + " qam: " + qam);
			}else if (tunerType==2 || tunerType==5){
			}else if (tunerType==3 || tunerType==4 || tunerType==6
					|| tunerType==7 || tunerType==8 || tunerType==9){

				// Band tuners pass the band index in the symbol-rate slot and 0 as QAM.
				DVBUtils.StartLock(tuner, frequency, mBandIndex, 0);
				print("--------startLock---tuner:" + tuner + " frequency: " + frequency +" mBandIndex: "+mBandIndex);
			}
			// Removing before sending keeps a single refresh chain even after repeated lock
			// attempts.
			handler.removeMessages(MSG_REFRESH_QS);
			handler.sendEmptyMessage(MSG_REFRESH_QS);
		}
	}

	/**
	 * Returns true only when DVBUtils.ManualScan returns something other than -1. An empty
	 * frequency or one of 30000 or less shows an error and moves focus there. Types 2 and 5 run no
	 * scan, so status stays -1 and the error toast appears. Scan mode is passed zero-based,
	 * falling back to 0.
	 */
	private boolean startSearch() {
		boolean result = false;
		int tuner = mTunerStringIndex - 1;
		if (tuner < 0 || tuner >= DVB_TUNER_TYPE_TOTAL) {
			tuner = 0;
		}
		if (mFrequencyEditText.getText().length() == 0) {
			Toast.makeText(this, R.string.search_error_value, Toast.LENGTH_SHORT).show();
			mFrequencyEditText.requestFocus();
		} else {
			int frequency = Integer.parseInt(mFrequencyEditText.getText().toString());
			if (30000 >= frequency) {
				Toast.makeText(this, R.string.search_error_value, Toast.LENGTH_SHORT).show();
				mFrequencyEditText.requestFocus();
			} else {
				int scanmod = mScanmodType - 1;
				if (scanmod < 0 || scanmod >= DVB_SCANMOD_TYPE_TOTAL) {
					scanmod = 0;
				}
				int status = -1;
				if (tunerType==1) {
					symbolrateLayout.setVisibility(View.VISIBLE);
					mQAMLayout.setVisibility(View.VISIBLE);
					mBandLayout.setVisibility(View.GONE);
					Log.d(TAG, "-----startSearch 有线");
					// Cable scans need a symbol rate; without it the method shows an error and
					// returns false before scanning.
					if (mSymbolrateEditText.getText().length() == 0) {
						Toast.makeText(this, R.string.search_error_value, Toast.LENGTH_SHORT).show();
						mSymbolrateEditText.requestFocus();
						return result;
					} else {
						int symbolrate = Integer.parseInt(mSymbolrateEditText.getText().toString());
						int qam = mQamType - 1;
						if (qam < 0 || qam >= DVB_QAM_TYPE_TOTAL) {
							qam = 2;
						}
						status = DVBUtils.ManualScan(tuner, frequency, symbolrate, qam, scanmod, 0);
						print("--------startSearch 有线" + " tuner:" + tuner + " frequency: " + frequency + " symbolrate: " + symbolrate + " qam: " + qam + "scanmod: " + scanmod);
					}
				}else if (tunerType==2 || tunerType==5){

				}else if (tunerType==3 || tunerType==4 || tunerType==6
						|| tunerType==7 || tunerType==8 || tunerType==9){
					symbolrateLayout.setVisibility(View.GONE);
					mQAMLayout.setVisibility(View.GONE);
					if (tunerType==6  || tunerType==7){
						mBandLayout.setVisibility(View.GONE);
					}else {
						mBandLayout.setVisibility(View.VISIBLE);
					}
					// Band tuners send the band index where cable sends the symbol rate, and 0 for
					// QAM.
					status = DVBUtils.ManualScan(tuner, frequency, mBandIndex, 0, scanmod, 0);
					print("--------startSearch 地面" + " tuner:" + tuner + " frequency: " + frequency + ", mBandIndex:"+mBandIndex +"scanmod: " + scanmod);
				}
				Log.d(TAG,"---scan return:"+status);
				if (status == -1) {
					Toast.makeText(this, R.string.search_error, Toast.LENGTH_SHORT).show();
					mSymbolrateEditText.requestFocus();
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * An index beyond the map size looks up key 0, which onCreate never adds, so the result is
	 * null. Otherwise the label for the current mTunerStringIndex is returned; both callers set
	 * that field to the index first.
	 */
	private String getTunerType(int index) {
		String TunerTypeName = null;
		if (mTunerTypeNameMap.size() < index) {
			TunerTypeName = mTunerTypeNameMap.get(0);
		}else{
			TunerTypeName = mTunerTypeNameMap.get(mTunerStringIndex);
		}
		return TunerTypeName;
	}

	/**
	 * Stores the slot, passes it to DVBUtils, and recovers tunerType as the position of the slot's
	 * label in tunerTypeStr; the first match wins when labels repeat. It then sets row visibility
	 * and the D-pad focus chain for the type. With a null label only the slot and the DVBUtils
	 * index change, and it returns false.
	 */
	private boolean updateTunerType(int index) {
		boolean result = false;
		mTunerStringIndex = index;
	    DVBUtils.usbTsSetTunerIndex(mTunerStringIndex);
		String tunerTypeName = getTunerType(index);
		
		if (null != tunerTypeName) {
			for (int i = 0; i < tunerTypeStr.length; i++) {
				if (tunerTypeStr[i].equals(tunerTypeName)) {
					tunerType = i;
					break;
				}
			}
			Log.d(TAG, "-----updateTunerType:" + tunerType);

			mTunerText.setText(tunerTypeName);
			if (tunerType==1) {
				symbolrateLayout.setVisibility(View.VISIBLE);
				mQAMLayout.setVisibility(View.VISIBLE);
				mBandLayout.setVisibility(View.GONE);
				mFrequencyEditText.setNextFocusDownId(R.id.set_symbolrate_value);
				mSymbolrateEditText.setNextFocusUpId(R.id.set_frequency_value);
				mSymbolrateEditText.setNextFocusDownId(R.id.set_qam_value);
				mQamText.setNextFocusUpId(R.id.set_symbolrate_value);
				mQamText.setNextFocusDownId(R.id.bn_manual_start);
				Log.d(TAG, "-----updateTunerType 有线");
			}else if (tunerType==2 || tunerType==5){
			}else if (tunerType==4 || tunerType==3 || tunerType==6 || tunerType==7    || tunerType==8 || tunerType==9){
				symbolrateLayout.setVisibility(View.GONE);
				mQAMLayout.setVisibility(View.GONE);
				if (tunerType==6  || tunerType==7){
					mBandLayout.setVisibility(View.GONE);
				}else {
					mBandLayout.setVisibility(View.VISIBLE);
				}
				mFrequencyEditText.setNextFocusDownId(R.id.set_band_value);

				mTextBand.setNextFocusUpId(R.id.set_frequency_value);
				mTextBand.setNextFocusDownId(R.id.bn_manual_start);
				Log.d(TAG, "-----updateTunerType 地面");
			}
			dissFoucs(mScanmodType);
			result = true;
		}

		return result;
	}

	/**
	 * Returns null unless all five QAM labels are present. Otherwise the index wraps (6 to 1, 0 to
	 * 5) and is stored in mQamType, so updateQAMType(++mQamType) from 5 ends at 1.
	 */
	private String getQAMType(int index) {
		String qamTypeName = null;
		if (mQAMTypeNameMap.size() != DVB_QAM_TYPE_TOTAL) {
			return qamTypeName;
		} else {
			mQamType = index;
			if (index > DVB_QAM_TYPE_TOTAL) {
				mQamType = 1;
			} else if (index < 1) {
				mQamType = DVB_QAM_TYPE_TOTAL;
			}
			qamTypeName = mQAMTypeNameMap.get(mQamType);
			print("--------getQAMType--- mQamType:" + mQamType + " qamTypeName:" + qamTypeName + "------");
			return qamTypeName;
		}
	}

	/**
	 * Wraps indices above 3 to 1 and negative ones to 3, stores the result in mScanmodType, and
	 * returns its label.
	 */
	private String getScanMod(int index) {
		String scanModName = null;
		if (index < 0) {
			index = DVB_SCANMOD_TYPE_TOTAL;
		} else if (index > DVB_SCANMOD_TYPE_TOTAL) {
			index = 1;
		}
		mScanmodType = index;
		scanModName = mScanModTypeNameMap.get(index);
		print("--------getQAMType--- mQamType:" + index + " qamTypeName:" + scanModName + "------");
		return scanModName;
	}

	/**
	 * Shows the QAM label; returns false and leaves the text as it is when no label is available.
	 */
	private boolean updateQAMType(int index) {
		String qamTypeName = getQAMType(index);
		if (qamTypeName == null) {
			return false;
		} else {
			mQamText.setText(qamTypeName);
			Log.d(TAG, "---mQamText:" + mQamText.getText());
			return true;
		}
	}

	/**
	 * Shows the new scan mode label and re-applies the layout for that mode.
	 */
	private boolean updateScanMod(int index) {
		Log.i("upscandmode", index+"");
		String scanModTypeName = getScanMod(index);
		if (scanModTypeName == null) {
			return false;
		} else {
			mScanModText.setText(scanModTypeName);
			dissFoucs(index);
			return true;
		}
	}

	/**
	 * Mode 3 hides the frequency, symbol rate, QAM and band rows, makes QAM and band unfocusable
	 * and links the tuner row straight to the start button. Other modes link the tuner row to the
	 * frequency field and show rows for tunerType: cable shows symbol rate and QAM, band types
	 * show the band row where it applies. Types 2 and 5 get no row changes.
	 */
	private void dissFoucs(int index){
		if (index == 3){
			mQamText.setFocusable(false);
			mFrequencyLayout.setVisibility(View.GONE);
			symbolrateLayout.setVisibility(View.GONE);
			mQAMLayout.setVisibility(View.GONE);
			mBandLayout.setVisibility(View.GONE);

			mTextBand.setFocusable(false);
			mTunerText.setNextFocusDownId(R.id.bn_manual_start);
			mBnStart.setNextFocusUpId(R.id.set_tunertype_value);

			mBandLeft.setVisibility(View.INVISIBLE);
			mBandRight.setVisibility(View.INVISIBLE);

			mQamLeft.setVisibility(View.INVISIBLE);
			mQamRight.setVisibility(View.INVISIBLE);
		}else{
			mTunerText.setNextFocusDownId(R.id.set_frequency_value);
			if (tunerType==1) {
				mFrequencyLayout.setVisibility(View.VISIBLE);
				symbolrateLayout.setVisibility(View.VISIBLE);
				mQAMLayout.setVisibility(View.VISIBLE);

				mQamText.setFocusable(true);
				mBnStart.setNextFocusUpId(R.id.set_qam_value);

				mQamLeft.setVisibility(View.VISIBLE);
				mQamRight.setVisibility(View.VISIBLE);
			}else if (tunerType==2 || tunerType==5){
			}else if (tunerType==4 || tunerType==3 || tunerType==6 || tunerType==7
					|| tunerType==8 || tunerType==9){
				// Types 6 and 7 get no band row and no band arrows.
				if (tunerType==6  || tunerType==7){
					mBandLayout.setVisibility(View.GONE);

					mBandLeft.setVisibility(View.GONE);
					mBandRight.setVisibility(View.GONE);
				}else {
					mBandLayout.setVisibility(View.VISIBLE);

					mBandLeft.setVisibility(View.VISIBLE);
					mBandRight.setVisibility(View.VISIBLE);
				}
				mFrequencyLayout.setVisibility(View.VISIBLE);
				mTextBand.setFocusable(true);
				mBnStart.setNextFocusUpId(R.id.set_band_value);
				Log.d(TAG, "-----updateTunerType 地面");
			}
		}
	}

	private void print(String str) {
		Log.d(TAG, str);
	}

	/**
	 * On FINISH it unregisters itself and clears the field, so onDestroy skips unregistering, then
	 * finishes the activity.
	 */
	private BroadcastReceiver	finishreciver	= new BroadcastReceiver() {

													@Override
													public void onReceive(Context context, Intent intent) {
														String action = intent.getAction();
														if (FINISH.equals(action)) {
															context.unregisterReceiver(this);
															finishreciver = null;
															finish();
														}
													}
												};
	/**
	 * Read from the needlauncher extra and passed on to SearchResultActivity.
	 */
	private boolean needLauncher=false;

}
