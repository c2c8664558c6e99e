// Stand-in helper shared by the reader stand-ins under stubs/java (UHF: com.rscja.deviceapi,
// com.handheld.uhfr, com.uhf.scanlable, com.seuic.uhf, com.U8, uhf.api, com.milerio.uhf,
// com.android.hdhe.uhf.reader, the Swing-U Bluetooth reader; HF: com.lanletix.hf; the 2D scan
// engine com.zebra.adc.decoder). It is what lies in front of the devices: the tags, cards and
// barcodes that the real ones would find, read from a small data file: the file named by the
// system property "uhf.tags" (the build points it at stubs/uhf/tags.json), else uhf/tags.json on
// the class path. The file is read when the first reader opens; what the readers write (banks,
// blocks, locks, kills) stays in memory for the run.
//
// ISO 18000-6C tags keep the four banks of the standard: 0 reserved (kill password words 0-1,
// access password words 2-3), 1 EPC (word 0 the CRC-16 of PC and EPC, word 1 the PC, the EPC from
// word 2), 2 TID, 3 USER. A tag whose access password is not zero answers a read of its reserved
// bank, a write, a lock or a kill only with that password; a bank locked by lock() takes no write.
// ISO 15693 cards are 4-byte blocks; Mifare Classic cards are 16-byte blocks in sectors of four,
// read and written after an authentication with the sector's key. Each barcode is seen once, in
// the order of the file. An inventory round of a reader takes ROUND_MS.
package standin.rfid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TagField {

	public static final int BANK_RESERVED = 0;
	public static final int BANK_EPC = 1;
	public static final int BANK_TID = 2;
	public static final int BANK_USER = 3;

	/** How long an inventory round of a reader takes (ms). */
	public static final int ROUND_MS = 50;

	/** Results of the 6C operations. */
	public static final int OK = 0;
	public static final int NO_TAG = 1;
	public static final int PASSWORD = 2;
	public static final int LOCKED = 3;
	public static final int OVERRUN = 4;

	/** An ISO 18000-6C tag. */
	public static final class UhfTag {
		public byte[] pc;
		public byte[] epc;
		public byte[] tid;
		public byte[] user;
		public byte[] access;
		public byte[] kill;
		public int rssi;
		final boolean[] locked = new boolean[4];
	}

	/** An ISO 15693 card. */
	public static final class Iso15693Card {
		public byte[] uid;
		public int flags;
		public byte[][] blocks;
	}

	/** A Mifare Classic card. */
	public static final class M1Card {
		public byte[] uid;
		byte[] keyA;
		byte[] keyB;
		final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
	}

	private static TagField field;

	private final List<UhfTag> uhf = new ArrayList<UhfTag>();
	private final List<Iso15693Card> iso15693 = new ArrayList<Iso15693Card>();
	private final List<M1Card> m1 = new ArrayList<M1Card>();
	private final List<String> barcodes = new ArrayList<String>();

	/** The field of this run, read from the data file the first time. */
	public static synchronized TagField get() {
		if (field == null) {
			field = load();
		}
		return field;
	}

	/** Forgets what was written: the next get() reads the data file again. */
	public static synchronized void reset() {
		field = null;
	}

	private static TagField load() {
		String path = System.getProperty("uhf.tags");
		try {
			InputStream in;
			if (path != null && path.length() > 0) {
				in = new FileInputStream(new File(path));
			} else {
				in = TagField.class.getClassLoader().getResourceAsStream("uhf/tags.json");
				if (in == null) {
					throw new IllegalStateException("no tag data: set uhf.tags or put uhf/tags.json on the class path");
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return parse(new JSONObject(bytes.toString("UTF-8")));
		} catch (IOException e) {
			throw new IllegalStateException("tag data " + path + ": " + e, e);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException("tag data " + path + ": " + e, e);
		}
	}

	private static TagField parse(JSONObject json) throws org.json.JSONException {
		TagField f = new TagField();
		JSONArray uhf = json.optJSONArray("uhf");
		for (int i = 0; uhf != null && i < uhf.length(); i++) {
			JSONObject o = uhf.getJSONObject(i);
			UhfTag t = new UhfTag();
			t.epc = hex(o.getString("epc"));
			t.pc = o.has("pc") ? hex(o.getString("pc")) : pcFor(t.epc.length);
			t.tid = hex(o.optString("tid", ""));
			t.user = hex(o.optString("user", ""));
			t.access = hex(o.optString("access", "00000000"));
			t.kill = hex(o.optString("kill", "00000000"));
			t.rssi = o.optInt("rssi", -60);
			f.uhf.add(t);
		}
		JSONArray hf = json.optJSONArray("iso15693");
		for (int i = 0; hf != null && i < hf.length(); i++) {
			JSONObject o = hf.getJSONObject(i);
			Iso15693Card c = new Iso15693Card();
			c.uid = hex(o.getString("uid"));
			c.flags = o.optInt("flags", 0);
			JSONArray blocks = o.getJSONArray("blocks");
			c.blocks = new byte[blocks.length()][];
			for (int b = 0; b < blocks.length(); b++) {
				c.blocks[b] = hex(blocks.getString(b));
			}
			f.iso15693.add(c);
		}
		JSONArray cards = json.optJSONArray("m1");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject o = cards.getJSONObject(i);
			M1Card c = new M1Card();
			c.uid = hex(o.getString("uid"));
			c.keyA = hex(o.optString("keyA", "FFFFFFFFFFFF"));
			c.keyB = hex(o.optString("keyB", "FFFFFFFFFFFF"));
			JSONObject blocks = o.optJSONObject("blocks");
			if (blocks != null) {
				Iterator<String> keys = blocks.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					c.blocks.put(Integer.parseInt(k), hex(blocks.getString(k)));
				}
			}
			f.m1.add(c);
		}
		JSONArray codes = json.optJSONArray("barcodes");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			f.barcodes.add(codes.getString(i));
		}
		return f;
	}

	/* ---------------------------------------- ISO 18000-6C ---------------------------------------- */

	/** Waits for the end of an inventory round; false when the waiting thread was interrupted. */
	public static boolean round() {
		try {
			Thread.sleep(ROUND_MS);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** The tags that answer an inventory now (killed tags do not). */
	public synchronized List<UhfTag> inventory() {
		return new ArrayList<UhfTag>(uhf);
	}

	public synchronized UhfTag findByEpc(byte[] epc) {
		for (UhfTag t : uhf) {
			if (Arrays.equals(t.epc, epc)) {
				return t;
			}
		}
		return null;
	}

	public synchronized UhfTag findByTid(byte[] tid) {
		for (UhfTag t : uhf) {
			if (Arrays.equals(t.tid, tid)) {
				return t;
			}
		}
		return null;
	}

	/** A bank as the tag holds it. */
	public synchronized byte[] bank(UhfTag t, int bank) {
		switch (bank) {
			case BANK_RESERVED:
				return concat(t.kill, t.access);
			case BANK_EPC: {
				byte[] pcEpc = concat(t.pc, t.epc);
				int crc = crc16(pcEpc);
				return concat(new byte[]{(byte) (crc >> 8), (byte) crc}, pcEpc);
			}
			case BANK_TID:
				return t.tid.clone();
			case BANK_USER:
				return t.user.clone();
			default:
				return null;
		}
	}

	/**
	 * Reads words words from word wordPtr of a bank into out[0]; the result code (OK, PASSWORD,
	 * OVERRUN). pwd may be null (no password given).
	 */
	public synchronized int read(UhfTag t, int bank, int wordPtr, int words, byte[] pwd, byte[][] out) {
		if (bank == BANK_RESERVED && !passwordOk(t, pwd)) {
			return PASSWORD;
		}
		byte[] data = bank(t, bank);
		if (data == null || wordPtr < 0 || words <= 0 || (wordPtr + words) * 2 > data.length) {
			return OVERRUN;
		}
		out[0] = Arrays.copyOfRange(data, wordPtr * 2, (wordPtr + words) * 2);
		return OK;
	}

	/**
	 * Writes data (whole words; a last odd byte is padded with 0) from word wordPtr of a bank; the
	 * result code (OK, PASSWORD, LOCKED, OVERRUN). The EPC bank's CRC word is the tag's own; a write
	 * past the end of the EPC grows it and its length in the PC.
	 */
	public synchronized int write(UhfTag t, int bank, int wordPtr, byte[] data, byte[] pwd) {
		if (!passwordOk(t, pwd)) {
			return PASSWORD;
		}
		if (bank < 0 || bank > 3) {
			return OVERRUN;
		}
		if (t.locked[bank]) {
			return LOCKED;
		}
		byte[] words = data.length % 2 == 0 ? data : Arrays.copyOf(data, data.length + 1);
		switch (bank) {
			case BANK_RESERVED: {
				byte[] reserved = put(concat(t.kill, t.access), wordPtr, words, 8);
				if (reserved == null) {
					return OVERRUN;
				}
				t.kill = Arrays.copyOfRange(reserved, 0, 4);
				t.access = Arrays.copyOfRange(reserved, 4, 8);
				return OK;
			}
			case BANK_EPC: {
				if (wordPtr < 1) {
					return OVERRUN;
				}
				byte[] pcEpc = put(concat(t.pc, t.epc), wordPtr - 1, words, 2 + 62);
				if (pcEpc == null) {
					return OVERRUN;
				}
				t.pc = Arrays.copyOfRange(pcEpc, 0, 2);
				t.epc = Arrays.copyOfRange(pcEpc, 2, pcEpc.length);
				if (wordPtr > 1) {
					byte[] pc = pcFor(t.epc.length);
					t.pc[0] = (byte) ((t.pc[0] & 0x07) | pc[0]);
				}
				return OK;
			}
			case BANK_TID: {
				byte[] tid = put(t.tid, wordPtr, words, Math.max(t.tid.length, 24));
				if (tid == null) {
					return OVERRUN;
				}
				t.tid = tid;
				return OK;
			}
			default: {
				byte[] user = put(t.user, wordPtr, words, Math.max(t.user.length, 64));
				if (user == null) {
					return OVERRUN;
				}
				t.user = user;
				return OK;
			}
		}
	}

	/** Locks (lock true) or unlocks a bank against writes. */
	public synchronized int lock(UhfTag t, int bank, boolean lock, byte[] pwd) {
		if (!passwordOk(t, pwd)) {
			return PASSWORD;
		}
		if (bank < 0 || bank > 3) {
			return OVERRUN;
		}
		t.locked[bank] = lock;
		return OK;
	}

	/** Kills the tag: a kill password of zero kills nothing. */
	public synchronized int kill(UhfTag t, byte[] killPwd) {
		if (isZero(t.kill) || killPwd == null || !Arrays.equals(t.kill, Arrays.copyOf(killPwd, 4))) {
			return PASSWORD;
		}
		uhf.remove(t);
		return OK;
	}

	private static boolean passwordOk(UhfTag t, byte[] pwd) {
		if (isZero(t.access)) {
			return true;
		}
		return pwd != null && pwd.length >= 4 && Arrays.equals(t.access, Arrays.copyOf(pwd, 4));
	}

	/* ------------------------------------------ ISO 15693 ------------------------------------------ */

	public synchronized List<Iso15693Card> iso15693() {
		return new ArrayList<Iso15693Card>(iso15693);
	}

	public synchronized Iso15693Card findIso15693(byte[] uid) {
		for (Iso15693Card c : iso15693) {
			if (Arrays.equals(c.uid, uid)) {
				return c;
			}
		}
		return null;
	}

	/** Block blk of the card, or null when it has no such block. */
	public synchronized byte[] readBlock(Iso15693Card c, int blk) {
		if (blk < 0 || blk >= c.blocks.length) {
			return null;
		}
		return c.blocks[blk].clone();
	}

	/** Writes block blk (the card's block size; shorter data is padded with 0). */
	public synchronized boolean writeBlock(Iso15693Card c, int blk, byte[] data) {
		if (blk < 0 || blk >= c.blocks.length || data == null || data.length > c.blocks[blk].length) {
			return false;
		}
		c.blocks[blk] = Arrays.copyOf(data, c.blocks[blk].length);
		return true;
	}

	/* ---------------------------------------- Mifare Classic --------------------------------------- */

	public synchronized List<M1Card> m1() {
		return new ArrayList<M1Card>(m1);
	}

	/** True when key is the key (keyType 0: A, 1: B) of the sector holding block. */
	public synchronized boolean authenticate(M1Card c, int keyType, int block, byte[] key) {
		if (block < 0 || block >= 64 || key == null) {
			return false;
		}
		byte[] k = keyType == 0 ? c.keyA : c.keyB;
		return Arrays.equals(k, Arrays.copyOf(key, 6));
	}

	/** Block of the card (16 bytes, zeros where the data file gives none), null past block 63. */
	public synchronized byte[] readM1(M1Card c, int block) {
		if (block < 0 || block >= 64) {
			return null;
		}
		byte[] b = c.blocks.get(block);
		return b == null ? new byte[16] : Arrays.copyOf(b, 16);
	}

	/** Writes a data block; block 0 (the maker's) and the sector trailers take no write. */
	public synchronized boolean writeM1(M1Card c, int block, byte[] data) {
		if (block <= 0 || block >= 64 || block % 4 == 3 || data == null || data.length != 16) {
			return false;
		}
		c.blocks.put(block, data.clone());
		return true;
	}

	/* ------------------------------------------- barcodes ------------------------------------------ */

	/** The next barcode in front of the scan engine (each is seen once), or null when none is left. */
	public synchronized String nextBarcode() {
		return barcodes.isEmpty() ? null : barcodes.remove(0);
	}

	/* -------------------------------------------- helpers ------------------------------------------ */

	public static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static boolean isZero(byte[] b) {
		for (byte x : b) {
			if (x != 0) {
				return false;
			}
		}
		return true;
	}

	/** The PC word for an EPC of n bytes: its length in words in bits 15-11. */
	private static byte[] pcFor(int n) {
		int words = (n + 1) / 2;
		return new byte[]{(byte) (words << 3), 0};
	}

	/** data with words put at word wordPtr, grown as needed up to max bytes; null past max. */
	private static byte[] put(byte[] data, int wordPtr, byte[] words, int max) {
		int end = wordPtr * 2 + words.length;
		if (wordPtr < 0 || end > max) {
			return null;
		}
		byte[] r = Arrays.copyOf(data, Math.max(data.length, end));
		System.arraycopy(words, 0, r, wordPtr * 2, words.length);
		return r;
	}

	/** CRC-16 of the EPC bank (ISO/IEC 13239: polynomial 0x1021, preset 0xFFFF, inverted). */
	private static int crc16(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return ~crc & 0xFFFF;
	}
}
