/*
 * Carries an integer result code from AT88SC153 card operations, together with a readable message
 * looked up from that code. Negative codes come from the native card layer, while 98, 99 and 100
 * are raised locally for bad arguments, connection failures and missing device support. The string
 * constructor reduces any text to one of two codes, so the text itself never reaches the message.
 */
package com.pax.api;

public class AT88SC153Exception extends Exception {
    public final static byte NOT_SUPPORT_ERROR = 100;
    public final static int CONN_ERROR = 99;
    public final static int ERR_INVALID_ARGUMENT = 98;

    public final static int AT88SC153_WR_NACK = -1;
    public final static int AT88SC153_RESET_ERROR = -2;
    public final static int AT88SC153_CARD_NOEXIST = -3;
    public final static int AT88SC153_CHANNEL_EEROR = -4;
    public final static int AT88SC153_ADDR_ROLL_ERR = -5;
    public final static int AT88SC153_SC_INDEX_ERR = -6;
    public final static int AT88SC153_POLL_ANSWER_ERR = -7;
    public final static int AT88SC153_CARD_NOACTIVED = -8;
    public final static int AT88SC153_VER_SC_ERR = -9;
    public final static int AT88SC153_ANTHEN_ERR = -10;
    public final static int AT88SC153_ZONE_NUM_ERR = -11;

    private static final long serialVersionID = 1L;
    /**
     * Defaults to CONN_ERROR, and the String constructor leaves it there unless the text marks an
     * unsupported feature.
     */
    public int exceptionCode = CONN_ERROR;

    public AT88SC153Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public AT88SC153Exception(String errMessage) {
        super(searchMessage(errMessage));
        // Only the code is updated here; searchMessage(String) already chose the message using the
        // same test.
        if (BaseException.isNoSupportMessage(errMessage)) {
            exceptionCode = NOT_SUPPORT_ERROR;
        }
    }

    private static String searchMessage(int errorCode) {
        String errMessage = "" + errorCode;
        switch (errorCode) {
            case AT88SC153_WR_NACK:
                return "WR NACK error";
            case AT88SC153_RESET_ERROR:
                return "Reset error";
            case AT88SC153_CARD_NOEXIST:
                return "Card not exist";
            case AT88SC153_CHANNEL_EEROR:
                return "Channel error";
            case AT88SC153_ADDR_ROLL_ERR:
                return "Address error";
            case AT88SC153_SC_INDEX_ERR:
                return "Index error";
            case AT88SC153_POLL_ANSWER_ERR:
                return "Poll answer error";
            case AT88SC153_CARD_NOACTIVED:
                return "Card is not actived";
            case AT88SC153_VER_SC_ERR:
                return "Password verify failed";
            case AT88SC153_ANTHEN_ERR:
                return "Authentication vetify error";
            case AT88SC153_ZONE_NUM_ERR:
                return "Zone num error";

            case ERR_INVALID_ARGUMENT:
                return "Invalid params";
            case CONN_ERROR:
                return "RPC I/O error";
            case NOT_SUPPORT_ERROR:
                return "Not Support for this device";

            // Unknown codes fall through to the decimal text built above, so -20 yields the
            // message "-20".
            default:
                break;
        }

        return errMessage;
    }

    /**
     * Maps text to NOT_SUPPORT_ERROR or CONN_ERROR and returns that code's fixed message, either
     * "Not Support for this device" or "RPC I/O error".
     */
    private static String searchMessage(String msg) {
        int exCode = AT88SC153Exception.CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = AT88SC153Exception.NOT_SUPPORT_ERROR;
        }

        return searchMessage(exCode);
    }
}
