/*
 * Stand-in for the terminal's smart device manager ("PaxSmartDeviceServcie"), which no registry
 * serves: the counters and figures of smart.* in services.properties, the lock password reset and
 * the battery percentage shown in the status bar. Its results follow the service's convention:
 * nonzero for done.
 */
package pax.terminal;

import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;

public class SmartDeviceService extends IPaxSmartDeviceManager.Stub {

	private boolean batteryPercent;
	private int lockResets;

	@Override
	public long getScanCount() {
		return Long.parseLong(Services.get("smart.scanCount", "0"));
	}

	@Override
	public String getAllDeviceInfo() {
		return Services.get("smart.deviceInfo", "");
	}

	@Override
	public synchronized int resetLockPwd() {
		lockResets++;
		return 1;
	}

	@Override
	public int getStorageTotal() {
		return Integer.parseInt(Services.get("smart.storageTotal", "0"));
	}

	@Override
	public int getMemFree() {
		return Integer.parseInt(Services.get("smart.memFree", "0"));
	}

	@Override
	public synchronized int enableBatteryPercent(boolean enable) {
		batteryPercent = enable;
		return 1;
	}

	public synchronized boolean batteryPercentShown() {
		return batteryPercent;
	}
}
