package com.pax.api.idreader;

/**
 * Told of each card the ID-reader service reads, or of the error code of a failed read.
 */
public interface IDReaderListenerEx {
	void onReadCardSucc(IDReadResult result);

	void onReadCardErr(int errCode);
}
