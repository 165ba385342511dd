/*
 * Holds one program's name, video and audio StreamParam, network and TS IDs, and tuning values as
 * a bean without checks. mFrequency and mBandwidth are stored apart from the Frequency and
 * bandWidth in mFrontEndParam, so the two can differ unless callers set both.
 */
package org.zendeno.dvb;

public class ProgramInfo {
	private String mName;
	/**
	 * These hold whole StreamParam objects; the PID itself is read through getmStreamPID.
	 */
	private StreamParam mVideoPid;
	private StreamParam mAudioPid;
	private int mNetWork; 
	private int mTsid; 
	private FrontendParam mFrontEndParam; 
	private int mFrequency;
	private int mMode;
	/**
	 * An int, while FrontendParam keeps bandwidth as a char; a char assigned here widens without
	 * loss.
	 */
	private int mBandwidth;
	private int m22KSwitch;	
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public StreamParam getmVideoPid() {
		return mVideoPid;
	}
	public void setmVideoPid(StreamParam mVideoPid) {
		this.mVideoPid = mVideoPid;
	}
	public StreamParam getmAudioPid() {
		return mAudioPid;
	}
	public void setmAudioPid(StreamParam mAudioPid) {
		this.mAudioPid = mAudioPid;
	}
	public int getmNetWork() {
		return mNetWork;
	}
	public void setmNetWork(int mNetWork) {
		this.mNetWork = mNetWork;
	}
	public int getmTsid() {
		return mTsid;
	}
	public void setmTsid(int mTsid) {
		this.mTsid = mTsid;
	}
	public FrontendParam getmFrontEndParam() {
		return mFrontEndParam;
	}
	public void setmFrontEndParam(FrontendParam mFrontEndParam) {
		this.mFrontEndParam = mFrontEndParam;
	}
	public int getmFrequency() {
		return mFrequency;
	}
	public void setmFrequency(int mFrequency) {
		this.mFrequency = mFrequency;
	}
	public int getmMode() {
		return mMode;
	}
	public void setmMode(int mMode) {
		this.mMode = mMode;
	}
	public int getmBandwidth() {
		return mBandwidth;
	}
	public void setmBandwidth(int mBandwidth) {
		this.mBandwidth = mBandwidth;
	}
	public int getM22KSwitch() {
		return m22KSwitch;
	}
	public void setM22KSwitch(int switch22k) {
		m22KSwitch = switch22k;
	}

}
