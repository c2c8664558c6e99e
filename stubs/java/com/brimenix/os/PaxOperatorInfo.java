/*
 * Stand-in for the Parcelable of the terminal's device manager service (IPaxDeviceManager), which
 * no registry serves: a mobile network found by a network scan.
 */
package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxOperatorInfo implements Parcelable {
	/** The operator's name. */
	public String operatorAlphaLong;
	/** MCC and MNC, for example "46000". */
	public String operatorNumeric;
	/** Radio access technology, for example "LTE". */
	public String radioTech;

	public PaxOperatorInfo(String operatorAlphaLong, String operatorNumeric, String radioTech) {
		this.operatorAlphaLong = operatorAlphaLong;
		this.operatorNumeric = operatorNumeric;
		this.radioTech = radioTech;
	}

	protected PaxOperatorInfo(Parcel in) {
		this(in.readString(), in.readString(), in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(operatorAlphaLong);
		dest.writeString(operatorNumeric);
		dest.writeString(radioTech);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PaxOperatorInfo> CREATOR = new Creator<PaxOperatorInfo>() {
		@Override
		public PaxOperatorInfo createFromParcel(Parcel in) {
			return new PaxOperatorInfo(in);
		}

		@Override
		public PaxOperatorInfo[] newArray(int size) {
			return new PaxOperatorInfo[size];
		}
	};
}
