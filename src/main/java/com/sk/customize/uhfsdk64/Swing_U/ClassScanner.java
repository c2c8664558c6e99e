package com.sk.customize.uhfsdk64.Swing_U;

import android.bluetooth.BluetoothDevice;

import com.sk.customize.uhfsdk64.R;

/**
 * One reader of the device list: the icon of its model, the icon of its state (the type: the
 * save icon for the reader connected last, the Bluetooth icon for the others) and the device.
 */
public class ClassScanner {
	private final int icon;
	private int type;
	private final BluetoothDevice device;

	public ClassScanner(int icon, int type, BluetoothDevice device) {
		this.icon = icon;
		this.type = type;
		this.device = device;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return device.getName();
	}

	public String getMac() {
		return device.getAddress();
	}

	public int getType() {
		return type;
	}

	/** True for the reader shown as connected. */
	public boolean getConnected() {
		return type == R.drawable.ic_action_save;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** The reader at address last_addr is shown as no longer connected. */
	public void setDisConnected(String last_addr) {
		if (device.getAddress().equals(last_addr)) {
			type = R.drawable.ic_action_bluetooth;
		}
	}
}
