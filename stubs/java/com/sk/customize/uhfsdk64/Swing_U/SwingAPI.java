// Stand-in for SwingAPI, the library of the Swing-U Bluetooth UHF reader (used by Swing_U and its
// DeviceListActivity), which no registry serves. The reader is a bonded Bluetooth device whose name
// starts with SWING or WAVE; its tags are the field of the stand-ins (standin.rfid.TagField, data
// file stubs/uhf/tags.json). States: 0 none, 1 listening (start), 2 connecting, 3 connected.
// It reports to the Handler given: what 4 on connecting, the reader's address in the Bundle
// under "11:22:33:44:55:66" (the key Swing_U reads); while a read runs, after each round
// (TagField.ROUND_MS) what 17 for each tag (obj the EPC as hex text, arg1 its length) and then
// what 23 with the number of tags read since the inventory was cleared; what 2 with the reader's
// answers to the information, language and session requests (obj the text, arg1 its length). A
// null device leaves the connection as it is.
package com.sk.customize.uhfsdk64.Swing_U;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

import standin.rfid.TagField;

public class SwingAPI {

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context context;
	private final Handler handler;
	private int state = STATE_NONE;
	private BluetoothDevice device;
	private Thread reading;
	private int count;

	public SwingAPI(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Starts listening for the reader. */
	public synchronized void start() {
		if (state == STATE_NONE) {
			state = STATE_LISTEN;
		}
	}

	/** Ends the connection and any read. */
	public void stop() {
		swing_readStop();
		synchronized (this) {
			state = STATE_NONE;
			device = null;
		}
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized boolean isConnected() {
		return state == STATE_CONNECTED;
	}

	/** Connects to a bonded Swing reader; any other device is refused and the state stays. */
	public void connect(BluetoothDevice target) {
		if (target == null) {
			return;
		}
		String name = target.getName();
		synchronized (this) {
			if (target.getBondState() != BluetoothDevice.BOND_BONDED || name == null
					|| !(name.toUpperCase(Locale.ROOT).startsWith("SWING") || name.toUpperCase(Locale.ROOT).startsWith("WAVE"))) {
				return;
			}
			if (state == STATE_CONNECTED && device != null && !device.getAddress().equals(target.getAddress())) {
				swing_readStopLocked();
			}
			state = STATE_CONNECTED;
			device = target;
			TagField.get();
		}
		Message msg = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("11:22:33:44:55:66", target.getAddress());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Starts reading tags; nothing happens while no reader is connected. */
	public synchronized void swing_readStart() {
		if (state != STATE_CONNECTED || reading != null) {
			return;
		}
		reading = new Thread("SwingAPI read") {
			@Override
			public void run() {
				while (TagField.round()) {
					List<TagField.UhfTag> tags = TagField.get().inventory();
					synchronized (SwingAPI.this) {
						if (reading != Thread.currentThread()) {
							return;
						}
						for (TagField.UhfTag t : tags) {
							send(17, TagField.hex(t.epc));
							count++;
						}
						send(23, String.valueOf(count));
					}
				}
			}
		};
		reading.start();
	}

	public void swing_readStop() {
		synchronized (this) {
			swing_readStopLocked();
		}
	}

	private void swing_readStopLocked() {
		if (reading != null) {
			reading.interrupt();
			reading = null;
		}
	}

	/** Clears the reader's count of tags read. */
	public synchronized void swing_clear_inventory() {
		count = 0;
	}

	public synchronized void swing_getAllInformation() {
		if (state == STATE_CONNECTED) {
			send(2, "name=" + device.getName() + ";address=" + device.getAddress());
		}
	}

	public synchronized void ReportLanguage() {
		if (state == STATE_CONNECTED) {
			send(2, "language=" + Locale.getDefault().getLanguage());
		}
	}

	public synchronized void ReportSession() {
		if (state == STATE_CONNECTED) {
			send(2, "session=" + (reading != null ? 1 : 0));
		}
	}

	private void send(int what, String text) {
		byte[] bytes = text.getBytes();
		handler.obtainMessage(what, bytes.length, 0, bytes).sendToTarget();
	}
}
