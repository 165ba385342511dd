/*
 * Pairs a CASystemID with a stream ECM PID in a mutable bean; both ints start at 0 and take any
 * value.
 */
package org.zendeno.dvb;

public class CaParam {
	private int mCASystemID;
	private int mStreamEcmPid;
	
	public int getmCASystemID() {
		return mCASystemID;
	}
	public void setmCASystemID(int mCASystemID) {
		this.mCASystemID = mCASystemID;
	}
	public int getmStreamEcmPid() {
		return mStreamEcmPid;
	}
	public void setmStreamEcmPid(int mStreamEcmPid) {
		this.mStreamEcmPid = mStreamEcmPid;
	}
}
