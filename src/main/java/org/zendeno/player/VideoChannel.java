/*
 * A layout that inflates a channel list view and fills it at construction with ten sample channels
 * named CCTV-0 to CCTV-9.
 */
package org.zendeno.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.zendeno.R;

public class VideoChannel extends RelativeLayout{

	private ListView mListView;
	private Context mContext;
	private ArrayList<LiveChannelInfo> channelList;
	private VideoChannelAdapter channelAdapter;
	
	public VideoChannel(Context c) {
		super(c);
		mContext = c;
		initChildView();
	}
	
	public VideoChannel(Context c, AttributeSet attrs) {
		super(c, attrs);
		mContext = c;
		initChildView();
	}
	
	/**
	 * Both constructors call this, so the list is filled whether the view is built in code or from
	 * XML.
	 */
	private void initChildView() {
		LayoutInflater.from(mContext).inflate(R.layout.videochannel, this);
		mListView = (ListView)findViewById(R.id.channel_list);
		
		channelList = new ArrayList<LiveChannelInfo>();
		testData();
		channelAdapter = new VideoChannelAdapter(mContext, channelList);
		mListView.setAdapter(channelAdapter);
	}
	
	private void testData() {
		// Only vname is set on each entry; every other field keeps its default.
		for (int i=0; i<10; i++) {
			LiveChannelInfo info = new LiveChannelInfo();
			info.vname = "CCTV-"+i;
			channelList.add(info);
		}
	}
}
