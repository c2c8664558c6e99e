/*
 * Exception for phone-related calls with a byte code and a message. It is built from a code, from
 * a message tested by isNoSupportMessage, or from a message plus code that are joined into the
 * text.
 */
package com.pax.api.network;

import com.pax.api.BaseException;

public class PaxPhoneException extends BaseException {

	public static final byte SERVICE_NOT_AVAILABLE = 1;
	public byte exceptionCode = 100; //default
    private static final long serialVersionUID = 1L;

    public PaxPhoneException(byte exCode) {
    	super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    /**
     * When isNoSupportMessage accepts the message, the code is 100; otherwise it is
     * SERVICE_NOT_AVAILABLE. The text is chosen the same way, so the two always agree.
     */
    public PaxPhoneException(String message) {
    	super(searchMessageStr(message));
        if (isNoSupportMessage(message)) {
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }
    
    public PaxPhoneException(String message, int exCode) {
        // For example ("timeout", 5) gives "timeout, execptionCode: 5"; a null message appears as
        // "null".
        super(new StringBuilder(String.valueOf(message)).append(", execptionCode: ").append(exCode).toString());
        this.exceptionCode = (byte) exCode;
    }
    
    /**
     * Codes other than 98, 100 and 1 give an empty message.
     */
    private static String searchMessage(byte exCode) {
        String message = "";
        switch (exCode) {
        case 98:
            message = "Parameter invalid";
            break;
        case 100:
            message = "Not Support for this device";
            break;
            
        case PaxPhoneException.SERVICE_NOT_AVAILABLE:
            message = "Service not available";
            break;
        default:
            break;
        }
        return message;
    }
    
    private static String searchMessageStr(String msg) {
        byte exCode = 1;
        if (isNoSupportMessage(msg)) {
            exCode = 100;
        } 
        return searchMessage(exCode);
    }
}
