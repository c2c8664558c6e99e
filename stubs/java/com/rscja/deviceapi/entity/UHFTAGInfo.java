// Stand-in for com.rscja.deviceapi.entity.UHFTAGInfo of the Chainway (rscja) device SDK, which no
// registry serves: one tag as a reader reported it (hex EPC, PC and USER data, RSSI in dBm, antenna).
package com.rscja.deviceapi.entity;

public class UHFTAGInfo {

	private String epc;
	private String pc;
	private String user;
	private String rssi;
	private String ant;

	public String getEPC() {
		return epc;
	}

	public void setEPC(String epc) {
		this.epc = epc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public void setAnt(String ant) {
		this.ant = ant;
	}
}
