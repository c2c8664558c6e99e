// Stand-in for com.rscja.deviceapi.RFIDWithUHF of the Chainway (rscja) device SDK (the UHF module of
// the C72 handheld), which no registry serves. Its tags are the field of the stand-ins
// (standin.rfid.TagField, data file stubs/uhf/tags.json). The UII of a tag is its PC and EPC in
// hex. The continuous inventory finds every tag once a round (TagField.ROUND_MS) into the buffer
// that readTagFromBuffer empties: {TID, UII, RSSI}, the TID "" unless setEPCTIDMode(true). Power
// runs 5 to 30 dBm. A write goes to the first tag that answers.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.rfid.TagField;

public class RFIDWithUHF {

	public enum BankEnum {
		RESERVED, UII, TID, USER
	}

	private static RFIDWithUHF single;

	private boolean open = false;
	private boolean epcTid = false;
	private int power = 30;
	private Thread inventory;
	private final LinkedBlockingQueue<String[]> buffer = new LinkedBlockingQueue<String[]>(1000);

	public static synchronized RFIDWithUHF getInstance() throws ConfigurationException {
		if (single == null) {
			single = new RFIDWithUHF();
		}
		return single;
	}

	public synchronized boolean init() {
		TagField.get();
		open = true;
		return true;
	}

	public synchronized boolean free() {
		stopInventory();
		open = false;
		return true;
	}

	public synchronized boolean setEPCTIDMode(boolean on) {
		if (!open) {
			return false;
		}
		epcTid = on;
		return true;
	}

	public synchronized boolean setPower(int dBm) {
		if (!open || dBm < 5 || dBm > 30) {
			return false;
		}
		power = dBm;
		return true;
	}

	/** Starts the continuous inventory; false when the module is closed or already inventorying. */
	public synchronized boolean startInventoryTag(int flagAnti, int initQ) {
		if (!open || inventory != null) {
			return false;
		}
		buffer.clear();
		inventory = new Thread("RFIDWithUHF inventory") {
			@Override
			public void run() {
				while (TagField.round()) {
					for (TagField.UhfTag t : TagField.get().inventory()) {
						buffer.offer(new String[]{epcTid ? TagField.hex(t.tid) : "", uii(t), String.valueOf(t.rssi)});
					}
				}
			}
		};
		inventory.start();
		return true;
	}

	public boolean stopInventory() {
		Thread t;
		synchronized (this) {
			t = inventory;
			inventory = null;
		}
		if (t == null) {
			return false;
		}
		t.interrupt();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		buffer.clear();
		return true;
	}

	/** The next tag of the continuous inventory, waiting up to a round for one; null when none came. */
	public String[] readTagFromBuffer() {
		try {
			return buffer.poll(TagField.ROUND_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** The UII of the first tag that answers, or null. */
	public synchronized String inventorySingleTag() {
		TagField.UhfTag t = first();
		return t == null ? null : uii(t);
	}

	/** {UII, TID} of the first tag that answers, and its USER data when it has USER memory; null when none answers. */
	public synchronized String[] inventorySingleTagEPC_TID_USER() {
		TagField.UhfTag t = first();
		if (t == null) {
			return null;
		}
		if (t.user.length == 0) {
			return new String[]{uii(t), TagField.hex(t.tid)};
		}
		return new String[]{uii(t), TagField.hex(t.tid), TagField.hex(t.user)};
	}

	/**
	 * Writes cnt words of data (hex) from word ptr of bank to the first tag that answers, with the
	 * access password pwd (hex); the tag's UII after the write, or null when it failed.
	 */
	public synchronized String writeData(String pwd, BankEnum bank, int ptr, int cnt, String data) {
		TagField.UhfTag t = first();
		if (t == null || data == null || data.length() != cnt * 4) {
			return null;
		}
		int r = TagField.get().write(t, bank.ordinal(), ptr, TagField.hex(data), TagField.hex(pwd));
		return r == TagField.OK ? uii(t) : null;
	}

	private TagField.UhfTag first() {
		if (!open) {
			return null;
		}
		List<TagField.UhfTag> tags = TagField.get().inventory();
		return tags.isEmpty() ? null : tags.get(0);
	}

	private static String uii(TagField.UhfTag t) {
		return TagField.hex(TagField.concat(t.pc, t.epc));
	}
}
