/*
 * Pairs a byte error code from pedestal operations with a message. The byte constructor looks up
 * text for the negative FTO codes and for 1, 98 and 100. The String constructor ignores the given
 * text except to decide, through isNoSupportMessage, whether the code is 100 or
 * SERVICE_NOT_AVAILABLE, and then takes the standard message for that code.
 */
package com.pax.api;

/**
* PedestalException is the exception for PedestalManager.
*
*/
public class PedestalException extends BaseException {

    /**
     * These values are matched by exact byte. PedestalManager narrows native return values with
     * (byte), so for example a file update that returns -2 is reported as FTO_RET_FILE_NO_EXIST.
     */
    public static final byte FTO_RET_NOT_SUPPORT_CFG_KEY = -100; // 不支持的值
    public static final byte FTO_RET_GET_CFG_ERROR = -99; // 获取配置表错误
    public static final byte FTO_RET_FILE_TOOBIG = -14; // 文件太大不允许下载
    public static final byte FTO_RET_PARAM_ERR = -12; // 参数错误
    public static final byte FTO_RET_READ_FILE_ERR = -8; // 读取文件错误
    public static final byte FTO_RET_WRITE_FILE_ERR = -7; // 写入文件错误
    public static final byte FTO_RET_APP_TYPE_ERR = -6; // 文件类型错误,不是主控文件
    public static final byte FTO_RET_COMM_TIME_OUT = -4; // 传输文件时通讯超时
    public static final byte FTO_RET_FILE_NO_EXIST = -2; // 指定文件不存在
    public static final byte FTO_RET_SIG_ERR = -1; // 文件签名错误

    /**
     * The only positive code with a constant. The String constructor uses it for every message
     * that is not recognised as an unsupported-device message.
     */
    public static final byte SERVICE_NOT_AVAILABLE = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 100, "Not Support for this device". The String constructor sets it to 100 or to
     * SERVICE_NOT_AVAILABLE, matching its message.
     */
    public byte exceptionCode = 100;

    /**
     * Construct PedestalException with Byte Value exCode
     * @param exCode Byte value for Exception Code.
     */
    public PedestalException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Construct PedestalException with String value message
     * @param message String Value for Exception Message.
     */
    public PedestalException(String message) {
        super(searchMessageStr(message));
        // The same isNoSupportMessage test decides the code here and the message in
        // searchMessageStr, so code 100 pairs with "Not Support for this device" and code 1 pairs
        // with "Service not available".
        if (isNoSupportMessage(message)){
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

    /**
     * Exact-match lookup. An unlisted byte such as -3 falls through to its decimal string "-3".
     */
    private static String searchMessage(byte exCode) {
        String message = exCode + "";
        switch (exCode) {
            case FTO_RET_NOT_SUPPORT_CFG_KEY:
                message = "Not Support for this config key" ;
                break;
            case FTO_RET_GET_CFG_ERROR:
                message = "Get config value error" ;
                break;
            case FTO_RET_FILE_TOOBIG:
                message = "File too big" ;
                break;
            case FTO_RET_PARAM_ERR:
                message = "Param error" ;
                break;
            case FTO_RET_READ_FILE_ERR:
                message = "Read file error" ;
                break;
            case FTO_RET_WRITE_FILE_ERR:
                message = "Write file error" ;
                break;
            case FTO_RET_APP_TYPE_ERR:
                message = "File type error" ;
                break;
            case FTO_RET_COMM_TIME_OUT:
                message = "Communication timeout" ;
                break;
            case FTO_RET_FILE_NO_EXIST:
                message = "File Not exist" ;
                break;
            case FTO_RET_SIG_ERR:
                message = "File signature error" ;
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available" ;
                break;
            case 98:
                message = "Parameter invalid" ;
                break;
            case 100:
                message = "Not Support for this device" ;
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Starts from SERVICE_NOT_AVAILABLE and switches to 100 only for an unsupported-device
     * message. The original text never appears in the result.
     */
    private static String searchMessageStr(String msg) {
        byte exCode = 1;
        if (isNoSupportMessage(msg)){
            exCode = 100;
        }
        return searchMessage(exCode);
    }

}
