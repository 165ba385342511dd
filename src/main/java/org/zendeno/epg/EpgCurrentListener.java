package org.zendeno.epg;

/**
 * Single-method callback taking a stream value and a service id.
 */
public interface EpgCurrentListener {
	void onRefresh(int tsPid, int sid);
}
