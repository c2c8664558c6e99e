/*
 * Wraps scanner hardware failures as a checked exception that carries a byte code and takes its
 * message text from that code. The byte constructor maps the code through a switch. The string
 * constructor reduces the given text to one of two codes, no-support or service-not-available, and
 * uses that code's fixed message instead of the text itself.
 */
package com.pax.api.scanner.hw;

import com.pax.api.BaseException;

public class ScannerHwException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Codes are byte values; the negative ones are written with casts so they fit the byte type,
     * for example -4 for a timeout.
     */
    public static final byte SERVICE_NOT_AVAILABLE = 0x01;
    public static final byte NO_MODULE_ERROR            = (byte)-2;
    public static final byte EXECUTE_ERROR              = (byte)-3;
    public static final byte OUT_OF_TIME                = (byte)-4;
    public static final byte SEND_SIGNAL_ERROR          = (byte)-5;
    public static final byte COMMUNICATION_ERROR        = (byte)-6;
    public static final byte USER_STOP_OP               = (byte)-7;
    public static final byte ERR_INVALID_ARGUMENT       = 98;
    /** Not support by the module/device */
    public static final byte NO_SUPPORT_ERROR           = (byte)100;
    public byte exceptionCode = NO_SUPPORT_ERROR;

    public ScannerHwException(byte exCode){
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    /**
     * The given text is not kept: any string that BaseException does not classify as no-support
     * becomes code 0x01 with the message Service not available.
     */
    public ScannerHwException(String msg){
        super(searchMessage(msg));
        if(BaseException.isNoSupportMessage(msg))
            this.exceptionCode = NO_SUPPORT_ERROR;
        else
            this.exceptionCode = SERVICE_NOT_AVAILABLE;
    }

    /**
     * Codes with no case here, such as 0 or other bytes passed up from native return values,
     * produce an empty message rather than failing.
     */
    private static String searchMessage(byte exCode) {
        String retStr = "";
        switch(exCode){
            case SERVICE_NOT_AVAILABLE:
                retStr = "Service not available";
                break;
            case EXECUTE_ERROR:
                retStr = "Execute function failed";
                break;
            case SEND_SIGNAL_ERROR:
                retStr = "Decoding trigger signal send failed";
                break;
            case NO_SUPPORT_ERROR:
                retStr = "Not Support for this device";
                break;
            case OUT_OF_TIME:
                retStr = "Decoding timeout";
                break;
            case COMMUNICATION_ERROR:
                retStr = "Decoding port communicate failed";
                break;
            case NO_MODULE_ERROR:
                retStr = "Not Support for this module";
                break;
            case USER_STOP_OP:
            	retStr = "User stops scanning";
            	break;
            case ERR_INVALID_ARGUMENT:
                retStr = "Parameter invalid";
                break;
        }
        
        return retStr;
    }
    
    private static String searchMessage(String msg){
        return searchMessage(BaseException.isNoSupportMessage(msg)?NO_SUPPORT_ERROR:SERVICE_NOT_AVAILABLE);
    }
}
