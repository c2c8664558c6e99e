/*
 * Helpers that read and write a marker: a value stored in 1, 2, 4 or 8 bytes, whose lowest two
 * bits give that width.
 */
package com.mivino.lang;

public interface SGStreamObjectEx extends SGStreamObject {

	class Marker {
	    // 低两位表示标记的字节长度：0为1字节，1为2字节，2为4字节，3为8字节
	    public static long getMarkerValue(SGByteStream is) {
	        long ullMarker = 0;
	        int tag;

	        // The first byte is peeked to read its width tag, then skip(-1) steps back so the
	        // whole marker can be read at its full width.
	        short firstByte = is.readUByte();
	        is.skip(-1);

	        tag = firstByte & 0x03;
	        if (tag == 0) {
	            short byteValue = is.readUByte();
	            // Shifting right by 2 drops the width tag; e.g. a byte 0x14 has tag 0 and yields
	            // 5.
	            ullMarker = byteValue >>> 2;
	        } else if (tag == 1) {
	            int shortValue = is.readUShort();
	            ullMarker = shortValue >>> 2;
	        } else if (tag == 2) {
	            long intValue = is.readUInt();
	            ullMarker = intValue >>> 2;
	        } else if (tag == 3) {
	            long longValue = is.readLong();
	            ullMarker = longValue >>> 2;
	        }

	        return ullMarker;
	    }

	    public static void writeMarkerValue(SGByteStream os, long value, int fieldCnt) {
	        long bits = value << 2;
	        // The width is chosen from fieldCnt, not from value: each width keeps two bits for the
	        // tag, leaving 6, 14, 30 or 62 bits; if fieldCnt is above 62, nothing is written.
	        if (fieldCnt <= 6) {
	            os.writeUByte((short) bits);
	        } else if (fieldCnt <= 14) {
	            bits = bits | 0x1;
	            os.writeUShort((int) bits);
	        } else if (fieldCnt <= 30) {
	            bits = bits | 0x2;
	            os.writeUInt(bits);
	        } else if (fieldCnt <= 62) {
	        	bits = bits | 0x3;
	            os.writeLong(bits);
	        }
	    }
	}
}
