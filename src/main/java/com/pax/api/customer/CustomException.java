/*
 * Wraps a byte code and a fixed message for custom-service failures, using one code-to-text
 * mapping for both constructors.
 */
package com.pax.api.customer;

import com.pax.api.BaseException;

public class CustomException extends BaseException{

	private static final long serialVersionUID = 1L;
	public static final byte SERVICE_NOT_AVAILABLE = 1;
	public byte exceptionCode = 100;
	
	public CustomException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}
	/**
	 * The code is 100 for a not-supported message and SERVICE_NOT_AVAILABLE otherwise, matching
	 * the text.
	 */
	public CustomException(String message){
		super(searchMessageStr(message));
		if(isNoSupportMessage(message)){
			exceptionCode = 100;
		} else {
			exceptionCode = SERVICE_NOT_AVAILABLE;
		}
	}
	
	private static String searchMessage(byte exCode) {
		// Unknown codes keep their decimal text, so code 5 gives 5, while codes 1, 100 and 98 get
		// fixed English messages.
		String message = "" + exCode;
		switch (exCode) {
		case SERVICE_NOT_AVAILABLE:
			message = "Service not available";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		case 98:
			message = "Parameter invalid";
			break;
		default:
			break;
		}
		return message;
	}
	
	/**
	 * Only the not-supported check matters here; any other text maps to the SERVICE_NOT_AVAILABLE
	 * message.
	 */
	private static String searchMessageStr(String msg){
		byte exCode = SERVICE_NOT_AVAILABLE;
		if(isNoSupportMessage(msg)){
			exCode = 100;
		}
		return searchMessage(exCode);
	}
}
