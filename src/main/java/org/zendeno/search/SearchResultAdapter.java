package org.zendeno.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;

/**
 * One text row per entry. The list is kept by reference: callers refill it in place and call
 * notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChannelParam> data;

    public SearchResultAdapter(Context context, ArrayList<ChannelParam> data) {
        this.context = context;
        this.data = data;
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
        return convertView;
    }
}
