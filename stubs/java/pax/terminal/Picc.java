/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the contactless reader (PiccManager). The card in the field is the one in reader "picc"
 * (Cards). Card types: A and B (ISO 14443-4, answering APDUs), M (Mifare Classic 1K: 16 sectors of
 * 4 blocks of 16 bytes, keys in the sector trailers) and V (ISO 15693 vicinity tags: blocks of 4
 * bytes, reached with PiccCmdExchange after PiccInitIso15693). Codes are PiccException's: 1
 * parameter, 2 reader closed, 3 no card or not activated, 6 card still in the field, 21 no answer,
 * 24 authentication failed, 25 sector not authenticated, 26 not a value block.
 */
package pax.terminal;

import com.pax.api.model.PICC_PARA;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Picc {

	private static boolean open;
	private static boolean iso15693;
	private static Cards.Card active;
	private static int authSector = -1;
	private static byte[] para = defaults();

	private Picc() {
	}

	private static byte[] defaults() {
		PICC_PARA p = new PICC_PARA();
		Terminal.putString(p.driverVer, Terminal.info("picc.driver", "1.00"));
		p.aModulation = 0x3f;
		p.bModulation = 0x10;
		p.receiveGain = 0x26;
		p.frameWaitMs = 5;
		return p.serialToBuffer();
	}

	public static synchronized byte PiccOpen() {
		open = true;
		iso15693 = false;
		return 0;
	}

	public static synchronized void PiccClose() {
		open = false;
		iso15693 = false;
		active = null;
		authSector = -1;
	}

	public static void PiccLight(byte led, byte onOff) {
		SystemDevice.log("lights.log", "picc " + led + " " + onOff);
	}

	/**
	 * 0x77/0x57 and 0x7A/0x5A give the settings, 0x78/0x58 take them, 0x79/0x59 restore the
	 * defaults, 0x7B/0x5B switch the field off.
	 */
	public static synchronized byte PiccSetup(byte mode, byte[] buf) {
		switch (mode) {
			case 0x77: case 0x57: case 0x7A: case 0x5A:
				break;
			case 0x78: case 0x58:
				PICC_PARA p = new PICC_PARA();
				p.serialFromBuffer(buf);
				byte[] keep = new PICC_PARA().serialToBuffer();
				System.arraycopy(buf, 0, keep, 0, keep.length);
				// the driver version is read only
				System.arraycopy(para, 0, keep, 0, p.driverVer.length);
				para = keep;
				break;
			case 0x79: case 0x59:
				para = defaults();
				break;
			case 0x7B: case 0x5B:
				PiccClose();
				return 0;
			default:
				return 1;
		}
		System.arraycopy(para, 0, buf, 0, Math.min(para.length, buf.length));
		return 0;
	}

	/**
	 * Finds and activates a card: mode 0x76/0x56 any, 0x72/0x52 types A and B, 'A' type A and
	 * Mifare, 'B' type B, 'M' Mifare. Gives its type, serial (length first) and CID; 3 when none.
	 */
	public static synchronized byte PiccDetect(byte mode, byte[] cardType, byte[] serial, byte[] cid, byte[] other) {
		if (!open) {
			return 2;
		}
		Cards.Card c = Cards.in(Cards.PICC);
		if (c == null) {
			return 3;
		}
		String t = c.type();
		boolean ok;
		switch (mode) {
			case 0x76: case 0x56: ok = !t.equals("V"); break;
			case 0x72: case 0x52: ok = t.equals("A") || t.equals("B"); break;
			case 'A': case 'a': ok = t.equals("A") || t.equals("M"); break;
			case 'B': case 'b': ok = t.equals("B"); break;
			case 'M': case 'm': ok = t.equals("M"); break;
			default: return 1;
		}
		if (!ok) {
			return 3;
		}
		byte[] uid = c.hex("uid");
		cardType[0] = (byte) t.charAt(0);
		serial[0] = (byte) uid.length;
		System.arraycopy(uid, 0, serial, 1, Math.min(uid.length, serial.length - 1));
		cid[0] = 0;
		byte[] ats = c.hex("ats");
		if (ats != null) {
			System.arraycopy(ats, 0, other, 0, Math.min(ats.length, other.length));
		}
		active = c;
		authSector = -1;
		return 0;
	}

	private static byte checkActive() {
		if (!open) {
			return 2;
		}
		if (active == null || Cards.in(Cards.PICC) != active) {
			active = null;
			return 3;
		}
		return 0;
	}

	public static synchronized byte PiccIsoCommand(byte cid, byte[] send, byte[] resp) {
		byte r = checkActive();
		if (r != 0) {
			return r;
		}
		if (active.type().equals("M")) {
			return 28;
		}
		Apdu.exchange(active, send, resp);
		return 0;
	}

	/** 0 the card is gone from the field, 6 it is still there, 3 none was activated. */
	public static synchronized byte PiccRemove(byte mode, byte cid) {
		if (!open) {
			return 2;
		}
		if (active == null) {
			return 3;
		}
		if (Cards.in(Cards.PICC) == active) {
			return 6;
		}
		active = null;
		authSector = -1;
		return 0;
	}

	// ---- Mifare Classic ----

	private static byte[] block(int blk) {
		byte[] b = active.area("block." + blk, 16, 0);
		if (blk % 4 == 3 && active.hex("block." + blk) == null) {
			// a fresh sector trailer: transport keys, open access
			byte[] t = Terminal.hex("FFFFFFFFFFFFFF078069FFFFFFFFFFFF");
			System.arraycopy(t, 0, b, 0, 16);
		}
		return b;
	}

	/** 0x60 or 'A' key A, 0x61 or 'B' key B; serial must be the card's. */
	public static synchronized byte M1Authority(byte cmd, byte blk, byte[] pwd, byte[] serial) {
		byte r = checkActive();
		if (r != 0) {
			return r;
		}
		if (!active.type().equals("M")) {
			return 28;
		}
		int b = blk & 0xff;
		if (b > 63 || pwd == null || pwd.length < 6) {
			return 1;
		}
		byte[] uid = active.hex("uid");
		if (serial == null || serial.length < 4 || !java.util.Arrays.equals(java.util.Arrays.copyOf(serial, 4), java.util.Arrays.copyOf(uid, 4))) {
			return 24;
		}
		byte[] trailer = block(b / 4 * 4 + 3);
		int off = (cmd == 0x60 || cmd == 'A' || cmd == 'a') ? 0 : (cmd == 0x61 || cmd == 'B' || cmd == 'b') ? 10 : -1;
		if (off < 0) {
			return 1;
		}
		for (int i = 0; i < 6; i++) {
			if (trailer[off + i] != pwd[i]) {
				authSector = -1;
				return 24;
			}
		}
		authSector = b / 4;
		return 0;
	}

	private static byte checkBlock(int b) {
		byte r = checkActive();
		if (r != 0) {
			return r;
		}
		if (!active.type().equals("M")) {
			return 28;
		}
		if (b > 63) {
			return 1;
		}
		return b / 4 == authSector ? 0 : (byte) 25;
	}

	public static synchronized byte M1ReadBlock(byte blk, byte[] out) {
		byte r = checkBlock(blk & 0xff);
		if (r != 0) {
			return r;
		}
		System.arraycopy(block(blk & 0xff), 0, out, 0, 16);
		return 0;
	}

	public static synchronized byte M1WriteBlock(byte blk, byte[] in) {
		int b = blk & 0xff;
		byte r = checkBlock(b);
		if (r != 0) {
			return r;
		}
		if (b == 0 || in == null || in.length < 16) {
			return 1;
		}
		System.arraycopy(in, 0, block(b), 0, 16);
		return 0;
	}

	/**
	 * Value operations on a value block (value, its inverse, the value, then the address bytes):
	 * 0xC1 or '+' adds the little-endian amount in value, 0xC0 or '-' takes it off, 0xC2 or '>'
	 * copies the block; the result goes to updateBlk (0: the block itself).
	 */
	public static synchronized byte M1Operate(byte cmd, byte blk, byte[] value, byte updateBlk) {
		int b = blk & 0xff;
		int dst = (updateBlk & 0xff) == 0 ? b : updateBlk & 0xff;
		byte r = checkBlock(b);
		if (r != 0) {
			return r;
		}
		if (dst / 4 != authSector || dst % 4 == 3 || dst == 0) {
			return 25;
		}
		ByteBuffer v = ByteBuffer.wrap(block(b)).order(ByteOrder.LITTLE_ENDIAN);
		int val = v.getInt(0);
		if (v.getInt(4) != ~val || v.getInt(8) != val) {
			return 26;
		}
		int amount = value == null || value.length < 4 ? 0
				: ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
		switch (cmd) {
			case (byte) 0xC1: case '+': val += amount; break;
			case (byte) 0xC0: case '-': val -= amount; break;
			case (byte) 0xC2: case '>': break;
			default: return 1;
		}
		ByteBuffer d = ByteBuffer.wrap(block(dst)).order(ByteOrder.LITTLE_ENDIAN);
		d.putInt(0, val).putInt(4, ~val).putInt(8, val);
		d.put(12, (byte) dst).put(13, (byte) ~dst).put(14, (byte) dst).put(15, (byte) ~dst);
		return 0;
	}

	// ---- FeliCa and ISO 15693 ----

	public static synchronized byte PiccInitFelica(byte rate, byte pol) {
		if (!open) {
			return 2;
		}
		iso15693 = false;
		return 0;
	}

	public static synchronized byte PiccInitIso15693(byte dataCodeMode) {
		if (!open) {
			return 2;
		}
		iso15693 = true;
		return 0;
	}

	public static synchronized byte PiccResetCarrier() {
		if (!open) {
			return 2;
		}
		active = null;
		authSector = -1;
		return 0;
	}

	/**
	 * A raw frame to the card, its answer in out and its length in recLen. In ISO 15693 mode the
	 * frame is an ISO 15693 request (flags, command, [UID], parameters) to a V tag; otherwise an
	 * APDU to the activated type A or B card. 21 when no card answers.
	 */
	public static synchronized byte PiccCmdExchange(int sendLen, byte[] in, int[] recLen, byte[] out) {
		if (!open) {
			return 2;
		}
		byte[] frame = java.util.Arrays.copyOf(in, Math.min(sendLen, in.length));
		byte[] answer;
		if (iso15693) {
			Cards.Card tag = Cards.in(Cards.PICC);
			if (tag == null || !tag.type().equals("V")) {
				return 21;
			}
			answer = Iso15693.request(tag, frame);
			if (answer == null) {
				return 21;
			}
		} else {
			byte r = checkActive();
			if (r != 0) {
				return r;
			}
			answer = Apdu.raw(active, frame);
		}
		if (answer.length > out.length) {
			return 1;
		}
		System.arraycopy(answer, 0, out, 0, answer.length);
		recLen[0] = answer.length;
		return 0;
	}
}
