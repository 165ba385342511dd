package org.zendeno;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One text row per entry. The list is kept by reference: callers refill it in place and call
 * notifyDataSetChanged.
 */
public class SearchListAdapter extends ArrayAdapter<String> {

    public SearchListAdapter(Context context, ArrayList<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
