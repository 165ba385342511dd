/*
 * A setup screen where the user picks a tuner and a country region, using on-screen arrow buttons
 * or D-pad keys, and then starts a manual channel scan. onCreate calls initChildView, which binds
 * the views, loads both string arrays, then runs initTunerType before initCountry, because the
 * country default reads the tunerType that the tuner step leaves behind. Tuner choices are 1-based
 * keys into mTunerTypeNameMap, and each change is pushed to the dongle through DVBUtils. Country
 * choices are 0-based positions in countryTypeStr. startSearch reads front-end parameters for the
 * current tuner, scans according to tunerType, opens SearchResultActivity when the scan succeeds,
 * and then dismiss releases the state and finishes the activity.
 */
package org.zendeno.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.search.SearchResultActivity;

public class TunerCountryActivity extends Activity {
	
	private String TAG = "mtg";
	private ImageButton mTunerLeft;
	private ImageButton mTunerRight;
	private ImageButton mCountryLeft;
	private ImageButton mCountryRight;
	
	private TextView tvTuner;
	private TextView tvCountry;
	
	private Button btnEnter;
	
	/**
	 * Keys are 1-based tuner positions (i+1), and values are display names from tunerTypeStr.
	 * Tuners whose type exceeds 12 are skipped, so the keys can have gaps.
	 */
	private HashMap<Integer, String> mTunerTypeNameMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> mCountryNameMap = new HashMap<Integer, String>();
	private String[] tunerTypeStr;
	private String[] countryTypeStr;
	
	/**
	 * Position in tunerTypeStr of the selected tuner's name. initCountry and startSearch both
	 * branch on it.
	 */
	int tunerType = 0;
	
	/**
	 * 1-based key into mTunerTypeNameMap, also sent to the dongle by usbTsSetTunerIndex.
	 */
	private int mTunerStringIndex = 1;
	/**
	 * 0-based position in countryTypeStr, and the value handed to usbTsSetDefaultRegion.
	 */
	private int mCountryTypeIndex = 0;
	private String countryname;
	private boolean isContainCountry = false;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.set_tunertype_left) {
				leftTuner();
			} else if (v.getId() == R.id.set_tunertype_right) {
				rightTuner();
			} else if (v.getId() == R.id.set_country_left) {
				leftCountryType();
			} else if (v.getId() == R.id.set_country_right) {
				rightCountryType();
			} else if (v.getId() == R.id.adv_enter) {
				
				
				// The region is stored only on this click path. The Enter-key path in onKeyDown
				// calls startSearch without it.
				DVBUtils.usbTsSetDefaultRegion(mCountryTypeIndex);
				
				Log.i("country", "countryindex:"+mCountryTypeIndex);
				
				startSearch();
			}
			
		}
	};
	
	
	/**
	 * Every call resets the Resources configuration to Configuration defaults, so later lookups,
	 * such as the string arrays in initChildView, resolve against defaults rather than the
	 * device's current configuration.
	 */
	@Override
	public android.content.res.Resources getResources() {
		android.content.res.Resources res = super.getResources();    
		android.content.res.Configuration config=new android.content.res.Configuration();    
		config.setToDefaults();    
		res.updateConfiguration(config,res.getDisplayMetrics() );    
	   return res;  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tunercountry);
		initChildView();
	}
	
	public void initCountry(){
		
		mCountryNameMap.put(0, "CN");
		mCountryNameMap.put(1, "GB");
		mCountryNameMap.put(2, "DE");
		mCountryNameMap.put(3, "GR");
		mCountryNameMap.put(4, "US");
		
		Locale locale = Locale.getDefault();
		countryname = locale.getCountry();
		
		// Relies on the keys being exactly 0 to 4. For example, locale country "DE" gives index 2,
		// while "FR" matches nothing and falls back to index 1.
		for(int i =0; i<mCountryNameMap.size();i++){
			if(countryname.equals(mCountryNameMap.get(i))){
				mCountryTypeIndex = i;
				isContainCountry = true;
			}
		}
		if(!isContainCountry){
			mCountryTypeIndex = 1;
		}
		
		// Needs tunerType from initTunerType, so initTunerType must run first. Tuner types 7 and
		// 6 always select country index 4, overriding the locale.
		if (tunerType == 7 || tunerType == 6) {
			mCountryTypeIndex = 4;
		}
		
		// The index goes straight into countryTypeStr, so spinner_country needs at least 5
		// entries.
		updateCountryView(mCountryTypeIndex);
		
		Log.i("countryname", countryname);
	}
	
	public void initChildView(){
		
		DvbController.isLauncher = true;
		
		mTunerLeft = (ImageButton) findViewById(R.id.set_tunertype_left);
		mTunerLeft.setOnClickListener(onClickListener);
		mTunerRight = (ImageButton) findViewById(R.id.set_tunertype_right);
		mTunerRight.setOnClickListener(onClickListener);
		
		mCountryLeft = (ImageButton) findViewById(R.id.set_country_left);
		mCountryLeft.setOnClickListener(onClickListener);
		mCountryRight = (ImageButton) findViewById(R.id.set_country_right);
		mCountryRight.setOnClickListener(onClickListener);
		
		tvTuner = (TextView) findViewById(R.id.set_tunertype_value);
		tvCountry = (TextView) findViewById(R.id.set_country_value);
		
		btnEnter = (Button) findViewById(R.id.adv_enter);
		btnEnter.setOnClickListener(onClickListener);
		
		// Both arrays must be loaded before initTunerType, which indexes tunerTypeStr.
		tunerTypeStr = getResources().getStringArray(R.array.spinner_tuner_type_entries);
		countryTypeStr = getResources().getStringArray(R.array.spinner_country);
		
		initTunerType();
		initCountry();
		btnEnter.requestFocus();
	}
	
	
	/**
	 * Wraps below 1 to the highest key. With 3 tuners the index goes 1 → 0 → 3.
	 */
	public void leftTuner() {		
		mTunerStringIndex--;
		if(mTunerStringIndex < 1){
			mTunerStringIndex = mTunerTypeNameMap.size();
		}
		updataTunerView(mTunerStringIndex);
	}
	public void rightTuner() {
		mTunerStringIndex++;
		if(mTunerStringIndex > mTunerTypeNameMap.size()){
			mTunerStringIndex = 1;
		}
		updataTunerView(mTunerStringIndex);
		
	}
	
	/**
	 * Finds the name for the key, then takes the first matching position in tunerTypeStr as
	 * tunerType. For example, a name equal to tunerTypeStr[3] gives tunerType 3.
	 */
	private void updataTunerView(int stringIndex){
		mTunerStringIndex = stringIndex;
		// A missing key gives null, and then neither tunerType, the label nor the dongle's tuner
		// changes.
		String tunerTypeName = getTunerType(stringIndex);
		if (tunerTypeName != null) {
			DVBUtils.usbTsSetTunerIndex(mTunerStringIndex);
			for(int i=0;i<tunerTypeStr.length;i++){
				if(tunerTypeStr[i].equals(tunerTypeName)){
					tunerType = i;
					break;
				}
			}
			Log.d("mtg",  "-----updateTunerType:" + tunerType);
			tvTuner.setText(tunerTypeName);
		}
	}
	
	/**
	 * Reads the field mTunerStringIndex rather than the parameter. This works only because the
	 * caller has just set the two equal. An index above the map size looks up key 0, which
	 * initTunerType never adds, so the result is null.
	 */
	private String getTunerType(int index) {
		String TunerTypeName;
		if(mTunerTypeNameMap.size() < index){
			TunerTypeName = mTunerTypeNameMap.get(0);
		}else {
			TunerTypeName = mTunerTypeNameMap.get(mTunerStringIndex);
		}
		
		return TunerTypeName;
	}

	/**
	 * Wraps from position 0 to the last entry of countryTypeStr.
	 */
	private void leftCountryType() {
		mCountryTypeIndex--;
		if(mCountryTypeIndex == -1){
			mCountryTypeIndex = countryTypeStr.length -1;
		}
		updateCountryView(mCountryTypeIndex);
		
	}
	private void rightCountryType() {
		mCountryTypeIndex++;
		if(mCountryTypeIndex > countryTypeStr.length -1){
			mCountryTypeIndex = 0;
		}
		updateCountryView(mCountryTypeIndex);
	}

	private void updateCountryView(int stringIndex) {
		String countryName = countryTypeStr[stringIndex];
		tvCountry.setText(countryName);
	}
	
	/**
	 * Each right key falls through to its alternate and each left key likewise. A focused tuner or
	 * country label steps exactly as the arrow buttons do, and any other focus goes to default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyResult = false;
		Log.d("mtg", "------Adv onKeyDown  keyCode:"+keyCode+" -----");
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
		case KeyEvent.KEYCODE_ALT_RIGHT:
			if (tvTuner.isFocused()) {
				mTunerStringIndex++;
				if(mTunerStringIndex > mTunerTypeNameMap.size()){
						mTunerStringIndex = 1;
				}
				updataTunerView(mTunerStringIndex);
				onkeyResult = true;
				break;
			}else if (tvCountry.isFocused()) {
				mCountryTypeIndex++;
				if(mCountryTypeIndex > countryTypeStr.length -1){
					mCountryTypeIndex = 0;
				}
				updateCountryView(mCountryTypeIndex);
				onkeyResult = true;
				break;
			}
			onkeyResult = super.onKeyDown(keyCode, event);
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			
		case KeyEvent.KEYCODE_ALT_LEFT:
				if (tvTuner.isFocused()) {
					mTunerStringIndex--;
					if(mTunerStringIndex < 1){
						mTunerStringIndex = mTunerTypeNameMap.size();
					}
					updataTunerView(mTunerStringIndex);
					onkeyResult = true;
					break;
				}else if(tvCountry.isFocused()){
					mCountryTypeIndex--;
					if(mCountryTypeIndex == -1){
						mCountryTypeIndex = countryTypeStr.length -1;
					}
					updateCountryView(mCountryTypeIndex);
					onkeyResult = true;
					break;
				}
				onkeyResult = super.onKeyDown(keyCode, event);
				break;
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
			
		case KeyEvent.KEYCODE_ENTER:
			if (btnEnter.isFocused()) {
				startSearch();
				onkeyResult = true;
				break;
			}

		// Reached by fall-through when Enter or center is pressed while the button is not focused.
		default:
			onkeyResult = super.onKeyDown(keyCode, event);
			break;
		}
			
		return onkeyResult;
	}
	
	
	
	/**
	 * One entry is made per tuner that DVBUtils reports, and tunerType is left holding the last
	 * tuner's type until updataTunerView recomputes it.
	 */
	private void initTunerType(){
		for (int i = 0; i < DVBUtils.GetTunerNum(); i++) {
			tunerType = DVBUtils.GetTunerType(i);
			if (tunerType <= 12) {
			mTunerTypeNameMap.put(i+1, tunerTypeStr[tunerType]);
			}
		}
		if (mTunerTypeNameMap.size() >= 1) {
			mTunerStringIndex = mTunerTypeNameMap.size();
		}
		
		int tuner_index = DVBUtils.usbTsGetTunerIndex();
		// The dongle's 0-based tuner index becomes the 1-based key. For example, 0 gives key 1. A
		// value of -1 gives key 0, whose lookup returns null, so the label stays empty.
		mTunerStringIndex = tuner_index+1;
		updataTunerView(mTunerStringIndex);
		Log.e(TAG, "initTunerType  mTunerStringIndex:" + mTunerStringIndex);
	}
	
	/**
	 * If bUsbTsDeviceInitok is not 1, only a toast is shown and the screen stays open.
	 */
	public void startSearch() {
		
		if(DVBUtils.bUsbTsDeviceInitok!=1){
			Toast.makeText(getApplicationContext(), R.string.adv_no_device, Toast.LENGTH_SHORT).show();
		}
		else
		{
			int tuner = DVBUtils.usbTsGetTunerIndex();
			// A negative stored tuner index is clamped to tuner 0.
			if (tuner < 0)				tuner = 0;
		      
		      int values[] = DVBUtils.GetFEParam(tuner);
		      int frequency;
		      int mBandIndex;
		      int result = -1;
		      int symbolrate;
		      int qam;
		      int scanmod = 2;
		    Log.e(TAG,"---int noprogram tuner:"+tuner+" GetFEParam:"+values);
		    // values[1] is the frequency. Type 1 also passes values[2] and values[3]. Types 3, 4
		    // and 6 to 9 pass values[3] as the band index with 0 in the following slot. Every call
		    // uses scanmod 2.
		    if((values!=null)&&(values.length>=5))
		    {
		    	frequency = values[1];
		    	if(tunerType==1)
			    {
		    		symbolrate = values[2];
		    		qam = values[3];
			    	result = DVBUtils.getInstance().ManualScan(tuner, frequency, symbolrate, qam, scanmod, 0);	    	
			        Log.d("mtg",  "--------initSearch 有线 tuner:" + tuner + " frequency: "+frequency+" symbolrate: "+symbolrate+" qam: "+qam+"scanmod: "+scanmod);
			    }
			    else if(tunerType==2||tunerType==5)
			    {
			    	// these tuner types get no manual scan
			    }
			    else if(tunerType==3||tunerType==4||tunerType==6||tunerType==7||tunerType==8|| tunerType == 9)
			    {
			        mBandIndex = values[3];
		    		result = DVBUtils.getInstance().ManualScan(tuner, frequency, mBandIndex, 0, scanmod, 0);
			    	Log.d("mtg",  "--------initSearch 地面 tuner:" + tuner + " frequency: "+frequency+"mBandIndex:"+mBandIndex+"scanmod: "+scanmod);
			    }
		    }
		    // result stays -1 when values is null or shorter than 5, when the type is 2, 5 or
		    // unlisted, or when ManualScan returns -1. All of these show the same error toast.
		    if(result==-1)
			{
		    	Log.d(TAG,  "---scan return:" + result);
			    Toast.makeText(getApplicationContext(), R.string.search_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("autoexit", true);
				intent.putExtra("needlauncher", true);
				startActivity(intent);
			}
			
			// Runs after both the error toast and a successful launch, so a failed scan also
			// closes this screen.
			dismiss();
		}
		
	}
	
	/**
	 * Nulls both arrays, so nothing may step the tuner or country after this. Also clears the
	 * DvbController init listener before finishing.
	 */
	private void dismiss(){
		mTunerTypeNameMap.clear();
		tunerTypeStr = null;
		countryTypeStr = null;
		DvbController.getInstance().setInitListener(null);
		finish();
	}



}
