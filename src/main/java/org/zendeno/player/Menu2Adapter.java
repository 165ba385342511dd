package org.zendeno.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.dvb.VideoMenuInfo;

/**
 * One text row per entry. The list is kept by reference: callers refill it in place and call
 * notifyDataSetChanged.
 */
public class Menu2Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoMenuInfo> data;

    public Menu2Adapter(Context context, ArrayList<VideoMenuInfo> data) {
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
        ((TextView) convertView).setText(data.get(position).getmTitle());
        return convertView;
    }
}
