/*
 * Callbacks that report initialization finished, found no program to search, or failed.
 */
package org.zendeno.advertisement;

public interface InitListener {
	public void initFinsh();
	public void noProgramTosearch();
	public void initError();
}
