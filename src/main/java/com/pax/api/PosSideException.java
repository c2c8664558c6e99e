/*
 * Carries a byte error code with an exception message. The code-only constructor looks its message
 * up, and only CONN_ERROR (99) has a text there; the message-only constructor leaves the code at
 * CONN_ERROR.
 */
package com.pax.api;

public class PosSideException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final byte CONN_ERROR = 99;
	/**
	 * The code of this instance; CONN_ERROR when built with a message only.
	 */
	public byte exceptionCode = CONN_ERROR;
	
	public PosSideException(final String message) {
		super(message);
	}

	/**
	 * Example: code 99 gives the message RPC I/O error.
	 */
	public PosSideException(final byte exCode) {
		super(searchMessage(exCode));
		
		exceptionCode = exCode;
	}

	public PosSideException(final byte exCode, final String message) {
		super(message);
		
		exceptionCode = exCode;
	}
	
	private static String searchMessage(final byte exCode) {
		String message = "";
		switch (exCode) {
		case CONN_ERROR:
			message = "RPC I/O error";
			break;
		}
		return message;
	}
}
