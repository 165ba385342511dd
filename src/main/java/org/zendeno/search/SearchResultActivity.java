/*
 * Shows a DVB channel scan as it runs, with a progress bar, a percentage and running TV and radio
 * lists. onCreate registers this screen as DvbController's search listener and a receiver for
 * FINISH. The scan is started here only in debug builds; otherwise callbacks come from a scan
 * started elsewhere. Each result callback appends non-null channels to the two lists. When the
 * scan stops, the channel list is stored in LiveDataBaseHelper and LiveVideoPlayerN is launched,
 * or the result text stays on screen if autoExit is false. onDestroy detaches the listener, stops
 * the scan and unregisters the receiver if it is still registered.
 */
package org.zendeno.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.AndroidUtil;
import org.zendeno.DVBUtils;
import org.zendeno.LiveApplication;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.SearchInfo;
import org.zendeno.liveplayer.LiveVideoPlayerN;

public class SearchResultActivity extends Activity {
    private TextView mTextFrequency;

    private TextView mTextSumTv;

    private TextView mTextSumRadio;

    private TextView mTextPrecent;

    private ListView mListViewTv;

    private ListView mListViewRadio;

    private ProgressBar progressBar;

    private ProgressBar pbCircle;

    private TextView textResult;

    /**
     * Action string for the broadcast that closes this screen; finishreciver listens for it.
     */
    public static String FINISH = "finishsearchresult";

    private final int MSG_SEARCH_END = 0;

    private int mFrequence;

    private int mSymbolate;

    private int mQAM;

    private int mPower;

    private int mTunerIndex, mScanmod;

    /**
     * Running totals summed from each SearchInfo's reported counts, not from the list sizes.
     */
    private int mCountTv = 0;

    private int mCountRadio = 0;

    private SearchResultAdapter tvAdapter, radioAdapter;

    /**
     * Backing lists for tvAdapter and radioAdapter; onRecive appends to them and then notifies the
     * adapters.
     */
    private ArrayList<ChannelParam> mListTVParams, mListRadioParams;

    private ArrayList<SearchInfo> mListSearchInfo;

    private String TAG = "mtg";

    private DvbController mDvbController;

    /**
     * Default true; onCreate overrides it with the "autoexit" intent extra. When false, the screen
     * stays after the scan stops.
     */
    private boolean autoExit = true;
    private boolean needlauncher = false;

    /**
     * Rebuilt after each result as all TV channels followed by all radio channels; in debug builds
     * getProgramInfo stores this list instead of the controller's.
     */
    private ArrayList<ChannelParam> mListTestData;
    
    private String titleTV;
    private String titleRadio;

    /**
     * Resets the configuration to defaults, including a font scale of 1, on every call, so the
     * strings read in onCreate and all layout resources ignore the device's configuration.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the scan runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.searchresult);
        LiveApplication.setActivityStatus(LiveApplication.STATUS_SEARCH_RESULT);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH);
        // Registered before anything else; it is later unregistered either by the receiver itself
        // or in onDestroy.
        registerReceiver(finishreciver, filter);
        mTextFrequency = (TextView) findViewById(R.id.frequency);
        mTextSumTv = (TextView) findViewById(R.id.tv_title);
        mTextSumRadio = (TextView) findViewById(R.id.radio_title);
        mTextPrecent = (TextView) findViewById(R.id.pb_precent);
        mListViewTv = (ListView) findViewById(R.id.tv_list);
        mListViewRadio = (ListView) findViewById(R.id.radio_list);
        textResult = (TextView) findViewById(R.id.result_t);
        textResult.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.searchpb);
        pbCircle = (ProgressBar) findViewById(R.id.progress_tv);
        pbCircle.setVisibility(View.VISIBLE);
        

        mListTVParams = new ArrayList<ChannelParam>();
        mListRadioParams = new ArrayList<ChannelParam>();
        tvAdapter = new SearchResultAdapter(this, mListTVParams);
        mListViewTv.setAdapter(tvAdapter);
        radioAdapter = new SearchResultAdapter(this, mListRadioParams);
        mListViewRadio.setAdapter(radioAdapter);
        mDvbController = DvbController.getInstance();
        // The listener is set before setData, so a scan started in debug builds reports to this
        // screen.
        mDvbController.setSearchListener(searchProgramListener);
        mListSearchInfo = new ArrayList<SearchInfo>();
        mListTestData = new ArrayList<ChannelParam>();
        setData();
        autoExit = getIntent().getBooleanExtra("autoexit", true);
        needlauncher = getIntent().getBooleanExtra("needlauncher", true);
        titleTV = getResources().getString(R.string.search_result_tv);
        titleRadio = getResources().getString(R.string.search_result_radio);
    }

    /**
     * On FINISH, it unregisters itself and nulls the field, so onDestroy does not unregister it a
     * second time, which Android rejects with an exception.
     */
    private BroadcastReceiver finishreciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FINISH.equals(intent.getAction())) {
                context.unregisterReceiver(this);
                finishreciver = null;
                // a manual scan's search screen waits behind the results: it closes too
                sendBroadcast(new Intent(SearchActivity.FINISH));
                finish();
            }
        }
    };

    /**
     * In debug builds this starts the scan here; otherwise it only logs, and progress arrives
     * through the listener from a scan started elsewhere.
     */
    private void setData() {
        if (AndroidUtil.isDebug()) {
            mDvbController.searchProgram();
        } else {
            Log.d("mtg","wait auto search");
        }
    }

    /**
     * Chooses what becomes the program list. Debug builds store the channels collected on screen,
     * whatever the controller returns. A null or empty controller list just closes the screen.
     * Otherwise the controller's list is stored. Both storing branches open LiveVideoPlayerN with
     * ISLOCAL false and then finish.
     */
    private void getProgramInfo() {
        ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
        if (AndroidUtil.isDebug()) {
            Log.d(TAG, "---getProgramInfo debug  totalChannel:" + mListTestData.size());
            LiveDataBaseHelper.getInstance().setAllPragram(mListTestData);
            Intent intent = new Intent(SearchResultActivity.this, LiveVideoPlayerN.class);
            intent.putExtra(LiveVideoPlayerN.ISLOCAL, false);
            startActivity(intent);
            SearchResultActivity.this.finish();
        } else if (totalChannel == null || totalChannel.length < 1) {
            Log.d(TAG, "---getProgramInfo empty to UpnpDirectoryActivity");
            finish();

        } else {
            Log.d(TAG, "---getProgramInfo player totalChannel:" + totalChannel.length);
            LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
            Intent intent = new Intent(SearchResultActivity.this, LiveVideoPlayerN.class);
            intent.putExtra(LiveVideoPlayerN.ISLOCAL, false);
            startActivity(intent);
            SearchResultActivity.this.finish();
        }
    }

    private SearchProgramListener searchProgramListener = new SearchProgramListener() {

        // Forces the display to 100%. With autoExit set, it moves on only when usbTsIsUSBExisted
        // returns 1; any other value leaves the screen as it is. Without autoExit, it shows the
        // result text and hides the spinner.
        @Override
        public void onStopRecive() {
            Log.d(TAG, "onStopRecive autoExit："+autoExit);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            mTextPrecent.setText("100" + "%");
            if (autoExit) {
                if(DVBUtils.usbTsIsUSBExisted()==1){
                    getProgramInfo();
                }
            } else {
                textResult.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onRecive(SearchInfo info, int prograss, int currentTv) {
            progressBar.setMax(prograss);
            progressBar.setProgress(currentTv);
            float p = (float) currentTv / (float) prograss;
            int t = (int) (p * 100);
            mTextPrecent.setText(t + "%");
            if(info != null){
                mListSearchInfo.add(info);
                mCountTv +=info.getmTvNumber();
                mTextSumTv.setText(titleTV + "  " + mCountTv);
                mCountRadio = mCountRadio + info.getmRadioNum();
                mTextSumRadio.setText(titleRadio + "  " + mCountRadio);
                // Only non-null array entries are added, so a list can end up shorter than the
                // count shown above it.
                if(info.getmScanedRadioChannel() !=null){
                    ChannelParam[] radios = info.getmScanedRadioChannel();
                    for (int i = 0; i < radios.length; i++) {
                        if(radios[i] != null){
                            mListRadioParams.add(radios[i]);
                        }
                    }
                    Log.d(TAG, "view onRecive Radio info："+radios.length);
                }
                
                if(info.getmScanedTVChannel() !=null){
                    ChannelParam[] tvs = info.getmScanedTVChannel();
                    for (int i = 0; i < tvs.length; i++) {
                        if(tvs[i] != null){
                            mListTVParams.add(tvs[i]);
                        }
                    }
                    Log.d(TAG, "view onRecive tvs info："+tvs.length);
                }
                // Rebuilt from scratch each time instead of appended, so no channel appears twice.
                mListTestData.clear();
                mListTestData.addAll(mListTVParams);
                mListTestData.addAll(mListRadioParams);
                tvAdapter.notifyDataSetChanged();
                radioAdapter.notifyDataSetChanged();
                // Scrolls each list to its newest entry.
                mListViewTv.setSelection(mListTVParams.size()-1);
                mListViewRadio.setSelection(mListRadioParams.size()-1);
            }
        }

        @Override
        public void onReciveFrequencyAndSymbolrate(int freq, int symbolRate) {

            // Only the frequency is displayed; the symbol rate is not used.
            mTextFrequency.setText(Integer.toString(freq));
        }

        @Override
        public void onFinalProgeam() {
        }

        @Override
        public void onRecivePrograss(int prograss, int currentTv) {
            progressBar.setMax(prograss);
            progressBar.setProgress(currentTv);
            float p = (float) currentTv / (float) prograss;
            int t = (int) (p * 100);
            mTextPrecent.setText(t + "%");
        }
    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("mtg","searchresult ondestory");
        // Clears the listener before stopping the scan, so no further callbacks reach this
        // screen's views.
        mDvbController.setSearchListener(null);
        DvbController.getInstance().stopScan();
        // Null means the receiver has already unregistered itself on FINISH.
        if (finishreciver != null) {
            unregisterReceiver(finishreciver);
        }
    }
}
