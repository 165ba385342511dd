/*
 * Holds one channel's settings as a mutable bean: tuning data through a FrontendParam, PIDs and
 * IDs, current audio, video and subtitle selections, and per-kind stream arrays with separate
 * counts. Every accessor stores or returns its value unchanged with no checks, so any agreement
 * between fields is left to callers. Unset ints read 0 and unset references read null.
 */
package org.zendeno.dvb;

public class ChannelParam {

	private int ProgramPID;
	private int frontEndIndex; //current index in the frontend of channel list
	private int programType;
	private int programIndex;
	/**
	 * A 64-bit value read and written whole; no bits of it are interpreted in this class.
	 */
	private long functions;
	private FrontendParam frontEndParam;
	private int pmtpid;
	private int pcrPID;
	/**
	 * Separate from the ts_id inside FrontendParam; setting one does not update the other.
	 */
	private int ts_id;
	private int networkID;
	private int volume;
	private int audiochannel;
	/**
	 * The selected indexes are not checked against the matching arrays, so an audioIndex of 2 with
	 * a two-element audioParam array is stored but points past its last element.
	 */
	private int audioIndex;
	private int videoIndex;
	private int logicIndex;
	private int classType;
	/**
	 * Kept apart from frontEndIndex and from the index inside FrontendParam; none is derived from
	 * another here.
	 */
	private int chTunerIndex;
	private int video_ar;
	private int subtitleindex;
	/**
	 * Each stream array has its own count field below, and nothing makes the count equal the
	 * array's length; a count of 3 with a null array is accepted, and indexing that array would
	 * throw NullPointerException.
	 */
	private StreamParam[] videoStream;
	private StreamParam[] audioParam;
	private StreamParam[] teletextParam;
	private StreamParam[] subtitleParam;
	/**
	 * Program-level CA entries, independent of the caParam array each StreamParam holds.
	 */
	private CaParam[] programCAParam;
	private int videoNum;
	private int audioNum;
	private int teletextNum;
	private int subtitleNum;
	private int ecmNum;
	private String name;
	private String providerName;
	private String playURL;

	
	public long getFunctions() {
		return functions;
	}
	public void setFunctions(long functions) {
		this.functions = functions;
	}
	
	public int getFrontEndIndex() {
		return frontEndIndex;
	}
	public void setFrontEndIndex(int frontEndIndex) {
		this.frontEndIndex = frontEndIndex;
	}
	
	public int getprogramType(){
		return programType;
	}
	
	public void setprogramType(int prgType){
		programType =prgType;
	}
	
	public int getprogramIndex() {
		return programIndex;
	}
	
	public void setprogramIndex(int prgindex) {
		programIndex =prgindex;
	}
	
	public int getProgramPID() {
		return ProgramPID;
	}
	
	public void setProgramPID(int programPID) {
		ProgramPID = programPID;
	}
	
	public int getPmtpid() {
		return pmtpid;
	}
	
	public void setPmtpid(int pmtpid) {
		this.pmtpid = pmtpid;
	}
	
	public int getPcrPID() {
		return pcrPID;
	}

	public void setPcrPID(int pcrPID) {
		this.pcrPID = pcrPID;
	}
	
	public int getTs_id() {
		return ts_id;
	}

	public void setTs_id(int ts_id) {
		this.ts_id = ts_id;
	}
	
	public int getNetworkID() {
		return networkID;
	}

	public void setNetworkID(int networkID) {
		this.networkID = networkID;
	}
	
	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public int getAudiochannel() {
		return audiochannel;
	}

	public void setAudiochannel(int audiochannel) {
		this.audiochannel = audiochannel;
	}
	
	public int getAudioIndex() {
		return audioIndex;
	}

	public void setAudioIndex(int audioIndex) {
		this.audioIndex = audioIndex;
	}
	
	public int getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(int videoIndex) {
		this.videoIndex = videoIndex;
	}
	
	public int getLogicIndex() {
		return logicIndex;
	}

	public void setLogicIndex(int logicIndex) {
		this.logicIndex = logicIndex;
	}
	
	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}
	
	public int getChTunerIndex() {
		return chTunerIndex;
	}

	public void setChTunerIndex(int chTunerIndex) {
		this.chTunerIndex = chTunerIndex;
	}
	
	public int getVideo_ar() {
		return video_ar;
	}

	public void setVideo_ar(int video_ar) {
		this.video_ar = video_ar;
	}
	
	public int getsubtitleindex() {
		return subtitleindex;
	}

	public void setsubtitleindex(int subtitleindex) {
		this.subtitleindex = subtitleindex;
	}
	
	public int getVideoNum() {
		return videoNum;
	}
	
	public void setVideoNum(int videoNum) {
		this.videoNum =videoNum;
	}
	
	public int getAudioNum() {
		return audioNum;
	}
	
	public void setAudioNum(int audioNum) {
		this.audioNum =audioNum;
	}
	
	public int getTeletextNum() {
		return teletextNum;
	}
	
	public void setTeletextNum(int teletextNum) {
		this.teletextNum =teletextNum;
	}
	
	public int getSubtitleNum() {
		return subtitleNum;
	}
	
	public void setSubtitleNum(int subtitleNum) {
		this.subtitleNum = subtitleNum;
	}
	
	public int getEcmNum() {
		return ecmNum;
	}

	public void setEcmNum(int ecmNum) {
		this.ecmNum = ecmNum;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its elements changes this channel's
	 * streams; the other array getters behave the same way.
	 */
	public StreamParam[] getVideoStream() {
		return videoStream;
	}

	/**
	 * Keeps the caller's array by reference and leaves videoNum unchanged, so the count must be
	 * set separately when the array changes.
	 */
	public void setVideoStream(StreamParam[] videoStream) {
		this.videoStream = videoStream;
	}

	public StreamParam[] getAudioParam() {
		return audioParam;
	}

	public void setAudioParam(StreamParam[] audioParam) {
		this.audioParam = audioParam;
	}

	public StreamParam[] getTeletextParam() {
		return teletextParam;
	}

	public void setTeletextParam(StreamParam[] teletextParam) {
		this.teletextParam = teletextParam;
	}
	
	public StreamParam[] getSubtitleParam() {
		return subtitleParam;
	}

	public void setSubtitleParam(StreamParam[] subtitleParam) {
		this.subtitleParam = subtitleParam;
	}
	
	public CaParam[] getProgramCAParam() {
		return programCAParam;
	}

	public void setProgramCAParam(CaParam[] programCAParam) {
		this.programCAParam = programCAParam;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	public FrontendParam getFrontEndParam() {
		return frontEndParam;
	}

	/**
	 * Shares the given FrontendParam instance; channels set with the same object see each other's
	 * edits to it.
	 */
	public void setFrontEndParam(FrontendParam frontEndParam) {
		this.frontEndParam = frontEndParam;
	}
	
	/**
	 * Takes any string, including null or empty, without parsing it.
	 */
	public void setPlayURL(String playurl) {
		this.playURL = playurl;
	}
	
	public String getPlayURL() {
		return playURL;
	} 
}
