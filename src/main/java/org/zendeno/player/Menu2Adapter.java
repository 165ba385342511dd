package org.zendeno.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.dvb.VideoMenuInfo;

/**
 * One text row per entry. The list is kept by reference: callers refill it in place and call
 * notifyDataSetChanged.
 */
public class Menu2Adapter extends ArrayAdapter<VideoMenuInfo> {

    public Menu2Adapter(Context context, ArrayList<VideoMenuInfo> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getmTitle());
        return view;
    }
}
