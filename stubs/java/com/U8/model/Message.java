// Stand-in for com.U8.model.Message of the FUEN U8 UHF SDK, which no registry serves: the result
// of a call, code 0 when it worked.
package com.U8.model;

public class Message {

	private final int code;
	private final String message;

	public Message(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
