// Stand-in for com.lanletix.hf.HfNative of the Lanletix HF (13.56 MHz) reader SDK, which no
// registry serves: the reader's Mifare Classic calls. Its cards are those of the field of the
// stand-ins (standin.rfid.TagField, data file stubs/uhf/tags.json). A block is read or written
// after the authentication of its sector with the card found last.
package com.lanletix.hf;

import java.util.Arrays;
import java.util.List;

import standin.rfid.TagField;

public class HfNative {

	private boolean open;
	private int port = -1;
	private TagField.M1Card card;
	private int sector = -1;

	/** Opens the reader on a serial port (0 to 15); 0 when it opened. */
	public synchronized int open(int port, int baud, int power) {
		open = port >= 0 && port <= 15 && baud > 0 && power >= HFReader.POWER_3_3V && power <= HFReader.POWER_PSAM;
		this.port = port;
		TagField.get();
		return open ? 0 : -1;
	}

	/** Closes the reader on port; it finds no card until it is opened again. */
	public synchronized void close(int port) {
		if (port == this.port) {
			open = false;
			card = null;
			sector = -1;
		}
	}

	/** Finds a card: its UID written into buffer; the UID's length, 0 when no card answers. */
	public synchronized int findM1Card(byte[] buffer) {
		sector = -1;
		List<TagField.M1Card> cards = open ? TagField.get().m1() : null;
		if (cards == null || cards.isEmpty()) {
			card = null;
			return 0;
		}
		card = cards.get(0);
		System.arraycopy(card.uid, 0, buffer, 0, card.uid.length);
		return card.uid.length;
	}

	/** Authenticates the sector of block with key (keyType 0: A, 1: B) for the card uid; 0 when it took the key. */
	public synchronized int authM1(int keyType, int block, byte[] key, int keyLen, byte[] uid, int uidLen) {
		if (card == null || !Arrays.equals(card.uid, Arrays.copyOf(uid, uidLen))) {
			return 1;
		}
		if (!TagField.get().authenticate(card, keyType, block, Arrays.copyOf(key, keyLen))) {
			sector = -1;
			return 2;
		}
		sector = block / 4;
		return 0;
	}

	/** Reads block into data; its length (16), -1 when the sector is not authenticated. */
	public synchronized int readM1Block(int block, byte[] data) {
		if (card == null || block / 4 != sector) {
			return -1;
		}
		byte[] b = TagField.get().readM1(card, block);
		System.arraycopy(b, 0, data, 0, b.length);
		return b.length;
	}

	/** Writes len bytes (16) of data to block; 0 when it was written. */
	public synchronized int writeM1Block(int block, byte[] data, int len) {
		if (card == null || block / 4 != sector) {
			return 1;
		}
		return TagField.get().writeM1(card, block, Arrays.copyOf(data, len)) ? 0 : 2;
	}
}
