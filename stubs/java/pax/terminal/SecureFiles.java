/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the file system of the secure processor (FileOperateManager). Files live in the folder
 * fs of the home folder: data files at its top, and in apps, fonts, params and monitor what
 * FileToApp, FileToFont, FileToParam and FileToMonitor loaded. Its capacity is fs.capacity of
 * terminal.properties. A failed call returns a negative value and leaves its code for
 * GetLastError, with FileOperateException's numbers: 1 exists, 2 no such file, 3 no room, 4 too
 * many files, 6 bad mode or name, 8 not open (no such handle), 9 already open, 10 past the end, 11
 * before the start. Applications and the monitor must carry the vendor's signature (Signing).
 */
package pax.terminal;

import com.pax.api.model.FILE_INFO;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SecureFiles {

	private static final int O_RDWR = 0x0001;
	private static final int O_CREATE = 0x0002;
	private static final int SEEK_CUR = 0;
	private static final int SEEK_SET = 1;
	private static final int SEEK_END = 2;
	private static final int MAX_FILES = 256;
	private static final int MAX_OPEN = 16;

	private static final Map<Integer, RandomAccessFile> handles = new HashMap<>();
	private static final Map<Integer, String> handleNames = new HashMap<>();
	private static int lastError;

	private SecureFiles() {
	}

	private static File dir() {
		return Terminal.dir("fs");
	}

	private static int fail(int code) {
		lastError = code;
		return -1;
	}

	/** A plain file name of 1 to 16 characters, else null. */
	private static String name(byte[] b) {
		String n = Terminal.cString(b);
		return n.isEmpty() || n.length() > 16 || n.contains("/") || n.contains("\\") || n.startsWith(".") ? null : n;
	}

	private static File[] dataFiles() {
		File[] f = dir().listFiles(File::isFile);
		return f == null ? new File[0] : f;
	}

	private static long used() {
		long n = 0;
		for (File f : dataFiles()) {
			n += f.length();
		}
		return n;
	}

	private static long capacity() {
		return Long.parseLong(Terminal.info("fs.capacity", "1048576"));
	}

	public static synchronized int GetLastError() {
		return lastError;
	}

	/** A handle (0 and up) to the file; O_CREATE makes it when missing. */
	public static synchronized int open(byte[] fileName, int flags) throws IOException {
		String n = name(fileName);
		if (n == null || (flags & ~(O_RDWR | O_CREATE)) != 0) {
			return fail(6);
		}
		if (handleNames.containsValue(n)) {
			return fail(9);
		}
		File f = new File(dir(), n);
		if (!f.exists()) {
			if ((flags & O_CREATE) == 0) {
				return fail(2);
			}
			if (dataFiles().length >= MAX_FILES) {
				return fail(4);
			}
		}
		if (handles.size() >= MAX_OPEN) {
			return fail(4);
		}
		int h = 0;
		while (handles.containsKey(h)) {
			h++;
		}
		handles.put(h, new RandomAccessFile(f, "rw"));
		handleNames.put(h, n);
		return h;
	}

	private static RandomAccessFile handle(int h) {
		return handles.get(h);
	}

	/** The bytes read (0 at the end). */
	public static synchronized int read(int h, byte[] buf, int size) throws IOException {
		RandomAccessFile f = handle(h);
		if (f == null) {
			return fail(8);
		}
		int n = f.read(buf, 0, Math.min(size, buf.length));
		return Math.max(n, 0);
	}

	/** The bytes written; fails with 3 when the file system is full. */
	public static synchronized int write(int h, byte[] buf, int size) throws IOException {
		RandomAccessFile f = handle(h);
		if (f == null) {
			return fail(8);
		}
		long grow = Math.max(0, f.getFilePointer() + size - f.length());
		if (used() + grow > capacity()) {
			return fail(3);
		}
		f.write(buf, 0, size);
		return size;
	}

	public static synchronized int close(int h) throws IOException {
		RandomAccessFile f = handles.remove(h);
		if (f == null) {
			return fail(8);
		}
		handleNames.remove(h);
		f.close();
		return 0;
	}

	public static synchronized long tell(int h) throws IOException {
		RandomAccessFile f = handle(h);
		return f == null ? fail(8) : f.getFilePointer();
	}

	public static synchronized int seek(int h, int offset, int whence) throws IOException {
		RandomAccessFile f = handle(h);
		if (f == null) {
			return fail(8);
		}
		long base;
		switch (whence) {
			case SEEK_SET: base = 0; break;
			case SEEK_CUR: base = f.getFilePointer(); break;
			case SEEK_END: base = f.length(); break;
			default: return fail(6);
		}
		long to = base + offset;
		if (to < 0) {
			return fail(11);
		}
		if (to > f.length()) {
			return fail(10);
		}
		f.seek(to);
		return 0;
	}

	public static synchronized int truncate(int h, int size) throws IOException {
		RandomAccessFile f = handle(h);
		if (f == null) {
			return fail(8);
		}
		if (size < 0 || size > f.length()) {
			return fail(10);
		}
		f.setLength(size);
		return 0;
	}

	public static synchronized int filesize(byte[] fileName) {
		String n = name(fileName);
		File f = n == null ? null : new File(dir(), n);
		return f == null || !f.isFile() ? fail(2) : (int) f.length();
	}

	public static synchronized int freesize() {
		return (int) Math.max(0, capacity() - used());
	}

	/** The file's number (0 and up) when it exists, -1 when it does not. */
	public static synchronized int fexist(byte[] fileName) {
		String n = name(fileName);
		if (n == null) {
			return -1;
		}
		File[] files = dataFiles();
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equals(n)) {
				return i;
			}
		}
		return -1;
	}

	public static synchronized int remove(byte[] fileName) {
		String n = name(fileName);
		if (n == null) {
			return fail(2);
		}
		if (handleNames.containsValue(n)) {
			return fail(9);
		}
		File f = new File(dir(), n);
		return f.isFile() && f.delete() ? 0 : fail(2);
	}

	/** The files, as FILE_INFO records one after the other; their count. */
	public static synchronized int GetFileInfo(byte[] buf) {
		int stride = new FILE_INFO().serialToBuffer().length;
		int n = 0;
		File[] files = dataFiles();
		Arrays.sort(files);
		n = add(buf, stride, n, files, 0);
		for (String[] sub : new String[][] { { "apps", "1" }, { "fonts", "2" }, { "params", "3" } }) {
			File[] more = new File(dir(), sub[0]).listFiles(File::isFile);
			if (more != null) {
				Arrays.sort(more);
				n = add(buf, stride, n, more, Integer.parseInt(sub[1]));
			}
		}
		return n;
	}

	private static int add(byte[] buf, int stride, int n, File[] files, int type) {
		for (File f : files) {
			if ((n + 1) * stride > buf.length) {
				break;
			}
			FILE_INFO fi = new FILE_INFO();
			fi.fid = (byte) n;
			fi.attr = (byte) (type == 0 ? 0 : 0xff);
			fi.type = (byte) type;
			Terminal.putString(fi.name, f.getName());
			fi.length = (int) f.length();
			System.arraycopy(fi.serialToBuffer(), 0, buf, n * stride, stride);
			n++;
		}
		return n;
	}

	/** Frees the room of deleted files (the host's file system needs no compaction). */
	public static synchronized void FsRecycle(int pidReserved) {
	}

	// ---- loading into the secure processor ----

	private static byte[] load(byte[] fileName) throws IOException {
		File f = new File(Terminal.cString(fileName));
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/**
	 * Loads a vendor-signed application; its name is the first line of its content. 0 loaded; -2 no
	 * such file; -3 bad signature; -1 no name in it.
	 */
	public static synchronized int FileToApp(byte[] fileName) throws IOException {
		byte[] b = load(fileName);
		if (b == null) {
			return -2;
		}
		byte[] content = Signing.verified(b);
		if (content == null) {
			return -3;
		}
		String app = firstLine(content);
		if (app.isEmpty() || app.contains("/")) {
			return -1;
		}
		Files.write(new File(Terminal.dir("fs/apps"), app).toPath(), content);
		return 0;
	}

	/** Loads a vendor-signed monitor (the firmware). 0 loaded; -2 no such file; -3 bad signature. */
	public static synchronized int FileToMonitor(byte[] fileName) throws IOException {
		byte[] b = load(fileName);
		if (b == null) {
			return -2;
		}
		byte[] content = Signing.verified(b);
		if (content == null) {
			return -3;
		}
		Files.write(new File(Terminal.dir("fs/monitor"), "monitor").toPath(), content);
		return 0;
	}

	/**
	 * Hands a parameter file to a loaded application. 0 given; -2 no such file; -11 no such
	 * application; -12 bad type (0 to 9).
	 */
	public static synchronized int FileToParam(byte[] fileName, byte[] appName, int type) throws IOException {
		byte[] b = load(fileName);
		if (b == null) {
			return -2;
		}
		String app = Terminal.cString(appName);
		if (!new File(Terminal.dir("fs/apps"), app).isFile()) {
			return -11;
		}
		if (type < 0 || type > 9) {
			return -12;
		}
		String n = new File(Terminal.cString(fileName)).getName();
		Files.write(new File(Terminal.dir("fs/params"), app + "." + type + "." + n).toPath(), b);
		return 0;
	}

	/** Loads a TrueType font. 0 loaded; -2 no such file; -13 not a font. */
	public static synchronized int FileToFont(byte[] fileName) throws IOException {
		byte[] b = load(fileName);
		if (b == null) {
			return -2;
		}
		boolean ttf = b.length > 4 && ((b[0] == 0 && b[1] == 1 && b[2] == 0 && b[3] == 0)
				|| new String(b, 0, 4, StandardCharsets.US_ASCII).matches("OTTO|ttcf|true"));
		if (!ttf) {
			return -13;
		}
		Files.write(new File(Terminal.dir("fs/fonts"), new File(Terminal.cString(fileName)).getName()).toPath(), b);
		return 0;
	}

	private static String firstLine(byte[] content) {
		String s = new String(content, StandardCharsets.UTF_8);
		int nl = s.indexOf('\n');
		return (nl < 0 ? s : s.substring(0, nl)).trim();
	}
}
