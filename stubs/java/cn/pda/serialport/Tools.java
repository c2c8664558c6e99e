// Stand-in for cn.pda.serialport.Tools of the Handheld-Wireless UHF SDK, which no registry serves:
// its hex conversion.
package cn.pda.serialport;

public class Tools {

	/** The first size bytes as upper-case hex, e.g. {0x0A, (byte) 0xFF} gives "0AFF". */
	public static String Bytes2HexString(byte[] b, int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
