/*
 * Shows a channel list beside an EPG list with seven day tabs. initData loads the channels and
 * selects the one now playing. requestEpg and autoRequestEpg ask DVBUtils for the day count, the
 * items per day and each item's text, keep one list per day, show that many tabs and display day
 * 0. Picking a tab swaps in that day's list, and picking a channel reloads the EPG. setVideo must
 * be called before any click, tab change, down key or touch, since all of these call
 * sendDismissMsg on the player.
 */
package org.zendeno.epg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.TextAdapter;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.ChannelAdapter;
import org.zendeno.liveplayer.LiveVideoPlayerN;

public class EpgView extends RelativeLayout {
	public static final String LOGTAG = "EpgView";
	private Context mContext;
	private ListView mListChannel;
	private ListView mListEpg;
	private RadioGroup mWeekGroup;
	/**
	 * Entry i is the tab for today plus i days; its label is set by setRadioDate.
	 */
	private RadioButton[] radioWeeks = new RadioButton[7];

	private ArrayList<ChannelParam> mDataChannels;
	private ArrayList<String> mDataEpgs;

	/**
	 * One list of EPG strings per day, indexed as DVBUtils numbers the days; cleared and rebuilt
	 * on each EPG load.
	 */
	private ArrayList<ArrayList<String>> mAllDayEpgs;
	private ChannelAdapter mChannelAdapter = null;
	private TextAdapter epgAdapter;
	/**
	 * Index into mDataChannels of the selected channel; it survives initData calls so a change can
	 * be detected.
	 */
	private int currentChannelPostion = 0;

	private ChannelParam mCurrentChannel;

	private LiveVideoPlayerN videoPlayerN;
	private TextView textNo;
	private boolean isLocal;

	public EpgView(Context context) {
		super(context);
		this.mContext = context;
		initChildView();
	}

	public EpgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initChildView();
	}

	/**
	 * With init true the channel adapter is rebuilt and attached, and the EPG adapter is created;
	 * other views here use that EPG adapter, so a call with init true must come first. With init
	 * false the old adapter is kept and only redrawn if the selection moved. If there is no
	 * current player channel, nothing past this lookup runs.
	 */
	public void initData(boolean isLocal, boolean init) {
		// Saved before the search below so a moved selection can be spotted.
		int old_position = currentChannelPostion;

		this.isLocal = isLocal;
		mDataChannels = LiveDataBaseHelper.getInstance().getAllLiveParam();
		mCurrentChannel = LiveDataBaseHelper.getInstance()
				.getCurrentPlayerInfo(isLocal, mContext);
		if (mCurrentChannel != null) {
			if (init) {
				mChannelAdapter = new ChannelAdapter(mContext, mDataChannels);
			} else {
				if (mChannelAdapter == null) {
					mChannelAdapter = new ChannelAdapter(mContext, mDataChannels);
				}
			}

			if (mChannelAdapter != null) {
				// A row matches only when both ts id and program id are equal. If no row matches,
				// the previous position stays.
				for (int i = 0; i < mDataChannels.size(); i++) {
					if (mDataChannels.get(i).getTs_id() == mCurrentChannel
							.getTs_id()
							&& mDataChannels.get(i).getProgramPID() == mCurrentChannel
									.getProgramPID()) {
						currentChannelPostion = i;
						break;
					}
				}

				// Example: the old position is 2 and the playing channel is found at 5 with init
				// false, so row 5 is selected and the list redrawn; an unchanged position with
				// init false skips this.
				if (init || (old_position != currentChannelPostion)) {
					mChannelAdapter.setSelectPostion(currentChannelPostion);
					if (init) {
						mListChannel.setAdapter(mChannelAdapter);
						mDataEpgs = new ArrayList<String>();
						epgAdapter = new TextAdapter(mContext, mDataEpgs);
						mListEpg.setAdapter(epgAdapter);

					} else {
						mChannelAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	/**
	 * Maps the checked tab id to a day index from 0 to 6, shows that day's list, and shows the "no
	 * EPG" text when the list is empty.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			videoPlayerN.sendDismissMsg();
			switch (checkedId) {
			case R.id.week_1:
				mDataEpgs = mAllDayEpgs.get(0);
				break;
			case R.id.week_2:
				mDataEpgs = mAllDayEpgs.get(1);
				break;
			case R.id.week_3:
				mDataEpgs = mAllDayEpgs.get(2);
				break;
			case R.id.week_4:
				mDataEpgs = mAllDayEpgs.get(3);
				break;
			case R.id.week_5:
				mDataEpgs = mAllDayEpgs.get(4);
				break;
			case R.id.week_6:
				mDataEpgs = mAllDayEpgs.get(5);
				break;
			case R.id.week_7:
				mDataEpgs = mAllDayEpgs.get(6);
				break;
			}
			// An id matching no case leaves mDataEpgs as it was.
			Log.d("mtg", "---mDataEpgs:" + mDataEpgs.size());
			epgAdapter.setData(mDataEpgs);
			if (mDataEpgs.size() == 0) {
				textNo.setVisibility(View.VISIBLE);
			} else {
				textNo.setVisibility(View.INVISIBLE);
			}

			epgAdapter.notifyDataSetChanged();

		}
	};

	private void initChildView() {
		LayoutInflater.from(mContext).inflate(R.layout.epgview, this);
		mWeekGroup = (RadioGroup) this.findViewById(R.id.menu_group);
		// Attached before the tabs get their labels; setRadioDate only sets text and checks no
		// button, so this listener does not fire then.
		mWeekGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		radioWeeks[0] = (RadioButton) this.findViewById(R.id.week_1);
		radioWeeks[1] = (RadioButton) this.findViewById(R.id.week_2);
		radioWeeks[2] = (RadioButton) this.findViewById(R.id.week_3);
		radioWeeks[3] = (RadioButton) this.findViewById(R.id.week_4);
		radioWeeks[4] = (RadioButton) this.findViewById(R.id.week_5);
		radioWeeks[5] = (RadioButton) this.findViewById(R.id.week_6);
		radioWeeks[6] = (RadioButton) this.findViewById(R.id.week_7);

		mListChannel = (ListView) this.findViewById(R.id.list_pro);
		mListChannel.setOnItemClickListener(itemClickListener);

		mListEpg = (ListView) this.findViewById(R.id.list_program);
		mAllDayEpgs = new ArrayList<ArrayList<String>>();
		textNo = (TextView) this.findViewById(R.id.epg_no);
		// Labels are computed once, at inflation, counting from that day.
		setRadioDate();

	}


	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Channels and EPG are reloaded on each show, but only in non-local mode; the existing
		// adapter is kept (init false). With no current channel there is no list to fill.
		if (visibility == View.VISIBLE && !isLocal) {
			initData(isLocal, false);
			if (mCurrentChannel != null) {
				// Uses the position that initData just found.
				requestEpg(mDataChannels.get(currentChannelPostion));
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selection is updated first, so the EPG below is loaded for the row that was
			// tapped.
			currentChannelPostion = position;
			mChannelAdapter.setSelectPostion(position);
			mChannelAdapter.notifyDataSetChanged();
			Log.d("mtg", "channel change:" + currentChannelPostion);
			requestEpg(mDataChannels.get(currentChannelPostion));
			videoPlayerN.sendDismissMsg();
		}
	};

	/**
	 * For i from 0 to 6 the date is today plus i days, labelled as weekday name, newline, then
	 * MM/dd. Characters 0 to 4 get the week style and the rest get the date style. Example: a
	 * three-letter name such as "Mon" plus the newline fills those four characters, leaving
	 * "03/15" in the date style.
	 */
	private void setRadioDate() {
		for (int i = 0; i < 7; i++) {
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, i);
			date = calendar.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
			String dateString = formatter.format(date);
			String week = getWeekOfDate(date) + "\n" + dateString;
			SpannableString styledText = new SpannableString(week);
			styledText.setSpan(new TextAppearanceSpan(
					mContext, R.style.item_week_text_style), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(
					mContext, R.style.item_date_text_style), 4, week.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			radioWeeks[i].setText(styledText, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this array.
	 * Index 0 is epg_week7, so Sunday uses epg_week7 and Wednesday, 4 minus 1, uses epg_week3.
	 */
	private String getWeekOfDate(Date dt) {
		String week7 = getContext().getResources().getString(
				R.string.epg_week7);
		String week1 = getContext().getResources().getString(
				R.string.epg_week1);
		String week2 = getContext().getResources().getString(
				R.string.epg_week2);
		String week3 = getContext().getResources().getString(
				R.string.epg_week3);
		String week4 = getContext().getResources().getString(
				R.string.epg_week4);
		String week5 = getContext().getResources().getString(
				R.string.epg_week5);
		String week6 = getContext().getResources().getString(
				R.string.epg_week6);
		String[] weekDays = { week7, week1, week2, week3, week4, week5, week6 };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * A null channel changes nothing. Items returned as null are skipped. Checking the first tab
	 * fires the tab listener only if that tab was not already checked.
	 */
	public void requestEpg(ChannelParam channelParam) {
		if (channelParam != null) {
			mAllDayEpgs.clear();
			int netid = channelParam.getNetworkID();
			int tsid = channelParam.getTs_id();
			int sid = channelParam.getProgramPID();
			// DVBUtils is queried with network id, ts id and program id: first the day count, then
			// each day's item count, then each item by day and item index.
			int alldays = DVBUtils.GetEitdays(netid, tsid, sid);
			Log.d("mtg", "----requestEpg days:" + alldays);
			showWeekDays(alldays);
			for (int i = 0; i < alldays; i++) {
				ArrayList<String> oneDayEpg = new ArrayList<String>();
				int allItems = DVBUtils.GetEitItemsOfDay(netid, tsid, sid, i);
				Log.d("mtg", "----requestEpg allItems:" + allItems);
				for (int j = 0; j < allItems; j++) {
					String epgString = DVBUtils.GetEitinfo(netid, tsid, sid, i,
							j);
					if (epgString != null)
						oneDayEpg.add(epgString);
				}
				mAllDayEpgs.add(oneDayEpg);
			}
			if (mAllDayEpgs.size() > 0) {
				mDataEpgs = mAllDayEpgs.get(0);
				epgAdapter.setData(mDataEpgs);
				if (mDataEpgs.size() == 0) {
					textNo.setVisibility(View.VISIBLE);
				} else {
					textNo.setVisibility(View.INVISIBLE);
				}
				epgAdapter.notifyDataSetChanged();
				radioWeeks[0].setChecked(true);
			} else {
				// With no days, the list now shown is emptied in place and the "no EPG" text
				// appears.
				mDataEpgs.clear();
				epgAdapter.setData(mDataEpgs);
				if (mDataEpgs.size() == 0) {
					textNo.setVisibility(View.VISIBLE);
				} else {
					textNo.setVisibility(View.INVISIBLE);
				}

				epgAdapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Both arguments pack two 16-bit fields. Example: statusAndSid 0x00000065 gives status 0 and
	 * sid 101, and netIdAndTsId 0x00010002 gives network id 1 and ts id 2. A rebuild runs only
	 * when the status is 0 and the sid and ts id equal the focused channel's; the network id is
	 * not compared. It then loads exactly like requestEpg, except that null item strings are kept.
	 */
	public void autoRequestEpg(int statusAndSid, int netIdAndTsId) {

		ChannelParam curFocusChannel = null;
		if (mDataChannels != null) {
			// mDataChannels is null until initData has run; in that case this callback does
			// nothing.
			curFocusChannel = mDataChannels.get(currentChannelPostion);
		}

		if (curFocusChannel != null) {
			int epgStatus = (statusAndSid >> 16) & 0xffff;
			if (epgStatus == 0) {
				int netid = (netIdAndTsId >> 16) & 0xffff;
				int tsid = netIdAndTsId & 0xffff;
				int sid = statusAndSid & 0xffff;
				if (curFocusChannel.getProgramPID() == sid
						&& curFocusChannel.getTs_id() == tsid) {
					mAllDayEpgs.clear();

					int alldays = DVBUtils.GetEitdays(netid, tsid, sid);

					showWeekDays(alldays);
					for (int i = 0; i < alldays; i++) {
						ArrayList<String> oneDayEpg = new ArrayList<String>();
						int allItems = DVBUtils.GetEitItemsOfDay(netid, tsid,
								sid, i);
						for (int j = 0; j < allItems; j++) {
							String epgString = DVBUtils.GetEitinfo(netid, tsid,
									sid, i, j);
							oneDayEpg.add(epgString);
						}
						mAllDayEpgs.add(oneDayEpg);
					}
					if (mAllDayEpgs.size() > 0) {
						mDataEpgs = mAllDayEpgs.get(0);
						epgAdapter.setData(mDataEpgs);
						if (mDataEpgs.size() == 0) {
							textNo.setVisibility(View.VISIBLE);
						} else {
							textNo.setVisibility(View.INVISIBLE);
						}
						epgAdapter.notifyDataSetChanged();
						radioWeeks[0].setChecked(true);
					} else {
						mDataEpgs.clear();
						epgAdapter.setData(mDataEpgs);
						if (mDataEpgs.size() == 0) {
							textNo.setVisibility(View.VISIBLE);
						} else {
							textNo.setVisibility(View.INVISIBLE);
						}
						epgAdapter.notifyDataSetChanged();
					}

				}

			}
		}

	}

	/**
	 * Shows the first days tabs, capped at 7, and hides the rest. Example: days 3 shows tabs 0 to
	 * 2 and sets 3 to 6 to GONE.
	 */
	private void showWeekDays(int days) {
		for (int i = 0; i < days && i < 7; i++) {
			radioWeeks[i].setVisibility(View.VISIBLE);
		}
		for (int j = days; j < 7; j++) {
			radioWeeks[j].setVisibility(View.GONE);
		}
	}

	/**
	 * While INVISIBLE, key events are refused without reaching the children; GONE is not checked
	 * here. A down key sends the player's dismiss message before normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		if (this.getVisibility() == View.INVISIBLE) {
			Log.d("mtg", "---EPG dispatchKeyEvent:" + keycode
					+ " INVISIBLE return false");
			return false;
		} else {
			Log.d("mtg", "---EPG dispatchKeyEvent:" + keycode + " VISIBLE");
		}

		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			videoPlayerN.sendDismissMsg();
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the start of a touch sends the dismiss message, not each move.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			videoPlayerN.sendDismissMsg();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While INVISIBLE this returns false, so touches are not intercepted here.
		if (this.getVisibility() == View.INVISIBLE) {
			Log.d("mtg", "---EPG dispatchKeyEvent INVISIBLE return false");
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void setVideo(LiveVideoPlayerN videoPlayerN) {
		this.videoPlayerN = videoPlayerN;
	}

}
