/*
 * Reads and writes primitive values, UTF-8 strings, length prefixes and nested objects against a
 * caller-supplied byte array, with one cursor serving both directions. A stream wraps an array, a
 * start offset and a usable length, and a flag fixes whether it loads or stores. Each read, write,
 * seek and skip goes through copyBuffer, which bounds-checks against that length and picks the
 * copy direction from the flag. Fixed-size numbers are little-endian and are packed by static
 * array codecs that the instance methods reuse through small scratch arrays. Objects serialize
 * themselves by calling back into the stream, and Ex objects are framed by a 4-byte size that the
 * reader uses to fence them in and then skip past them.
 */
package com.mivino.lang;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SGByteStream {
	
	/**
	 * Null is meaningful only when storing; then writes just advance curpos, so the stream counts
	 * bytes without keeping them.
	 */
	protected byte[] streambuf = null;	//	Stream buffer	
		/**
		 * curpos, buflen and seek targets all count from this offset; only the array copies add
		 * it.
		 */
		protected int streamoff = 0;	//	Start offset into buffer
	protected int curpos = 0;			//	Current position in stream
	/**
	 * Limit for curpos measured from streamoff, not the array length; readStreamObjectEx narrows
	 * it while a framed object is read.
	 */
	protected int buflen = 0;			//	Maximum size of buffer
	/**
	 * Sets the copy direction in copyBuffer, so readBytes and writeBytes behave identically and
	 * only this flag decides whether bytes leave or enter streambuf.
	 */
	protected boolean load = false; 		//	Loading (true) or storing (false)?
	
	/**
	 * The default fields leave the stream in store mode over no buffer, so writes only advance the
	 * position until init supplies a real buffer.
	 */
	SGByteStream( ) {}
	
	
	public SGByteStream(byte[] b, int offset, int len, boolean load) {
		init(b , offset, len, load);
	}
	
	/**
	 * Resets curpos to 0 so a reused stream starts at the new offset; the array is held by
	 * reference, not copied.
	 */
	void init(byte[] b, int offset, int len, boolean load) {
		streambuf = b;
		streamoff = offset;
		curpos = 0;
		buflen = len;
		this.load = load;
	}
	
	
	public final byte[] getData() {
		return streambuf;
	}
	
	public final int getOffset() {
		return streamoff;
	}
	
	public final boolean isLoading() {
		return load;
	}
	
	public final boolean isStoring() {
		return !load;
	}
	
	/**
	 * Accepts a span only if it lies inside 0..buflen; comparing lNewPos with buflen - lSize
	 * instead of adding lNewPos + lSize keeps the test from overflowing int, e.g. with buflen
	 * 0x7FFFFFFF. The message reflects only the mode, not which limit failed.
	 */
	protected void checkBuffer(int lNewPos, int lSize) throws IOException {
		if ( (lNewPos < 0) || (lSize < 0) || (lNewPos > buflen - lSize) )
			throw new IOException(load ? "ERROR_READ_BUF" : "ERROR_WRITE_BUF" );
	}
	
	/**
	 * Moves the cursor by lOffset and then spans lSize bytes, copying between streambuf and b in
	 * the direction set by load. A null b makes it a pure cursor move, which is how seek and skip
	 * work.
	 */
	protected void copyBuffer(int lOffset, int lSize, byte[] b, int offset) 
	{
		int lNewPos = curpos + lOffset;
		try {
			checkBuffer( lNewPos, lSize);
		} catch (IOException e) {
			// A bounds failure is fatal except when storing with no buffer; there it is ignored
			// and the position keeps growing past buflen, so tell reports the size the data would
			// need.
			if ( load || streambuf != null )
				throw new IndexOutOfBoundsException(e.getMessage());
		}
		curpos = lNewPos + lSize;
		
		if ( b == null ) return;
		
		if (load) {
			// Array indexes add streamoff because curpos counts from the stream start.
			System.arraycopy(streambuf, streamoff + lNewPos, b, offset, lSize);
		} else {
			if (streambuf != null)
				System.arraycopy(b, offset, streambuf, streamoff + lNewPos, lSize);
		}
		
		return;
	}
	
	/**
	 * A zero size returns before copyBuffer, so an empty read is never bounds-checked.
	 */
	public final void readBytes(byte[] b, int offset, int lSize) {
		if ( lSize == 0 ) return;
		copyBuffer(0, lSize, b, offset);		
	}
	
	/**
	 * Same call as readBytes: on a loading stream this copies out of streambuf into b.
	 */
	public final void writeBytes(byte[] b, int offset, int lSize) {
		if ( lSize == 0 ) return;
		copyBuffer(0, lSize, b, offset);
	}
	
	
	/**
	 * Turns the absolute target into a relative move with a zero-size span, so any target in
	 * 0..buflen is accepted and the old position is returned for restoring later; e.g. at curpos
	 * 12, seek(4) moves by -8 and returns 12.
	 */
	public final int seek(int lNewPos) {
		int lOldPos = curpos;
		copyBuffer( lNewPos - curpos, 0, null, 0); 
		return lOldPos;
	}
	
	/**
	 * Relative move; a negative lOffset moves back, and nothing is read or written.
	 */
	public final void skip(int lOffset) {
		copyBuffer(lOffset, 0, null, 0);
	}
	
	public final int tell() {
		return curpos;
	}
	
	/**
	 * Bytes left between the cursor and buflen; this goes negative once a store-mode stream
	 * without a buffer has counted past buflen.
	 */
	public final int getUnusedBufSize() {
		return buflen - curpos;
	}
	
	//-------------------------------------------
	//Read string using UTF8 encoding
	//-------------------------------------------
	public String readString(boolean bFixedLen) {
		int lLen = 0;
		String str = null; 
		try {
		
			// A fixed prefix is a 4-byte little-endian int, otherwise the 1-to-5-byte form from
			// readLength; an undefined prefix byte surfaces as IndexOutOfBoundsException like
			// other read failures.
			lLen = bFixedLen ? readInt() : readLength();
		} catch (IOException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		
		try {
			// Checked before allocating, so a corrupt or negative length fails here instead of
			// creating a huge or invalid array; e.g. a prefix of 1000 with 10 bytes left throws.
			checkBuffer( curpos, lLen);
		} catch (IOException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		
		byte[] buf = new byte[lLen];
		readBytes( buf, 0, lLen);
		
		try {
			// A zero length yields an empty string; the catch leaves str null only if the runtime
			// lacks UTF-8, which standard Java runtimes always provide.
			str = new String(buf, "UTF8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return str;
	}
	public String readString() {
		return readString( false );
	}
	
	
	
	/**
	 * The prefix is the UTF-8 byte count, not the char count, so readString with the same
	 * bFixedLen can size its buffer; for an empty string only the prefix is written, one 0 byte or
	 * four.
	 */
	public void writeString(String str, boolean bFixedLen) {
		byte[] b = null;
		try {
			b = str.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
		}
		
		if ( bFixedLen ) writeInt(b.length); else writeLength(b.length);
		
		if ( b.length != 0)
			writeBytes(b, 0, b.length);
	}
	public void writeString( String str) {
		writeString( str, false );
	}
	
	
	
	//--------------------------------------------------------------------------------
	//Variable-length length prefix (1 to 5 bytes)
	//--------------------------------------------------------------------------------
	
	public int readLength() throws IOException {
		// Decodes a big-endian length whose first byte picks the width: 0x00-0x7F is the value
		// itself, 0x80-0xBF carries 6 high bits plus 1 byte, 0xC0-0xDF 5 bits plus 2, 0xE0-0xEF 4
		// bits plus 3, and 0xF0 is followed by a full 4-byte value.
		byte[] length = {0, 0, 0, 0, 0};
		
		readBytes(length, 0, 1);
		
		int first = length[0];
		// Java bytes are signed, so adding 256 maps 0x80..0xFF back to 128..255 before the range
		// tests.
		if ( first < 0 ) first += 256;
		
		if ( first <= 0x7F ) {
			return first;
		} else if ( first <= 0xBF ) {
			readBytes(length, 1, 1);
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			
			// Example: bytes 0x81 0x2C give 0x81 & 0x3F = 1, shifted to 256, plus 44 = 300.
			int len = (first & 0x3F);
			len <<= 8;
			len += second;
			
			return len;
		} else if ( first <= 0xDF ) {
			readBytes(length, 1, 2);
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			
			int len = (first & 0x1F);
			len <<= 8;
			len += second;
			len <<= 8;
			len += third;
			
			return len;
		} else if ( first <= 0xEF ) {
			readBytes(length, 1, 3);
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			int fourth = length[3];
			if ( fourth < 0 ) fourth += 256;
			
			int len = (first & 0x0F);
			len <<= 8;
			len += second;
			len <<= 8;
			len += third;
			len <<= 8;
			len += fourth;
			
			return len;
		} else if ( first == 0xF0 ) {
			// The five-byte form holds any 32-bit value, so a second byte of 0x80 or more comes
			// back as a negative int.
			readBytes(length, 1, 4);
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			int fourth = length[3];
			if ( fourth < 0 ) fourth += 256;
			int fifth = length[4];
			if ( fifth < 0 ) fifth += 256;
			
			int len = second;
			len <<= 8;
			len += third;
			len <<= 8;
			len += fourth;
			len <<= 8;
			len += fifth;
			
			return len;
		} else {
			//F1 to FF are undefined
			throw new IOException("ERROR_READ_BUF" );
		}
	}
	
	/**
	 * Encodes len in the shortest of the forms readLength accepts and returns the bytes written;
	 * each threshold is the largest value the free bits beside a tag can hold, e.g. 300 (0x12C)
	 * exceeds 0x7F, fits 0x3FFF and becomes 0x81 0x2C.
	 */
	public int writeLength( int len ) {
		byte[] length = {0, 0, 0, 0, 0};
		int size=0;
		
		if ( len <= 0x7F ) {
			length[size++] = (byte)len;
		} else if ( len <= 0x3FFF ) {
			// The masked high part is at most 0x3F here, so adding 0x80 keeps the tag inside
			// 0x80-0xBF.
			length[size++] = (byte)((( len & 0xFF00 ) >>> 8 ) + 0x80);
			length[size++] = (byte)(len & 0xFF);
		} else if ( len <= 0x1FFFFF ) {
			length[size++] = (byte)((( len & 0xFF0000) >>> 16) + 0xC0);
			length[size++] = (byte)((( len & 0xFF00) >>> 8) );
			length[size++] = (byte)(len & 0xFF);		
		} else if ( len <= 0xFFFFFFF ) {
			length[size++] = (byte)((( len & 0xFF000000 ) >>> 24 ) + 0xE0);
			length[size++] = (byte)((( len & 0xFF0000   ) >>> 16 ));
			length[size++] = (byte)((( len & 0xFF00     ) >>> 8  ));
			length[size++] = (byte)(len & 0xFF);
		} else {
			// Values above 0x0FFFFFFF no longer fit beside a tag, so the 0xF0 tag is followed by
			// all four bytes.
			length[size++] = (byte)0xF0;
			length[size++] = (byte)((( len & 0xFF000000) >>> 24 ));
			length[size++] = (byte)((( len & 0xFF0000  ) >>> 16 ));
			length[size++] = (byte)((( len & 0xFF00    ) >>> 8  ));
			length[size++] = (byte)(len & 0xFF);	
		}
		
		writeBytes( length, 0, size);
		
		return size;
	}
	
	
	/**
	 * Decodes one object from b at offset with no practical stream limit, so only the array's own
	 * bounds stop it, and returns the index just past the object rather than its size.
	 */
	public static final int readStreamObject(byte[] b, int offset, 
				SGStreamObject so) {
		SGByteStream is = new SGByteStream(b, offset, 0x7FFFFFFF, true);
		so.serializeFrom( is );
		return is.tell() + offset;		
	}
	
	//-------------------------------------------
	//Read atoms
	//-------------------------------------------	
	public static final byte readByte( byte[] b, int offset) {
		return b[offset];
	}
	
	public static final short readUByte(byte[] b, int offset) {
		return SGUByte.byte2UByte( b[offset] );
	}
	
	public static final SGUByte readUByteEx(byte[] b, int offset) {
		return new SGUByte(b[offset]);
	}
	
	
	public static final boolean readBool(byte[] b, int offset) {
		return (b[offset] == 0 ? false : true);
	}

	/**
	 * Little-endian: the byte at offset is the low half, e.g. 0x34 0x12 reads as 0x1234; masking
	 * the low byte stops its sign from filling the high bits.
	 */
	public static final short readShort(byte[] b, int offset) {
		return (short)(	(b[offset + 1] << 8) | 
						(b[offset + 0] & 0xFF) 
						);
	}	
	
	public static final int readUShort(byte[] b, int offset) {
		return SGUShort.short2UShort(readShort(b, offset));
	}
	
	public static final SGUShort readUShortEx(byte[] b, int offset) {
		return new SGUShort(readShort(b, offset));
	}
	
	public static final char readChar( byte[] b, int offset) {
		return (char)(	(b[offset + 1] << 8) | 
						(b[offset + 0] & 0xFF) 
						);
	}	
	
	/**
	 * Every byte is masked so sign extension cannot spread; e.g. 0x78 0x56 0x34 0x12 reads as
	 * 0x12345678.
	 */
	public static final int readInt(byte[] b, int offset) {
		return ((b[offset + 3] & 0xFF) << 24) | 
	               ((b[offset + 2] & 0xFF) << 16) | 
	               ((b[offset + 1] & 0xFF) << 8)  | 
	               ((b[offset + 0] & 0xFF) << 0);
	}
	
	public static final long readUInt(byte[] b, int offset) {
		return SGUInt.int2UInt(readInt(b, offset));
	}
	
	public static final SGUInt readUIntEx(byte[] b, int offset) {
		return new SGUInt(readInt(b, offset));
	}
	
	/**
	 * The 0xFFL masks widen each byte to long before shifting, since an int shift by 32 or more
	 * would wrap around.
	 */
	public static final long readLong(byte[] b, int offset) {
		return ((b[offset + 7] & 0xFFL) << 56) | 
	               ((b[offset + 6] & 0xFFL) << 48) | 
	               ((b[offset + 5] & 0xFFL) << 40) | 
	               ((b[offset + 4] & 0xFFL) << 32) |
	               ((b[offset + 3] & 0xFFL) << 24) | 
	               ((b[offset + 2] & 0xFFL) << 16) | 
	               ((b[offset + 1] & 0xFFL) << 8)  | 
	               ((0xFFL & b[offset + 0]) << 0);
	}
	
	/**
	 * Reinterprets the stored bits as an IEEE 754 float, matching writeFloat.
	 */
	public static final float readFloat( byte[] b, int offset) {
		return Float.intBitsToFloat(readInt(b, offset));
	}
	
	public static final double readDouble(byte[] b, int offset) {
		return Double.longBitsToDouble(readLong(b, offset));
	}
	
	
	/**
	 * Same encoding as the instance readLength, but reads straight from b without moving a cursor
	 * and does not return how many prefix bytes it used; an undefined first byte 0xF1-0xFF yields
	 * 0 instead of an exception.
	 */
	public static int readLength( byte[] b, int offset) {
		byte[] length = {0, 0, 0, 0, 0};
		
		length[0] = b[offset++];
		
		int first = length[0];
		if ( first < 0 ) first += 256;
		
		if ( first <= 0x7F ) {
			return first;
		} else if ( first <= 0xBF ) {
			length[1] = b[offset++];
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			
			int len = (first & 0x3F);
			len <<= 8;
			len += second;
			
			return len;
		} else if ( first <= 0xDF ) {
			length[1] = b[offset++];
			length[2] = b[offset++];
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			
			int len = (first & 0x1F);
			len <<= 8;
			len += second;
			len <<= 8;
			len += third;
			
			return len;
		} else if ( first <= 0xEF ) {
			length[1] = b[offset++];
			length[2] = b[offset++];
			length[3] = b[offset++];
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			int fourth = length[3];
			if ( fourth < 0 ) fourth += 256;
			
			int len = (first & 0x0F);
			len <<= 8;
			len += second;
			len <<= 8;
			len += third;
			len <<= 8;
			len += fourth;
			
			return len;
		} else if ( first == 0xF0 ) {
			length[1] = b[offset++];
			length[2] = b[offset++];
			length[3] = b[offset++];
			length[4] = b[offset++];
			
			int second = length[1];
			if ( second < 0 ) second += 256;
			int third = length[2];
			if ( third < 0 ) third += 256;
			int fourth = length[3];
			if ( fourth < 0 ) fourth += 256;
			int fifth = length[4];
			if ( fifth < 0 ) fifth += 256;
			
			int len = second;
			len <<= 8;
			len += third;
			len <<= 8;
			len += fourth;
			len <<= 8;
			len += fifth;
			
			return len;
		} else {
			//F1 to FF are undefined
			return 0;
		}
	}
	
	
	/**
	 * Encodes so into b from offset with no practical stream limit and returns the number of bytes
	 * written, not the end index.
	 */
	public static final int writeStreamObject(byte[] b, int offset, 
				SGStreamObject so) {
		SGByteStream os = new SGByteStream( b, offset, 0x7FFFFFFF, false );
		so.serializeTo( os );
		return os.tell();
	}
	
	//-------------------------------------------
	//Write components
	//-------------------------------------------
	public final void writeDate( SGDate d ) {
		// Component writers hand the stream to the object, which writes its own fields unframed,
		// so the matching read method must be called at the same point when loading.
		d.serializeTo( this );
	}
	
	public final void writeTime( SGTime t ) {
		t.serializeTo( this );
	}
	
	public final void writeDateTime(SGDateTime dt) {
		dt.serializeTo( this );
	}

	public final void writeUserID(SGUserID id) {
		id.serializeTo( this );
	}
	
	public final void writeByteArray(SGByteArray ar) {
		ar.serializeTo( this );
	}
	
	
	
	//-------------------------------------------
	//Write atoms
	//-------------------------------------------
	public final void writeByte( byte b ) {
		byte[] buf = {0}; 
		buf[0] = b;
		writeBytes(buf, 0, 1);
	}
	public final void writeUByte(short b) {
		writeByte( (byte)b );
	}
	public final void writeUByteEx(SGUByte b) {
		b.serializeTo( this );
	}
	
	/**
	 * Same low-byte-first layout as writeShort.
	 */
	public final void writeChar( char ch ) {
		byte[] b = { 0, 0 };
		writeChar(b, 0, ch);
		writeBytes(b, 0, 2);
	}
	
	/**
	 * Stores 1 or 0; the instance readBool reads only 1 as true.
	 */
	public final void writeBool(boolean b ) {
		byte bb = 0;
		if ( b == true ) bb = 1;
		
		writeByte(bb);
	}
	
	/**
	 * Packs b0 into bit 0 through b7 into bit 7 of one byte, e.g. only b0 and b2 set gives 0x05.
	 */
	public final void WriteBoolArray( boolean b0, boolean b1, boolean b2, boolean b3,
										boolean b4, boolean b5, boolean b6, boolean b7  ) {
		byte bb = (byte)( (b0 ? 0x01 : 0 ) |
						  (b1 ? 0x02 : 0 ) |
						  (b2 ? 0x04 : 0 ) |
						  (b3 ? 0x08 : 0 ) |
						  (b4 ? 0x10 : 0 ) |
						  (b5 ? 0x20 : 0 ) |
						  (b6 ? 0x40 : 0 ) |
						  (b7 ? 0x80 : 0 ) 
						);
		
		writeByte(bb);
	}
	
	
	
	
	public final void writeShort(short s) {
		byte[] b = {0, 0};
		writeShort(b, 0, s);
		writeBytes(b, 0, 2);
	}
	public final void writeUShort(int s) {
		writeShort((short)s);
	}
	public final void writeUShortEx(SGUShort s) {
		s.serializeTo( this );
	}
	
	public final void writeInt(int i) {
		byte[] b = {0, 0, 0, 0};
		writeInt(b, 0, i);
		writeBytes(b, 0, 4);
	}
	/**
	 * Keeps only the low 32 bits of i.
	 */
	public final void writeUInt(long i) {
		writeInt( (int)i );
	}
	public final void writeUIntEx(SGUInt i) {
		i.serializeTo( this );
	}	
	
	public final void writeLong(long l) {
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		writeLong(b, 0, l);
		writeBytes(b, 0, 8);
	}
	
	public final void writeFloat( float f ) {
		byte[] b = {0, 0, 0, 0};
		writeFloat(b, 0, f);
		writeBytes(b, 0, 4);
	}
	
	public final void writeDouble( double d) {
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		writeDouble(b, 0, d);
		writeBytes(b, 0, 8);
	}
	
	
	/**
	 * Ex objects get a size frame so the reader can fence them and skip bytes they leave unread;
	 * others write their fields bare.
	 */
	public final void writeStreamObject(SGStreamObject ob) {
		if ( ob instanceof SGStreamObjectEx )
			writeStreamObjectEx( (SGStreamObjectEx) ob );
		else ob.serializeTo( this );			
	}	
	
	
	public final void writeStreamObjectEx(SGStreamObjectEx ob) {
		// Reserve 4 bytes for the total size, then fill it in afterwards
		int startpos = tell();
		// The size slot is passed over, not written, until the object's length is known.
		skip( 4 );
		
		ob.serializeTo(this);
		
		// This local shadows the curpos field and holds the position just after the object.
		int curpos = tell();
		seek( startpos );
		
		// The size counts the 4-byte slot itself, e.g. a 10-byte object starting at 20 ends at 34
		// and stores 14.
		writeUInt( curpos - startpos );
		
		// Returning to the end makes later writes follow the object instead of overwriting it.
		seek(curpos);
	}
	
	
	//-------------------------------------------
	//Read atoms
	//-------------------------------------------	
	
	public final byte readByte() {
		byte[] b = {0};
		readBytes(b, 0, 1);
		return b[0];
	}
	
	public final short readUByte() {
		return SGUByte.byte2UByte( readByte() );
	}
	
	public final SGUByte readUByteEx() {
		return new SGUByte(readByte());
	}
	
	/**
	 * Only a byte equal to 1 reads as true.
	 */
	public final boolean readBool() {
		byte[] b = {0};
		readBytes(b, 0, 1);
		return (b[0] == 1 ? true : false);
	}
	
	public final void readBool( boolean b0, boolean b1 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2, boolean b3 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2, boolean b3, boolean b4 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6 ) {
		readByte();
	}
	
	public final void readBool( boolean b0, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7 ) {
		readByte();
	}
	
	
	
	public final char readChar() {
		// Instance readers copy through the cursor into a scratch array and decode with the static
		// readers, so both paths share one byte order.
		byte[] b = { 0, 0 };
		readBytes(b, 0, 2);
		return readChar(b, 0);
	}	
	
	
	public final short readShort() {
		byte[] b = {0, 0};
		readBytes(b, 0, 2);
		return readShort(b, 0);
	}	
	public final int readUShort() {
		return SGUShort.short2UShort( readShort() );
	}	
	public final SGUShort readUShortEx() {
		return new SGUShort( readShort() );
	}		
	
	public final int readInt() {
		byte[] b = {0, 0, 0, 0};
		readBytes(b, 0, 4);
		return readInt(b, 0);
	}	
	public final long readUInt() {
		return SGUInt.int2UInt( readInt() );
	}
	public final SGUInt readUIntEx() {
		return new SGUInt( readInt() );
	}	
	
	public final long readLong() {
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		readBytes(b, 0, 8);
		return readLong(b, 0);
	}
	
	public final float readFloat( ) {
		byte[] b = {0, 0, 0, 0};
		readBytes(b, 0, 4);
		return readFloat(b, 0);
	}
	
	public final double readDouble() {
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		readBytes(b, 0, 8);
		return readDouble(b, 0);
	}
	
	
	/**
	 * Mirrors writeStreamObject: Ex objects are read inside their size frame, others directly.
	 */
	public final void readStreamObject(SGStreamObject ob) {
		if ( ob instanceof SGStreamObjectEx )
			readStreamObjectEx( (SGStreamObjectEx)ob );
		else ob.serializeFrom( this );
	}
	
	public final void readStreamObjectEx(SGStreamObjectEx ob) {
		// posStart marks the size field itself, because the written size includes those 4 bytes.
		int posStart = tell();
		long len = readUInt();
		
		try {
			// Rejects a frame that runs past the current limit before anything inside it is
			// decoded.
			checkBuffer( posStart, (int)len );
		} catch (IOException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		int templen = buflen;
		// Narrowing buflen fences the object's reads to its own frame, so a malformed object fails
		// instead of consuming the data after it; the old limit is put back afterwards.
		buflen = (int) (len + posStart );
		
		ob.serializeFrom(this);
		
		
		buflen = templen;
		// Jumping to the frame end skips any bytes the object did not read, e.g. a frame of 14
		// starting at 20 resumes at 34.
		seek( posStart + (int)len);
	}
	
	
	
	
	
	
	//-------------------------------------------
	//Read components
	//-------------------------------------------
	public final SGDate readDate( ) {
		// Component readers build a default object and let it read its own fields from the cursor.
		SGDate d = new SGDate();
		d.serializeFrom(this);
		return d;
	}	
	
	public final SGTime readTime() {
    	SGTime t = new SGTime();
		t.serializeFrom( this );
		return t;
	}	
	
	public final SGDateTime readDateTime() {
    	SGDateTime dt = new SGDateTime();
		dt.serializeFrom( this );
		return dt;
	}
	
    public final SGUserID readUserID() { 
        SGUserID idUser = new SGUserID();
		idUser.serializeFrom( this );
		return idUser;
	}
	
	public final SGByteArray readByteArray() {
		SGByteArray byteArray = new SGByteArray();
		byteArray.serializeFrom( this );
		return byteArray;
	}
	
	
	/**
	 * Static writers store at buf[offset], bounded only by the array itself, and return the byte
	 * count so callers can advance their offset.
	 */
	public static final int writeByte(byte[] buf, int offset, byte b) {
		buf[offset] = b;
		return 1;
	}
	
	public static final int writeUByte(byte[] buf, int offset, short b) {
		return writeByte(buf, offset, (byte)b);
	}
	
	public static final int writeUByteEx(byte[] buf, int offset, SGUByte b) {
		return writeByte( buf, offset, b.valueOfByte() );
	}
	
	
	public static final int writeBool(byte[] buf, int offset, boolean b) {
		buf[offset] = (b == true ? (byte)1 : (byte)0);
		return 1;
	}	
	/**
	 * Low byte at offset, high byte at offset + 1, the layout readChar expects.
	 */
	public static final int writeChar(byte[] buf, int offset, char c) {
	    buf[offset + 1] = (byte)( c >>> 8  );
	    buf[offset + 0] = (byte)( c >>> 0  );
	    return 2;
	}	
	
	
	public static final int writeShort(byte[] buf, int offset, short s) {
	    buf[offset + 1] = (byte)( s >>> 8  );
	    buf[offset + 0] = (byte)( s >>> 0  );
	    return 2;
	}
	
	public static final int writeUShort(byte[] buf, int offset, int s) {
		return writeShort(buf, offset, (short)s);
	}
	
	public static final int writeUShortEx(byte[] buf, int offset, SGUShort s) {
		return writeShort(buf, offset, s.valueOfShort() );
	}	
	
	
	
	/**
	 * Little-endian, e.g. 0x12345678 becomes 0x78 0x56 0x34 0x12.
	 */
	public static final int writeInt(byte[] buf, int offset, int i) {
	    buf[offset + 3] = (byte)( i >>> 24  );
	    buf[offset + 2] = (byte)( i >>> 16  );
	    buf[offset + 1] = (byte)( i >>> 8  );
	    buf[offset + 0] = (byte)( i >>> 0  );
	    return 4;
	}		
	
	public static final int writeUInt(byte[] buf, int offset, long i) {
		return writeInt(buf, offset, (int)i);
	}			
	
	public static final int writeUIntEx(byte[] buf, int offset, SGUInt i) {
		return writeInt(buf, offset, i.valueOfInt() );
	}	
	
	
	
	/**
	 * The arithmetic >> differs from >>> only in bits that the byte cast drops, so the output
	 * equals an unsigned shift.
	 */
	public static final int writeLong(byte[] buf, int offset, long l) {
	    buf[offset + 7] = (byte)( l >> 56  );
	    buf[offset + 6] = (byte)( l >> 48  );
	    buf[offset + 5] = (byte)( l >> 40  );
	    buf[offset + 4] = (byte)( l >> 32  );
	    buf[offset + 3] = (byte)( l >> 24  );
	    buf[offset + 2] = (byte)( l >> 16  );
	    buf[offset + 1] = (byte)( l >> 8  );
	    buf[offset + 0] = (byte)( l >> 0  );
	    return 8;
	}	
	
	
	/**
	 * Stores the IEEE 754 bits; floatToIntBits folds every NaN to one canonical pattern.
	 */
	public static final int writeFloat( byte[] buf, int offset, float f) {
		int i = Float.floatToIntBits(f);
		writeInt(buf, offset, i);
	    return 4;		
	}
	
	public static final int writeDouble( byte[] buf, int offset, double d) {
		long l = Double.doubleToLongBits(d);
		writeLong(buf, offset, l);
	    return 8;		
	}	
	
	/**
	 * Array form of the instance writeLength with the same thresholds, returning the prefix size;
	 * buf needs room for up to 5 bytes from offset.
	 */
	public static int writeLength( byte[] buf, int offset, int len) {
		if ( len <= 0x7F ) {
			buf[offset] = (byte)len;
		
			return 1;
		} else if ( len <= 0x3FFF ) {
			buf[offset + 0] = (byte)((( len & 0xFF00 ) >>> 8 ) + 0x80);
			buf[offset + 1] = (byte)(len & 0xFF);
			
			return 2;
		} else if ( len <= 0x1FFFFF ) {
			buf[offset + 0] = (byte)((( len & 0xFF0000) >>> 16) + 0xC0);
			buf[offset + 1] = (byte)((( len & 0xFF00) >>> 8) );
			buf[offset + 2] = (byte)(len & 0xFF);
			
			return 3;
		} else if ( len <= 0xFFFFFFF ) {
			buf[offset + 0] = (byte)((( len & 0xFF000000 ) >>> 24 ) + 0xE0);
			buf[offset + 1] = (byte)((( len & 0xFF0000   ) >>> 16 ));
			buf[offset + 2] = (byte)((( len & 0xFF00     ) >>> 8  ));
			buf[offset + 3] = (byte)(len & 0xFF);
			
			return 4;
		} else {
			buf[0 + offset] = (byte)0xF0;
			buf[1 + offset] = (byte)((( len & 0xFF000000) >>> 24 ));
			buf[2 + offset] = (byte)((( len & 0xFF0000  ) >>> 16 ));
			buf[3 + offset] = (byte)((( len & 0xFF00    ) >>> 8  ));
			buf[4 + offset] = (byte)(len & 0xFF);	
			
			return 5;
		}
	}	
	
	
	
	/**
	 * Predicts the byte count both writeLength methods produce for len, using the same thresholds,
	 * so a caller can size a buffer before encoding.
	 */
	public static final int GetLengthSBC(int len) {
		if ( len <= 0x7F ) {
			return 1;
		} else if ( len <= 0x3FFF ) {
			return 2;
		} else if ( len <= 0x1FFFFF ) {
			return 3;		
		} else if ( len <= 0xFFFFFFF ) {
			return 4;		
		} else {
			return 5;
		}		
	}
	
	/**
	 * Total size of str as writeString lays it out: the UTF-8 byte count plus a 4-byte or variable
	 * prefix, e.g. a 6-byte UTF-8 string with bFixedLen false takes 1 + 6 = 7 bytes.
	 */
	public static final int GetStringSBC( String str, boolean bFixedLen) {
		byte[] b = null;
		try {
			b = str.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
		}
		
		int nStringLen = b.length;
		
		if ( bFixedLen ) {
			return 4 + nStringLen;
		} else {
			return GetLengthSBC(nStringLen) + nStringLen;		
		}
	}	
	
}
