/*
 * Stand-in for the Parcelable of the terminal's network monitor service
 * (IPaxNetworkMonitorManager), which no registry serves: how often an app reached one address.
 */
package com.pax.networkmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitItem implements Parcelable {
	private final int count;
	private final String pkgName;
	private final String ipAddr;

	public VisitItem(int count, String pkgName, String ipAddr) {
		this.count = count;
		this.pkgName = pkgName;
		this.ipAddr = ipAddr;
	}

	protected VisitItem(Parcel in) {
		this(in.readInt(), in.readString(), in.readString());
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeString(pkgName);
		dest.writeString(ipAddr);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VisitItem> CREATOR = new Creator<VisitItem>() {
		@Override
		public VisitItem createFromParcel(Parcel in) {
			return new VisitItem(in);
		}

		@Override
		public VisitItem[] newArray(int size) {
			return new VisitItem[size];
		}
	};
}
