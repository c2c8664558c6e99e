/*
 * Wraps a signed byte network error code in an exception; the byte-only constructor fills the
 * message from a fixed lookup, while the String-only constructor keeps the NET_ERR_OTHER default
 * code.
 */
package com.pax.api;

public class EthernetException extends Exception {
    private static final long serialVersionUID = 1L;
    public static final byte NET_ERR_FAIL = -1;
    public static final byte NET_ERR_ABRT = -3; // connection fail
    public static final byte NET_ERR_CLSD = -5; // close connect
    public static final byte NET_ERR_ARG = -8; // parameter invalid
    private static final byte NET_ERR_OTHER = -55; // other error
    public static final byte CONN_ERROR = 99; // connect error

    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Starts at NET_ERR_OTHER so an exception built from a message alone still carries a code; the
     * other two constructors overwrite it.
     */
    public byte exceptionCode = NET_ERR_OTHER;

    public EthernetException(byte exCode) {
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }

    public EthernetException(byte exCode, String message) {
        super(message);
        this.exceptionCode = exCode;
    }

    public EthernetException(String message) {
        super(message);
    }

    /**
     * Only four codes have text; any other, such as NET_ERR_FAIL (-1) or CONN_ERROR (99), falls to
     * default and yields an empty message.
     */
    private static String searchMessage(byte exCode) {
        String message = "";
        switch (exCode) {
            case NET_ERR_OTHER:
                message = "other error";
                break;
            case NET_ERR_ABRT:
                message = "Establish connection failed";
                break;
            case NET_ERR_CLSD:
                message = "Connection closed";
                break;
            case NET_ERR_ARG:
                message = "Parameter invalid";
                break;
            default:
                break;
        }
        return message;
    }
}
