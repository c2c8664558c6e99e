package com.pax.api;

/**
 * The <b>PrintException</b> class represent any Printer related errors.
 *
 */
public class PrintException extends BaseException{

	private static final long serialVersionUID = 1L;
	/*
	 * Exception codes: PRINTER_BUSY, OUT_OF_PAPER,DATA_PACKET_ERROR,
	 * PRINTER_PROBLEMS,PRINTER_OVER_HEATING, LOW_VOLTAGE,
	 * FONT_NOT_EXIST, FONT_FORMAT_ERR, LACK_OF_FONT, PACKAGE_TOO_LONG,
	 * COVER_OPEN, CUTTER_JAM
	 */

	/** Printer busy error code. */
	public static final byte PRINTER_BUSY = 0x01;
	/** Out of paper. */
	public static final byte OUT_OF_PAPER = 0x02;
	/** The format of information packet printed is wrong. */
	public static final byte DATA_PACKET_ERROR = 0x03;
	/** Printer is already open. */
	public static final byte PRINTER_PROBLEMS = 0x04;
	/** Printer overheating. */
	public static final byte PRINTER_OVER_HEATING = 0x08;
	/** Insufficient voltage print. */
	public static final byte LOW_VOLTAGE = 0x09;
	/** Font is not exist. */
	public static final byte FONT_NOT_EXIST = 0x10;
	
	/** 读取字库错误. */
	public static final byte FONT_FORMAT_ERR = 0x15;

	/** Lack of font. */
	public static final byte LACK_OF_FONT = (byte) 0xFC;
	/** Data packet is too long, and the width exceeds the paper. */
	public static final byte PACKAGE_TOO_LONG = (byte) 0xFE;
	/** Cover open. */
	public static final byte COVER_OPEN = (byte) 0xFB;
	/** Cutter jam. */
	public static final byte CUTTER_JAM =  (byte) 0xFA;
	/** Unsupported encoding. */
	public static final byte ERROR_UNSUPPORTED_ENCODING = (byte) 0x61;
	/** Previous printing is not complete. */
	public static final byte PRINT_UNFINISHED = (byte) 0xF0;
	
	/**
	 * Any exception related to the printer.
	 */
	public byte exceptionCode = 99;

	/**
	 * Constructs a PrintException with the message of the specified error code.
	 * 
	 * @param exCode
	 *            the error code.
	 */
	public PrintException(final byte exCode) {
		// The message comes from the code table below, while exceptionCode keeps the raw code.
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * Constructs a PrintException with the specified error code and detail message.
	 * 
	 * @param exCode
	 *            the error code
	 * @param message
	 *            the detail message
	 */
	public PrintException(final byte exCode, final String message) {
		super(message);
		exceptionCode = exCode;
	}

	/**
	 * Constructs a PrintException with the specified detail message as its
	 * argument.
	 * 
	 * @param message
	 *            the detail message
	 */
	public PrintException(final String message) {
		// exceptionCode stays at 99 with this constructor.
		super(message);
	}

	/**
	 * The message is turned into a code that is narrowed to a byte, so only its low 8 bits are
	 * kept. The table text for that code then replaces the given message.
	 */
	protected static PrintException getPrintException(
			final String message) {

		byte exCode = (byte) searchMessage(message);

		String msg = searchMessage(exCode);
		PrintException prnEx = new PrintException(msg);
		prnEx.exceptionCode = exCode;

		return prnEx;
	}

	/**
	 * Codes not in the table give their decimal text: code 5 gives "5", and (byte) 0xFC, which is
	 * -4, gives "Lack of font". Codes 98 and 99-102 share meaning with the other exception classes
	 * here.
	 */
	private static String searchMessage(final byte exCode) {
		String message = exCode + "";

		switch (exCode) {
		case PRINTER_BUSY:
			message = "Printer busy";
			break;
		case OUT_OF_PAPER:
			message = "Out of paper";
			break;
		case DATA_PACKET_ERROR:
			message = "The format of print data packet error";
			break;
		case PRINTER_PROBLEMS:
			message = "Printer is already open OR Printer problems ";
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
		case CUTTER_JAM:
			message = "Cutter jam";
			break;
		case COVER_OPEN:
			message = "Cover open";
			break;
		case LACK_OF_FONT:
			message = "Lack of font";
			break;
		case PACKAGE_TOO_LONG:
			message = "Data package is too long.";
			break;
		case ERROR_UNSUPPORTED_ENCODING:
			message = "Unsupported encoding";
			break;
		case PRINT_UNFINISHED:
			message = "Print unfinished";
			break;
		case 98:
			message = "parameter cannot be null, or parameter invalid";
			break;
		case PosSideException.CONN_ERROR:
			message = "RPC I/O error";
			break;
		case 100:
			message = "Not Support for this device";
			break;	
		case 102: 
			message = "Rpc busy";
			break;
		case 101: 
			message = "Not Permission for printer";
			break;
		default:
			
			break;
		}

		return message;
	}
}
