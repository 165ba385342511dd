/*
 * Inflates the editview layout and drives its three lists: initData fills the first from the
 * database's live channels, the second with three fixed named entries and leaves the third empty.
 * Each list has its own click listener, which only moves the highlighted row in that list's
 * adapter. A constructor must run before initData, because initData sets adapters on the ListViews
 * that initChildView looks up.
 */
package org.zendeno.editPragram;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.zendeno.R;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.ChannelAdapter;

public class EditView extends RelativeLayout {
	private Context mContext;
	private ListView mListAll;
	private ListView mListClass;
	private ListView mListProgram;

	private ArrayList<ChannelParam> mDataAll;
	private ArrayList<ChannelParam> mDataClass;
	private ArrayList<ChannelParam> mDataProgram;

	private ChannelAdapter mAdapterAll;
	private ChannelAdapter mAdapterClass;
	private ChannelAdapter mAdapterProgram;
	private int currentChannelPostion = 0;
	private ChannelParam mCurrentChannel;
	/**
	 * Set by initData and passed on to getCurrentPlayerInfo.
	 */
	private boolean isLocal;

	public EditView(Context context) {
		super(context);
		this.mContext = context;
		initChildView();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initChildView();
	}

	/**
	 * Each call builds fresh data lists and adapters for all three lists, so any earlier row
	 * selection is dropped.
	 */
	public void initData(boolean isLocal) {
		this.isLocal = isLocal;
		mDataAll = LiveDataBaseHelper.getInstance().getAllLiveParam();
		mAdapterAll = new ChannelAdapter(mContext, mDataAll);
		mListAll.setAdapter(mAdapterAll);
		mListAll.setOnItemClickListener(allClickListener);

		// These entries carry only a name; no other ChannelParam field is set.
		mDataClass = new ArrayList<ChannelParam>();
		ChannelParam favourite1 = new ChannelParam();
		favourite1.setName("我的喜爱1");
		mDataClass.add(favourite1);
		ChannelParam favourite2 = new ChannelParam();
		favourite2.setName("我的喜爱2");
		mDataClass.add(favourite2);
		ChannelParam favourite3 = new ChannelParam();
		favourite3.setName("我的喜爱3");
		mDataClass.add(favourite3);
		mAdapterClass = new ChannelAdapter(mContext, mDataClass);
		mListClass.setAdapter(mAdapterClass);
		mListClass.setOnItemClickListener(classClickListener);

		// Starts empty, and no code in this class adds to it, so this list shows no rows.
		mDataProgram = new ArrayList<ChannelParam>();
		mAdapterProgram = new ChannelAdapter(mContext, mDataProgram);
		mListProgram.setAdapter(mAdapterProgram);
		mListProgram.setOnItemClickListener(programClickListener);
		Log.e("mtg", "initData! call getCurrentPlayerInfo");
		mCurrentChannel = LiveDataBaseHelper.getInstance().getCurrentPlayerInfo(
				isLocal, mContext);
	}

	/**
	 * Inflating with this view as the root attaches the layout's children here, so the
	 * findViewById calls that follow can resolve the three lists; both constructors call this, so
	 * the lists are set before initData uses them.
	 */
	private void initChildView() {
		LayoutInflater.from(mContext).inflate(R.layout.editview, this);
		mListAll = (ListView) this.findViewById(R.id.list_all);
		mListClass = (ListView) this.findViewById(R.id.list_class);
		mListProgram = (ListView) this.findViewById(R.id.list_program);
	}

	/**
	 * Storing the position in the adapter and then calling notifyDataSetChanged redraws the rows
	 * so the highlight follows the click; the other two listeners do the same for their own lists.
	 */
	private AdapterView.OnItemClickListener allClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapterAll.setSelectPostion(position);
			mAdapterAll.notifyDataSetChanged();
		}
	};

	private AdapterView.OnItemClickListener classClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapterClass.setSelectPostion(position);
			mAdapterClass.notifyDataSetChanged();
		}
	};

	private AdapterView.OnItemClickListener programClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapterProgram.setSelectPostion(position);
			mAdapterProgram.notifyDataSetChanged();
		}
	};
}
