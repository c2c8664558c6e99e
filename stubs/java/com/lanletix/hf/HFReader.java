// Stand-in for com.lanletix.hf.HFReader of the Lanletix HF (13.56 MHz) reader SDK, which no
// registry serves: the reader on a serial port (0 to 15) with the power line given, for ISO 15693
// cards. Its cards are those of the field of the stand-ins (standin.rfid.TagField, data file
// stubs/uhf/tags.json); after close the reader finds none.
package com.lanletix.hf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.rfid.TagField;

public class HFReader {

	public static final int POWER_3_3V = 0;
	public static final int POWER_5V = 1;
	public static final int POWER_SCAN = 2;
	public static final int POWER_RFID = 3;
	public static final int POWER_PSAM = 4;

	private final int port;
	private boolean open;
	private TagField.Iso15693Card selected;

	public HFReader(int port, int baud, int power) {
		this.port = port;
		open = port >= 0 && port <= 15 && baud > 0 && power >= POWER_3_3V && power <= POWER_PSAM;
		TagField.get();
	}

	/** The cards in the field. */
	public synchronized List<ISO15693CardInfo> search15693Card() {
		List<ISO15693CardInfo> found = new ArrayList<ISO15693CardInfo>();
		if (!open) {
			return found;
		}
		for (TagField.Iso15693Card c : TagField.get().iso15693()) {
			found.add(new ISO15693CardInfo(c.uid.clone(), c.flags));
		}
		return found;
	}

	/** Block blk of the card uid, or null. */
	public synchronized byte[] read15693Block(byte[] uid, int flags, int blk) {
		TagField.Iso15693Card c = card(uid);
		return c == null ? null : TagField.get().readBlock(c, blk);
	}

	/** Writes block blk of the card uid; true when it took the data. */
	public synchronized boolean write15693Block(byte[] uid, int flags, int blk, byte[] data) {
		TagField.Iso15693Card c = card(uid);
		return c != null && TagField.get().writeBlock(c, blk, data);
	}

	/** Selects the card uid for write2K15693Block; null when it does not answer. */
	public synchronized ISO15693PICC get15693PICC(byte[] uid, int flags) {
		TagField.Iso15693Card c = card(uid);
		selected = c;
		return c == null ? null : new ISO15693PICC(c.uid.clone(), c.flags);
	}

	/**
	 * Writes len bytes of data to the selected card, block after block from blk; status[0] is 0 when
	 * all were written, else the number of the block that failed, plus 1.
	 */
	public synchronized boolean write2K15693Block(int blk, byte[] data, int len, byte[] status) {
		if (selected == null || !open || data == null || len > data.length) {
			return false;
		}
		for (int i = 0; i < len; i += 4) {
			byte[] block = Arrays.copyOfRange(data, i, Math.min(len, i + 4));
			if (!TagField.get().writeBlock(selected, blk + i / 4, block)) {
				if (status != null && status.length > 0) {
					status[0] = (byte) (blk + i / 4 + 1);
				}
				return false;
			}
		}
		if (status != null && status.length > 0) {
			status[0] = 0;
		}
		return true;
	}

	public synchronized void close(int port) {
		if (port == this.port) {
			open = false;
			selected = null;
		}
	}

	private TagField.Iso15693Card card(byte[] uid) {
		return open && uid != null ? TagField.get().findIso15693(uid) : null;
	}
}
