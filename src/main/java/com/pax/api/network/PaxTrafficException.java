/*
 * Carries a byte code and a fixed message looked up from it, for traffic errors. The byte
 * constructor stores the given code. The String constructor discards the text: it sets code 100
 * when isNoSupportMessage accepts it, else SERVICE_NOT_AVAILABLE, and picks the message by the
 * same rule.
 */
package com.pax.api.network;

import com.pax.api.BaseException;

/**
 * Class exception includes exceptionCode and message about traffic exception.
 *
 */
public class PaxTrafficException extends BaseException{
    private static final long serialVersionUID = 1L;
    public final static byte SERVICE_NOT_AVAILABLE = 1;
    /**
     * Exception code
     */
    public byte exceptionCode = 100;

    /**
     * Constructor
     * @param exCode: Exception Code
     */
    public PaxTrafficException(byte exCode){
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Constructor
     * @param message String message describing exception/error information
     */
    public PaxTrafficException(String message){
        super(searchMessageStr(message));
        if(isNoSupportMessage(message)){
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

    /**
     * Only codes 1, 98 and 100 have messages; any other code yields an empty message.
     */
    private static String searchMessage(byte exCode){
        String message = "";
        switch (exCode) {
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case 98:
                message = "Parameter invalid";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            default:
                break;
        }

        return message;
    }

    private static String searchMessageStr(String msg) {
        // Defaults to SERVICE_NOT_AVAILABLE so the message always matches the code the String
        // constructor stores.
        byte exCode = SERVICE_NOT_AVAILABLE;
        if(isNoSupportMessage(msg)){
            exCode = 100;
        }
        return searchMessage(exCode);
    }
}
