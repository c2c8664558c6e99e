/*
 * An exception for serial and USB port errors that carries an integer code and a readable message
 * chosen by that code. The int constructor looks up the message, the two-argument constructor
 * takes the caller's text as given, and the String constructor discards the given text in favor of
 * a code-based message. Codes without a known message use the number itself as the message.
 */
package com.pax.api;

public class PortException extends BaseException {

    private static final long serialVersionUID = 1L;
    /**
     * Port error codes. searchMessage also maps -255, -254 and -240 to the same messages as -1, -2
     * and -16.
     */
    public static final int INVALID_COMMUNICATION_PARAMETER = -2;
    public static final int TIMEOUT_RECEIVING_DATA = -1;
    public static final int SENDING_BUF_ISNOT_NULL = 1;
    public static final int INVALID_CHANNEL_NUMBER = 2;
    public static final int CHANNEL_ISNOT_OPEN = 3;
    public static final int SENDING_BUFFER_ERROR = 4;
    public static final int NO_AVAILABLE_PORTS = 5;
    public static final int CONF_PROCESS_ERROR = 11;
    public static final int DEVICE_LOST_POWER = 12;
    public static final int UNPLUG_ERROR = 13;
    public static final int DEVICE_IS_OFF = 14;
    public static final int CHANNEL_IS_OCCUPIED = -16;
    public static final int USB_MOUNTED_UNSUCCESSFUL = -17;
    public static final int RESET_USB_ERROR = -18;
    public static final int SERIAL_DEVICES_ERROR = -19;
    public static final int DEVICE_NOT_FIND = 16;

    /**
     * Defaults to 99 and stays 99 when the String constructor receives a message that
     * isNoSupportMessage does not match.
     */
    public int exceptionCode = 99;

    public PortException(int exCode) {
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }

    public PortException(int exCode, String message) {
        super(message);
        this.exceptionCode = exCode;
    }

    /**
     * The stored message comes from searchMessageStr, so the text passed in only decides between
     * code 100 and code 99.
     */
    public PortException(String message) {
        super(searchMessageStr(message));

        if (isNoSupportMessage(message)) {
            exceptionCode = 100;
        }
    }

    /**
     * Maps a code to fixed text. For example, -255 and -1 both give the receive-timeout message,
     * and an unlisted code such as 7 gives "7".
     */
    private static String searchMessage(int exCode) {

        String message = "" + exCode;

        switch (exCode) {
            case -255:
            case TIMEOUT_RECEIVING_DATA:
                message = "Timeout of receiving buffer data.";
                break;
            case -254:
            case INVALID_COMMUNICATION_PARAMETER:
                message = "Invalid communication parameter. Communication parameter does not match the string rules or data outside the normal range.";
                break;
            case SENDING_BUF_ISNOT_NULL:
                message = "The sending buffer is not null.";
                break;
            case INVALID_CHANNEL_NUMBER:
                message = "Invalid channel number.";
                break;
            case CHANNEL_ISNOT_OPEN:
                message = "Channel is not open and has not connected with any physical port.";
                break;
            case SENDING_BUFFER_ERROR:
                message = "Sending buffer error(Keep full status for 500ms)";
                break;
            case NO_AVAILABLE_PORTS:
                message = "No available physical ports.";
                break;
            case CONF_PROCESS_ERROR:
                message = "Device enumeration and configuration process is not complete(USBDEV dedicated)";
                break;
            case DEVICE_LOST_POWER:
                message = "Device has been lost power and connection with the host(USBDEV dedicated)";
                break;
            case UNPLUG_ERROR:
                message = "Unplug and then plug in the device from the host(USBDEV dedicated)";
                break;
            case DEVICE_IS_OFF:
                message = "Device is off(USBDEV dedicated)";
                break;
            case -240:
            case CHANNEL_IS_OCCUPIED:
                message = "Channel is occupied by the system.";
                break;
            case USB_MOUNTED_UNSUCCESSFUL:
                message = "usb to serial devices are mounted unsuccessful.";
                break;
            case RESET_USB_ERROR:
                message = "reset usb to serial devices error.";
                break;
            case SERIAL_DEVICES_ERROR:
                message = "Setting baudrate, parity and stop bits of usb to serial devices error.";
                break;
            case DEVICE_NOT_FIND:
                message = "Device not find(USBHOST dedicated)";
                break;
            case 99:
                message = "RPC I/O error";
                break;
            case 98:
                message = "parameter cannot be null";
                break;
            // Case 100 continues into default, which only breaks, so the not-supported message is
            // kept.
            case 100:
                message = "Not Support for this device";
            default:
                break;
        }

        return message;
    }

    /**
     * Returns the message for 100 when isNoSupportMessage matches, and otherwise returns the
     * message for 99, "RPC I/O error".
     */
    private static String searchMessageStr(String msg) {

        byte exCode = 99;

        if (isNoSupportMessage(msg)) {
            exCode = 100;
        }

        return searchMessage(exCode);
    }

}
