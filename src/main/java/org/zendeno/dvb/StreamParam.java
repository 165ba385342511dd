/*
 * Describes one stream: its PID, type, language data, three generic int parameters and its own CA
 * entries with a count. Each accessor passes its value through unchanged, and arrays are kept and
 * returned by reference.
 */
package org.zendeno.dvb;

public class StreamParam {
	private int mStreamPID;
	private int streamLanguage;
	/**
	 * Not interpreted in this class; stored and returned as given.
	 */
	private int streamParam0;
	private int streamParam1;
	private int streamParam2;
	/**
	 * Language is held twice, as an int and as a byte array, set separately with nothing keeping
	 * them in step.
	 */
	private byte[] B26Language;
	private int streamType;
	/**
	 * Not tied to caParam's length; a count of 2 with a one-element or null array is accepted.
	 */
	private int streamCAnum;
	private CaParam[] caParam;
	
	public int getmStreamPID() {
		return mStreamPID;
	}
	
	public void setmStreamPID(int mStreamPID) {
		this.mStreamPID = mStreamPID;
	}
	
	public int getStreamLanguage() {
		return streamLanguage;
	}

	public void setStreamLanguage(int streamLanguage) {
		this.streamLanguage = streamLanguage;
	}

	public int getStreamParam0() {
		return streamParam0;
	}

	public void setStreamParam0(int streamParam0) {
		this.streamParam0 = streamParam0;
	}

	public int getStreamParam1() {
		return streamParam1;
	}

	public void setStreamParam1(int streamParam1) {
		this.streamParam1 = streamParam1;
	}

	public int getStreamParam2() {
		return streamParam2;
	}

	public void setStreamParam2(int streamParam2) {
		this.streamParam2 = streamParam2;
	}
	
	public byte[] getB26Language() {
		return B26Language;
	}

	public void setB26Language(byte[] b26Language) {
		B26Language = b26Language;
	}
	
	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getStreamCAnum() {
		return streamCAnum;
	}

	public void setStreamCAnum(int streamCAnum) {
		this.streamCAnum = streamCAnum;
	}

	public CaParam[] getCaParam() {
		return caParam;
	}

	public void setCaParam(CaParam[] caParam) {
		this.caParam = caParam;
	}
}
