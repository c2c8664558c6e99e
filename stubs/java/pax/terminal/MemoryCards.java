/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: memory cards in the memory card slot (reader "memory" of Cards), for AT24CxxManager,
 * Sle4442Manager, Sle4428Manager, AT88SC102Manager, AT88SC153Manager and AT88SC1608Manager. A
 * card's type line says what chip it is (AT24C, SLE4442, SLE4428, AT88SC102, AT88SC153,
 * AT88SC1608); its memory lines give the starting contents and its psc, pin and pw.* lines its
 * security codes. Every chip checks its security code before it lets its memory be written, counts
 * wrong codes and locks when they run out. The authentication of the AT88SC153/1608 (their F2
 * cipher) and the fuse and erase operations of the AT88SC102 are not stood in: those calls report
 * "not supported".
 */
package pax.terminal;

import java.util.Arrays;

public final class MemoryCards {

	private static String open;
	private static boolean reset;
	private static boolean verified;
	private static int zone;
	private static final boolean[] zoneRead = new boolean[8];
	private static final boolean[] zoneWrite = new boolean[8];

	private MemoryCards() {
	}

	/** The card in the slot when it is of that chip, else null. */
	private static Cards.Card card(String type) {
		Cards.Card c = Cards.in(Cards.MEMORY);
		return c != null && c.type().equals(type) ? c : null;
	}

	private static void power(String type) {
		open = type;
		reset = false;
		verified = false;
		zone = 0;
		Arrays.fill(zoneRead, false);
		Arrays.fill(zoneWrite, false);
	}

	private static boolean inRange(int addr, int len, int size) {
		return addr >= 0 && len >= 0 && addr + len <= size;
	}

	// ---- AT24Cxx: plain EEPROM; codes 1 no card, 5 address, 7 closed ----

	public static synchronized int OpenAT24Cxx(int slot, int cardType, byte vcc) {
		if (card("AT24C") == null) {
			return 1;
		}
		power("AT24C");
		return 0;
	}

	public static synchronized int CloseAT24Cxx(int slot) {
		open = null;
		return 0;
	}

	public static synchronized int ReadAT24Cxx(int slot, int addr, byte[] data, int len) {
		return copyAT24Cxx(addr, data, len, false);
	}

	public static synchronized int WriteAT24Cxx(int slot, int addr, byte[] data, int len) {
		return copyAT24Cxx(addr, data, len, true);
	}

	/** Reads the card's memory at addr into data, or writes data there. */
	private static int copyAT24Cxx(int addr, byte[] data, int len, boolean write) {
		Cards.Card c = card("AT24C");
		if (!"AT24C".equals(open)) {
			return 7;
		}
		if (c == null) {
			return 1;
		}
		byte[] mem = c.area("mem", Integer.parseInt(c.get("size", "256")), 0xff);
		if (!inRange(addr, len, mem.length)) {
			return 5;
		}
		if (write) {
			System.arraycopy(data, 0, mem, addr, len);
		} else {
			System.arraycopy(mem, addr, data, 0, len);
		}
		return 0;
	}

	// ---- SLE4442: 256 bytes, the first 32 protectable; 3-byte PSC, 3 tries ----
	// codes: -1 not open, -3 no card, -4 not reset, -5 size, -11 wrong PSC, -12 read/write,
	// -13 locked, -14 PSC not verified for the update

	private static int check4442(Cards.Card c) {
		if (!"SLE4442".equals(open)) {
			return -1;
		}
		if (c == null) {
			return -3;
		}
		return reset ? 0 : -4;
	}

	public static synchronized int Sle4442Open(int slot) {
		if (card("SLE4442") == null) {
			return -3;
		}
		power("SLE4442");
		return 0;
	}

	public static synchronized int Sle4442Close(int slot) {
		open = null;
		return 0;
	}

	public static synchronized int Sle4442Reset(int slot, byte[] atr) {
		Cards.Card c = card("SLE4442");
		if (!"SLE4442".equals(open)) {
			return -1;
		}
		if (c == null) {
			return -3;
		}
		byte[] a = c.hex("atr");
		System.arraycopy(a, 0, atr, 0, Math.min(a.length, atr.length));
		reset = true;
		return 0;
	}

	public static synchronized int Sle4442ReadMMem(int slot, int addr, int len, byte[] out) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		byte[] mem = c.area("mem", 256, 0xff);
		if (!inRange(addr, len, mem.length)) {
			return -5;
		}
		System.arraycopy(mem, addr, out, 0, len);
		return 0;
	}

	private static boolean protected4442(Cards.Card c, int addr) {
		if (addr >= 32) {
			return false;
		}
		byte[] p = c.area("protect", 4, 0xff);
		return (p[addr / 8] & (1 << (addr % 8))) == 0;
	}

	public static synchronized int Sle4442WriteMMem(int slot, int addr, int len, byte[] in) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		byte[] mem = c.area("mem", 256, 0xff);
		if (!inRange(addr, len, mem.length)) {
			return -5;
		}
		if (!verified) {
			return -12;
		}
		for (int i = 0; i < len; i++) {
			if (protected4442(c, addr + i) && mem[addr + i] != in[i]) {
				return -12;
			}
		}
		System.arraycopy(in, 0, mem, addr, len);
		return 0;
	}

	/** The 32 protection bits of bytes 0 to 31, a cleared bit a protected byte. */
	public static synchronized int Sle4442ReadProMMem(int slot, byte[] out) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		System.arraycopy(c.area("protect", 4, 0xff), 0, out, 0, 4);
		return 0;
	}

	/** Protects bytes addr.. of the memory; the data must equal what they hold. */
	public static synchronized int Sle4442WriteProMMem(int slot, int addr, int len, byte[] in) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		if (!inRange(addr, len, 32)) {
			return -5;
		}
		if (!verified) {
			return -12;
		}
		byte[] mem = c.area("mem", 256, 0xff);
		byte[] p = c.area("protect", 4, 0xff);
		for (int i = 0; i < len; i++) {
			if (mem[addr + i] != in[i]) {
				return -12;
			}
		}
		for (int i = 0; i < len; i++) {
			p[(addr + i) / 8] &= (byte) ~(1 << ((addr + i) % 8));
		}
		return 0;
	}

	public static synchronized int Sle4442VerifySc(int slot, byte[] psc) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		int tries = c.counter("tries", 3);
		if (tries <= 0) {
			return -13;
		}
		if (!Arrays.equals(Arrays.copyOf(psc, 3), c.area("psc", 3, 0xff))) {
			c.setCounter("tries", tries - 1);
			verified = false;
			return tries - 1 == 0 ? -13 : -11;
		}
		c.setCounter("tries", 3);
		verified = true;
		return 0;
	}

	public static synchronized int Sle4442UpdateSc(int slot, byte[] psc) {
		Cards.Card c = card("SLE4442");
		int r = check4442(c);
		if (r != 0) {
			return r;
		}
		if (!verified) {
			return -14;
		}
		System.arraycopy(psc, 0, c.area("psc", 3, 0xff), 0, 3);
		return 0;
	}

	// ---- SLE4428: 1024 bytes, each protectable; 2-byte PIN, 8 tries ----
	// codes: 1 not such a card, 2 locked, 4 no card, 5 wrong PIN, 6 write refused, 7 address,
	// 8 length

	private static int check4428(Cards.Card c) {
		if (c == null) {
			return 4;
		}
		return "SLE4428".equals(open) ? 0 : 1;
	}

	private static int range4428(int addr, int len) {
		if (len <= 0) {
			return 8;
		}
		return inRange(addr, len, 1024) ? 0 : 7;
	}

	public static synchronized int Sle4428Open(byte slot) {
		if (Cards.in(Cards.MEMORY) == null) {
			return 4;
		}
		if (card("SLE4428") == null) {
			return 1;
		}
		power("SLE4428");
		return 0;
	}

	public static synchronized int Sle4428Close(byte slot) {
		open = null;
		return 0;
	}

	public static synchronized int Sle4428Reset(byte slot, byte[] atr) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		byte[] a = c.hex("atr");
		System.arraycopy(a, 0, atr, 0, Math.min(a.length, atr.length));
		reset = true;
		return 0;
	}

	/** The card's type bytes (its cardtype line). */
	public static synchronized int Sle4428IccInit(byte slot, byte[] type) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		byte[] t = c.hex("cardtype");
		System.arraycopy(t, 0, type, 0, Math.min(t.length, type.length));
		return 0;
	}

	public static synchronized int Sle4428ReadWithoutPB(byte slot, short addr, short len, byte[] out) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r == 0) {
			r = range4428(addr, len);
		}
		if (r != 0) {
			return r;
		}
		System.arraycopy(c.area("mem", 1024, 0xff), addr, out, 0, len);
		return 0;
	}

	/** The data, then one byte a data byte: 1 when it is protected. */
	public static synchronized int Sle4428ReadWithPB(byte slot, short addr, short len, byte[] out) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r == 0) {
			r = range4428(addr, len);
		}
		if (r != 0) {
			return r;
		}
		System.arraycopy(c.area("mem", 1024, 0xff), addr, out, 0, len);
		System.arraycopy(c.area("protect", 1024, 0), addr, out, len, len);
		return 0;
	}

	private static int write4428(Cards.Card c, int addr, int len, byte[] in, boolean protect, boolean onlyProtect) {
		int r = check4428(c);
		if (r == 0) {
			r = range4428(addr, len);
		}
		if (r != 0) {
			return r;
		}
		if (c.counter("tries", 8) <= 0) {
			return 2;
		}
		if (!verified) {
			return 5;
		}
		byte[] mem = c.area("mem", 1024, 0xff);
		byte[] pb = c.area("protect", 1024, 0);
		for (int i = 0; i < len; i++) {
			if ((pb[addr + i] != 0 && mem[addr + i] != in[i]) || (onlyProtect && mem[addr + i] != in[i])) {
				return 6;
			}
		}
		for (int i = 0; i < len; i++) {
			mem[addr + i] = in[i];
			if (protect) {
				pb[addr + i] = 1;
			}
		}
		return 0;
	}

	public static synchronized int Sle4428WriteWithoutPB(byte slot, short addr, short len, byte[] in) {
		return write4428(card("SLE4428"), addr, len, in, false, false);
	}

	public static synchronized int Sle4428WriteWithPB(byte slot, short addr, short len, byte[] in) {
		return write4428(card("SLE4428"), addr, len, in, true, false);
	}

	/** Protects bytes whose contents equal the data. */
	public static synchronized int Sle4428SetPB(byte slot, short addr, short len, byte[] in) {
		return write4428(card("SLE4428"), addr, len, in, true, true);
	}

	public static synchronized int Sle4428ReadPinCounter(byte slot, byte[] out) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		out[0] = (byte) c.counter("tries", 8);
		return 0;
	}

	public static synchronized int Sle4428VerifyPin(byte slot, byte[] pin) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		int tries = c.counter("tries", 8);
		if (tries <= 0) {
			return 2;
		}
		if (!Arrays.equals(Arrays.copyOf(pin, 2), c.area("pin", 2, 0xff))) {
			c.setCounter("tries", tries - 1);
			verified = false;
			return tries - 1 == 0 ? 2 : 5;
		}
		c.setCounter("tries", 8);
		verified = true;
		return 0;
	}

	public static synchronized int Sle4428EditPin(byte slot, byte[] pin) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		if (!verified) {
			return 5;
		}
		System.arraycopy(pin, 0, c.area("pin", 2, 0xff), 0, 2);
		return 0;
	}

	public static synchronized int Sle4428EditPinCounter(byte slot, byte counter) {
		Cards.Card c = card("SLE4428");
		int r = check4428(c);
		if (r != 0) {
			return r;
		}
		if (!verified) {
			return 5;
		}
		if (counter < 0 || counter > 8) {
			return 8;
		}
		c.setCounter("tries", counter);
		return 0;
	}

	// ---- AT88SC1608: 8 user zones of 256 bytes, a 128-byte configuration zone, passwords
	// pw.N.0 (write) and pw.N.1 (read) for zone N, 8 tries each ----
	// codes: -3 no card, -5 address, -6 password index, -8 not opened, -9 wrong password

	private static int check88(Cards.Card c, String type) {
		if (c == null) {
			return -3;
		}
		return type.equals(open) ? 0 : -8;
	}

	public static synchronized int OpenAT88SC1608(byte channel, byte[] atr) {
		return open88("AT88SC1608", atr);
	}

	private static int open88(String type, byte[] atr) {
		Cards.Card c = card(type);
		if (c == null) {
			return -3;
		}
		power(type);
		byte[] a = c.hex("atr");
		System.arraycopy(a, 0, atr, 0, Math.min(a.length, atr.length));
		return 0;
	}

	public static synchronized int CloseAT88SC1608(byte channel) {
		open = null;
		return 0;
	}

	public static synchronized int SetAT88SC1608UZA(byte channel, int userZone) {
		int r = check88(card("AT88SC1608"), "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (userZone < 0 || userZone > 7) {
			return -5;
		}
		zone = userZone;
		return 0;
	}

	public static synchronized int ReadAT88SC1608UZ(byte channel, int addr, byte[] out) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (!inRange(addr, out.length, 256)) {
			return -5;
		}
		if (c.get("pw." + zone + ".1", null) != null && !zoneRead[zone] && !zoneWrite[zone]) {
			return -9;
		}
		System.arraycopy(c.area("uz." + zone, 256, 0xff), addr, out, 0, out.length);
		return 0;
	}

	public static synchronized int ProgAT88SC1608UZ(byte channel, int addr, byte[] in) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (!inRange(addr, in.length, 256)) {
			return -5;
		}
		if (!zoneWrite[zone]) {
			return -9;
		}
		System.arraycopy(in, 0, c.area("uz." + zone, 256, 0xff), addr, in.length);
		return 0;
	}

	public static synchronized int ReadAT88SC1608CZ(byte channel, int addr, byte[] out) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (!inRange(addr, out.length, 128)) {
			return -5;
		}
		System.arraycopy(c.area("cz", 128, 0xff), addr, out, 0, out.length);
		return 0;
	}

	/** The configuration zone takes writes once the fuse is intact or zone 7's write password is given. */
	public static synchronized int ProgAT88SC1608CZ(byte channel, int addr, byte[] in) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (!inRange(addr, in.length, 128)) {
			return -5;
		}
		if (c.counter("fuse", 7) == 0 && !zoneWrite[7]) {
			return -9;
		}
		System.arraycopy(in, 0, c.area("cz", 128, 0xff), addr, in.length);
		return 0;
	}

	public static synchronized int VerifyAT88SC1608SC(byte channel, int index, int rwp, byte[] pw) {
		return verify88(card("AT88SC1608"), "AT88SC1608", index, rwp, pw, 7);
	}

	private static int verify88(Cards.Card c, String type, int index, int rwp, byte[] pw, int maxIndex) {
		int r = check88(c, type);
		if (r != 0) {
			return r;
		}
		if (index < 0 || index > maxIndex || rwp < 0 || rwp > 1) {
			return -6;
		}
		String key = "pw." + index + "." + rwp;
		int tries = c.counter("tries." + key, 8);
		if (tries <= 0 || !Arrays.equals(Arrays.copyOf(pw, 3), c.area(key, 3, 0xff))) {
			c.setCounter("tries." + key, Math.max(0, tries - 1));
			return -9;
		}
		c.setCounter("tries." + key, 8);
		if (rwp == 0) {
			zoneWrite[index] = true;
		}
		zoneRead[index] = true;
		return 0;
	}

	/** The fuse byte: its three low bits stand until blown. */
	public static synchronized int ReadAT88SC1608FS(byte channel, byte[] out) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		out[0] = (byte) c.counter("fuse", 7);
		return 0;
	}

	/** Blows the next fuse (once zone 7's write password is given). */
	public static synchronized int ProgAT88SC1608FS(byte fp) {
		Cards.Card c = card("AT88SC1608");
		int r = check88(c, "AT88SC1608");
		if (r != 0) {
			return r;
		}
		if (!zoneWrite[7]) {
			return -9;
		}
		int f = c.counter("fuse", 7);
		c.setCounter("fuse", f >> 1);
		return 0;
	}

	// ---- AT88SC153: 3 user zones of 64 bytes (zones 0 to 2) and a 64-byte configuration zone
	// (zone 3), passwords pw.N.0 and pw.N.1 for zone N ----

	public static synchronized int OpenAT88SC153(byte channel, byte[] atr) {
		return open88("AT88SC153", atr);
	}

	public static synchronized int CloseAT88SC153(byte channel) {
		open = null;
		return 0;
	}

	public static synchronized int ReadAT88SC153EEPROM(byte channel, byte zoneNum, int addr, int len, byte[] out) {
		Cards.Card c = card("AT88SC153");
		int r = check88(c, "AT88SC153");
		if (r != 0) {
			return r;
		}
		if (zoneNum < 0 || zoneNum > 3) {
			return -11;
		}
		if (!inRange(addr, len, 64)) {
			return -5;
		}
		if (zoneNum < 3 && c.get("pw." + zoneNum + ".1", null) != null && !zoneRead[zoneNum]) {
			return -9;
		}
		System.arraycopy(c.area("zone." + zoneNum, 64, 0xff), addr, out, 0, len);
		return 0;
	}

	public static synchronized int ProgAT88SC153EEPROM(byte channel, byte zoneNum, int addr, int len, byte[] in) {
		Cards.Card c = card("AT88SC153");
		int r = check88(c, "AT88SC153");
		if (r != 0) {
			return r;
		}
		if (zoneNum < 0 || zoneNum > 3) {
			return -11;
		}
		if (!inRange(addr, len, 64)) {
			return -5;
		}
		if (zoneNum < 3 ? !zoneWrite[zoneNum] : c.counter("fuse", 3) == 0) {
			return -9;
		}
		System.arraycopy(in, 0, c.area("zone." + zoneNum, 64, 0xff), addr, len);
		return 0;
	}

	public static synchronized int VerifyAT88SC153SC(byte channel, int index, int rwp, byte[] pw) {
		return verify88(card("AT88SC153"), "AT88SC153", index, rwp, pw, 2);
	}

	public static synchronized int ReadAT88SC153FS(byte fp, byte[] out) {
		Cards.Card c = card("AT88SC153");
		int r = check88(c, "AT88SC153");
		if (r != 0) {
			return r;
		}
		out[0] = (byte) c.counter("fuse", 3);
		return 0;
	}

	/** Blows the fuses whose bits are clear in fsVal (they stay blown). */
	public static synchronized int ProgAT88SC153FS(byte channel, byte fsVal) {
		Cards.Card c = card("AT88SC153");
		int r = check88(c, "AT88SC153");
		if (r != 0) {
			return r;
		}
		c.setCounter("fuse", c.counter("fuse", 3) & fsVal);
		return 0;
	}

	// ---- AT88SC102: 1568 bits read as bytes from offset 0; 2-byte security code, 4 tries ----
	// codes: -1 no card, -2 not powered, -3 address, -6 wrong security code

	public static synchronized int AT88SC102PowerOn(int mode) {
		if (card("AT88SC102") == null) {
			return -1;
		}
		power("AT88SC102");
		return 0;
	}

	public static synchronized int AT88SC102PowerOff(int mode) {
		open = null;
		return 0;
	}

	public static synchronized int AT88SC102Reset(int mode) {
		if (card("AT88SC102") == null) {
			return -1;
		}
		if (!"AT88SC102".equals(open)) {
			return -2;
		}
		reset = true;
		return 0;
	}

	public static synchronized int AT88SC102ReadString(int slot, int offset, byte[] out) {
		Cards.Card c = card("AT88SC102");
		if (c == null) {
			return -1;
		}
		if (!"AT88SC102".equals(open)) {
			return -2;
		}
		if (!inRange(offset, out.length, 196)) {
			return -3;
		}
		System.arraycopy(c.area("mem", 196, 0xff), offset, out, 0, out.length);
		return 0;
	}

	public static synchronized int AT88SC102VerifySC(int slot, byte[] sc) {
		Cards.Card c = card("AT88SC102");
		if (c == null) {
			return -1;
		}
		if (!"AT88SC102".equals(open)) {
			return -2;
		}
		int tries = c.counter("tries", 4);
		if (tries <= 0 || !Arrays.equals(Arrays.copyOf(sc, 2), c.area("sc", 2, 0xff))) {
			c.setCounter("tries", Math.max(0, tries - 1));
			verified = false;
			return -6;
		}
		c.setCounter("tries", 4);
		verified = true;
		return 0;
	}

	public static synchronized int AT88SC102UpdateSC(int slot, byte[] sc) {
		Cards.Card c = card("AT88SC102");
		if (c == null) {
			return -1;
		}
		if (!"AT88SC102".equals(open)) {
			return -2;
		}
		if (!verified) {
			return -6;
		}
		System.arraycopy(sc, 0, c.area("sc", 2, 0xff), 0, 2);
		return 0;
	}
}
