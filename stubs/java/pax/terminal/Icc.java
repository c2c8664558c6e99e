/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the contact card reader (IccManager). The card in slot N is the one in reader "icc.N"
 * (Cards); it must be powered (IccInit) before it takes APDUs, and taking it out powers it down.
 * Codes are IccException's: 2 the card was pulled out, 7 the card was not reset.
 */
package pax.terminal;

import com.pax.api.model.ICC_PRAR;

import java.util.HashMap;
import java.util.Map;

public final class Icc {

	private static final byte PULLOUT_CARD = 2;
	private static final byte NO_RESET_CARD = 7;
	/** iccSetup modes. */
	static final byte CMD_GET = 0;
	static final byte CMD_SET = 1;

	private static final Map<Integer, Cards.Card> powered = new HashMap<>();
	private static final Map<Integer, byte[]> params = new HashMap<>();
	private static boolean locked;

	private Icc() {
	}

	private static Cards.Card card(byte slot) {
		return Cards.in(Cards.ICC + slot);
	}

	/** 0 a card is in the slot, -1 none. */
	public static byte IccDetect(byte slot) {
		return card(slot) != null ? (byte) 0 : (byte) -1;
	}

	/** Powers the card and gives its ATR: atr[0] its length, then the ATR. */
	public static synchronized byte IccInit(byte slot, byte[] atr) {
		Cards.Card c = card(slot);
		if (c == null) {
			return PULLOUT_CARD;
		}
		byte[] a = c.hex("atr");
		if (a == null) {
			return NO_RESET_CARD;
		}
		atr[0] = (byte) a.length;
		System.arraycopy(a, 0, atr, 1, Math.min(a.length, atr.length - 1));
		powered.put((int) slot, c);
		return 0;
	}

	public static synchronized void IccClose(byte slot) {
		powered.remove((int) slot);
	}

	public static synchronized byte IccIsoCommand(byte slot, byte[] send, byte[] resp) {
		Cards.Card c = card(slot);
		Cards.Card p = powered.get((int) slot);
		if (c == null || (p != null && p != c)) {
			powered.remove((int) slot);
			return PULLOUT_CARD;
		}
		if (p == null) {
			return NO_RESET_CARD;
		}
		Apdu.exchange(c, send, resp);
		return 0;
	}

	/** An APDU to the powered card in slot, its answer with the status bytes; null when not powered. */
	static synchronized byte[] transmit(byte slot, byte[] apdu) {
		Cards.Card c = card(slot);
		Cards.Card p = powered.get((int) slot);
		if (c == null || p != c) {
			return null;
		}
		return Apdu.raw(c, apdu);
	}

	public static void IccLight(byte onOff) {
		SystemDevice.log("lights.log", "icc " + onOff);
	}

	public static void IccAutoResp(byte slot, byte autoResp) {
	}

	/** Locks the card in the user slot so that it cannot be pulled out. */
	public static synchronized byte IccLockCard() {
		if (card((byte) 0) == null) {
			return PULLOUT_CARD;
		}
		locked = true;
		return 0;
	}

	public static synchronized byte IccUnlockCard() {
		locked = false;
		return 0;
	}

	static synchronized boolean isLocked() {
		return locked;
	}

	/**
	 * The slot's protocol settings (ICC_PRAR layout): CMD_GET (0) gives them, CMD_SET (1) takes
	 * them. They start as the card's protocol (its protocol line, T=0 when it has none), 5 V
	 * and 9600 bps.
	 */
	public static synchronized byte iccSetup(byte slot, byte mode, byte[] para) {
		byte[] cur = params.get((int) slot);
		if (cur == null) {
			ICC_PRAR p = new ICC_PRAR();
			Cards.Card c = card(slot);
			p.protocol = (byte) Integer.parseInt(c == null ? "0" : c.get("protocol", "0"));
			p.voltage = 1;
			p.ifsc = 32;
			p.baudRate = 9600;
			cur = p.serialToBuffer();
		}
		if (mode == CMD_SET) {
			ICC_PRAR p = new ICC_PRAR();
			p.serialFromBuffer(para);
			if (p.protocol < 0 || p.protocol > 1 || p.voltage < 1 || p.voltage > 3 || p.baudRate <= 0) {
				return 1;
			}
			cur = p.serialToBuffer();
		} else if (mode != CMD_GET) {
			return 1;
		}
		params.put((int) slot, cur);
		System.arraycopy(cur, 0, para, 0, Math.min(cur.length, para.length));
		return 0;
	}
}
