// Stand-in for com.rscja.deviceapi.DeviceAPI of the Chainway (rscja) device SDK, which no registry
// serves: the UHF module's low-level calls. The tags come from the field of the stand-ins
// (standin.rfid.TagField, data file stubs/uhf/tags.json).
//
// UHFSetEPCUserMode sets what a single inventory reports besides the EPC: mode 3 adds the tag's
// tamper-alarm data, which these tags keep in USER words 0-1 (none for a tag without USER memory);
// other modes report the EPC alone. The frame of UHFInventorySingleEPCTIDUSER and
// UHFGetReceived_EX2, one char a byte: [0] status (0: a tag), [1] frame length, [2] L (bytes of PC
// and EPC), PC, EPC, the alarm length, the alarm data, RSSI (2 bytes, 65535 - 10 x |dBm|), antenna
// (2 bytes, little-endian). No continuous inventory is started through this class, so
// UHFGetReceived_EX2 finds nothing (-1).
//
// The USB reader's frames, unwrapped by UHFUSBGetTagsDataRecvData and UHFInventorySingleRecvData:
// A5 5A, the frame length (2 bytes), the command, the payload, the XOR of the bytes from the length
// to the payload, 0D 0A. They return [0 status][n][payload] (n: the payload length less 2 for the
// tag list, the payload length for a single tag), or [1] for a frame that is not whole.
package com.rscja.deviceapi;

import java.util.Arrays;
import java.util.List;

import standin.rfid.TagField;

public class DeviceAPI {

	private static DeviceAPI single;

	private int epcUserMode = 0;

	public static synchronized DeviceAPI getInstance() {
		if (single == null) {
			single = new DeviceAPI();
		}
		return single;
	}

	/** 0 when the module took the mode. */
	public synchronized int UHFSetEPCUserMode(char mode, int addr, int useTagPC, int rfu) {
		if (mode > 3) {
			return -1;
		}
		epcUserMode = mode;
		return 0;
	}

	/** The first tag that answers, as a frame; {1} when no tag answers. */
	public synchronized char[] UHFInventorySingleEPCTIDUSER() {
		List<TagField.UhfTag> tags = TagField.get().inventory();
		if (tags.isEmpty()) {
			return new char[]{1};
		}
		return frame(tags.get(0));
	}

	/** Copies the next tag of the continuous inventory into buf; -1 when there is none. */
	public synchronized int UHFGetReceived_EX2(char[] buf) {
		return -1;
	}

	public byte[] UHFUSBGetTagsDataRecvData(byte[] in, int len) {
		byte[] payload = unwrap(in, len);
		if (payload == null || payload.length < 2) {
			return new byte[]{1};
		}
		byte[] out = new byte[payload.length + 2];
		out[1] = (byte) (payload.length - 2);
		System.arraycopy(payload, 0, out, 2, payload.length);
		return out;
	}

	public byte[] UHFInventorySingleRecvData(byte[] in, int len) {
		byte[] payload = unwrap(in, len);
		if (payload == null) {
			return new byte[]{1};
		}
		byte[] out = new byte[payload.length + 2];
		out[1] = (byte) payload.length;
		System.arraycopy(payload, 0, out, 2, payload.length);
		return out;
	}

	private char[] frame(TagField.UhfTag t) {
		byte[] alarm = new byte[0];
		if (epcUserMode == 3 && t.user.length >= 4) {
			alarm = Arrays.copyOf(t.user, 4);
		}
		int l = t.pc.length + t.epc.length;
		char[] f = new char[3 + l + 1 + alarm.length + 4];
		f[0] = 0;
		f[1] = (char) f.length;
		f[2] = (char) l;
		int i = 3;
		for (byte b : TagField.concat(t.pc, t.epc)) {
			f[i++] = (char) (b & 0xFF);
		}
		f[i++] = (char) alarm.length;
		for (byte b : alarm) {
			f[i++] = (char) (b & 0xFF);
		}
		int rssi = 65535 - Math.abs(t.rssi) * 10;
		f[i++] = (char) ((rssi >> 8) & 0xFF);
		f[i++] = (char) (rssi & 0xFF);
		f[i++] = 1;
		f[i] = 0;
		return f;
	}

	private static byte[] unwrap(byte[] in, int len) {
		if (in == null || len < 9 || len > in.length || (in[0] & 0xFF) != 0xA5 || (in[1] & 0xFF) != 0x5A
				|| (in[len - 2] & 0xFF) != 0x0D || (in[len - 1] & 0xFF) != 0x0A) {
			return null;
		}
		int frameLen = ((in[2] & 0xFF) << 8) | (in[3] & 0xFF);
		if (frameLen != len) {
			return null;
		}
		int xor = 0;
		for (int i = 2; i < len - 3; i++) {
			xor ^= in[i] & 0xFF;
		}
		if (xor != (in[len - 3] & 0xFF)) {
			return null;
		}
		return Arrays.copyOfRange(in, 5, len - 3);
	}
}
