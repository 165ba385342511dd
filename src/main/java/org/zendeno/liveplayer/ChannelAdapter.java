package org.zendeno.liveplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;

/**
 * One channel name per row; the row at the select position is highlighted. The list is kept by
 * reference: callers refill it in place and call notifyDataSetChanged.
 */
public class ChannelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChannelParam> data;
    private int selectPostion = -1;

    public ChannelAdapter(Context context, ArrayList<ChannelParam> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectPostion(int position) {
        this.selectPostion = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position).getName());
        convertView.setBackgroundColor(position == selectPostion ? Color.DKGRAY : Color.TRANSPARENT);
        return convertView;
    }
}
