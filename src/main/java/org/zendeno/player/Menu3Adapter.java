package org.zendeno.player;

import android.content.Context;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;
import org.zendeno.search.SearchResultAdapter;

/**
 * The same rows as SearchResultAdapter: one channel name per row, the list kept by reference.
 */
public class Menu3Adapter extends SearchResultAdapter {

    public Menu3Adapter(Context context, ArrayList<ChannelParam> data) {
        super(context, data);
    }
}
