/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the link between the app processor and the secure processor (RpcClient). It opens once;
 * opening an open link answers ERROR_DATA_INITED as the SDK's OsPaxApi names it.
 */
package pax.terminal;

public final class Rpc {

	private static final int ERROR_DATA_INITED = 0x80001000;
	private static boolean open;

	private Rpc() {
	}

	public static synchronized int open_rpc() {
		if (open) {
			return ERROR_DATA_INITED;
		}
		open = true;
		return 0;
	}

	public static synchronized void close_rpc() {
		open = false;
	}

	static synchronized boolean isOpen() {
		return open;
	}
}
