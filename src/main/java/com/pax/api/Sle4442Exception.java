package com.pax.api;

/**
 * Card errors use negative codes. CONN_ERROR (99), ERR_INVALID_ARGUMENT (0x62) and
 * NO_SUPPORT_ERROR (0x64) are positive, so the two groups never collide in searchMessage.
 */
public class Sle4442Exception extends Exception {
	private static final long serialVersionUID = 1L;
	public int exceptionCode;
	public static final int CONN_ERROR = 99;
	public static final int ERR_INVALID_ARGUMENT = 0x62;
	public static final int SLE4442_ATR_ERR = -10; // "Atr error";
	public static final int SLE4442_CARD_NOEXIST = -3; // "Card not exist error";
	public static final int SLE4442_CARD_LOCK = -13; // "Card Lock error";
	public static final int SLE4442_CARD_NOT_RESET = -4; // "Card not Reset error";
	public static final int SLE4442_NOT_OPEN = -1; // " Sle4442 not opened";
	public static final int SLE4442_RdWr_ERR = -12; // "Read or Write Data error";
	public static final int SLE4442_SIZE_EXCEED = -5 ;// "Size Exceed error";
	public static final int SLE4442_SLOT_ERR = -2; // Invalid Slot";
	public static final int SLE4442_UP_SC_ERR = -14; // "Update Security error";
	public static final int SLE4442_VER_SC_ERR = -11; // "Verify Security error";
	public static final byte NO_SUPPORT_ERROR = 0x64;

	public Sle4442Exception(int exCode) {
		super( searchMessage(exCode) );
		this.exceptionCode = exCode;

	}

	// 自定义异常
	public Sle4442Exception(int exCode, String message) {
		super( message );
		this.exceptionCode = exCode;
	}

	// 系统异常转换
	public Sle4442Exception(String message) {
		// The incoming text is not kept. It only decides between the CONN_ERROR and
		// NO_SUPPORT_ERROR messages, and exceptionCode follows the same choice.
		super( searchMessage(message) );
		this.exceptionCode = CONN_ERROR;
		if (BaseException.isNoSupportMessage(message)) {
			this.exceptionCode = NO_SUPPORT_ERROR;
		}
	}

	private static String searchMessage(int exCode) {
		String message = "";
		final String msgHead = "";

		switch (exCode) {
			case SLE4442_ATR_ERR: // "Atr error";
				message = msgHead + "Atr error";break;
			case SLE4442_CARD_NOEXIST: // "Card not exist error";
				message = msgHead + "Card not exist error";break;
			case SLE4442_CARD_LOCK: // "Card Lock error";
				message = msgHead + "Card Lock error";break;
			case SLE4442_CARD_NOT_RESET: // "Card not Reset error";
				message = msgHead + "Card not Reset error";break;
			case SLE4442_NOT_OPEN: // " Sle4442 not opened";
				message = msgHead + " Sle4442 not opened";break;
			case SLE4442_RdWr_ERR: // "Read or Write Data error";
				message = msgHead + "Read or Write Data error";break;
			case SLE4442_SIZE_EXCEED:// "Size Exceed error";
				message = msgHead + "Size Exceed error";break;
			case SLE4442_SLOT_ERR: // Invalid Slot";
				message = msgHead + "Invalid Slot";break;
			case SLE4442_UP_SC_ERR: // "Update Security error";
				message = msgHead + "Update Security error";break;
			case SLE4442_VER_SC_ERR: // "Verify Security error";
				message = msgHead + "Verify Security error";break;
			case ERR_INVALID_ARGUMENT:
				// Sle4442Manager throws this code for range and length checks as well as for null
				// arguments.
				message = msgHead + "parameter cannot be null";break;
			case CONN_ERROR:
				message = msgHead + "RPC I/O error";break;
			case NO_SUPPORT_ERROR:
				message = msgHead + "Not Support for this device";break;
			default:
				// Unlisted codes become their decimal text, e.g. -7 gives "-7".
				message = msgHead + exCode;break;
		}

		return message;
	}

	private static String searchMessage(String msg) {
		// The byte widens to int, so the int overload is chosen, not this method.
		byte exCode = CONN_ERROR;
		if (BaseException.isNoSupportMessage(msg)){
			exCode = NO_SUPPORT_ERROR;
		}
		return searchMessage(exCode);
	}

}
