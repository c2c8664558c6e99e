/*
 * Part of the stand-in for the payment terminal's contactless reader, which no registry serves: an
 * ISO 15693 vicinity tag answering requests (ISO/IEC 15693-3). A tag (type V in cards.properties)
 * has a uid (8 bytes, written most significant first), a dsfid, a count of blocks and their 4-byte
 * contents (block.N); locked blocks are listed in locked. It answers Inventory (0x01), Read Single
 * Block (0x20), Write Single Block (0x21), Lock Block (0x22) and Get System Information (0x2B);
 * addressed requests (flag 0x20) must carry its UID. Errors are the standard's: flags 0x01 and
 * code 0x01 (not supported), 0x10 (no such block), 0x12 (block locked).
 */
package pax.terminal;

import java.io.ByteArrayOutputStream;

final class Iso15693 {

	private static final int FLAG_INVENTORY = 0x04;
	private static final int FLAG_ADDRESSED = 0x20;
	private static final int FLAG_OPTION = 0x40;

	private Iso15693() {
	}

	/** The tag's answer to a request; null when it keeps silent (a request for another tag). */
	static byte[] request(Cards.Card tag, byte[] f) {
		if (f.length < 2) {
			return null;
		}
		int flags = f[0] & 0xff;
		int cmd = f[1] & 0xff;
		byte[] uid = tag.hex("uid");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ((flags & FLAG_INVENTORY) != 0) {
			if (cmd != 0x01) {
				return error(0x01);
			}
			out.write(0x00);
			out.write(Integer.parseInt(tag.get("dsfid", "00"), 16));
			for (int i = uid.length - 1; i >= 0; i--) {
				out.write(uid[i]);
			}
			return out.toByteArray();
		}
		int p = 2;
		if ((flags & FLAG_ADDRESSED) != 0) {
			if (f.length < p + 8) {
				return error(0x0F);
			}
			for (int i = 0; i < 8; i++) {
				if (f[p + i] != uid[uid.length - 1 - i]) {
					return null;
				}
			}
			p += 8;
		}
		int blocks = Integer.parseInt(tag.get("blocks", "8"));
		switch (cmd) {
			case 0x20: {
				if (f.length < p + 1) {
					return error(0x0F);
				}
				int b = f[p] & 0xff;
				if (b >= blocks) {
					return error(0x10);
				}
				out.write(0x00);
				if ((flags & FLAG_OPTION) != 0) {
					out.write(locked(tag, b) ? 1 : 0);
				}
				out.write(block(tag, b), 0, 4);
				return out.toByteArray();
			}
			case 0x21: {
				if (f.length < p + 5) {
					return error(0x0F);
				}
				int b = f[p] & 0xff;
				if (b >= blocks) {
					return error(0x10);
				}
				if (locked(tag, b)) {
					return error(0x12);
				}
				System.arraycopy(f, p + 1, block(tag, b), 0, 4);
				return new byte[] { 0x00 };
			}
			case 0x22: {
				if (f.length < p + 1) {
					return error(0x0F);
				}
				int b = f[p] & 0xff;
				if (b >= blocks) {
					return error(0x10);
				}
				tag.setCounter("lock." + b, 1);
				return new byte[] { 0x00 };
			}
			case 0x2B: {
				out.write(0x00);
				out.write(0x0F);
				for (int i = uid.length - 1; i >= 0; i--) {
					out.write(uid[i]);
				}
				out.write(Integer.parseInt(tag.get("dsfid", "00"), 16));
				out.write(Integer.parseInt(tag.get("afi", "00"), 16));
				out.write(blocks - 1);
				out.write(3);
				out.write(Integer.parseInt(tag.get("icref", "01"), 16));
				return out.toByteArray();
			}
			default:
				return error(0x01);
		}
	}

	private static byte[] block(Cards.Card tag, int b) {
		return tag.area("block." + b, 4, 0);
	}

	private static boolean locked(Cards.Card tag, int b) {
		for (String s : tag.get("locked", "").split(",")) {
			if (s.trim().equals(String.valueOf(b))) {
				return true;
			}
		}
		return tag.counter("lock." + b, 0) != 0;
	}

	private static byte[] error(int code) {
		return new byte[] { 0x01, (byte) code };
	}
}
