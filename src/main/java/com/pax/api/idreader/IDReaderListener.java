package com.pax.api.idreader;

/**
 * Told of each card the ID-reader app reads, and when the app closes.
 */
public interface IDReaderListener {
	void IDReaderOnRead(IDReadResult result);

	void IDReaderOnComplete();
}
