/*
 * Stand-in for the Parcelable of the terminal's battery consumption service (IPaxBatteryConsume),
 * which no registry serves: battery used by one consumer.
 */
package com.brimenix.batteryservice;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxBatterySipper implements Parcelable {
	private final int userId;
	private final int uid;
	/** mAh used. */
	public double value;
	private final String drainType;
	private final double percent;
	private final String packageWithHighestDrain;

	public PaxBatterySipper(int userId, int uid, double value, String drainType, double percent,
			String packageWithHighestDrain) {
		this.userId = userId;
		this.uid = uid;
		this.value = value;
		this.drainType = drainType;
		this.percent = percent;
		this.packageWithHighestDrain = packageWithHighestDrain;
	}

	protected PaxBatterySipper(Parcel in) {
		this(in.readInt(), in.readInt(), in.readDouble(), in.readString(), in.readDouble(), in.readString());
	}

	public int getUserId() {
		return userId;
	}

	public int getUid() {
		return uid;
	}

	public String getDrainType() {
		return drainType;
	}

	public double getPercent() {
		return percent;
	}

	public String getPackageWithHighestDrain() {
		return packageWithHighestDrain;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeInt(uid);
		dest.writeDouble(value);
		dest.writeString(drainType);
		dest.writeDouble(percent);
		dest.writeString(packageWithHighestDrain);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PaxBatterySipper> CREATOR = new Creator<PaxBatterySipper>() {
		@Override
		public PaxBatterySipper createFromParcel(Parcel in) {
			return new PaxBatterySipper(in);
		}

		@Override
		public PaxBatterySipper[] newArray(int size) {
			return new PaxBatterySipper[size];
		}
	};
}
