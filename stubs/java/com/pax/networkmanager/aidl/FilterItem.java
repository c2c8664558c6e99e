/*
 * Stand-in for the Parcelable of the terminal's network control service
 * (IPaxNetWorkControlManager), which no registry serves: a firewall rule for one app.
 */
package com.pax.networkmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterItem implements Parcelable {
	private final int opType;
	private final String pkgName;
	private final String addr;

	public FilterItem(int opType, String pkgName, String addr) {
		this.opType = opType;
		this.pkgName = pkgName;
		this.addr = addr;
	}

	protected FilterItem(Parcel in) {
		this(in.readInt(), in.readString(), in.readString());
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(opType);
		dest.writeString(pkgName);
		dest.writeString(addr);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
		@Override
		public FilterItem createFromParcel(Parcel in) {
			return new FilterItem(in);
		}

		@Override
		public FilterItem[] newArray(int size) {
			return new FilterItem[size];
		}
	};
}
