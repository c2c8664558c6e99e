/*
 * Maps numeric fingerprint error codes to exceptions carrying a readable message. Callers either
 * pass a known byte code to the constructor, or hand getFingerprintException the text of a caught
 * exception, which is parsed as a number. Either way searchMessage supplies the message and
 * exceptionCode keeps the code.
 */
package com.pax.api.fingerprint;

import android.util.Log;

import com.pax.api.BaseException;

/**
 * {@linkplain PaxFingerprintException} represents exceptions used in Fingerprint.
 *
 */
public class PaxFingerprintException extends BaseException {

    private static final long serialVersionUID = 1L;

    /**
     * Each code below has a matching message in searchMessage. The negative ones report module
     * state, while 98, 100 and 101 are handled there as literal cases.
     */
    public static final byte SERVICE_NOT_AVAILABLE   = 1;

    public static final byte FINGER_RETVAL_NOT_POWER_ON  = -99;

    public static final byte FINGER_RETVAL_NOT_POWER_OFF = -100;

    public static final byte FINGER_RETVAL_IS_OPEND  = -101;

    public static final byte FINGER_RETVAL_NOT_OPEND = -102;

    public static final byte FINGER_RETVAL_IS_STARTED  = -103;

    public static final byte FINGER_RETVAL_NOT_STARTED  = -104;

    /**
     * The initial value is always replaced by the constructor, so a built exception holds the code
     * it was given.
     */
    public byte exceptionCode = 100;

    public PaxFingerprintException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    protected static PaxFingerprintException getFingerprintException(String message) {
        // Fallback used when the message is not a number, including a null message, since
        // Integer.parseInt(null) throws NumberFormatException; 99 has no case in searchMessage, so
        // the resulting message is empty.
        byte exCode = 99;
        try {
            // Narrowing to byte keeps only the low eight bits, so "-102" maps to
            // FINGER_RETVAL_NOT_OPEND while "256" becomes 0.
            exCode = (byte) (Integer.parseInt(message));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("PaxFingerprintException", "getFingerprintException msg:" + message);
        }

        PaxFingerprintException netEx = new PaxFingerprintException(exCode);
        return netEx;
    }

    private static String searchMessage(byte exCode) {
        String message = "";
        switch (exCode) {
            case FINGER_RETVAL_NOT_POWER_ON:
                message = "The fingerprint module does not power on";
                break;
            case FINGER_RETVAL_NOT_POWER_OFF:
                message = "The fingerprint module does not power off";
                break;
            case FINGER_RETVAL_IS_OPEND:
                message = "The fingerprint module is opened";
                break;
            case FINGER_RETVAL_NOT_OPEND:
                message = "The fingerprint module is not opened";
                break;
            case FINGER_RETVAL_IS_STARTED:
                message = "The fingerprint module is started";
                break;
            case FINGER_RETVAL_NOT_STARTED:
                message = "The fingerprint module is not started";
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case 98:
                message = "Parameter invalid";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            case 101:
                message = "Not Permission for this device";
                break;
        }
        return message;
    }

}
