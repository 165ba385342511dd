/*
 * Callbacks a channel scan reports through: results with progress, frequency and symbol rate,
 * progress alone, final program, and stop.
 */
package org.zendeno.search;

import org.zendeno.dvb.SearchInfo;

public interface SearchProgramListener {
	public void onRecive(SearchInfo info, int prograss, int currentTv);

	public void onReciveFrequencyAndSymbolrate(int freq, int symbolRate);

	public void onFinalProgeam();

	public void onRecivePrograss(int prograss, int currentTv);

	public void onStopRecive();
}
