package org.zendeno.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.R;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;

/**
 * Shows the channel list, grouped by channel type.
 */
public class ChannelView extends RelativeLayout {
	public static final String LOGTAG = "ChannelView";
	private Context mContext;
	private ListView mListView;
	private ImageView btnLeft, btnRight;

	private TextView mChannelText;
	private String mTitleAll, mTitleOnline, mTitleSatellite, mTitleGround,
			mTitleTv, mTitleRadio, mTitleFav, mTitleLoacl;
	/**
	 * Index into mListType of the type shown in the title. Left and right wrap it so it stays in
	 * range.
	 */
	private int mCurIndex = 0;
	private ArrayList<ChannelParam> mAllParam, mChannelParams;
	private ArrayList<ChannelParam> mLineParam;
	private ArrayList<ChannelParam> mSatelliteParam, mGroundParam;
	private ArrayList<ChannelParam> mTvParam, mRadioParam;
	private ChannelAdapter textAdapter;
	private boolean isLocal;
	private ArrayList<String> mListType;

	public ChannelView(Context context) {
		super(context);
		this.mContext = context;
		this.initChildView();
	}

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initChildView();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Each time the list becomes visible, it scrolls to the program that is currently playing.
		if (visibility == View.VISIBLE) {
			refreshPosition();
		}
	}

	/**
	 * Initial the view.
	 */
	private void initChildView() {
		// Initial data
		mChannelParams = new ArrayList<ChannelParam>();
		mAllParam = new ArrayList<ChannelParam>();
		mTvParam = new ArrayList<ChannelParam>();
		mRadioParam = new ArrayList<ChannelParam>();
		mLineParam = new ArrayList<ChannelParam>();
		mSatelliteParam = new ArrayList<ChannelParam>();
		mGroundParam = new ArrayList<ChannelParam>();

		LayoutInflater.from(mContext).inflate(R.layout.channel, this);

		mListView = (ListView) this.findViewById(R.id.channel_listview);
		btnLeft = (ImageView) this.findViewById(R.id.btn_left);
		btnRight = (ImageView) this.findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(channelListener);
		btnRight.setOnClickListener(channelListener);

		// Get channel title
		mChannelText = (TextView) this.findViewById(R.id.channel_text);
		mTitleAll = getResources().getString(R.string.channel_all);
		mTitleOnline = getResources().getString(R.string.channel_online);
		mTitleSatellite = getResources().getString(R.string.channel_satellite);
		mTitleGround = getResources().getString(R.string.channel_ground);
		mTitleTv = getResources().getString(R.string.channel_tv);
		mTitleRadio = getResources().getString(R.string.channel_radio);
		mTitleFav = getResources().getString(R.string.channel_fav);
		mTitleLoacl = getResources().getString(R.string.channel_local);
	}

	/**
	 * Initial channel data.
	 * 
	 * @param isLocal true to load the local list, false for the live list
	 */
	public void initData(boolean isLocal) {
		this.isLocal = isLocal;
		if (isLocal) {
			this.initLocalData();
		} else {
			this.initLiveData();
		}
	}

	/**
	 * The method to initialize the online list
	 */
	private void initLiveData() {
		// Channels are sorted into groups by front end type, and into TV and radio. A front end
		// type that matches none of the branches appears only under the "all", TV and radio titles.
		mAllParam = LiveDataBaseHelper.getInstance().getAllLiveParam();
		if (mAllParam == null) {
			Log.e(LOGTAG, "initLiveData: mAllParam is null!");
		} else {
			for (ChannelParam param : mAllParam) {
				if (param == null) {
					Log.e(LOGTAG, "initLiveData: getFrontEndParam() is null!");
					continue;
				}
				// Fill the source data, grouped by front end type
				long truner = param.getFrontEndParam().getFrontEndType();
				if (truner == 1L) {
					// Cable network
					mLineParam.add(param);
				} else if (truner == 2L
						|| truner == 5L) {
					// Satellite
					mSatelliteParam.add(param);
				} else if (truner == 3L
						|| truner == 4L
						|| truner == 6L
						|| truner == 7L
						|| truner == 8L
						|| truner == 9L) {
					// Ground
					mGroundParam.add(param);
				}
				// A program with a video stream is TV, one without is radio
				if (param.getVideoNum() > 0) {
					mTvParam.add(param);
				} else {
					mRadioParam.add(param);
				}
			}

			// Order of the types: "all" is always first, at index 0, which matches the starting
			// mCurIndex. Each group title is added only if that group has channels. TV, radio and
			// favourites are always added.
			mListType = new ArrayList<String>();
			// add the type
			mListType.add(mTitleAll);
			if (mLineParam.size() > 0) {
				mListType.add(mTitleOnline);
			}
			if (mSatelliteParam.size() > 0) {
				mListType.add(mTitleSatellite);
			}
			if (mGroundParam.size() > 0) {
				mListType.add(mTitleGround);
			}
			mListType.add(mTitleTv);
			mListType.add(mTitleRadio);
			mListType.add(mTitleFav);

			// The adapter keeps mChannelParams itself. Switching types refills this same list and
			// notifies the adapter, so the adapter is never replaced.
			mChannelParams.addAll(mAllParam);
			textAdapter = new ChannelAdapter(mContext, mChannelParams);
			this.mListView.setAdapter(textAdapter);
			this.mChannelText.setText(mListType.get(mCurIndex));
		}
	}

	/**
	 * The method to initialize local player
	 */
	private void initLocalData() {
		// The local list has a single type, so left and right always wrap back to index 0.
		mAllParam = LiveDataBaseHelper.getInstance().getLocalList();
		mListType = new ArrayList<String>();
		mListType.add(mTitleLoacl);

		mChannelParams.addAll(mAllParam);
		textAdapter = new ChannelAdapter(mContext, mChannelParams);
		this.mListView.setAdapter(textAdapter);
		this.mChannelText.setText(mListType.get(mCurIndex));
	}

	private View.OnClickListener channelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_left) {
				onLeftClick();
			} else if (v.getId() == R.id.btn_right) {
				onRightClick();
			}
		}
	};

	/**
	 * Methods for moving the channel list to left
	 */
	private void onLeftClick() {
		// Moves one type back and wraps around. With 5 types, index 0 goes to 4.
		mCurIndex--;
		if (mCurIndex < 0) {
			mCurIndex = mListType.size() - 1;
		} else if (mCurIndex >= mListType.size()) {
			mCurIndex = 0;
		}
		String typeString = mListType.get(mCurIndex);
		this.mChannelText.setText(typeString);
		// Types are matched by title text, so the titles must be distinct strings. If two were
		// equal, the first branch would win.
		if (mTitleAll.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mAllParam);
		} else if (mTitleOnline.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mLineParam);
		} else if (mTitleSatellite.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mSatelliteParam);
		} else if (mTitleGround.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mGroundParam);
		} else if (mTitleTv.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mTvParam);
		} else if (mTitleRadio.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mRadioParam);
		} else if (mTitleFav.equals(typeString)) {
			// No channel is marked as a favourite, so the list is empty.
			mChannelParams.clear();
		}
		// mChannelParams was changed in place, so the adapter must be told to redraw.
		this.textAdapter.notifyDataSetChanged();
	}

	/**
	 * Methods for moving the channel list to right
	 */
	private void onRightClick() {
		// Moves one type forward and wraps around. With 5 types, index 4 goes to 0.
		mCurIndex++;
		if (mCurIndex < 0) {
			mCurIndex = mListType.size() - 1;
		} else if (mCurIndex >= mListType.size()) {
			mCurIndex = 0;
		}
		String typeString = mListType.get(mCurIndex);
		this.mChannelText.setText(typeString);
		if (mTitleAll.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mAllParam);
		} else if (mTitleOnline.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mLineParam);
		} else if (mTitleSatellite.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mSatelliteParam);
		} else if (mTitleGround.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mGroundParam);
		} else if (mTitleTv.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mTvParam);
		} else if (mTitleRadio.equals(typeString)) {
			mChannelParams.clear();
			mChannelParams.addAll(mRadioParam);
		} else if (mTitleFav.equals(typeString)) {
			// No channel is marked as a favourite, so the list is empty.
			mChannelParams.clear();
		}
		this.textAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets the item listener for the list
	 */
	public void setItemListener(AdapterView.OnItemClickListener itemListener) {
		this.mListView.setOnItemClickListener(itemListener);
	}

	/**
	 * Refresh the list to let the current playing program show at the top of
	 * the screen.
	 * 
	 */

	private void refreshPosition() {
		ChannelParam param = LiveDataBaseHelper.getInstance()
				.getCurrentPlayerInfo(isLocal, mContext);
		// If no entry has a matching programIndex, the position stays 0 and the list shows from
		// the top.
		int position = 0;
		if (param != null) {
			Log.e("mtg", "size:" + mChannelParams.size() + " index:"
					+ param.getprogramIndex() + ", isLocal: " + isLocal);
			// The search runs over mChannelParams, so the position is an index into the list of
			// the type shown.
			for (int i = 0; i < mChannelParams.size(); i++) {
				if (param.getprogramIndex() == mChannelParams.get(i)
						.getprogramIndex()) {
					position = i;
					break;
				}
			}
			Log.e("mtg", "refreshPosition  name:" + param.getName()
					+ " position:" + position);
			this.setSelection(position);
		}
	}

	/**
	 * Set listView Selection
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		this.mListView.setSelection(position);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only logs the key. Handling is left to the normal dispatch.
		int keycode = event.getKeyCode();
		Log.d("mtg", "---channelview dispatchKeyEvent:" + keycode);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("mtg", "----channelview keyCode:" + keyCode);
		// D-pad left and right cycle the channel type. Returning true consumes the key, so it is
		// not handled further.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onLeftClick();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onRightClick();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
