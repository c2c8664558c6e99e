package com.pax.api.network;

/**
 * A firewall rule for one app: what it does (opType) with which address.
 */
public class FilterItem {
	private final int opType;
	private final String pkgName;
	private final String addr;

	public FilterItem(int opType, String pkgName, String addr) {
		this.opType = opType;
		this.pkgName = pkgName;
		this.addr = addr;
	}

	public int getOpType() {
		return opType;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getAddr() {
		return addr;
	}
}
