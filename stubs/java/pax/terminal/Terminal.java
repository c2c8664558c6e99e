/*
 * Part of the stand-in for the payment terminal's firmware (the natives of paxapijni, monprnjni
 * and paxcanvas and the terminal's system services), which no registry serves. This class holds
 * where the stand-in keeps its state and reads its data:
 * - the data folder (system property pax.terminal.data, default stubs/terminal): terminal.properties
 *   (what the firmware knows of the terminal) and cards.properties (the cards and what they answer);
 * - the home folder (system property pax.terminal.home, default target/terminal): what the terminal
 *   writes (printed receipts, files of the secure processor, the environment).
 */
package pax.terminal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class Terminal {

	private static Properties info;

	private Terminal() {
	}

	public static File dataDir() {
		return new File(System.getProperty("pax.terminal.data", "stubs/terminal"));
	}

	public static File home() {
		File home = new File(System.getProperty("pax.terminal.home", "target/terminal"));
		home.mkdirs();
		return home;
	}

	/** A folder under the home folder, made when missing. */
	public static File dir(String name) {
		File dir = new File(home(), name);
		dir.mkdirs();
		return dir;
	}

	/** terminal.properties of the data folder. */
	public static synchronized Properties info() {
		if (info == null) {
			info = load(new File(dataDir(), "terminal.properties"));
		}
		return info;
	}

	public static String info(String key, String def) {
		return info().getProperty(key, def);
	}

	/**
	 * The host changes the terminal's world (paper out, another model...): one terminal.properties
	 * line, removed when value is null, until reset.
	 */
	public static synchronized void set(String key, String value) {
		if (value == null) {
			info().remove(key);
		} else {
			info().setProperty(key, value);
		}
	}

	/** terminal.properties as its file says. */
	public static synchronized void reset() {
		info = null;
	}

	static Properties load(File file) {
		Properties p = new Properties();
		if (file.isFile()) {
			try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
		}
		return p;
	}

	/** Copies s as NUL-terminated bytes into buf, cut to fit. */
	static void putString(byte[] buf, String s) {
		putString(buf, 0, buf.length, s);
	}

	static void putString(byte[] buf, int off, int max, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		int n = Math.min(b.length, max - 1);
		System.arraycopy(b, 0, buf, off, n);
		for (int i = off + n; i < off + max && i < buf.length; i++) {
			buf[i] = 0;
		}
	}

	/** The text of a NUL-terminated byte string. */
	static String cString(byte[] b) {
		if (b == null) {
			return "";
		}
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}

	static byte[] hex(String s) {
		s = s.replaceAll("\\s", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	static String hex(byte[] b) {
		return hex(b, 0, b.length);
	}
}
