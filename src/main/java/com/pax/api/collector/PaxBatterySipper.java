package com.pax.api.collector;

/**
 * Battery used by one consumer (an app's uid, or a part of the device such as the screen).
 */
public class PaxBatterySipper {
	private final int userId;
	private final int uid;
	private final double value;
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

	public int getUserId() {
		return userId;
	}

	public int getUid() {
		return uid;
	}

	/** mAh used. */
	public double getValue() {
		return value;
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
}
