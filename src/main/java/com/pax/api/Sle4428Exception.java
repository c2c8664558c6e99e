/*
 * Carries an error code from SLE4428 card operations together with a readable message. The int
 * constructor looks the code up in the searchMessage switch. The string constructor is used when a
 * system exception is converted: it ignores the text for the message and stores CONN_ERROR, or
 * NO_SUPPORT_ERROR when BaseException.isNoSupportMessage accepts the text.
 */
package com.pax.api;

public class Sle4428Exception extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and mutable; callers read it to branch on the failure, and it can hold a native
	 * return code that no constant here names.
	 */
	public int exceptionCode;
	public static final int CONN_ERROR = 99;
	public static final int ERR_INVALID_ARGUMENT = 0x62;
	public static final int SLE4428_CARD_TYPE_ERR = 1;// 卡类型错
	public static final int SLE4428_CARD_LOCKED_ERR = 2;// 卡状态错误：卡已经锁死
	public static final int SLE4428_VCC_ERR = 3;// 芯片没电
	public static final int SLE4428_CARD_OUT_ERR = 4;// 卡不在
	public static final int SLE4428_PSC_ERR = 5;// 密码错
	public static final int SLE4428_RDWR_ERR = 6;// 读写不成功；
	public static final int SLE4428_ADDR_RDWR_ERR = 7;// 地址超范围
	public static final int SLE4428_LEN_RDWR_ERR = 8;// 长度错
	public static final int SLE4428_SLOT_ERR =10;// 卡槽错
	public static final byte NO_SUPPORT_ERROR = 0x64;

	public Sle4428Exception(int exCode) {
		super( searchMessage(exCode) );
		this.exceptionCode = exCode;

	}

	// 自定义异常
	public Sle4428Exception(int exCode, String message) {
		super( message );
		this.exceptionCode = exCode;
	}

	// 系统异常转换
	public Sle4428Exception(String message) {
		super( searchMessage(message) );
		this.exceptionCode = CONN_ERROR;
		// The code is decided by the same test as in searchMessage(String), so the stored code and
		// the message agree.
		if (BaseException.isNoSupportMessage(message)) {
			this.exceptionCode = NO_SUPPORT_ERROR;
		}
	}

	private static String searchMessage(int exCode) {
		String message = "";
		final String msgHead = "";

		switch (exCode) {
			case SLE4428_CARD_TYPE_ERR:// 卡类型错
				message = msgHead + "Card type error";break;
			case SLE4428_CARD_LOCKED_ERR:// 卡状态错误：卡已经锁死
				message = msgHead + "Card locked";break;
			case SLE4428_VCC_ERR:// 芯片没电
				message = msgHead + "No power";break;
			case SLE4428_CARD_OUT_ERR:// 卡不在
				message = msgHead + "Card not exist";break;
			case SLE4428_PSC_ERR:// 密码错
				message = msgHead + "Card password verify error";break;
			case SLE4428_RDWR_ERR:// 读写不成功；
				message = msgHead + "Card read/write error";break;
			case SLE4428_ADDR_RDWR_ERR:// 地址超范围
				message = msgHead + "Read/write address error";break;
			case SLE4428_LEN_RDWR_ERR:// 长度错
				message = msgHead + "Read/write length error";break;
			case ERR_INVALID_ARGUMENT:
				message = msgHead + "Invalid parameter";break;
			case SLE4428_SLOT_ERR:
				message = msgHead + "Card slot error";break;
			case CONN_ERROR:
				message = msgHead + "RPC I/O error";break;
			case NO_SUPPORT_ERROR:
				message = msgHead + "Not Support for this device";break;
			default:
				// Unknown codes fall back to the number itself, so code 42 gives the message "42".
				message = msgHead + exCode;break;

		}

		return message;
	}

	private static String searchMessage(String msg) {
		// CONN_ERROR (99) fits in a byte, so narrowing it here is exact.
		byte exCode = CONN_ERROR;
		if (BaseException.isNoSupportMessage(msg)){
			exCode = NO_SUPPORT_ERROR;
		}
		return searchMessage(exCode);
	}

}
