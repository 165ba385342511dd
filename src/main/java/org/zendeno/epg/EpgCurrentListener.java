package org.zendeno.epg;

/**
 * Single-method callback taking the EPG status with a service id, and the network id with a ts id,
 * each packed as two 16-bit fields.
 */
public interface EpgCurrentListener {
	void onRefresh(int statusAndSid, int netIdAndTsId);
}
