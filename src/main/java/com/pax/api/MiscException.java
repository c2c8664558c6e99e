package com.pax.api;

/**
 * The exception of MiscSettings. Its message is the numeric code of the failure as text (for
 * example "100"), which callers parse back into their own codes.
 */
public class MiscException extends BaseException {
	private static final long serialVersionUID = 1L;

	public MiscException(int exCode) {
		super(String.valueOf(exCode));
	}
}
