/*
 * Describes one tuner's tuning settings for three delivery types, each field marked with the types
 * it applies to. All fields exist whatever frontEndType holds, and nothing clears or checks the
 * fields that do not apply to the chosen type. Values pass through getters and setters unchanged,
 * and unset fields read 0.
 */
package org.zendeno.dvb;

/**
 * this class is the base param for dvb frontend
 */
public class FrontendParam {
	/**
	 * Only stored and returned in this class; nothing here reads it.
	 */
	private int FEReserved;

	private int index; //frontend tuner index

	private int propFlag;

	private int Frequency; //frequency value

	private int frontEndType; // 00: DVBT ; 03: DVBC; 05: DVBS

	private int Inversion; //Inversion flag, as bit0: invert bit for DVBS, bit2-bit3: qam_mode for DvbC

	private int ts_id; //transponder id

	private int orginal_network_id; //DVBS only

	/**
	 * Kept apart from feSatelliteIndex; neither is derived from the other here.
	 */
	private int statelliteIndex; //DVBS only

	private int feSatelliteIndex; //DVBS only

	private int azimuth; //DVBS only

	private int SymbolRate; //symbol rate for DVBS and DVBC

	/**
	 * The char fields hold numbers in Java's unsigned 16-bit char type, 0 to 65535, and the
	 * setters store any such value without a range check.
	 */
	private char QAM; //DVBC only

	private char bandWidth; //DVBT only

	private char Constellation; //DVBT only

	private char bAntPower; //DVBS only

	private char turboMode; //DVBS only

	private char voltage; //DVBS only

	private char tone; // DVBS only

	private char blnbPower; //DVBS only

	private int rfchno; // DVBT only

	public int getrfchno() {
		return rfchno;
	}

	public void setrfchno(int rfchno) {
		this.rfchno = rfchno;
	}

	public int getFEReserved() {
		return FEReserved;
	}

	public void setFEReserved(int fEReserved) {
		FEReserved = fEReserved;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPropFlag() {
		return propFlag;
	}

	public void setPropFlag(int propFlag) {
		this.propFlag = propFlag;
	}

	public int getFrequency() {
		return Frequency;
	}

	public void setFrequency(int frequency) {
		Frequency = frequency;
	}

	public int getFrontEndType() {
		return frontEndType;
	}

	/**
	 * Accepts any int; a value other than the three codes noted on the field is stored as is and
	 * changes no other field.
	 */
	public void setFrontEndType(int frontEndType) {
		this.frontEndType = frontEndType;
	}

	public int getInversion() {
		return Inversion;
	}

	/**
	 * Stores the packed value whole without extracting bits; under the layout noted on the field,
	 * 0x09 would carry bit0 set and 2 in bits 2-3, for a caller to unpack with (value >> 2) & 3.
	 */
	public void setInversion(int inversion) {
		Inversion = inversion;
	}
	
	public int getTs_id() {
		return ts_id;
	}

	public void setTs_id(int ts_id) {
		this.ts_id = ts_id;
	}

	public int getOrginal_network_id() {
		return orginal_network_id;
	}

	public void setOrginal_network_id(int orginal_network_id) {
		this.orginal_network_id = orginal_network_id;
	}

	public int getStatelliteIndex() {
		return statelliteIndex;
	}

	public void setStatelliteIndex(int statelliteIndex) {
		this.statelliteIndex = statelliteIndex;
	}

	public int getFeSatelliteIndex() {
		return feSatelliteIndex;
	}

	public void setFeSatelliteIndex(int feSatelliteIndex) {
		this.feSatelliteIndex = feSatelliteIndex;
	}

	public int getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(int azimuth) {
		this.azimuth = azimuth;
	}

	public int getSymbolRate() {
		return SymbolRate;
	}

	public void setSymbolRate(int symbolRate) {
		SymbolRate = symbolRate;
	}

	public char getQAM() {
		return QAM;
	}

	public void setQAM(char qammode) {
		QAM = qammode;
	}

	
	public char getbandWidth() {
		return bandWidth;
	}

	public void setbandWidth(char bw) {
		bandWidth = bw;
	}

	public char getConstellation() {
		return Constellation;
	}

	public void setConstellation(char qam) {
		Constellation = qam;
	}

	/**
	 * Reads and writes the bAntPower field; the accessor names drop the field's leading b.
	 */
	public char getAntPower() {
		return bAntPower;
	}

	public void setAntPower(char antPower) {
		bAntPower = antPower;
	}

	public char getTurboMode() {
		return turboMode;
	}

	public void setTurboMode(char turboMode) {
		this.turboMode = turboMode;
	}

	public char getVoltage() {
		return voltage;
	}

	public void setVoltage(char voltage) {
		this.voltage = voltage;
	}

	public char getTone() {
		return tone;
	}

	public void setTone(char tone) {
		this.tone = tone;
	}

	public char getBlnbPower() {
		return blnbPower;
	}

	public void setBlnbPower(char blnbPower) {
		this.blnbPower = blnbPower;
	}
}
