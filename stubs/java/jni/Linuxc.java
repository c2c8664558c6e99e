// Stand-in for jni.Linuxc of the serial-port library that the uhf.api UHF SDK ships, which no
// registry serves: its baud-rate codes.
package jni;

public class Linuxc {

	public static final int BAUD_RATE_115200 = 115200;
}
