/*
 * Serializable holder pairing a play URI with a channel list fragment and its selected position.
 */
package org.zendeno.player;

import java.io.Serializable;

import org.zendeno.view.ContentDirectoryFragment;

public class ChannelListDirectory implements Serializable {
    public String playURI=null;
    public ContentDirectoryFragment channelList=null;
    public int    currentPos =0;//current selected item

}
