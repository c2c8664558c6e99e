/*
 * Wraps file-operation failures in an exception whose byte code selects a fixed English message.
 * The positive codes 0x01 to 0x0d, the negative FTO_RET codes, and 98 and 99 each have a message
 * in searchMessage, and any other code falls back to its decimal text. The String constructor does
 * not use its text as the message; it only asks isNoSupportMessage whether to report code 100
 * instead of the default 99.
 */
package com.pax.api;

public class FileOperateException extends BaseException {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 99 and keeps that value only when the String constructor is given a message that
	 * is not a no-support message.
	 */
	public byte exceptionCode = 99;
	
	/**
	 * The message comes from searchMessage, so an unknown code such as 50 gives the message "50".
	 */
	public FileOperateException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * Uses the caller's message as given and skips the code lookup.
	 */
	public FileOperateException(byte exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}
	
	/**
	 * The argument is only tested here; the stored message is the lookup text for 99 or 100.
	 */
	public FileOperateException(String message) {
		super(searchMessageStr(message));
		if(isNoSupportMessage(message))
			exceptionCode = (byte) 100;
	}
	
	
	/**
	 * The positive codes and the negative FTO_RET codes share no values, so each one reaches
	 * exactly one case of the switch.
	 */
	public static final byte FILE_EXIST = 0x01;
	public static final byte FILE_NOEXIST = 0x02;
	public static final byte MEM_OVERFLOW = 0x03;
	public static final byte TOO_MANY_FILES = 0x04;
	public static final byte INVALID_FILEID = 0x05;
	public static final byte INVALID_MODE = 0x06;
	public static final byte NO_FILESYS = 0x07;
	public static final byte FILE_NOT_OPENED = 0x08;
	public static final byte FILE_OPENED = 0x09;
	public static final byte END_OVERFLOW  = 0x0A;
	public static final byte TOP_OVERFLOW  = 0x0B;
	public static final byte NO_PERMISSION = 0x0C;
	public static final byte FS_CORRUPT = 0x0d;
	public static final byte FTO_RET_FILE_NO_EXIST = -2;
	public static final byte FTO_RET_SIG_ERR = -3;
	public static final byte FTO_RET_TOOMANY_APP = -4;
	public static final byte FTO_RET_NAME_DEUPT = -5;
	public static final byte FTO_RET_APPINFO_ERR = -1;
	public static final byte FTO_RET_APP_TYPE_ERR = -6;
	public static final byte FTO_RET_WRITE_FILE_ERR = -7;
	public static final byte FTO_RET_READ_FILE_ERR = -8;
	public static final byte FTO_RET_WITHOUT_APP_NAME = -9;
	public static final byte FTO_RET_TOOMANY_FILE = -10;
	public static final byte FTO_RET_NO_APP = -11;
	public static final byte FTO_RET_PARAM_ERR = -12;
	public static final byte FTO_RET_FONT_ERR = -13;
	public static final byte FTO_RET_FILE_TOOBIG = -14;
	
	private static String searchMessage(byte exCode) {
		// The fallback is the signed decimal value, so an unmatched code of -15 gives "-15".
		String message = "" + exCode;
		
		switch(exCode) {
		case END_OVERFLOW:
			message = "Exceeding total length of file in backward moving";
			break;
		case FILE_EXIST:
			message = "Open as O_CREATE method if the file exist.";
			break;
		case FILE_NOEXIST:
			message = "File does not exist.";
			break;
		case FILE_NOT_OPENED:
			message = "File not opened";
			break;
		case FILE_OPENED:
			message = "File opened";
			break;
		case FS_CORRUPT:
			message = "FS corrupt";
			break;
		case INVALID_FILEID:
			message = "Invalid file handle.";
			break;
		case INVALID_MODE:
			message = "mode is not O_RDWR or O_CREATE";
			break;
		case MEM_OVERFLOW:
			message = "No enough space";
			break;
		case NO_FILESYS:
			message = "No file system";
			break;
		case NO_PERMISSION:
			message = "No permission";
			break;
		case TOO_MANY_FILES:
			message = "Too many file handles, over 255, Can not create new files.";
			break;
		case TOP_OVERFLOW:
			message = "Overflow in forward moving";
			break;
		case FTO_RET_FILE_NO_EXIST:
			message = "File Not exist";
			break;
		case FTO_RET_SIG_ERR:
			message = "File signature error";
			break;
		case FTO_RET_TOOMANY_APP:
			message = "Too many application";
			break;
		case FTO_RET_NAME_DEUPT:
			message = "Sub application has same name with application manager";
			break;
		case FTO_RET_APPINFO_ERR:
			message = "Get application info error";
			break;
		case FTO_RET_APP_TYPE_ERR:
			message = "File type error";
			break;
		case FTO_RET_WRITE_FILE_ERR:
			message = "Write file error";
			break;
		case FTO_RET_READ_FILE_ERR:
			message = "Read file error";
			break;
		case FTO_RET_WITHOUT_APP_NAME:
			message = "No application name";
			break;
		case FTO_RET_NO_APP:
			message = "application not found";
			break;
		case FTO_RET_PARAM_ERR:
			message = "Param error";
			break;
		case FTO_RET_FONT_ERR:
			message = "Font error";
			break;
		case FTO_RET_TOOMANY_FILE:
			message = "Too many file";
			break;
		case FTO_RET_FILE_TOOBIG:
			message = "File too big";
			break;
		// Plain int labels compile here because 98 and 99 fit in a byte.
		case 98:
			message = "parameter cannot be null";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		}
			
		return message;
	}
	
	/**
	 * searchMessage has no case for 100, so a no-support message becomes the text "100"; any other
	 * message becomes "RPC I/O error".
	 */
	private static String searchMessageStr(String msg) {
		byte exCode = 99;
		if(isNoSupportMessage(msg))
			exCode = 100;
		return searchMessage(exCode);
	}
}
