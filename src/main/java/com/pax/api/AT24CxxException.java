/*
 * Wraps an AT24Cxx error code together with a readable message chosen from it. Both constructors
 * get their message from a searchMessage overload before the code is stored. The int form keeps
 * the given code. The String form uses its text only to test it with
 * BaseException.isNoSupportMessage, and otherwise falls back to CONN_ERROR. Codes 0x01 to 0x0C are
 * device result codes, while 98, 99 and 100 are raised by AT24CxxManager itself.
 */
package com.pax.api;

public class AT24CxxException extends Exception{

    public static final  int AT24Cxx_DEVICE_CLOSE = 0x07;
    public static final  int AT24Cxx_DEVICE_NOVALID = 0x08;
    public static final  int AT24Cxx_NO_CARD_ERROR = 0x01;
    public static final  int AT24Cxx_DEVICE_OCCUPY = 0x02;
    public static final  int AT24Cxx_RESET_ERROR = 0x03;
    public static final  int AT24Cxx_PARA_NUM_ERR = 0x04;
    public static final  int AT24Cxx_PARA_ADDR_ERR = 0x05;
    public static final  int AT24Cxx_CTYPE_ERR = 0x0A;
    public static final  int AT24Cxx_DEVADDR_ERR = 0x0B;
    public static final  int AT24Cxx_TWI_WB_ERR = 0x09;
    public static final  int AT24Cxx_CHIP_WTIMEOUT = 0x0C;

    /**
     * Code for callers to inspect: the constructor argument in the int form, and CONN_ERROR or
     * NOT_SUPPORT_ERROR in the String form.
     */
    public int exceptionCode;
    public static final int CONN_ERROR = 99;
    public static final int ERR_INVALID_ARGUMENT = 98;
    /**
     * Declared as byte but widened to int wherever it is stored or switched on, so it matches an
     * int code of 100.
     */
    public static final byte NOT_SUPPORT_ERROR = 100;
    private static final long serialVersionID = 1L;

    public AT24CxxException(int exCode){
        super(searchMessage(exCode));
        exceptionCode = CONN_ERROR;
        exceptionCode = exCode;
    }

    /**
     * The text itself is not kept: the message is the fixed wording for the chosen code, e.g. "RPC
     * I/O error" for any text that is not a no-support message.
     */
    public AT24CxxException(String errMessage) {
        super(searchMessage(errMessage));
        exceptionCode = CONN_ERROR;
        if(BaseException.isNoSupportMessage(errMessage))
            exceptionCode = NOT_SUPPORT_ERROR;
    }

    private static String searchMessage(int errorCode)
    {
        // Result when no case matches, e.g. an unlisted code 0x0D gives the message "13".
        String errMessage = "" + errorCode;

        switch (errorCode)
        {
            case AT24Cxx_DEVICE_CLOSE:
                errMessage = "Card interface is not registered";
                break;
            case AT24Cxx_DEVICE_NOVALID:
                errMessage = "Invalid card type which is not part of AT24Cxx series";
                break;
            case AT24Cxx_NO_CARD_ERROR:
                errMessage = "No card inserted";
                break;
            case AT24Cxx_DEVICE_OCCUPY:
                errMessage = "The device is occupied";
                break;
            case AT24Cxx_RESET_ERROR:
                errMessage = "Reset failed";
                break;
            case AT24Cxx_PARA_NUM_ERR:
                errMessage = "Param nums error";
                break;
            case AT24Cxx_PARA_ADDR_ERR:
                errMessage = "Param \"addr\" is invalid";
                break;
            case AT24Cxx_CTYPE_ERR:
                errMessage = "Parameter\"cardType\" is incorrect";
                break;
            case AT24Cxx_DEVADDR_ERR:
                errMessage = "Parameter\"devAddr\" is incorrect";
                break;
            case AT24Cxx_TWI_WB_ERR:
                errMessage = "TWI WB error";
                break;
            case AT24Cxx_CHIP_WTIMEOUT:
                errMessage = "Timeout error";
                break;
            case ERR_INVALID_ARGUMENT:
                errMessage = "Invalid params";
                break;
            case CONN_ERROR:
                errMessage = "RPC I/O error";
                break;
            case NOT_SUPPORT_ERROR:
                errMessage = "Not Support for this device";
                break;
            default:
                break;
        }
        return errMessage;
    }

    /**
     * Reduces any text to one of two codes, so the String constructor gets the same wording the
     * int constructor would give.
     */
    private static String searchMessage(String msg){
        int exCode = CONN_ERROR;
        if(BaseException.isNoSupportMessage(msg))
            exCode = NOT_SUPPORT_ERROR;
        return searchMessage(exCode);
    }
}
