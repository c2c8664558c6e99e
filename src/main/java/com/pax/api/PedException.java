/*
 * Carries a PED error code together with a readable message and, for some operations, whatever
 * output was produced before the failure. The codes fall into three groups. Negative PED codes run
 * from PED_RET_ERR_START down to PED_RET_ERR_END. Negative TRSYS codes run from -401 to -412.
 * Small positive codes, 98 to 102, cover parameter, RPC, support, permission and busy failures.
 * The int constructor and getPedException both turn a code into text through the private
 * searchMessage switch, which falls back to the code's decimal string. The protected save methods
 * let the raising code attach partial results, which callers then read from the public eOutput
 * fields.
 */
package com.pax.api;

/**
* PedException is the exception for PedManager.
*
*/
public class PedException extends BaseException {

    /**
     * The PED codes below count down from here. -335 to -338 and -340 to -342 have no constant, so
     * searchMessage reports them as their decimal string, for example "-336".
     */
    public static final int PED_RET_ERR_START = -300;

    public static final int PED_RET_ERR_NO_KEY = -301;
    public static final int PED_RET_ERR_KEYIDX_ERR = -302;
    public static final int PED_RET_ERR_DERIVE_ERR = -303;
    public static final int PED_RET_ERR_CHECK_KEY_FAIL = -304;
    public static final int PED_RET_ERR_NO_PIN_INPUT = -305;
    public static final int PED_RET_ERR_INPUT_CANCEL = -306;
    public static final int PED_RET_ERR_WAIT_INTERVAL = -307;
    public static final int PED_RET_ERR_CHECK_MODE_ERR = -308;
    public static final int PED_RET_ERR_NO_RIGHT_USE = -309;
    public static final int PED_RET_ERR_KEY_TYPE_ERR = -310;
    public static final int PED_RET_ERR_EXPLEN_ERR = -311;
    public static final int PED_RET_ERR_DSTKEY_IDX_ERR = -312;
    public static final int PED_RET_ERR_SRCKEY_IDX_ERR = -313;
    public static final int PED_RET_ERR_KEY_LEN_ERR = -314;
    public static final int PED_RET_ERR_INPUT_TIMEOUT = -315;
    public static final int PED_RET_ERR_NO_ICC = -316;
    public static final int PED_RET_ERR_ICC_NO_INIT = -317;
    public static final int PED_RET_ERR_GROUP_IDX_ERR = -318;
    public static final int PED_RET_ERR_PARAM_PTR_NULL = -319;
    public static final int PED_RET_ERR_LOCKED = -320;
    public static final int PED_RET_ERROR = -321;
    public static final int PED_RET_ERR_NOMORE_BUF = -322;
    public static final int PED_RET_ERR_NEED_ADMIN = -323;
    public static final int PED_RET_ERR_DUKPT_OVERFLOW = -324;
    public static final int PED_RET_ERR_KCV_CHECK_FAIL = -325;
    public static final int PED_RET_ERR_SRCKEY_TYPE_ERR = -326;
    public static final int PED_RET_ERR_UNSPT_CMD = -327;
    public static final int PED_RET_ERR_COMM_ERR = -328;
    public static final int PED_RET_ERR_NO_UAPUK = -329;
    public static final int PED_RET_ERR_ADMIN_ERR = -330;
    public static final int PED_RET_ERR_DOWNLOAD_INACTIVE = -331;
    public static final int PED_RET_ERR_KCV_ODD_CHECK_FAIL = -332;
    public static final int PED_RET_ERR_PED_DATA_RW_FAIL = -333;
    public static final int PED_RET_ERR_ICC_CMD_ERR = -334;
    public static final int PED_RET_ERR_INPUT_CLEAR = -339;
    public static final int PED_RET_ERR_NO_FREE_FLASH = -343;
    public static final int PED_RET_ERR_DUKPT_NEED_INC_KSN = -344;
    public static final int PED_RET_ERR_KCV_MODE_ERR = -345;
    public static final int PED_RET_ERR_DUKPT_NO_KCV = -346;
    public static final int PED_RET_ERR_PIN_BYPASS_BYFUNKEY = -347;
    public static final int PED_RET_ERR_MAC_ERR = -348;
    public static final int PED_RET_ERR_CRC_ERR = -349;
    public static final int PED_RET_ERR_PARAM_INVALID = -350;

    /**
     * Lower sentinel of the PED range. The TRSYS codes below (-401 to -412) also lie between this
     * value and PED_RET_ERR_START, so a range test on these two sentinels alone cannot separate
     * PED codes from TRSYS codes.
     */
    public static final int PED_RET_ERR_END = -500;

    /**
     * searchMessage matches the TRSYS codes by exact value, so declaring -404 before -403 has no
     * effect on lookup.
     */
    public static final int TRSYS_RET_PARAM_INVALID = -401;  /**< Error param*/
    public static final int TRSYS_RET_KEY_PRESENT = -402;    /**< key already present*/
    public static final int TRSYS_RET_TAMPERED = -404;       /**< ped tampered*/
    public static final int TRSYS_RET_ERROR = -403;          /**< common error*/
    public static final int TRSYS_RET_NO_RSA_KEY = -405;     /**< couldnot find rsa key*/
    public static final int TRSYS_RET_NO_RSA_CERT = -406;    /**< couldnot find rsa cert*/
    public static final int TRSYS_RET_RSA_PADDING_ERROR = -407; /**< rsa padding error*/
    public static final int TRSYS_RET_VERIFY_KEY_FAIL = -408;   /**< verify key fail*/
    public static final int TRSYS_RET_CERT_FORMAT_ERR = -409;   /**< cert format error*/
    public static final int TRSYS_RET_KCV_MODE_ERR = -410;      /**< kcv mode error*/
    public static final int TRSYS_RET_KCV_CHECK_FAIL = -411;  /**< kcv compare fail */
    public static final int TRSYS_RET_BUF_TOO_SMALL = -412;   /**< buf too small*/

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 99, which searchMessage reports as "RPC I/O error". The String-only constructor
     * leaves it at 99, so an exception built from a bare message reports code 99 unless the field
     * is overwritten afterwards, as getPedException does.
     */
    public int exceptionCode = 99;

    /**
     * Each output stays null unless its matching save method ran, so readers must check for null.
     * The two DUKPT outputs hold the object that was passed in, while the four byte arrays hold
     * private copies.
     */
    public PedManager.PinDukptOutput eOutput_GetPinDukpt = null;
    public PedManager.PinDukptAesOutput eOutput_AesDukptGetPin = null;
    public byte[] eOutput_GetPinBlock = null;
    public byte[] eOutput_ReGenPinBlock = null;
    public byte[] eOutput_VerifyPlainPin = null;
    public byte[] eOutput_VerifyCipherPin = null;

    /**
     * Construct PedException with Integer Value exCode
     * @param exCode Integer value for Exception Code.
     */
    public PedException(int exCode) {
        // The message comes from searchMessage, so a listed code such as -301 yields "Key does not
        // exist.", and an unlisted one such as -340 yields the text "-340".
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Construct PedException with Integer Value exCode and String value message
     * @param exCode Integer Value for Exception Code.
     * @param message String Value for Exception Message.
     */
    public PedException(int exCode, String message) {
        // The caller's message is used as is, with no lookup, so the message need not match the
        // standard text for exCode.
        super(message);
        exceptionCode = exCode;
    }

    /**
     * No code is given, so exceptionCode keeps its default of 99.
     */
    public PedException(String message) {
        super(message);

    }
    /**
     * Builds an exception from message text. The String overload of searchMessage maps the text to
     * a code, and that code is narrowed to a byte. The byte then both selects the standard
     * message, after widening back to int for the switch, and becomes exceptionCode, so the
     * message and the code always come from the same number.
     */
    protected static PedException getPedException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);
        // The String constructor takes the already resolved message, so the code is assigned
        // separately on the next line.
        PedException pedEx = new PedException(msg);
        pedEx.exceptionCode = exCode;
        return pedEx;
    }

    /**
     * Stores a reference rather than a copy, so later changes to the passed object are visible
     * through eOutput_GetPinDukpt.
     */
    protected void savePinDukptOutput(PedManager.PinDukptOutput output) {
        this.eOutput_GetPinDukpt = output;
    }

    /**
     * Stores the reference as is, in the same way as savePinDukptOutput.
     */
    protected void saveOutput_pedAesDukptGetPin(PedManager.PinDukptAesOutput output) {
        this.eOutput_AesDukptGetPin = output;
    }

    /**
     * Copies the bytes into a new array, so reuse of the caller's buffer does not change what the
     * exception holds. A null output throws NullPointerException at output.length.
     */
    protected void saveOutput_pedGetPinBlock(byte[] output) {
        this.eOutput_GetPinBlock = new byte[output.length];
        System.arraycopy(output, 0, this.eOutput_GetPinBlock, 0, output.length);
    }

    /**
     * Same defensive copy as saveOutput_pedGetPinBlock, kept in eOutput_ReGenPinBlock.
     */
    protected void saveOutput_pedReGenPinBlock(byte[] output) {
        this.eOutput_ReGenPinBlock = new byte[output.length];
        System.arraycopy(output, 0, this.eOutput_ReGenPinBlock, 0, output.length);
    }

    /**
     * Same defensive copy, kept in eOutput_VerifyPlainPin. A null output fails at output.length.
     */
    protected void saveOutput_pedVerifyPlainPin(byte[] output) {
        this.eOutput_VerifyPlainPin = new byte[output.length];
        System.arraycopy(output, 0, this.eOutput_VerifyPlainPin, 0, output.length);
    }

    /**
     * Same defensive copy, kept in eOutput_VerifyCipherPin. A null output fails at output.length.
     */
    protected void saveOutput_pedVerifyCipherPin(byte[] output) {
        this.eOutput_VerifyCipherPin = new byte[output.length];
        System.arraycopy(output, 0, this.eOutput_VerifyCipherPin, 0, output.length);
    }

    /**
     * Maps a code to fixed English text by exact match. Each error-code constant declared above
     * has a case, and so do 98 to 102. Any other value, including a positive one such as 5,
     * reaches default and keeps the decimal string set on the next line.
     */
    private static String searchMessage(int exCode) {
        String message = exCode + "";
        // This one int lookup also serves getPedException, whose byte code is widened back to int
        // before matching.
        switch (exCode) {
            case PED_RET_ERR_START:
                message = "Start value of error code" ;
                break;
            case PED_RET_ERR_NO_KEY:
                message = "Key does not exist." ;
                break;
            case PED_RET_ERR_KEYIDX_ERR:
                message = "Key index error, parameter index is not in the range." ;
                break;
            case PED_RET_ERR_DERIVE_ERR:
                message = "When key is written, the source key level is lower than the destination level." ;
                break;
            case PED_RET_ERR_CHECK_KEY_FAIL:
                message = "Key verification failed." ;
                break;
            case PED_RET_ERR_NO_PIN_INPUT:
                message = "No PIN input" ;
                break;
            case PED_RET_ERR_INPUT_CANCEL:
                message = "Cancel to enter PIN." ;
                break;
            case PED_RET_ERR_WAIT_INTERVAL:
                message = "Calling function interval is less than minimum interval time." ;
                break;
            case PED_RET_ERR_CHECK_MODE_ERR:
                message = "KCV mode error, do not support." ;
                break;
            case PED_RET_ERR_NO_RIGHT_USE:
                message = "Not allowed to use the key. When key label is not correct or source key type is bigger than destination key type, PED will return this code.";
                break;
            case PED_RET_ERR_KEY_TYPE_ERR:
                message = "Key type error" ;
                break;
            case PED_RET_ERR_EXPLEN_ERR:
                message = "Expected PIN length string error" ;
                break;
            case PED_RET_ERR_DSTKEY_IDX_ERR:
                message = "Destination key index error" ;
                break;
            case PED_RET_ERR_SRCKEY_IDX_ERR:
                message = "Source key index error" ;
                break;
            case PED_RET_ERR_KEY_LEN_ERR:
                message = "Key length error" ;
                break;
            case PED_RET_ERR_INPUT_TIMEOUT:
                message = "PIN input timeout" ;
                break;
            case PED_RET_ERR_NO_ICC:
                message = "IC card does not exist" ;
                break;
            case PED_RET_ERR_ICC_NO_INIT:
                message = "IC card is not intilized" ;
                break;
            case PED_RET_ERR_GROUP_IDX_ERR:
                message = "DUKPT index error" ;
                break;
            case PED_RET_ERR_PARAM_PTR_NULL:
                message = "Pointer parameter error" ;
                break;
            case PED_RET_ERR_LOCKED:
                message = "PED locked" ;
                break;
            case PED_RET_ERROR:
                message = "PED general error" ;
                break;
            case PED_RET_ERR_NOMORE_BUF:
                message = "No free buffer" ;
                break;
            case PED_RET_ERR_NEED_ADMIN:
                message = "Not administration" ;
                break;
            case PED_RET_ERR_DUKPT_OVERFLOW:
                message = "DUKPT overflow" ;
                break;
            case PED_RET_ERR_KCV_CHECK_FAIL:
                message = "KCV check error" ;
                break;
            case PED_RET_ERR_SRCKEY_TYPE_ERR:
                message = "When key is written, the ID of source key does not match the type of source key."  ;
                break;
            case PED_RET_ERR_UNSPT_CMD:
                message = "Command not support" ;
                break;
            case PED_RET_ERR_COMM_ERR:
                message = "Communication error" ;
                break;
            case PED_RET_ERR_NO_UAPUK:
                message = "No user authentication public key" ;
                break;
            case PED_RET_ERR_ADMIN_ERR:
                message = "Administration error" ;
                break;
            case PED_RET_ERR_DOWNLOAD_INACTIVE:
                message = "PED download inactive" ;
                break;
            case PED_RET_ERR_KCV_ODD_CHECK_FAIL:
                message = "KCV parity check fail" ;
                break;
            case PED_RET_ERR_PED_DATA_RW_FAIL:
                message = "Read PED data fail" ;
                break;
            case PED_RET_ERR_ICC_CMD_ERR:
                message = "ICC operation fail" ;
                break;
            case PED_RET_ERR_INPUT_CLEAR:
                message = "Pressing CLEAR to exit input" ;
                break;
            case PED_RET_ERR_NO_FREE_FLASH:
                message = "PED No enough space" ;
                break;
            case PED_RET_ERR_DUKPT_NEED_INC_KSN:
                message = "DUKPT need inc ksn" ;
                break;
            case PED_RET_ERR_KCV_MODE_ERR:
                message = "KCV MODE error" ;
                break;
            case PED_RET_ERR_DUKPT_NO_KCV:
                message = "NO KCV" ;
                break;
            case PED_RET_ERR_PIN_BYPASS_BYFUNKEY:
                message = "press FN/ATM4 KEY for PIN input" ;
                break;
            case PED_RET_ERR_MAC_ERR:
                message = "verify MAC error" ;
                break;
            case PED_RET_ERR_CRC_ERR:
                message = "verify CRC error" ;
                break;
            case PED_RET_ERR_PARAM_INVALID:
                message = "Invalid param" ;
                break;
            case PED_RET_ERR_END:
                message = "End value of error code" ;
                break;
            case TRSYS_RET_PARAM_INVALID:
                message = " TRSYS Invalid param" ;
                break;
            case TRSYS_RET_KEY_PRESENT:
                message = "TRSYS Key already exists" ;
                break;
            case TRSYS_RET_TAMPERED:
                message = "TRSYS Ped Tampered" ;
                break;
            case TRSYS_RET_ERROR:
                message = "TRSYS common error" ;
                break;
            case TRSYS_RET_NO_RSA_KEY:
                message = "TRSYS No rsa key" ;
                break;
            case TRSYS_RET_NO_RSA_CERT:
                message = "TRSYS No rsa cert" ;
                break;
            case TRSYS_RET_RSA_PADDING_ERROR:
                message = "TRSYS Rsa padding error" ;
                break;
            case TRSYS_RET_VERIFY_KEY_FAIL:
                message = "TRSYS Verify key fail" ;
                break;
            case TRSYS_RET_CERT_FORMAT_ERR:
                message = "TRSYS Cert format error" ;
                break;
            case TRSYS_RET_KCV_MODE_ERR:
                message = "TRSYS Kcv mode error" ;
                break;
            case TRSYS_RET_KCV_CHECK_FAIL:
                message = "TRSYS Kcv check Fail" ;
                break;
            case TRSYS_RET_BUF_TOO_SMALL:
                message = "TRSYS Buf too small" ;
                break;
            // These positive codes and their texts match PiccException's table except for 101,
            // which names the module the permission applies to.
            case 98:
                message = "parameter invalid" ;
                break;
            // 99 is also the default exceptionCode, so an exception made from text alone reports
            // this meaning by its code even when its message says something else.
            case 99:
                message = "RPC I/O error" ;
                break;
            case 100:
                message = "Not Support for this device" ;
                break;
            case 101:
                message = "Not Permission for ped" ;
                break;
            case 102:
                message = "Rpc busy" ;
                break;
            default:
                break;
        }
        return message;
    }
}
