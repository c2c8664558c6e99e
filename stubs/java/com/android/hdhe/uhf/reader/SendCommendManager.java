// Stand-in for com.android.hdhe.uhf.reader.SendCommendManager of the HDHE UHF module SDK, which no
// registry serves: the module's commands over the serial port's streams. A frame is BB, the type
// (request 00; reply 01, or 02 for an error whose payload is the error code), the command, the
// payload length (2 bytes), the payload, the sum of the bytes from the type to the payload, 7E. A
// command fails when no reply comes (port closed, module not powered).
package com.android.hdhe.uhf.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendCommendManager {

	static final int HEAD = 0xBB;
	static final int END = 0x7E;
	static final int REPLY = 0x01;
	static final int ERROR = 0x02;
	static final int CMD_BAUDRATE = 0x11;
	static final int CMD_FIRMWARE = 0x03;
	static final int CMD_INVENTORY = 0x22;
	static final int CMD_READ = 0x39;
	static final int CMD_WRITE = 0x49;
	static final int CMD_LOCK = 0x82;
	static final int CMD_KILL = 0x65;

	private final InputStream in;
	private final OutputStream out;

	public SendCommendManager(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/** Sets the module's port to 115200 baud; true when the module answered. */
	public boolean setBaudrate() {
		return command(CMD_BAUDRATE, new byte[]{0x04, (byte) 0x80}) != null;
	}

	/** The module's firmware text, or null. */
	public byte[] getFirmware() {
		return command(CMD_FIRMWARE, new byte[0]);
	}

	/** One inventory round: the EPCs found, null when none (or no answer). */
	public List<byte[]> inventoryRealTime() {
		byte[] r = command(CMD_INVENTORY, new byte[0]);
		if (r == null || r.length == 0 || r[0] == 0) {
			return null;
		}
		List<byte[]> epcs = new ArrayList<byte[]>();
		int i = 1;
		for (int n = 0; n < (r[0] & 0xFF) && i < r.length; n++) {
			int len = r[i] & 0xFF;
			epcs.add(Arrays.copyOfRange(r, i + 1, i + 1 + len));
			i += 1 + len;
		}
		return epcs;
	}

	/** Reads length words from word addr of membank (0 reserved, 1 EPC, 2 TID, 3 USER): the tag's EPC followed by the data, or null. */
	public byte[] readFrom6C(int membank, int addr, int length, byte[] password) {
		byte[] p = new byte[9];
		System.arraycopy(Arrays.copyOf(password, 4), 0, p, 0, 4);
		p[4] = (byte) membank;
		p[5] = (byte) (addr >> 8);
		p[6] = (byte) addr;
		p[7] = (byte) (length >> 8);
		p[8] = (byte) length;
		return command(CMD_READ, p);
	}

	/** Writes dataLen bytes of data from word addr of membank; true when the tag took them. */
	public boolean writeTo6C(byte[] password, int membank, int addr, int dataLen, byte[] data) {
		byte[] p = new byte[9 + dataLen];
		System.arraycopy(Arrays.copyOf(password, 4), 0, p, 0, 4);
		p[4] = (byte) membank;
		p[5] = (byte) (addr >> 8);
		p[6] = (byte) addr;
		p[7] = (byte) (dataLen >> 8);
		p[8] = (byte) dataLen;
		System.arraycopy(data, 0, p, 9, Math.min(dataLen, data.length));
		return command(CMD_WRITE, p) != null;
	}

	/** Locks (lockType 1) or unlocks (0) memory bank memSpace against writes; true when the tag took it. */
	public boolean lock6C(byte[] password, int memSpace, int lockType) {
		byte[] p = Arrays.copyOf(Arrays.copyOf(password, 4), 6);
		p[4] = (byte) memSpace;
		p[5] = (byte) lockType;
		return command(CMD_LOCK, p) != null;
	}

	/** Kills the tag with its kill password; true when it is dead. */
	public boolean kill6C(byte[] password) {
		return command(CMD_KILL, Arrays.copyOf(password, 4)) != null;
	}

	/** Sends a command; the reply's payload, or null on an error reply or none. */
	private synchronized byte[] command(int cmd, byte[] payload) {
		try {
			while (in.available() > 0) {
				in.read();
			}
			out.write(frame(0, cmd, payload));
			out.flush();
			if (in.read() != HEAD) {
				return null;
			}
			int type = in.read();
			int c = in.read();
			int len = (in.read() << 8) | in.read();
			byte[] p = new byte[len];
			for (int i = 0; i < len; i++) {
				p[i] = (byte) in.read();
			}
			in.read();
			if (in.read() != END || c != cmd || type != REPLY) {
				return null;
			}
			return p;
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] frame(int type, int cmd, byte[] payload) {
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(HEAD);
		f.write(type);
		f.write(cmd);
		f.write(payload.length >> 8);
		f.write(payload.length);
		f.write(payload, 0, payload.length);
		byte[] b = f.toByteArray();
		f.write(checksum(b, 1, b.length));
		f.write(END);
		return f.toByteArray();
	}

	static int checksum(byte[] b, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += b[i] & 0xFF;
		}
		return sum & 0xFF;
	}
}
