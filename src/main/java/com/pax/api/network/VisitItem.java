/*
 * Immutable record of one app's visit count to one IP address, set once in the constructor and
 * read only through getters.
 */
package com.pax.api.network;

/**
 * How often an app reached one address.
 */
public class VisitItem {
	private final int count;
	private final String pkgName;
	private final String ipAddr;

	public VisitItem(int count, String pkgName, String ipAddr) {
		this.count = count;
		this.pkgName = pkgName;
		this.ipAddr = ipAddr;
	}

	public int getCount() {
		return count;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getIpAddr() {
		return ipAddr;
	}
}
