/*
 * Wraps an AT88SC102 error code and a message chosen from it. Device codes are negative, from -1
 * to -9, while 98, 99 and 100 come from the Java layer. The field initializer presets CONN_ERROR.
 * The int-code constructors overwrite it, and the String constructor keeps it unless
 * BaseException.isNoSupportMessage accepts the text.
 */
package com.pax.api;

public class AT88SC102Exception extends Exception{

    private static final long serialVersionUID = 1L;

    public static final int  AT88SC102_NO_POWER = -2;
    public static final int  AT88SC102_CARD_NOEXIST = -1;
    public static final int  AT88SC102_ADDR_ERR = -3;
    public static final int  AT88SC102_PGM_ERR = -4;
    public static final int  AT88SC102_LEN_ERR = -5;
    public static final int  AT88SC102_SCV_ERR = -6;
    public static final int  AT88SC102_EZ1V_ERR = -7;
    public static final int  AT88SC102_EZ2V_ERR = -8;
    public static final int  AT88SC102_NO_ALLOW = -9;
    public static final byte NO_SUPPORT_ERROR = 100;
    /**
     * The initializer runs before every constructor body, so the String constructor reports
     * CONN_ERROR by default.
     */
    public int exceptionCode =  CONN_ERROR;
    public static final int CONN_ERROR = 99;
    public static final int ERR_INVALID_ARGUMENT = 98;

    public AT88SC102Exception(int exCode){
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }
    /**
     * The text picks only the message wording and code, e.g. ordinary text gives "RPC I/O error".
     */
    public AT88SC102Exception(String message){
        super(searchMessage(message));
        if(BaseException.isNoSupportMessage(message))
            exceptionCode = NO_SUPPORT_ERROR;
    }
    /**
     * The only constructor that keeps the caller's text as the message instead of looking it up.
     */
    public AT88SC102Exception(int exCode, String message){
        super(message);
        exceptionCode = exCode;
    }
    private static String searchMessage(int exCode){
        // Fallback for codes without a case, e.g. 0 gives the message "0".
        String message = "" + exCode;
        switch (exCode)
        {
            case AT88SC102_NO_POWER:
                message = "AT88SC102 no power";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case AT88SC102_CARD_NOEXIST:
                message = "Card not exist";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
            case ERR_INVALID_ARGUMENT:
                message = "Invalid params";
                break;
            case AT88SC102_ADDR_ERR:
                message = "AT88SC102 address error";
                break;
            case AT88SC102_PGM_ERR:
                message = "AT88SC102 write card error";
                break;
            case AT88SC102_LEN_ERR:
                message = "AT88SC102 data length error";
                break;
            case AT88SC102_SCV_ERR:
                message = "AT88SC102 password verify error";
                break;
            case AT88SC102_EZ1V_ERR:
                message = "AT88SC102 application area 1 erase error";
                break;
            case AT88SC102_EZ2V_ERR:
                message = "AT88SC102 application area 2 erase error";
                break;
            case AT88SC102_NO_ALLOW:
                message = "AT88SC102 not security level 1";
                break;
            default:
                break;
        }
        return message;
    }
    private static String searchMessage(String msg){
        // CONN_ERROR and NO_SUPPORT_ERROR (99 and 100) both fit in a byte, so this local can be a
        // byte and still select the right case when it is widened back to int.
        byte exCode = CONN_ERROR;
        if(BaseException.isNoSupportMessage(msg))
            exCode = NO_SUPPORT_ERROR;
        return searchMessage(exCode);
    }
}
