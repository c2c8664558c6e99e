// Stand-in for com.android.hdhe.uhf.entity.EPC of the HDHE UHF module SDK, which no registry
// serves: a tag of the inventory list and how often it was read.
package com.android.hdhe.uhf.entity;

public class EPC {

	private String epc;
	private int count;

	public String getEpc() {
		return epc;
	}

	public void setEpc(String epc) {
		this.epc = epc;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
