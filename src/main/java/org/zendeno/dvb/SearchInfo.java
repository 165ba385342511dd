/*
 * Carries one scan's radio and TV ChannelParam arrays with their counts, plus database totals, the
 * tuner count and the current tuner index. Fields are set and read independently, so counts are
 * not checked against array lengths.
 */
package org.zendeno.dvb;

public class SearchInfo {
	
	private ChannelParam[] mScanedRadioChannel;
	private ChannelParam[] mScanedTVChannel;
	/**
	 * These count the scanned arrays, while the mTotal fields count the database; nothing here
	 * adds one to the other.
	 */
	private int mRadioNum;
	private int mTvNumber;

	private int mTotalRadioNum; //all radio managed by DB
	private int mTotalTVNum; //all TVs managed by DB
	private int mTotalFENum; //number of DVB Tuners
	private int mCurrentFEIndex; //current Tuner index,0 ~ (mTotalFENum - 1)

	public ChannelParam[] getmScanedRadioChannel() {
		return mScanedRadioChannel;
	}

	public void setmScanedRadioChannel(ChannelParam[] mScanedRadioChannel) {
		this.mScanedRadioChannel = mScanedRadioChannel;
	}

	public ChannelParam[] getmScanedTVChannel() {
		return mScanedTVChannel;
	}

	public void setmScanedTVChannel(ChannelParam[] mScanedTVChannel) {
		this.mScanedTVChannel = mScanedTVChannel;
	}

	public int getmRadioNum() {
		return mRadioNum;
	}

	public void setmRadioNum(int mRadioNum) {
		this.mRadioNum = mRadioNum;
	}

	public int getmTvNumber() {
		return mTvNumber;
	}

	public void setmTvNumber(int mTvNumber) {
		this.mTvNumber = mTvNumber;
	}
	
	public int getmTotalRadioNum() {
		return mTotalRadioNum;
	}

	public void setmTotalRadioNum(int totalRadioNum) {
		mTotalRadioNum = totalRadioNum;
	}
	
	public int getmTotalTVNum() {
		return mTotalTVNum;
	}

	public void setmTotalTVNum(int totalTVNum) {
		mTotalTVNum = totalTVNum;
	}

	public int getmTotalFENum() {
		return mTotalFENum;
	}

	public void setmTotalFENum(int mTotalFENum) {
		this.mTotalFENum = mTotalFENum;
	}

	public int getmCurrentFEIndex() {
		return mCurrentFEIndex;
	}

	/**
	 * Accepts any int; with mTotalFENum 2 the noted range is 0 to 1, but 2 or -1 would also be
	 * stored.
	 */
	public void setmCurrentFEIndex(int mCurrentFEIndex) {
		this.mCurrentFEIndex = mCurrentFEIndex;
	}
}
