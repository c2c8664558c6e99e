/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the system calls of BaseSystemManager, DevUtils and PedestalManager and the public-key
 * store of PukManager. What the terminal is (serial numbers, versions, hardware, fonts, its
 * charging base) comes from terminal.properties of the data folder; what the app changes (the
 * customer serial number, the environment, the clock, loaded base firmware, public keys) is kept in
 * the home folder; sounds, lights and the cash drawer are written to sound.log, lights.log and
 * drawer.log there.
 */
package pax.terminal;

import com.pax.api.model.BASE_EX_INFO;
import com.pax.api.model.BASE_INFO;
import com.pax.api.model.DEVICE_INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class SystemDevice {

	private static final long BOOT = System.currentTimeMillis();
	private static final SecureRandom random = new SecureRandom();
	private static final Map<Integer, Long> timers = new HashMap<>();
	private static final Map<String, Integer> lights = new HashMap<>();
	private static long clockOffsetMs;
	private static boolean drawerOpen;

	private SystemDevice() {
	}

	// ---- sound, lights, drawer ----

	static synchronized void sound(String what) {
		log("sound.log", what);
	}

	public static void Beep() {
		sound("beep");
	}

	public static void Beef(byte mode, int ms) {
		sound("beep mode " + mode + " " + ms + " ms");
	}

	public static void BeepF(byte mode, int ms) {
		sound("beep mode " + mode + " " + ms + " ms");
	}

	/** 0 played; -1 no such file; -2 not a WAV or MP3 file; -3 the volume is 0. */
	public static int SoundPlay(byte[] param, int type) {
		File f = new File(Terminal.cString(param));
		if (!f.isFile()) {
			return -1;
		}
		String n = f.getName().toLowerCase();
		if (!n.endsWith(".wav") && !n.endsWith(".mp3")) {
			return -2;
		}
		if ("0".equals(Terminal.info("volume", "5"))) {
			return -3;
		}
		sound("play " + f.getPath());
		return 0;
	}

	public static void LedControl(byte index, byte mode) {
		light("led " + index, mode);
	}

	public static void DevNotifyLight(byte index, byte mode) {
		light("notify " + index, mode);
	}

	private static synchronized void light(String which, int mode) {
		lights.put(which, mode);
		log("lights.log", which + " " + mode);
	}

	/** The host reads a light: its last mode, or -1 when it was never set. */
	public static synchronized int light(String which) {
		Integer m = lights.get(which);
		return m == null ? -1 : m;
	}

	public static synchronized void CashBoxPopup() {
		drawerOpen = true;
		log("drawer.log", "open");
	}

	/** 1 when the drawer is open, 0 when it is shut. */
	public static synchronized int CashBoxStatus() {
		return drawerOpen ? 1 : 0;
	}

	/** The host pushes the drawer shut. */
	public static synchronized void closeDrawer() {
		drawerOpen = false;
		log("drawer.log", "shut");
	}

	// ---- identity and versions ----

	public static void ReadSN(byte[] buf) {
		Terminal.putString(buf, Terminal.info("sn", ""));
	}

	public static void EXReadSN(byte[] buf) {
		Terminal.putString(buf, Terminal.info("exsn", ""));
	}

	public static void ReadTUSN(byte[] buf) {
		Terminal.putString(buf, Terminal.info("tusn", ""));
	}

	public static synchronized void ReadCSN(byte[] buf) throws IOException {
		File f = new File(Terminal.home(), "csn");
		Terminal.putString(buf, f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "");
	}

	public static synchronized void WriteCSN(byte[] csn) throws IOException {
		String s = Terminal.cString(csn);
		if (s.isEmpty() || s.length() > 128) {
			throw new IOException("WriteCSN refused");
		}
		Files.write(new File(Terminal.home(), "csn").toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	/** The 10 version bytes; -1 when the terminal has none to tell. */
	public static byte ReadVerInfo(byte[] buf) {
		String v = Terminal.info("verinfo", "");
		if (v.isEmpty()) {
			return -1;
		}
		byte[] b = Terminal.hex(v);
		System.arraycopy(b, 0, buf, 0, Math.min(b.length, buf.length));
		return 0;
	}

	/** The terminal information bytes; their count, -1 when they do not fit. */
	public static int GetTermInfo(byte[] buf) {
		byte[] b = Terminal.hex(Terminal.info("terminfo", ""));
		if (b.length > buf.length) {
			return -1;
		}
		System.arraycopy(b, 0, buf, 0, b.length);
		return b.length;
	}

	/** The extended terminal information as text; its length, -1 when it does not fit. */
	public static int GetTermInfoExt(byte[] buf, int max) {
		byte[] b = Terminal.info("terminfo.ext", "").getBytes(StandardCharsets.UTF_8);
		if (b.length > Math.min(max, buf.length)) {
			return -1;
		}
		System.arraycopy(b, 0, buf, 0, b.length);
		return b.length;
	}

	public static void PciGetRandom(byte[] buf) {
		random.nextBytes(buf);
	}

	static void random(byte[] buf) {
		random.nextBytes(buf);
	}

	/** 1 when the API of that kind is locked for this terminal, 0 when not. */
	public static int CheckApiLock(int lockType) {
		return "1".equals(Terminal.info("apilock." + lockType, "0")) ? 1 : 0;
	}

	// ---- environment ----

	/** 0 found; 1 no such name. */
	public static synchronized byte GetEnv(byte[] name, byte[] value) {
		Properties env = Terminal.load(envFile());
		String v = env.getProperty(Terminal.cString(name));
		if (v == null) {
			return 1;
		}
		Terminal.putString(value, v);
		return 0;
	}

	/** 0 kept; 1 the name is empty or too long; 2 no room (64 names). */
	public static synchronized byte PutEnv(byte[] name, byte[] value) throws IOException {
		String n = Terminal.cString(name);
		if (n.isEmpty() || n.length() > 32 || n.contains("=")) {
			return 1;
		}
		Properties env = Terminal.load(envFile());
		if (!env.containsKey(n) && env.size() >= 64) {
			return 2;
		}
		env.setProperty(n, Terminal.cString(value));
		try (Writer w = new OutputStreamWriter(new FileOutputStream(envFile()), StandardCharsets.UTF_8)) {
			env.store(w, "environment of the terminal");
		}
		return 0;
	}

	private static File envFile() {
		return new File(Terminal.home(), "env.properties");
	}

	// ---- clock and timers ----

	/**
	 * Sets the clock from 6 BCD bytes YYMMDDhhmmss (years 2000 to 2099). 0 set; 1 to 6 the year,
	 * month, day, hour, minute or second is wrong.
	 */
	public static synchronized byte SetTime(byte[] bcd) {
		int[] v = new int[6];
		for (int i = 0; i < 6; i++) {
			int hi = (bcd[i] >> 4) & 0x0f;
			int lo = bcd[i] & 0x0f;
			if (hi > 9 || lo > 9) {
				return (byte) (i + 1);
			}
			v[i] = hi * 10 + lo;
		}
		if (v[1] < 1 || v[1] > 12) {
			return 2;
		}
		if (v[2] < 1 || v[2] > java.time.YearMonth.of(2000 + v[0], v[1]).lengthOfMonth()) {
			return 3;
		}
		if (v[3] > 23) {
			return 4;
		}
		if (v[4] > 59) {
			return 5;
		}
		if (v[5] > 59) {
			return 6;
		}
		LocalDateTime set = LocalDateTime.of(2000 + v[0], v[1], v[2], v[3], v[4], v[5]);
		clockOffsetMs = ChronoUnit.MILLIS.between(LocalDateTime.now(), set);
		return 0;
	}

	/** The clock as 7 BCD bytes: YYMMDDhhmmss and the day of the week (1 Monday to 7 Sunday). */
	public static synchronized void GetTime(byte[] buf) {
		LocalDateTime t = LocalDateTime.now().plus(clockOffsetMs, ChronoUnit.MILLIS);
		int[] v = { t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(),
				t.getSecond(), t.getDayOfWeek().getValue() };
		for (int i = 0; i < v.length && i < buf.length; i++) {
			buf[i] = (byte) (((v[i] / 10) << 4) | (v[i] % 10));
		}
	}

	/** Milliseconds since the terminal started. */
	public static int GetTimerCount() {
		return (int) (System.currentTimeMillis() - BOOT);
	}

	public static synchronized void TimerSet(byte timerNo, int tenths) {
		timers.put((int) timerNo, System.currentTimeMillis() + tenths * 100L);
	}

	/** Tenths of a second left on the timer, 0 when it ran out or was never set. */
	public static synchronized int TimerCheck(byte timerNo) {
		Long end = timers.get((int) timerNo);
		if (end == null) {
			return 0;
		}
		long left = end - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + 99) / 100);
	}

	// ---- fonts ----

	/**
	 * The fonts of the terminal (font.1, font.2... in terminal.properties, each "charset,width,
	 * height,bold,italic"), as 20-byte records of five little-endian ints; the count written.
	 */
	public static int EnumFont(byte[] buf, int max) {
		ByteBuffer out = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
		int n = 0;
		for (int i = 1; n < max && (n + 1) * 20 <= buf.length; i++) {
			String f = Terminal.info("font." + i, null);
			if (f == null) {
				break;
			}
			for (String a : f.split(",")) {
				out.putInt(Integer.parseInt(a.trim()));
			}
			n++;
		}
		return n;
	}

	/**
	 * The dot matrix of text (bytes in GB2312, the terminal's character set): 16 dots high, 8 dots
	 * wide a single-byte character and 16 a double-byte one, rows MSB first, turned by angle
	 * quarter turns; its byte count goes into len (little-endian).
	 */
	public static void s_GetMatrixDot(byte[] str, byte[] dot, byte[] len, byte angle) {
		String text = new String(cut(str), Charset.forName("GB2312"));
		int w = 0;
		for (char c : text.toCharArray()) {
			w += c < 0x80 ? 8 : 16;
		}
		byte[] g = Raster.glyphs(text, Raster.font(null, 16, false, false), Math.max(8, w), 16, angle);
		int n = Math.min(g.length, dot.length);
		System.arraycopy(g, 0, dot, 0, n);
		len[0] = (byte) n;
		len[1] = (byte) (n >> 8);
	}

	private static byte[] cut(byte[] s) {
		int n = 0;
		while (n < s.length && s[n] != 0) {
			n++;
		}
		return java.util.Arrays.copyOf(s, n);
	}

	// ---- hardware and the charging base ----

	/** The DEVICE_INFO of terminal.properties (device.*). */
	public static int getDeviceInfo(byte[] buf) {
		DEVICE_INFO d = new DEVICE_INFO();
		d.isEthernetSupport = flag("device.ethernet");
		byte[] rs232 = ports("device.ports.rs232");
		byte[] pinpad = ports("device.ports.pinpad");
		d.isPortSupport = (byte) (rs232.length + pinpad.length > 0 ? 1 : 0);
		d.RS232PortsNum = (byte) rs232.length;
		System.arraycopy(rs232, 0, d.RS232Ports, 0, rs232.length);
		d.pinpadPortsNum = (byte) pinpad.length;
		System.arraycopy(pinpad, 0, d.pinpadPorts, 0, pinpad.length);
		d.usbHostPort = (byte) Integer.parseInt(Terminal.info("device.usb.host", "0"));
		d.usbDevPort = (byte) Integer.parseInt(Terminal.info("device.usb.dev", "0"));
		d.printerMaxPageWidth = (short) Integer.parseInt(Terminal.info("device.printer.width", "0"));
		d.isPrinterUtf8FontSupport = flag("device.printer.utf8");
		byte[] b = d.serialToBuffer();
		System.arraycopy(b, 0, buf, 0, Math.min(b.length, buf.length));
		return 0;
	}

	private static byte flag(String key) {
		return (byte) ("1".equals(Terminal.info(key, "0")) ? 1 : 0);
	}

	private static byte[] ports(String key) {
		String s = Terminal.info(key, "").trim();
		if (s.isEmpty()) {
			return new byte[0];
		}
		String[] p = s.split(",");
		byte[] out = new byte[Math.min(p.length, 8)];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(p[i].trim());
		}
		return out;
	}

	private static boolean hasBase() {
		return "1".equals(Terminal.info("base.present", "0"));
	}

	/** 1 when the terminal sits on its base, 0 when not, -1 without a base. */
	public static int getPaxBaseStatus() {
		return hasBase() ? flag("base.onBase") : -1;
	}

	/** 0 filled; -1 the terminal has no base. */
	public static int GetPaxBaseInfo(byte[] buf) throws IOException {
		if (!hasBase()) {
			return -1;
		}
		BASE_INFO b = new BASE_INFO();
		b.isOnBase = flag("base.onBase");
		Terminal.putString(b.sn, Terminal.info("base.sn", ""));
		Terminal.putString(b.firmwareVer, baseFirmware());
		byte[] s = b.serialToBuffer();
		System.arraycopy(s, 0, buf, 0, Math.min(s.length, buf.length));
		return 0;
	}

	/** 0 filled; -1 the terminal has no base. */
	public static int GetPaxBaseExInfo(byte[] buf) throws IOException {
		if (!hasBase()) {
			return -1;
		}
		BASE_EX_INFO b = new BASE_EX_INFO();
		b.isOnBase = flag("base.onBase");
		Terminal.putString(b.sn, Terminal.info("base.sn", ""));
		Terminal.putString(b.firmwareVer, baseFirmware());
		Terminal.putString(b.hardwareVer, Terminal.info("base.hardware", ""));
		b.isEthernetSupport = flag("base.ethernet");
		b.portsNum = (byte) Integer.parseInt(Terminal.info("base.ports", "0"));
		byte[] s = b.serialToBuffer();
		System.arraycopy(s, 0, buf, 0, Math.min(s.length, buf.length));
		return 0;
	}

	/** The version line of the last firmware loaded into the base, else the one it came with. */
	private static String baseFirmware() throws IOException {
		File f = new File(Terminal.dir("base"), "firmware");
		if (f.isFile()) {
			String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			int nl = s.indexOf('\n');
			return (nl < 0 ? s : s.substring(0, nl)).trim();
		}
		return Terminal.info("base.firmware", "");
	}

	/** A configuration value of the base (base.cfg.KEY); its length, -2 for an unknown key. */
	public static int GetPaxBaseCfgValue(byte[] key, byte[] value) {
		String v = Terminal.info("base.cfg." + Terminal.cString(key), null);
		if (v == null) {
			return -2;
		}
		byte[] b = v.getBytes(StandardCharsets.UTF_8);
		Terminal.putString(value, v);
		return Math.min(b.length, value.length - 1);
	}

	/**
	 * Loads a vendor-signed firmware file into the base. 0 loaded; -2 no such file; -1 the
	 * signature does not hold; -4 the terminal is not on its base.
	 */
	public static int FileToBaseMonitor(byte[] fileName) throws IOException {
		File f = new File(Terminal.cString(fileName));
		if (!f.isFile()) {
			return -2;
		}
		byte[] content = Signing.verified(Files.readAllBytes(f.toPath()));
		if (content == null) {
			return -1;
		}
		if (getPaxBaseStatus() != 1) {
			return -4;
		}
		Files.write(new File(Terminal.dir("base"), "firmware").toPath(), content);
		return 0;
	}

	public static void BaseReboot() {
		log("base.log", "reboot");
	}

	// ---- public keys (PUK) ----

	/**
	 * A public key of the terminal: 264 bytes of key and 27 of signature information. 0 read;
	 * -2 nothing stored at that index.
	 */
	public static synchronized int ReadPuk(byte idx, byte[] pubKey, byte[] sigInfo) throws IOException {
		File f = new File(Terminal.dir("puk"), "puk" + idx);
		if (!f.isFile()) {
			return -2;
		}
		byte[] b = Files.readAllBytes(f.toPath());
		System.arraycopy(b, 0, pubKey, 0, Math.min(264, pubKey.length));
		System.arraycopy(b, 264, sigInfo, 0, Math.min(27, sigInfo.length));
		return 0;
	}

	/**
	 * Stores a public key: 264 bytes of key and 27 of signature information, signed by the vendor
	 * (Signing). 0 stored; -1 the data is not that long; -3 the signature does not hold; -5 index
	 * 0 is the vendor's own key and cannot be written.
	 */
	public static synchronized int WritePuk(byte idx, byte[] data, int len) throws IOException {
		if (idx == 0) {
			return -5;
		}
		int n = Math.min(len, data.length);
		if (n != 264 + 27 + Signing.SIGNATURE_LEN) {
			return -1;
		}
		byte[] content = Signing.verified(java.util.Arrays.copyOf(data, n));
		if (content == null) {
			return -3;
		}
		Files.write(new File(Terminal.dir("puk"), "puk" + idx).toPath(), content);
		return 0;
	}

	// ---- logs ----

	static synchronized void log(String file, String line) {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(Terminal.home(), file), true),
				StandardCharsets.UTF_8)) {
			w.write(line + "\n");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
