/*
 * Stand-in for the Parcelable of the terminal's Ethernet service (IPaxEthernetManager), which no
 * registry serves: the IP settings of the port and the state of its link.
 */
package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

public class ETH_PARA implements Parcelable {
	public byte state;
	public String host_ip;
	public String host_mask;
	public String gw_ip;
	public String dns_ip1;
	public String dns_ip2;

	public ETH_PARA(byte state, String host_ip, String host_mask, String gw_ip, String dns_ip1, String dns_ip2) {
		this.state = state;
		this.host_ip = host_ip;
		this.host_mask = host_mask;
		this.gw_ip = gw_ip;
		this.dns_ip1 = dns_ip1;
		this.dns_ip2 = dns_ip2;
	}

	protected ETH_PARA(Parcel in) {
		this(in.readByte(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(state);
		dest.writeString(host_ip);
		dest.writeString(host_mask);
		dest.writeString(gw_ip);
		dest.writeString(dns_ip1);
		dest.writeString(dns_ip2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ETH_PARA> CREATOR = new Creator<ETH_PARA>() {
		@Override
		public ETH_PARA createFromParcel(Parcel in) {
			return new ETH_PARA(in);
		}

		@Override
		public ETH_PARA[] newArray(int size) {
			return new ETH_PARA[size];
		}
	};
}
