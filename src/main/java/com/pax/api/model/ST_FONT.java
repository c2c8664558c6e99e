package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A font of the terminal. The native record is the five attributes as little-endian ints (20
 * bytes), in the order of MonPrinter's ST_FONT_Attr_* indexes. A font can also be chosen by its
 * file name; the name is not part of the record.
 */
public class ST_FONT {
	/** Character set: 0 single-byte (ASCII), 1 multi-byte (GB2312 and the like). */
	public int CharSet;
	/** Dots. */
	public int Width;
	/** Dots. */
	public int Height;
	/** 1 bold. */
	public int Bold;
	/** 1 italic. */
	public int Italic;
	public String name = "";

	public ST_FONT() {
	}

	/** The attributes in MonPrinter.ST_FONT_Attr_* order. */
	public int[] toIntArray() {
		return new int[] { CharSet, Width, Height, Bold, Italic };
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.CharSet = ss.getInt();
		this.Width = ss.getInt();
		this.Height = ss.getInt();
		this.Bold = ss.getInt();
		this.Italic = ss.getInt();
	}
}
