/*
 * Maps cached channel beans to full channel entries by a key made of PID, transport stream id and
 * network id, joined with underscores.
 */
package org.zendeno.liveplayer;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;
import org.zendeno.player.ChanelCacheBean;

public class LiveChannelUtil {
	public static boolean reloadChannelbeforePlay = false;
	/**
	 * The output follows the order of the cached list. Each bean adds every channel whose key
	 * matches, so a channel can appear more than once. A null channel list gives an empty result.
	 * For example, a bean with pid 101, tsid 2 and networkid 3 gives the key "101_2_3".
	 */
	public static ArrayList<ChannelParam> chanelCacheBeans2ChannelParams(ArrayList<ChannelParam> allChannelList,ArrayList<ChanelCacheBean> aliveChannelBeanList){
		ArrayList<ChannelParam> list = new ArrayList<ChannelParam>();
		ArrayList<String> allChannelUUIDList = new ArrayList<String>();
		if (allChannelList != null) {
			allChannelUUIDList.clear();
			for (int i=0;i<allChannelList.size();i++) {
				allChannelUUIDList.add(allChannelList.get(i).getProgramPID() + "_" + allChannelList.get(i).getTs_id()+ "_" + allChannelList.get(i).getNetworkID());
			}
			for (int i = 0; i < aliveChannelBeanList.size(); i++) {
				String uuid = aliveChannelBeanList.get(i).getPid() + "_" + aliveChannelBeanList.get(i).getTsid() + "_" + aliveChannelBeanList.get(i).getNetworkid();
				// The key list screens out beans that have no match before the full scan.
				if (allChannelUUIDList.contains(uuid)){
					for (int j=0;j<allChannelList.size();j++){
						ChannelParam channel = allChannelList.get(j);
						String channelUuid = channel.getProgramPID() + "_" + channel.getTs_id()+ "_" + channel.getNetworkID();
						if(channelUuid.equals(uuid)){
							list.add(allChannelList.get(j));
						}
					}
				}
			}
		}
		return list;
	}
}
