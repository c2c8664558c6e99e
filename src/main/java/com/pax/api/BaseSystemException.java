/*
 * Carries a byte code alongside its message for failures of BaseSystemManager's calls. Code and
 * text come from one table in searchMessage(byte). getBaseSystemException first reduces a
 * transport message to 100, 102 or 99 through BaseException, then looks up that code's text.
 */
package com.pax.api;

/**
 * BaseSystemException is the exception for BaseSystemManager.
 */
public class BaseSystemException extends BaseException {
	private static final long serialVersionUID = 1L;

	/** Defaults to 99, "RPC I/O error". */
	public byte exceptionCode = 99;

	/**
	 * The message is the table text for exCode, for example 3 gives "Day error".
	 */
	public BaseSystemException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * Keeps the caller's message as given, so it need not match the table.
	 */
	public BaseSystemException(byte exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}

	private BaseSystemException(String message) {
		super(message);
	}

	/**
	 * Example: a message containing "RpcBusyException" yields exceptionCode 102 and the message
	 * "Rpc busy".
	 */
	public static BaseSystemException getBaseSystemException(String message) {
		byte exCode = (byte) searchMessage(message);
		BaseSystemException ex = new BaseSystemException(searchMessage(exCode));
		ex.exceptionCode = exCode;
		return ex;
	}

	/**
	 * Codes 1 to 7 are the checks of setTime, 16 a refused writeCSN; codes with no case give their
	 * decimal value as text.
	 */
	private static String searchMessage(byte exCode) {
		// exCode is a signed byte, so a code above 127 shows as negative: (byte) 200 yields "-56".
		String message = exCode + "";
		switch (exCode) {
			case 1:
				message = "Year error";
				break;
			case 2:
				message = "Month error";
				break;
			case 3:
				message = "Day error";
				break;
			case 4:
				message = "Hour error";
				break;
			case 5:
				message = "Minute error";
				break;
			case 6:
				message = "Second error";
				break;
			case 7:
				message = "Time format error";
				break;
			case 16:
				message = "Write CSN failed";
				break;
			case 97:
				message = "Unsupported encoding";
				break;
			case 98:
				message = "Parameter invalid";
				break;
			case 99:
				message = "RPC I/O error";
				break;
			case 100:
				message = "Not Support for this device";
				break;
			case 102:
				message = "Rpc busy";
				break;
			default:
				break;
		}
		return message;
	}
}
