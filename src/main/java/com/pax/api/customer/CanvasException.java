/*
 * Describes canvas and printer failures as a byte code plus message. The constructors either
 * derive the text from the code or take both, and getCanvasException rebuilds an exception from a
 * text message.
 */
package com.pax.api.customer;

import com.pax.api.BaseException;

public class CanvasException extends BaseException {
	private static final long serialVersionUID = 1L;
	
	public static final byte LACK_OF_FONT = -4;
	public static final byte PACKAGE_TOO_LONG = -2;
	public static final byte DEVICE_BUSY = 1;
	public static final byte OUT_OF_PAPER = 2;
	public static final byte DATA_PACKET_ERROR = 3;
	public static final byte CANVAS_PROBLEMS = 4;
	public static final byte PRINTER_OVER_HEATING = 8;
	public static final byte LOW_VOLTAGE = 9;
	public static final byte FONT_NOT_EXIST = 0x10;
	public static final byte FONT_FORMAT_ERR = 0x15;
	/**
	 * The hex casts give negative bytes: 0xF0 is -16 and 0xA0 below is -96, and the switch in
	 * searchMessage matches those values.
	 */
	public static final byte DRAW_UNFINISHED = (byte)0xF0;
	public static final byte NOT_OPEN = (byte)0xA0;
	public static final byte ERROR_UNSUPPORTED_ENCODING = 0x61;
	/**
	 * This stays 99 when only a message is given, so such exceptions report the code whose text is
	 * RPC I/O error.
	 */
	public byte exceptionCode = 99; 
	
    public CanvasException(byte exCode){
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }
    public CanvasException(byte exCode,String message){
        super(message);
        exceptionCode = exCode;
    }
    
    public CanvasException(String message){
        super(message);
    }
    
    /**
     * Looks the message up as a code through the string overload of searchMessage and narrows it
     * to a byte. It then replaces the text with the fixed message for that code, so the caller's
     * text is not kept.
     */
    protected static CanvasException getCanvasException(String message){
    	byte exCode = (byte)searchMessage(message);
    	String msg = searchMessage(exCode);
    	CanvasException canvasEx = new CanvasException(msg);
    	canvasEx.exceptionCode = exCode;
    	return canvasEx;
    }
    
    private static String searchMessage(byte exCode){
        // Unlisted codes fall through and keep their decimal form, so code 5 yields the message 5.
        String message = "" + exCode;
        switch (exCode) {
        case NOT_OPEN:
            message = "Canvas has not open";
            break;
        case ERROR_UNSUPPORTED_ENCODING:
            message = "Unsupported encoding";
            break;
        // 98, 99 and 100 have no named constant and are matched as literals.
        case 98:
            message = "parameter cannot be null";
            break;
        case DRAW_UNFINISHED:
            message = "Draw unfinished";
            break;
        case DATA_PACKET_ERROR:
            message = "The format of print data packet error";
            break;
        case LACK_OF_FONT:
            message = "Lack of font";
            break;
        case PACKAGE_TOO_LONG:
            message = "Data package is too long.";
            break;
        case DEVICE_BUSY:
            message = "Device busy";
            break;
        case OUT_OF_PAPER:
            message = "Out of paper";
            break;
        case CANVAS_PROBLEMS:
            message = "Canvas is already open rr Device problems ";
            break;
        case PRINTER_OVER_HEATING:
            message = "Printer over heating";
            break;
        case LOW_VOLTAGE:
            message = "Low voltage";
            break;
        case FONT_NOT_EXIST:
        	message = "Font is not exist";
        	break;
        case FONT_FORMAT_ERR:
        	message = "Font name format error";
        	break;	
        case 99:
            message = "RPC I/O error";
            break;
        case 100:
            message = "Not Support for this device";
            break;
        default:
            break;
        }
        return message;
    }
}
