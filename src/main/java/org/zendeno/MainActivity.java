/*
 * Runs the first channel scan behind a three-step progress display: device, channels, ready. A
 * welcome overlay fades out first, and its end starts the device step. 800 ms later the handler
 * moves to the channel step and asks the shared DvbController to search. Results come back through
 * programListener: found channel names fill the list, the end of scanning loads the programs and
 * starts the ready step, and the final callback opens LiveVideoPlayer and closes this screen.
 * Pressing back detaches the listener and goes to UpnpDirectoryActivity instead.
 */
package org.zendeno;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.SearchInfo;
import org.zendeno.player.LiveVideoPlayer;
import org.zendeno.search.SearchProgramListener;

public class MainActivity extends Activity {
	private TextView mSearchDevice, mSearchChannel, mSearchReady, mTitlemsg;
	private ImageView mArrowDevice, mArrowChannel, mArrowReady;
	private ListView mChanneListView;
	private SearchListAdapter listAdapter;
	private ArrayList<String> mChannelData;
	private AnimationDrawable mDeviceArrowAnim;
	private AnimationDrawable mChannelArrowAnim;
	private AnimationDrawable mReadyArrowAnim;

	private DvbController mController;
	/**
	 * Set from Build.MODEL on every onCreate; it is public and static so other classes can read
	 * it.
	 */
	public static String machinetype = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		machinetype = Build.MODEL;
		Log.e("-->Main", "machinetype: " + machinetype);

		setContentView(R.layout.mainsearch);
		showWelcome();
		mTitlemsg = findViewById(R.id.title_text);
		mArrowDevice = findViewById(R.id.arrow1);
		mSearchDevice = findViewById(R.id.title_device);
		mArrowChannel = findViewById(R.id.arrow);
		mSearchChannel = findViewById(R.id.title_channel);
		mSearchReady = findViewById(R.id.title_read);
		mArrowReady = findViewById(R.id.arrow_2);

		// Each arrow gets its own drawable object, so starting or stopping one step's arrow leaves
		// the others alone.
		mDeviceArrowAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.downarrow_anim);
		mChannelArrowAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.downarrow_anim);
		mReadyArrowAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.downarrow_anim);

		mArrowDevice.setBackground(mDeviceArrowAnim);
        mArrowChannel.setBackground(mChannelArrowAnim);
        mArrowReady.setBackground(mReadyArrowAnim);

		mChanneListView = findViewById(R.id.searchchannel_listview);

		// This list backs the adapter; onRecive appends names to it and then notifies the adapter.
		mChannelData = new ArrayList<String>();
		listAdapter = new SearchListAdapter(this, mChannelData);
		mChanneListView.setAdapter(listAdapter);
		mController = DvbController.getInstance();
		mController.setSearchListener(programListener);
	}

	private void showWelcome(){
		StartView startView = StartView.getInstance(this);
		startView.openView(welcomeAnimListener);
	}

	private android.animation.Animator.AnimatorListener welcomeAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			StartView.getInstance(MainActivity.this).dismissView();
			// After back the screen is finishing, and no search starts.
			if (!isFinishing()) {
				startScan();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	};

	private void startScan(){
		mTitlemsg.setText("搜索设备");
		mDeviceArrowAnim.start();
		// Message 0 reaches the handler after 800 ms; onBackPressed removes it, so no search
		// starts after the user has left.
		handler.sendEmptyMessageDelayed(0, 800);
	}

	private Handler handler = new Handler() {// 用来初始化数据

		// Acts the same on any message; startScan sends the only one, with what 0.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mTitlemsg.setText("搜索节目");
			mDeviceArrowAnim.stop();
			mChannelArrowAnim.start();
			mSearchDevice.setBackgroundColor(getResources().getColor(
					R.color.searcheditem_));
			mController.searchProgram();
			}
	};

	private void startUnpnDirect() {
		Intent intent = new Intent(this, UpnpDirectoryActivity.class);
		startActivity(intent);
		this.finish();
	}

	private SearchProgramListener programListener = new SearchProgramListener() {

		@Override
		public void onReciveFrequencyAndSymbolrate(int freque, int symbol) {
		}

		@Override
		public void onRecive(SearchInfo info, int index, int total) {
			// The programs found, TV then radio, are listed by name.
			if (info.getmScanedTVChannel() != null) {
				for (ChannelParam param : info.getmScanedTVChannel()) {
					mChannelData.add(param.getName());
				}
			}
			if (info.getmScanedRadioChannel() != null) {
				for (ChannelParam param : info.getmScanedRadioChannel()) {
					mChannelData.add(param.getName());
				}
			}
			// The adapter is notified once per callback, after both the TV names and the radio
			// names are added.
			listAdapter.notifyDataSetChanged();

		}

		// Marks the ready step done, stores a fixed media file path in LiveDataBaseHelper, starts
		// the player in non-local mode and finishes this activity, so back from the player does
		// not return here.
		@Override
		public void onFinalProgeam() {
			mSearchReady
					.setBackgroundColor(getResources().getColor(R.color.searcheditem_));
			mReadyArrowAnim.stop();
			Intent intent = new Intent(MainActivity.this, LiveVideoPlayer.class);
			intent.putExtra(LiveVideoPlayer.ISLOCAL, false);
			LiveDataBaseHelper.getInstance().setSinglePlayerInfo("/system/media/gn_resources/video/动感视频.mp4");
			startActivity(intent);

			Log.d("mtg","-----onFinalProgeam startActivity");
			finish();
		}

		@Override
		public void onStopRecive() {
			// Fetches the found programs from the controller before the channel step is marked
			// done and the ready arrow starts.
			getProgram();
			mSearchChannel.setBackgroundColor(getResources().getColor(
					R.color.searcheditem_));
			mChannelArrowAnim.stop();
			mReadyArrowAnim.start();
		}

		@Override
		public void onRecivePrograss(int index, int total) {
		}
	};

	private void getProgram() {
		mController.getProgram();
	}

	@Override
	public void onBackPressed() {
		// The listener is cleared first so scan callbacks no longer reach this finishing activity;
		// the welcome overlay goes, and a pending device step starts no search.
		mController.setSearchListener(null);
		StartView.getInstance(this).dismissView();
		handler.removeMessages(0);
		// The directory screen starts before super finishes this one, so back always leads there.
		Intent intent = new Intent(this, UpnpDirectoryActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
}
