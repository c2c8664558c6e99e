/*
 * Pairs a byte error code from the contactless card interface with a message. Codes -1 and 1 to
 * 28, with gaps, describe card and RF failures. Codes 98 to 102 cover parameter, RPC, support,
 * permission and busy failures. The byte constructor looks up a fixed English message, while the
 * two-argument constructor takes the caller's text. getPiccException turns message text back into
 * a code and rebuilds the standard message from that code.
 */
package com.pax.api;

/**
 * PiccException is the exception for PiccManager.
 *
 */
public class PiccException extends BaseException {
    /**
     * The only negative code. searchMessage reports it as the interface chip being absent or
     * abnormal.
     */
    public static final byte NOT_CALL = -1;
    /**
     * 参数错误 S70卡,Ultralight,ultralight C:输入参数错误<br>
     * A卡S50：有时表示该卡不适合
     */
    public static final byte PARAMETER_ERR = 1;
    public static final byte NOT_OPEN = 2; // RF 模块休眠，没有 RATS 激活

    /**
     * 激活时：射频区内没有需要激活的对应卡片 ；<br>
     * OpenRf 时：没有 RATS 激活
     */
    public static final byte NOT_SEARCH_CARD = 3;
    /**
     * Code 5 has no constant. Like every unlisted byte, searchMessage reports it as its decimal
     * string.
     */
    public static final byte CARD_TOO_MANY = 4; // 卡太多
    public static final byte PROTOCOL_ERR = 6;  // 协议错误
    /**
     * Deprecated, but still mapped to "Card not activated" in searchMessage, so a raised code 19
     * keeps its text.
     */
    @Deprecated
    public static final byte CARD_NO_ACTIVATION = 19; // 未激活
    /**
     * Codes 7 to 18 have no constant here and fall to the decimal-string default.
     */
    public static final byte MUTI_CARD_ERR = 20; // 多卡冲突
    public static final byte TIMEOUT = 21; // 无响应超时
    public static final byte PROTOCOL_ERR2 = 22; // 协议错误
    public static final byte IO_ERR = 23; // 通讯传输错误
    /**
     * 密钥输入错误 S70卡获取读写块函数获取失败
     */
    public static final byte M1_CARD_VERIFY_ERR = 24;
    public static final byte FAN_NOT_VERIFY = 25; // 扇区未验证
    /**
     * 值块格式错误
     */
    public static final byte DATA_BLOCK_ERR = 26;

    public static final byte CARD_SENSE_ERR = 27; // S70卡 寻卡失败
    /**
     * 卡状态错误;
     * 1、A/B卡时调用的以后M1的卡操作时，M1偏移卡号错误；(UL卡型也会返回这个错误)
     * <p> 2、M1卡时，调用pcicIsoCommand指令
     */
    public static final byte CARD_STATUS_ERR = 28;

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 99, "RPC I/O error". Only the private String constructor leaves it unset, and
     * getPiccException overwrites it right after.
     */
    public byte exceptionCode = 99;

    /**
     * Construct PiccException with Byte Value exCode
     *
     * @param exCode Byte Value for Exception Code.
     */
    public PiccException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Construct PiccException with Byte Value exCode and String value message
     *
     * @param exCode Byte value for Exception Code.
     * @param message String Value for Exception Message.
     */
    public PiccException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Used only by getPiccException, which sets exceptionCode after construction.
     */
    private PiccException(String message) {
        super(message);
    }

    /**
     * Public, unlike the protected getPedException. The String overload of searchMessage maps the
     * text to a code, which is narrowed to a byte. That byte picks both the standard message and
     * exceptionCode, so the two always match.
     */
    public static PiccException getPiccException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);
        PiccException piccEx = new PiccException(msg);
        piccEx.exceptionCode = exCode;
        return piccEx;
    }


    /**
     * Exact-match lookup covering every code constant above and 98 to 102. Any other byte, for
     * example 5, keeps its decimal text "5".
     */
    private static String searchMessage(byte exCode) {
        String message = exCode + "";
        switch (exCode) {
            case NOT_CALL:
                message = "Interface chip does not exist or abnormal.";
                break;
            case PARAMETER_ERR:
                message = "Parameter error";
                break;
            case NOT_OPEN:
                message = "RF module close";
                break;
            case NOT_SEARCH_CARD:
                message = "No specific card in sensing area, or card is not activated";
                break;
            case CARD_TOO_MANY:
                message = "Too much card in sensing area(communication conflict)";
                break;
            case PROTOCOL_ERR:
                message = "Protocol error(The data reeponse from card breaches the agreement)";
                break;
            case CARD_NO_ACTIVATION:
                message = "Card not activated";
                break;
            case MUTI_CARD_ERR:
                message = "Multi-card conflict";
                break;
            case TIMEOUT:
                message = "No response timeout";
                break;
            case PROTOCOL_ERR2:
                message = "Protocol error";
                break;
            case IO_ERR:
                message = "Communication transmission error";
                break;
            case M1_CARD_VERIFY_ERR:
                message = "M1 Card authentication failure.";
                break;
            case FAN_NOT_VERIFY:
                message = "Sector is not certified";
                break;
            case DATA_BLOCK_ERR:
                message = "The data format of value block is incorrect.";
                break;
            case CARD_SENSE_ERR:
                message = "Card is still in sensing area.";
                break;
            case CARD_STATUS_ERR:
                message = "Card status error(If A/B card call M1 card interface, or M1 card call " +
                        "PiccIsoCommand interface)";
                break;
            case 98:
                message = "parameter invalid";
                break;
            case 99:
                message = "RPC I/O error";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            case 101:
                message = "Not Permission for picc";
                break;
            case 102:
                message = "Rpc busy";
                break;
            default:
                break;
        }
        return message;
    }
}
