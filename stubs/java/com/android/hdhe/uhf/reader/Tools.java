// Stand-in for com.android.hdhe.uhf.reader.Tools of the HDHE UHF module SDK, which no registry
// serves: hex conversions and the beep of a read.
package com.android.hdhe.uhf.reader;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class Tools {

	private static ToneGenerator tone;

	/** The first size bytes as upper-case hex, e.g. {0x0A, (byte) 0xFF} gives "0AFF". */
	public static String Bytes2HexString(byte[] b, int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/** "0aFF" gives {0x0A, (byte) 0xFF}; an odd last digit is dropped, null or "" gives an empty array. */
	public static byte[] HexString2Bytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		s = s.trim();
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** A short beep on the music stream. */
	public static synchronized void playMedia(Context context) {
		if (tone == null) {
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
		tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
	}
}
