package pax.util;

import java.io.IOException;

/**
 * PIN pad calls that must run while a PIN entry is in progress, so they are not taken under the
 * RPC lock: cancelling the entry and feeding it a key. 0 is success, otherwise a PED error code.
 * They live in the same native library as OsPaxApi.
 */
public class PedNative {

	static {
		System.loadLibrary("paxapijni");
	}

	public static native int cancelPedInput() throws IOException;

	public static native int CustomPedInputKey(int keyValue) throws IOException;
}
