/*
 * Exception for magnetic reader calls that pairs a byte code with a message looked up from that
 * code; getMagException turns an RPC error message into both.
 */
package com.pax.api;

public class MagException extends BaseException {
	private static final long serialVersionUID = 1L;

	public byte exceptionCode = 99;

	public MagException(byte exCode) {
		super(searchMessage(exCode));

		this.exceptionCode = exCode;

	}

	public MagException(byte exCode, String message) {
		super(message);

		this.exceptionCode = exCode;
	}

	public MagException(String message) {
		super(message);
	}
	
	/**
	 * The result of looking up the message is cast to byte, and that code then picks the text: for
	 * example 102 gives "Rpc busy", and a code with no case gives its digits.
	 */
	protected static MagException getMagException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);
        MagException magEx = new MagException(msg);
        magEx.exceptionCode = exCode;
        return magEx;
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
		case 102:
			message = "Rpc busy";
			break;
		case 101:
			message = "Not Permission for mag";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		default:
			break;
		}

		return message;
	}

}
