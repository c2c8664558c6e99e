/*
 * Turns integer error codes from the E2EE layer into an exception that carries both a numeric code
 * and a readable message. The int constructor looks its text up in searchMessage, and the
 * two-argument constructor keeps the caller's text as given. The String-only constructor leaves
 * exceptionCode at its initial 0x63. getE2EEException works the other way round: it maps a message
 * to a code, narrows that code to a byte, and rebuilds the text from the narrowed code. Codes
 * -1001 to -1024 sit in the same numbering as the positive RPC codes 0x62, 0x63 and 0x66, so one
 * lookup serves both.
 */
package com.pax.api;

public class E2EEException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * The codes run without gaps from -1001 to -1024 and are all negative, so none of them
     * collides with the positive RPC codes 0x62, 0x63 and 0x66 that searchMessage also handles.
     */
    public final static int E2EE_VP_ERR_NULL_ARG                    = -1001; // Unexpected null argument
    public final static int E2EE_VP_ERR_INVALID_WORK_MODE           = -1002; // Invalid work mode of MSR
    public final static int E2EE_VP_ERR_INVALID_BIN_TABLE           = -1003; // Invalid BIN exception table
    public final static int E2EE_VP_ERR_INVALID_ENCRYPT_FLAG        = -1004; // Invalid encryption flag
    public final static int E2EE_VP_ERR_INVALID_KEY_INDEX           = -1005; // Invalid key index
    public final static int E2EE_VP_ERR_KEY_NOT_EXIST               = -1006; // The key is not exist
    public final static int E2EE_VP_ERR_INVALID_KEY                 = -1007; // Bad FPE key given
    public final static int E2EE_VP_ERR_BUFFER_TOO_SMALL            = -1008; // input buffer is too small
    public final static int E2EE_VP_ERR_INVALID_DATA_TYPE           = -1009;
    public final static int E2EE_VP_ERR_FILE_NOT_EXIST              = -1010; // file is not exist
    public final static int E2EE_VP_ERR_FILE_RW_ERROR               = -1011; // read file or write file fail
    public final static int E2EE_VP_ERR_INVALID_IDENTITY_STRING     = -1012; // identity string longer than 255
    public final static int E2EE_VP_ERR_INVALID_IDENTITY_DATE       = -1013; // invalid identity date
    public final static int E2EE_VP_ERR_INVALID_PARAMS_DATA         = -1014; // bb data invalid
    public final static int E2EE_VP_ERR_FILE_AUTHENTICATE_FAIL      = -1015; // file authentication failed
    public final static int E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS      = -1016;
    public final static int E2EE_VP_ERR_READ_TRACK_DATA             = -1017; // error when reading magnetic card
    public final static int E2EE_VP_ERR_PAN_TIME_OUT                = -1018; // pan entry time out
    public final static int E2EE_VP_ERR_PAN_INPUT_CANCEL            = -1019; // user cancels the pan entry
    public final static int E2EE_VP_ERR_INTERNAL_ERROR              = -1020; // internal error
    public final static int E2EE_VP_ERR_SHOULD_INIT_CONTEXT         = -1021; // should initialize an E2EE context before encryption
    public final static int E2EE_VP_ERR_INVALID_CARD_DATA           = -1022; // card data invalid
    public final static int E2EE_TA_ERR_INVALID_CARD_DATA_LEN       = -1023; // clear data length invalid
    public final static int E2EE_TA_ERR_INVALID_PUB_KEY             = -1024; // x509 pub key invalid

    /** RPC I/O error. */
    public int exceptionCode = 0x63;  //'IOError'

    /**
     * The message comes from the code table, so a code outside it gives its decimal text; for
     * example, 5 yields message "5" with exceptionCode 5.
     */
    public E2EEException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The caller's message is kept even when the code has a table entry, so the text and the code
     * need not match.
     */
    public E2EEException(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * exceptionCode keeps its initial 0x63 here, so a handler that reads only the code sees the
     * same value as an RPC I/O error.
     */
    public E2EEException(String message) {
        super(message);
    }

    protected static E2EEException getE2EEException(String message) {
        // The cast keeps only the low eight bits, so only results within -128..127 pass unchanged;
        // 0x63 stays 99 and 0x66 stays 102.
        byte exCode = (byte)searchMessage(message);
        // The text is rebuilt from the narrowed code instead of reusing the incoming message, so a
        // code with no table entry gives only its number as text.
        String msg = searchMessage(exCode);
        E2EEException e2eeEx = new E2EEException(msg);
        e2eeEx.exceptionCode  = exCode;
        return e2eeEx;
    }

    /**
     * Any code with no matching case falls through to the decimal string built on the next line;
     * for example, -1025 returns "-1025".
     */
    private static String searchMessage(int exCode) {
        String message = "" + exCode;
        switch (exCode) {
            case 0x63:
                return "RPC I/O error";
            case 0x62:
                return "parameter invalid";

            case 0x66:
                return "Rpc busy";

            // These cases use the named constants rather than literals, so changing a constant's
            // value moves its lookup with it, and two constants with equal values would not
            // compile in this switch.
            case E2EEException.E2EE_VP_ERR_NULL_ARG:
                return "Unexpected null argument";

            case E2EEException.E2EE_VP_ERR_INVALID_WORK_MODE:
                return "Invalid work mode of MSR";

            case E2EEException.E2EE_VP_ERR_INVALID_BIN_TABLE:
                return "Invalid BIN exception table";

            case E2EEException.E2EE_VP_ERR_INVALID_ENCRYPT_FLAG:
                return "Invalid encryption flag";

            case E2EEException.E2EE_VP_ERR_INVALID_KEY_INDEX:
                return "Invalid key index";

            case E2EEException.E2EE_VP_ERR_KEY_NOT_EXIST:
                return "The Key is not exist";

            case E2EEException.E2EE_VP_ERR_INVALID_KEY:
                return "Bad FPE key given";

            case E2EEException.E2EE_VP_ERR_BUFFER_TOO_SMALL:
                return "Buffer is too small";

            // This entry, like the one for E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS, returns the
            // constant's own name as its message text.
            case E2EEException.E2EE_VP_ERR_INVALID_DATA_TYPE:
                return "E2EE_VP_ERR_INVALID_DATA_TYPE";

            case E2EEException.E2EE_VP_ERR_FILE_NOT_EXIST:
                return "File not exist";

            case E2EEException.E2EE_VP_ERR_FILE_RW_ERROR:
                return "Error when reading from or writing into file";

            case E2EEException.E2EE_VP_ERR_INVALID_IDENTITY_STRING:
                return "Identity string longer than 255 chars";

            case E2EEException.E2EE_VP_ERR_INVALID_IDENTITY_DATE:
                return "Invalid identity date used";

            case E2EEException.E2EE_VP_ERR_INVALID_PARAMS_DATA:
                return "Invalid BB params data";

            case E2EEException.E2EE_VP_ERR_FILE_AUTHENTICATE_FAIL:
                return "File authentication failed";

            case E2EEException.E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS:
                return "E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS";

            case E2EEException.E2EE_VP_ERR_READ_TRACK_DATA:
                return "Error when reading magnetic card";

            case E2EEException.E2EE_VP_ERR_PAN_TIME_OUT:
                return "Time out when entering PAN";

            case E2EEException.E2EE_VP_ERR_PAN_INPUT_CANCEL:
                return "User cancels the PAN entry";

            case E2EEException.E2EE_VP_ERR_INTERNAL_ERROR:
                return "Internal error";

            case E2EEException.E2EE_VP_ERR_SHOULD_INIT_CONTEXT:
                return "should initialize an E2EE context before encryption";

            case E2EEException.E2EE_VP_ERR_INVALID_CARD_DATA:
                return "Invalid clear card data, does not correspond to proper format";

            case E2EEException.E2EE_TA_ERR_INVALID_CARD_DATA_LEN:
                return "Invalid clear data length";

            // Every one of the 24 E2EE constants has a case above, so only the three RPC codes and
            // unknown values depend on the other paths.
            case E2EEException.E2EE_TA_ERR_INVALID_PUB_KEY:
                return "Invalid X509 public key";

        }
        return message;
    }
}
