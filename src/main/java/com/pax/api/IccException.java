/*
 * Builds IC card exceptions that carry a one-byte error code and a readable message. The public
 * constructors take a code directly, while getIccException turns an earlier exception message back
 * into a code and then into matching text. searchMessage holds the code-to-text table that both
 * paths share.
 */
package com.pax.api;

/**
 * exception for IC card operation errors
 */

public class IccException extends BaseException {
    public static final byte NOT_CALL = -1;

    /* time out */
    public static final byte TIMEOUT = 0x01;
    /* card pullout */
    public static final byte PULLOUT_CARD = 0x02;
    /* parity error */
    public static final byte PARITY_ERR = 0x03;
    /* channel error */
    public static final byte CHANNEL_ERR = 0x04;
    /* data sent too long */
    public static final byte DATA_LEN_OUT = 0x05;
    /* protocol error */
    public static final byte PROTOCOL_ERR = 0x06;
    /* reset error */
    public static final byte NO_RESET_CARD = 0x07;

    /**
     * Stays 99 only when a constructor leaves it unset; searchMessage reads 99 as "RPC I/O error".
     */
    public byte exceptionCode = 99;

    private static final long serialVersionUID = 1L;

    public IccException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public IccException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Leaves exceptionCode at 99, so a caller such as getIccException must set it afterwards.
     */
    private IccException(String message) {
        super(message);
    }

    public static IccException getIccException(String preExMessage) {
        // Narrowed to a byte, so only the low eight bits of the value searchMessage returns are
        // kept.
        byte exCode = (byte) searchMessage(preExMessage);
        String message;
        message = searchMessage(exCode);
        IccException iccEx = new IccException(message);
        iccEx.exceptionCode = exCode;
        return iccEx;
    }

    private static String searchMessage(byte exCode) {
        // Codes missing from the table fall back to their decimal text, so code 50 gives "50".
        String message = exCode + "";
        switch (exCode) {
        case 98:
            message = "parameter invalid";
            break;
        case TIMEOUT:
            message = "Communication timeout";
            break;
        case PULLOUT_CARD:
            message = "Card removed during transaction";
            break;
        case PARITY_ERR:
            message = "Parity error";
            break;
        case CHANNEL_ERR:
            message = "Slot selection error";
            break;
        case DATA_LEN_OUT:
            message = "Data sent too long";
            break;
        case PROTOCOL_ERR:
            message = "Card protocol error";
            break;
        case NO_RESET_CARD:
            message = "Card reset failure";
            break;
        // NOT_CALL is -1, the only negative code this table handles.
        case NOT_CALL:
            message = "Cannot establish communication or no power";
            break;
        case 100:
            message = "Not Support for this device";
            break;
        case 101:
            message = "Not Permission for icc";
            break;
        case 102:
            message = "Rpc busy";
            break;
        case 99:
            message = "RPC I/O error";
            break;
        default:
            break;
        }
        return message;
    }
}
