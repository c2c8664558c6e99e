package com.pax.api;

/**
 * Extends Exception directly rather than BaseException, so the not-supported test is called on
 * BaseException statically.
 */
public class ModemException extends Exception {
	private static final long serialVersionUID = 1L;

	public byte exceptionCode = 99;

	/**
	 * 98, 99 and 100 mean null parameter, RPC I/O error and not supported, the same as in the
	 * other exception classes.
	 */
	public static final byte ERR_NULL_POINT = 98;
	public static final byte CONN_ERROR = 99;
	public static final byte NO_SUPPORT_ERROR = 100;
	
	/** Sending buffer full */
	public static final byte MODEM_SEND_BUF_FULL = 1;
	/** Side telephone has been occupied */
	public static final byte MODEM_TELEPHONE_OCCUPIED = 2;
	/** Telephone line is not properly connected, or paralleled line is occupied */
	public static final byte MODEM_NOT_PROPERLY_CONNECTED = 3;
	/** Carrier wave of telephone lost */
	public static final byte MODEM_CARRIER_WAVE_LOST = 4;
	/** No response for dialing */
	public static final byte MODEM_NO_RESPONSE = 5;
	/** Start to send numbers */
	public static final byte MODEM_HAVE_START_DIALING = 6;
	/** Telephone line is not connected */
	public static final byte MODEM_UNCONNECTED =51;
	/** Invalid data length(len=0 or len>2048) do not send data */
	public static final byte MDOEM_INVALID_DATA_LENGTH =-2;
	/** Dialing */
	public static final byte MODEM_DIAL = 10;
	/** Normal hangup and idle */
	public static final byte MDOEM_HANGUP_AND_FREE = 11;
	/** Request of receiving data is denied */
	public static final byte  MODEM_DATA_REQUEST_DECLINED = 12;
	/** Line busy */
	public static final byte MODEM_LINE_BUSY = 13;
	/** Press CANCEL key */
	public static final byte MODEM_CANCEL_KEY_PRESSED = -3;
	/** There is no more communication prot available */
	public static final byte MODEM_NO_PORT = -16;
	/** Both side telephone and paralleled telephone are not busy */
	public static final byte MODEM_BYPASS = -125;

	/**
	 * The message comes from the table below, or the decimal code if the code is not listed.
	 */
	public ModemException(byte exCode) {

		super(searchMessage(exCode));

		this.exceptionCode = exCode;

	}

	public ModemException(byte exCode, String msg) {

		super(msg);

		this.exceptionCode = exCode;

	}

	/**
	 * The code stays 99 unless the text is a not-supported message, in which case it becomes 100.
	 * The text itself is replaced by the fixed message for that code.
	 */
	public ModemException(String msg) {

		super(searchMessage(msg));

		if (BaseException.isNoSupportMessage(msg)) {
			this.exceptionCode = NO_SUPPORT_ERROR;
		}

	}

	public static String searchMessage(byte exCode) {

		// Codes without a case fall back to their decimal text, e.g. 7 gives "7".
		String message = "" + exCode;
		switch (exCode) {
		// Case labels must be distinct compile-time constants, so a new code that reuses a value
		// stops compilation.
		case MODEM_SEND_BUF_FULL:
			message = "Sending buffer full";
			break;
		case MODEM_TELEPHONE_OCCUPIED:
			message = "Side telephone has been occupied";
			break ;
		case MODEM_NOT_PROPERLY_CONNECTED:
			message = "Telephone line is not properly connected, or paralleled line is occupied";
			break ;
		case MODEM_CARRIER_WAVE_LOST:
			message= "Carrier wave of telephone lost";
			break ;
		case MODEM_NO_RESPONSE:
			message= "No response for dialing";
			break;
		case MODEM_HAVE_START_DIALING:
			message = "Start to send numbers" ;
			break ;
		case MODEM_UNCONNECTED:
			message = "Telephone line is not connected";
			break;				
		case MODEM_DIAL:
			message = "Dialing";
			break;
		case MDOEM_HANGUP_AND_FREE:
			message = "Normal hangup and idle";
			break;
		case  MODEM_DATA_REQUEST_DECLINED:
			message = "Request of receiving data is denied";
			break;
		case MODEM_LINE_BUSY:
			message = "Line busy";
			break;
		case MODEM_CANCEL_KEY_PRESSED:
			message = "Press CANCEL key";
			break;
		case MODEM_NO_PORT:
			message = "There is no more communication prot available";
			break;
		case MODEM_BYPASS:
			message = "Both side telephone and paralleled telephone are not busy";
			break;		
		case MDOEM_INVALID_DATA_LENGTH:
			message = "Invalid data length(len=0 or len>2048) do not send data";
			break;
		case ERR_NULL_POINT:
			message = "parameter cannot be null";
			break;
		case NO_SUPPORT_ERROR:
			message = "Not Support for this device";
			break;
		case CONN_ERROR:
			message = "RPC I/O error";
			break;
		default:
			break;
		}

		return message;
	}

	/**
	 * Gives only the texts for 99 or 100. The incoming message is used just to pick between them.
	 */
	private static String searchMessage(String msg) {
		byte exCode = CONN_ERROR;
		if (BaseException.isNoSupportMessage(msg)) {
			exCode = NO_SUPPORT_ERROR;
		}
		String message = searchMessage(exCode);
		return message;
	}

}
