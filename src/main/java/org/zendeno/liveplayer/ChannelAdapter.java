package org.zendeno.liveplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;

/**
 * One channel name per row; the row at the select position is highlighted. The list is kept by
 * reference: callers refill it in place and call notifyDataSetChanged.
 */
public class ChannelAdapter extends ArrayAdapter<ChannelParam> {
    private int selectPostion = -1;

    public ChannelAdapter(Context context, ArrayList<ChannelParam> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    public void setSelectPostion(int position) {
        this.selectPostion = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        view.setBackgroundColor(position == selectPostion ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
