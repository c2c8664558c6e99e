/*
 * Exception for keypad calls that carries a byte code and builds its message from that code: 98,
 * 99 and 100 get fixed texts, and any other code becomes its decimal digits.
 */
package com.pax.api;

public class KeyboardException extends BaseException {
	private static final long serialVersionUID = 1L;

	public byte exceptionCode = 99;

	public KeyboardException(byte exCode) {
		super(searchMessage(exCode));

		this.exceptionCode = exCode;

	}

	public KeyboardException(byte exCode, String message) {
		super(message);

		this.exceptionCode = exCode;
	}

	/**
	 * The code stays at the default 99 unless the message is recognised as a not-supported one,
	 * which sets 100 to match the chosen text.
	 */
	public KeyboardException(String message) {
		super(searchMessageStr(message));
		if (isNoSupportMessage(message)) {
			this.exceptionCode = 100;
		}
	}

	private static String searchMessage(byte exCode) {

		String message = "" + exCode;
		switch (exCode) {
		case 98:
			message = "parameter cannot be null";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		default:
			break;
		}

		return message;
	}

	private static String searchMessageStr(String msg) {

		byte exCode = 99;
		String message = "";
		if (isNoSupportMessage(msg)) {
			exCode = 100;
		}
		message = searchMessage(exCode);

		return message;
	}

}
