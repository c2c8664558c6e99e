/*
 * Carries a byte code and a fixed English message for device-usage failures. A code passed
 * directly keeps its value and takes its text from searchMessage, while a string message is
 * reduced to either code 100 or SERVICE_NOT_AVAILABLE and its own text is dropped.
 */
package com.pax.api.collector;

import com.pax.api.BaseException;

public class DeviceUsageException extends BaseException{

	private static final long serialVersionUID = 1L;
	public static final byte SERVICE_NOT_AVAILABLE = 1;
	
	/**
	 * The message constructor sets this to 100 or to SERVICE_NOT_AVAILABLE, matching the text.
	 */
	public byte exceptionCode = 100; 
	
	public DeviceUsageException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}
	public DeviceUsageException(String message){
		super(searchMessageStr(message));
		if(BaseException.isNoSupportMessage(message)){
			exceptionCode = 100;
		} else {
			exceptionCode = SERVICE_NOT_AVAILABLE;
		}
	}
	
	
	/**
	 * Codes other than 1, 100 and 98 hit the default branch and leave the message empty, so a new
	 * code needs its own case to get text.
	 */
	private static String searchMessage(byte exCode){
		String message = "";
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
	
	private static String searchMessageStr(String msg){
		byte exCode = SERVICE_NOT_AVAILABLE;
		if(BaseException.isNoSupportMessage(msg)){
			exCode = 100;
		}
		return searchMessage(exCode);
	}
}
