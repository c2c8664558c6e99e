// Stand-in for com.U8.operation.U8Series of the FUEN U8 UHF SDK, which no registry serves. Its tags
// are the field of the stand-ins (standin.rfid.TagField, data file stubs/uhf/tags.json). The port
// opens for model "U8" only; an inventory needs the module powered, and reports after each round
// (TagField.ROUND_MS) "REFRESHLIST" with the tags read so far (ReaderHelper's buffer) and
// "REFRESHTEXT", until stopInventory. Parameter "PARA_POWER" takes 0 to 33 dBm.
package com.U8.operation;

import android.content.Context;

import com.U8.model.Message;
import com.U8.model.ResponseHandler;
import com.U8.reader.model.InventoryBuffer;
import com.U8.reader.server.ReaderHelper;

import java.util.ArrayList;

import standin.rfid.TagField;

public class U8Series implements IUSeries {

	private static Context context;
	private static U8Series series;

	private boolean open = false;
	private boolean powered = false;
	private int power = 30;
	private Thread inventory;

	public static void setContext(Context c) {
		context = c;
	}

	public static synchronized IUSeries getInstance() {
		if (series == null) {
			series = new U8Series();
		}
		return series;
	}

	@Override
	public synchronized Message setParams(String name, String value) {
		if ("PARA_POWER".equals(name)) {
			try {
				int p = Integer.parseInt(value);
				if (p >= 0 && p <= 33) {
					power = p;
					return new Message(0, "ok");
				}
			} catch (NumberFormatException e) {
				// falls through to the error
			}
			return new Message(-1, "bad power " + value);
		}
		return new Message(-1, "unknown parameter " + name);
	}

	@Override
	public synchronized Message openSerialPort(String model) {
		if (!"U8".equals(model)) {
			return new Message(-1, "no port for model " + model);
		}
		TagField.get();
		open = true;
		return new Message(0, "ok");
	}

	@Override
	public synchronized Message modulePowerOn(String model) {
		if (!open) {
			return new Message(-1, "port closed");
		}
		powered = true;
		return new Message(0, "ok");
	}

	@Override
	public Message modulePowerOff(String model) {
		stopInventory();
		synchronized (this) {
			powered = false;
		}
		return new Message(0, "ok");
	}

	@Override
	public synchronized Message startInventory(final ResponseHandler handler) {
		if (!powered) {
			handler.onFailure("module not powered");
			return new Message(-1, "module not powered");
		}
		if (inventory != null) {
			return new Message(-1, "inventory running");
		}
		final ReaderHelper helper = ReaderHelper.getDefaultHelper();
		helper.newInventory();
		inventory = new Thread("U8 inventory") {
			@Override
			public void run() {
				while (TagField.round()) {
					ArrayList<InventoryBuffer.InventoryTagMap> seen = new ArrayList<InventoryBuffer.InventoryTagMap>();
					synchronized (helper) {
						InventoryBuffer buffer = helper.getInventoryBuffer();
						for (TagField.UhfTag t : TagField.get().inventory()) {
							InventoryBuffer.InventoryTagMap m = find(buffer, TagField.hex(t.epc));
							if (m == null) {
								m = new InventoryBuffer.InventoryTagMap();
								m.strEPC = TagField.hex(t.epc);
								m.strPC = TagField.hex(t.pc);
								buffer.lsTagList.add(m);
							}
							m.strRSSI = String.valueOf(t.rssi);
							m.nReadCount++;
						}
						seen.addAll(buffer.lsTagList);
					}
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					handler.onSuccess("REFRESHLIST", seen, null);
					handler.onSuccess("REFRESHTEXT", helper.getInventoryTotal(), null);
				}
			}
		};
		inventory.start();
		return new Message(0, "ok");
	}

	@Override
	public Message stopInventory() {
		Thread t;
		synchronized (this) {
			t = inventory;
			inventory = null;
		}
		if (t != null) {
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return new Message(0, "ok");
	}

	private static InventoryBuffer.InventoryTagMap find(InventoryBuffer buffer, String epc) {
		for (InventoryBuffer.InventoryTagMap m : buffer.lsTagList) {
			if (epc.equals(m.strEPC)) {
				return m;
			}
		}
		return null;
	}
}
