package com.pax.api;

/**
 * Base of the SDK's exceptions. A native call that fails in the transport throws an IOException
 * whose message names the failure; the helpers here turn such a message into the codes that every
 * subclass shares: 100 "Not Support for this device" (the call is missing on this device, see the
 * wrappers in OsPaxApi), 102 "Rpc busy", and 99 "RPC I/O error" for anything else.
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The message OsPaxApi and the natives give when a call is not supported on this device. */
	public static final String NO_SUPPORT_MESSAGE = "RpcNoSupportException";
	/** The message the natives give when the RPC channel is taken by another caller. */
	public static final String RPC_BUSY_MESSAGE = "RpcBusyException";

	public BaseException(String message) {
		super(message);
	}

	public static boolean isNoSupportMessage(String message) {
		return message != null && message.contains(NO_SUPPORT_MESSAGE);
	}

	public static boolean isRpcBusyMessage(String message) {
		return message != null && message.contains(RPC_BUSY_MESSAGE);
	}

	/**
	 * The code for a transport message: 100, 102 or 99.
	 */
	protected static int searchMessage(String message) {
		if (isNoSupportMessage(message)) {
			return 100;
		}
		if (isRpcBusyMessage(message)) {
			return 102;
		}
		return 99;
	}
}
