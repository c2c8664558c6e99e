/*
 * Carries a numeric face detection error code together with a fixed message chosen from that code.
 * The constructor looks up the message for the base exception and stores the code, and the factory
 * builds one from a string holding the code.
 */
package com.pax.api.facedetect;

import android.util.Log;

import com.pax.api.BaseException;

public class PaxFaceDetectException extends BaseException {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 99, but the constructor always overwrites it with the given code.
	 */
	public int exceptionCode = 99;
	/**
	 * Declared as a byte yet usable as an int case label below, since a constant byte widens to
	 * int.
	 */
	public static final byte SERVICE_NOT_AVAILABLE = (byte) 1;//service is not available
    public static final int RET_EXEC_ERR = -2;//exec fail
    public static final int RET_ACCESS_SERVER_ERR = -3;//access server fail 
    public static final int RET_DEVICE_NOT_AUTH_ERR = -4;//request information error or device unauthorized
    public static final int RET_AUTH_INFO_ERR = -5;//authorization information error
    public static final int RET_NO_FACE_ERR = -6;//no face detected
    public static final int RET_NOT_INIT = -7;//service not initialized
    public static final int PIC_TOO_LARGE_ERR = -8;//picture is too large
    public static final int OUTSIDE_BITMAP_ERROR = -11;//select picture outside bitmap
    
	public PaxFaceDetectException(int exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}
	
	protected static PaxFaceDetectException getPaxFaceDetectException(
			String message) {
		// Defaults to -2, so a message that is not a number, such as "timeout", becomes
		// RET_EXEC_ERR with "Exec failure", while "-6" gives "No face detected".
		int exCode = -2;
		try {
			exCode = Integer.parseInt(message);
		} catch (NumberFormatException e) {
			Log.e("PaxFaceDetectException",
					"getPaxFaceDetectException msg:" + message);
		}
		PaxFaceDetectException netEx = new PaxFaceDetectException(exCode);
		return netEx;
	}

    private static String searchMessage(int exCode) {
        // Codes without a case, such as -9 or 0, fall through to this empty string.
        String message = "";
        switch (exCode) {
            case SERVICE_NOT_AVAILABLE:
               return "Service not available";
            case RET_EXEC_ERR:
               return "Exec failure";
            case RET_ACCESS_SERVER_ERR:
               return "Server access failed";
            case RET_DEVICE_NOT_AUTH_ERR:
               return "Request information error or device unauthorized";
            case RET_AUTH_INFO_ERR:
               return "Authorization information error";
            case RET_NO_FACE_ERR:
               return "No face detected";
            case RET_NOT_INIT:
               return "Serice is not initialized";
            case PIC_TOO_LARGE_ERR:
               return "The picture resolution is too large";
            case OUTSIDE_BITMAP_ERROR:
                return "The rectangular area is outside the bitmap";
            // 98 to 101 have no named constants here and are matched as bare numbers.
            case 98:
               return "parameter invalid";
            case 99:
               return "RPC I/O error";
            case 100:
               return "Not support for this device";
            case 101:
               return "Not permission for facedetect";
        }
        return message;
    }
}
