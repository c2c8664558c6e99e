/*
 * Exception type for network control calls that carries a byte code and a fixed text chosen by
 * searchMessage. Codes come from the int constructor, which casts to byte, or from
 * getNetworkException, which parses a numeric message.
 */
package com.pax.api.network;

import android.util.Log;

import com.pax.api.BaseException;

public class PaxNetworkException extends BaseException {
    /**
     * Service not available exception code
     */
	public static final byte SERVICE_NOT_AVAILABLE = 1;
	public static final byte RET_FAIL = -1;
	public static final byte RET_WHITELIST_MODE = -11;
	public static final byte RET_NOT_WHITELIST_MODE = -12;
	public static final byte NO_SUPPORT_WHITELIST_MODE = -10;
	public static final byte CUS_WHITELIST_MODE = -21;
	public static final byte CUS_NOT_WHITELIST_MODE = -22;
	/**
	 * Every constructor of this class overwrites the default.
	 */
	public byte exceptionCode = 100; // default

    private static final long serialVersionUID = 1L;

    public PaxNetworkException(int exCode) {
        // The cast happens before the lookup, so for example 256 becomes 0, which has no text and
        // gives an empty message.
        super(searchMessage((byte)exCode));
        this.exceptionCode = (byte)exCode;
    }

    /**
     * New an exception from a string format message holding a numeric
     * exception code. A message that is not a number gives code 99.
     */
    protected static PaxNetworkException getNetworkException(String message) {
        byte exCode = 99;

        try {
            // Values beyond byte range wrap around: "200" parses to 200 and is stored as -56.
            exCode = (byte) Integer.parseInt(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("PaxNetworkException", "getNetworkException msg:" + message);
        }

        PaxNetworkException netEx = new PaxNetworkException(exCode);
        return netEx;
    }

    /**
     * Maps a code to its fixed text; any code without a case, such as 99 or 0, yields an empty
     * string.
     */
    private static String searchMessage(byte exCode) {
        String message = "";

        switch (exCode) {
        case SERVICE_NOT_AVAILABLE:
            message = "Service not available";
            break;
        case RET_FAIL:
            message = "Failed to execute the rule";
            break;
            
        case RET_WHITELIST_MODE:
            message = "Pos already in white list mode";
            break;
            
        case RET_NOT_WHITELIST_MODE:
            message = "Pos not in white list mode";
            break;
            
        case NO_SUPPORT_WHITELIST_MODE:
            message = "This device does not support white list mode";
            break;
            
        case CUS_WHITELIST_MODE:
            message = "Pos already in customer white list mode";
            break;
            
        case CUS_NOT_WHITELIST_MODE:
            message = "Pos not in customer white list mode";
            break;
            
        case 100:
            message = "Not Support for this device";
            break;
            
        case 101:
            message = "Not Permission for this device";
            break;

        case 98:
            message = "Parameter invalid";
            break;

            default:
                break;
        }

        return message;
    }
}
