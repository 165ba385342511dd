package org.zendeno.epg;

/**
 * Single-method callback taking a network/stream id value and a status.
 */
public interface EpgRefreshListener {
	void onRefresh(int networkIdTsid, int status);
}
