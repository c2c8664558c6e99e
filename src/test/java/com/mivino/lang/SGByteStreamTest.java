/*
 * Writes a mixed record into an SGMemoryStream that starts with a 16-byte block, so the
 * 200-character string forces it to grow. It then reads the same bytes back through a second
 * SGMemoryStream over the written buffer. Fields are read in the order they were written, and the
 * test checks that the reader stops exactly where the writer did.
 */
package com.mivino.lang;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SGByteStreamTest {

	/**
	 * A PDU-like record written through a growing SGMemoryStream (a small block forces growth) reads
	 * back field by field, and ints go on the wire little-endian.
	 */
	@Test
	public void recordRoundTrip() throws Exception {
		StringBuilder sb = new StringBuilder("名称");
		while (sb.length() < 200) sb.append('x');		// over 127 bytes: two-byte length prefix
		String longName = sb.toString();
		SGDateTime dt = new SGDateTime(1500000000000L);

		SGSerializabelPairList<SGString, SGUShort> list =
				new SGSerializabelPairList<SGString, SGUShort>(SGString.class, SGUShort.class);
		SGSerializabelPair<SGString, SGUShort> pair =
				new SGSerializabelPair<SGString, SGUShort>(SGString.class, SGUShort.class);
		// The pair is filled by deserialising raw bytes: a length byte of 2 followed by "ab", and
		// 0xFE 0xFF, which reads back as 65534 (0xFFFE), the low byte first.
		pair.getFirst().serializeFrom(new SGByteStream(new byte[] {2, 'a', 'b'}, 0, 3, true));
		pair.getSecond().serializeFrom(new SGByteStream(new byte[] {(byte) 0xFE, (byte) 0xFF}, 0, 2, true));
		list.add(pair);

		SGMemoryStream os = new SGMemoryStream();
		os.init(16, false);
		os.writeInt(4122);
		os.writeShort((short) -2);
		os.writeString(longName);
		os.writeBool(true);
		// An SGUInt built from -1 has all 32 bits set, so readUInt returns it unsigned as
		// 4294967295.
		os.writeUIntEx(new SGUInt(-1));
		os.writeUByteEx(new SGUByte((byte) 0xF0));
		os.writeDateTime(dt);
		os.writeStreamObject(list);
		os.writeString("");
		// The write position after the last field is the record length; it bounds the reading
		// stream and is compared at the end to prove every byte was consumed.
		int len = os.tell();

		byte[] data = os.getData();
		// 4122 is 0x0000101A, so little-endian order puts 1A 10 00 00 at the start of the buffer.
		assertArrayEquals(new byte[] {0x1A, 0x10, 0, 0}, new byte[] {data[0], data[1], data[2], data[3]});

		SGMemoryStream is = new SGMemoryStream(data, 0, len, true);
		assertEquals(4122, is.readInt());
		assertEquals(-2, is.readShort());
		assertEquals(longName, is.readString());
		assertEquals(true, is.readBool());
		assertEquals(4294967295L, is.readUInt());
		assertEquals(0xF0, is.readUByte());
		SGDateTime dt2 = is.readDateTime();
		assertEquals(dt.getDate(), dt2.getDate());
		assertEquals(dt.getTime(), dt2.getTime());
		SGSerializabelPairList<SGString, SGUShort> list2 =
				new SGSerializabelPairList<SGString, SGUShort>(SGString.class, SGUShort.class);
		is.readStreamObject(list2);
		assertEquals(1, list2.size());
		assertEquals("ab", list2.get(0).getFirst().valueOfString());
		assertEquals(65534, list2.get(0).getSecond().valueOfUShort());
		// The empty string is written last, so reading it must leave the position exactly at len.
		assertEquals("", is.readString());
		assertEquals(len, is.tell());
	}
}
