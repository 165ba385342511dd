/*
 * Shows each string of a list as one simple_list_item_1 text row. The row's position doubles as
 * its id.
 */
package org.zendeno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per string. The list is kept by reference; setData swaps in another list.
 */
public class TextAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> data;

    public TextAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<String> data) {
        // Only the reference changes, so the list view shows the new data only after
        // notifyDataSetChanged.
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
            // A recycled row is reused as it is. Only a missing one is inflated, with attachToRoot
            // false because the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
