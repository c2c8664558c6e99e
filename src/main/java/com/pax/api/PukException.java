package com.pax.api;

/**
 * The <b>PukException</b> class represent any PUK related errors.
 *
 */
public class PukException extends BaseException{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Negative codes are native PUK results; 99, 100 and 102 are the RPC and support codes shared
	 * with the other exceptions.
	 */
	public static final int CONN_ERROR = 99;
	public static final byte NO_SUPPORT_ERROR = 100;
	public static final int PUK_RET_SIG_EXPIRATION_ERR = -7;
	public static final int PUK_RET_SIG_ERR = -3;
	public static final int PUK_RET_WRITE_ERR = -4;
	public static final int PUK_RET_LEVEL_ERR = -5;
	public static final int PUK_RET_NULL_ERR = -2;
	public static final int PUK_RET_PARAM_ERR = -1;
	public static final int PUK_RET_NO_SUPPORT_ERR = -6;
	public static final int PUK_RET_PUK1_EXPIRATION_ERR = -8;
	public static final int PUK_RET_PUK2_EXPIRATION_ERR = -9;
	public static final int PUK_RET_PUK3_EXPIRATION_ERR = -10;
	public static final int PUK_RET_SIG_TYPE_ERR = -11;

	/**
	 * Any exception related to the puk.
	 */
	public int exceptionCode = CONN_ERROR;

	/**
	 * Constructs a PukException with the message of the specified error code.
	 * 
	 * @param exCode
	 *            the error code.
	 */
	public PukException(final int exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * Constructs a PukException with the specified error code and detail message.
	 * 
	 * @param exCode
	 *            the error code
	 * @param message
	 *            the detail message
	 */
	public PukException(final int exCode, final String message) {
		super(message);
		exceptionCode = exCode;
	}

	/**
	 * Constructs a PukException with the specified detail message as its
	 * argument.
	 * 
	 * @param message
	 *            the detail message
	 */
	public PukException(final String message) {
		// exceptionCode stays at CONN_ERROR (99) with this constructor.
		super(message);
	}

	public static PukException getPukException(
			final String message) {

		// The code is narrowed to a byte; the negative PUK codes from -1 to -11 survive the
		// narrowing unchanged.
		byte exCode = (byte) searchMessage(message);

		String msg = searchMessage(exCode);
		PukException pukEx = new PukException(msg);
		pukEx.exceptionCode = exCode;

		return pukEx;
	}

	/**
	 * Codes not in the table give their decimal text, for example -12 gives "-12".
	 */
	private static String searchMessage(final int exCode) {
		String message = exCode + "";

		switch (exCode) {
		case PUK_RET_PARAM_ERR:
			message = "Invalid param";
			break;
		case PUK_RET_NULL_ERR:
			message = "PUK is invalid";
			break;
		case PUK_RET_SIG_ERR:
			message = "PUK signature error";			
			break;
		case PUK_RET_WRITE_ERR:
			message = "PUK write error";
			break;
		case PUK_RET_LEVEL_ERR:
			message = "PUK level error";
			break;
		case PUK_RET_NO_SUPPORT_ERR:
			message = "PUK not support error";
			break;
		case PUK_RET_SIG_EXPIRATION_ERR:
			message = "PUK signature expiration error";
			break;
		case PUK_RET_PUK1_EXPIRATION_ERR:
			message = "PUK1 expiration error";
			break;
		case PUK_RET_PUK2_EXPIRATION_ERR:
			message = "PUK2 expiration error";
			break;
		case PUK_RET_PUK3_EXPIRATION_ERR:
			message = "PUK3 expiration error";
			break;
		case PUK_RET_SIG_TYPE_ERR:
			message = "PUK signature type error";
			break;
		case CONN_ERROR:
			message = "RPC I/O error";
			break;
		case NO_SUPPORT_ERROR:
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
