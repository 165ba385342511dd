/*
 * Adapts the tracks of a player to a list, keeping only track types 1 and 2 in their original
 * order. The constructor filters the array through setData into arrayList, and every count, item
 * and position query then works on that filtered list. getITrackTypeIndex maps a track type to its
 * positions in that list.
 */
package org.zendeno.player;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.R;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TrackAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The unfiltered track array passed in; it must not be null, since setData reads its length.
	 */
	private ITrackInfo[] data;
	/**
	 * Filtered tracks that back every adapter query.
	 */
	private ArrayList<ITrackInfo> arrayList;
	
	  
	public  TrackAdapter(Context context, ITrackInfo[] data) {
		this.context = context;	
		this.data = data;
		this.arrayList = new ArrayList<ITrackInfo>();
		setData();
	}
	

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			// Recycled rows reuse the ViewHolder from their tag, so the text view is looked up
			// only once per row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.track_list_item, null);	
			viewHolder = new ViewHolder();
			viewHolder.textTrackInfo = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String s = arrayList.get(position).getInfoInline();
		String track;
		
		// Track text containing TIMEDTEXT is shown with SUBTITLE in its place.
		if(s.contains("TIMEDTEXT"))
		{
			track = s.replace("TIMEDTEXT", "SUBTITLE");
		}
		else
		{
			track = s;
		}
			
		viewHolder.textTrackInfo.setText(track);
		
		return convertView;
	}
	
	/**
	 * Appends matching tracks to arrayList without clearing it first, so calling it again adds
	 * them twice.
	 */
	public void setData()
	{	
		Log.e("Track length =", ""+data.length);
		
		for(int i = 0;i < data.length;i++)
		{
			Log.e("TrackType"  ,""+data[i].getTrackType());
		}	
		
	    
		if(data.length > 0 ){
			
			// only track types 1 and 2 are listed
			for(int i = 0;i < data.length;i++){
				
				if(data[i].getTrackType() == 1){
					arrayList.add(data[i]);
				}else if(data[i].getTrackType() == 2){				
					arrayList.add(data[i]);
				}		
			}	
		}	
	}
	
	
	/**
	 * Counts tracks of the given type in the filtered list.
	 */
	public int getITrackTypeSize(int ITrackType)
	{
		int count = 0 ;
		for(ITrackInfo iti : arrayList)
		{
			if(iti.getTrackType() == ITrackType)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Two passes, first counting then filling, return list positions of the given type; for types
	 * [1, 2, 2] and type 2 the result is [1, 2].
	 */
	public int[] getITrackTypeIndex(int ITrackType)
	{
		int n = 0;
		int m = 0;
		int index[];

        for (int i =0; i < arrayList.size(); i++){
            if(arrayList.get(i).getTrackType() == ITrackType){
                n++;
            }
        }
        index = new int[n];
        for (int i =0; i < arrayList.size(); i++){
            if(arrayList.get(i).getTrackType() == ITrackType){
                index[m] = i;
                m++;
                Log.d("ITrackType=index", "i="+i);
            }
        }
        
		return index;
	} 
	
	
	class ViewHolder {
		private TextView textTrackInfo;
	}
	
	/**
	 * Callback for choosing or dropping a track by its stream number.
	 */
	public interface ITrackHolder {
	     void selectTrack(int stream);
	     void deselectTrack(int stream);
	}
}
