package org.zendeno.player;

import android.content.Context;

import java.util.ArrayList;

/**
 * The same rows as ChannelListAdapter: one channel name per row, the list kept by reference.
 */
public class VideoChannelAdapter extends ChannelListAdapter {

    public VideoChannelAdapter(Context context, ArrayList<LiveChannelInfo> data) {
        super(context, data);
    }
}
