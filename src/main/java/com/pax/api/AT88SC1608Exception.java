/*
 * Carries an integer result code from AT88SC1608 card operations plus a message, which is normally
 * looked up from that code. Negative codes come from the native card layer, and 98 to 100 are
 * raised locally; the two-argument constructor instead takes the caller's message verbatim. A
 * String argument is reduced to NO_SUPPORT_ERROR or CONN_ERROR before the message is chosen, so
 * the text itself is not kept.
 */
package com.pax.api;

public class AT88SC1608Exception extends Exception {
    public final static byte NO_SUPPORT_ERROR = 100;
    public final static int CONN_ERROR = 99;
    public final static int ERR_INVALID_ARGUMENT = 98;

    public final static int AT88SC1608_WR_NACK = -1;
    public final static int AT88SC1608_RESET_ERR = -2;
    public final static int AT8SC1608_CARD_NOEXIST = -3;
    public final static int AT88SC1608_CHANNEL_ERR = -4;
    public final static int AT88SC1608_ADDR_ROLL_ERR = -5;
    public final static int AT88SC1608_SC_INDEX_ERR = -6;
    public final static int AT88SC1608_POLL_ANSWER_ERR = -7;
    public final static int AT88SC1608_CARD_NOACTIVED = -8;
    public final static int AT88SC1608_VER_SC_ERR = -9;
    public final static int AT88SC1608_AUTHEN_ERR = -10;

    private static final long serialVersionUID = 1L;
    /**
     * Stays CONN_ERROR after the String constructor unless the text marks an unsupported feature.
     */
    public int exceptionCode = CONN_ERROR;

    public AT88SC1608Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * No lookup happens here, so the message and code can disagree if the caller passes unrelated
     * ones.
     */
    public AT88SC1608Exception(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    public AT88SC1608Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    private static String searchMessage(int exCode) {
        String message = " " + exCode;
        switch (exCode) {
            case AT88SC1608_WR_NACK:
                return "WR NACK error";
            case AT88SC1608_RESET_ERR:
                return "Reset failed";
            case AT8SC1608_CARD_NOEXIST:
                return "Card not exist";
            case AT88SC1608_CHANNEL_ERR:
                return "Channel error";
            case AT88SC1608_ADDR_ROLL_ERR:
                return "Address error";
            case AT88SC1608_SC_INDEX_ERR:
                return "Index error";
            case AT88SC1608_POLL_ANSWER_ERR:
                return "Poll answer error";
            case AT88SC1608_CARD_NOACTIVED:
                return "Card is not actived";
            case AT88SC1608_VER_SC_ERR:
                return "Password verify failed";
            case AT88SC1608_AUTHEN_ERR:
                return "Authentication verify failed";

            case ERR_INVALID_ARGUMENT:
                return "Invalid params";
            case CONN_ERROR:
                return "RPC I/O error";
            case NO_SUPPORT_ERROR:
                return "Not Support for this device";

            // Unmatched codes fall through to the text built above, which has a leading space, so
            // -11 becomes " -11".
            default:
                break;
        }

        return message;
    }

    /**
     * Picks CONN_ERROR (99) or NO_SUPPORT_ERROR (100) from the text and returns that code's fixed
     * message; both values fit in the byte local.
     */
    private static String searchMessage(String msg) {
        byte exCode = AT88SC1608Exception.CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = AT88SC1608Exception.NO_SUPPORT_ERROR;
        }

        return searchMessage(exCode);
    }
}
