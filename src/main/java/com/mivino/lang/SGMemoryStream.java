/*
 * Byte stream over memory that works in one of two modes. In load mode it reads from a slice of a
 * caller's array. Otherwise it writes into its own array, which grows in multiples of blockSize.
 * copyBuffer is the single path that moves bytes: it checks bounds in load mode, grows the array
 * when storing, advances curpos and then copies in the direction load selects. Each init overload
 * takes effect only once, because of isInit.
 */
package com.mivino.lang;

import com.mivino.util.SGAssert;

import java.io.IOException;

/** * 内存流 
*/
public class SGMemoryStream extends SGByteStream {

	/**
	 * Default block size used by the no-argument init().
	 */
	private static final int SK_MEMORY_STREAM_MEMPAGESIZE = 2048;
	protected int blockSize = 0;

	protected boolean isInit = false;

	public SGMemoryStream() {
		isInit = false;
	}

	public SGMemoryStream(byte[] buf, int offset, int len, boolean load) {
		// This constructor accepts only load mode; it wraps the given slice by calling the array
		// form of init.
		SGAssert.isTrue(load);
		isInit = false;
		if (!load) {
			return;
		}
		init(buf, offset, len, load);
	}

	public void init() {
		init(SK_MEMORY_STREAM_MEMPAGESIZE, false);
	}

	public void init(int blockSize, boolean load) {
		
		SGAssert.isTrue(!load);
		SGAssert.isTrue(blockSize > 0);

		// Later init calls are ignored, so the mode and buffer set by the first successful call
		// remain.
		if (isInit) {
			return;
		}

		this.blockSize = blockSize;
		this.load = load;
		isInit = true;

		reallocBlockBuf(1);
	}

	public void init(byte[] buf, int offset, int len, boolean load) {
		SGAssert.isTrue(load);

		if (isInit || buf == null) {
			return;
		}

		// A null buffer or a non-positive length leaves the stream uninitialised, so a later init
		// call can still succeed.
		if (len <= 0) {
			return;
		}

		isInit = true;

		streambuf = buf;
		streamoff = offset;
		curpos = 0;
		buflen = len;
		this.load = load;
		blockSize = 0;
	}

	protected void checkBuffer(int lNewPos, int lSize) throws IOException {

		// Bounds are enforced only while loading; a storing stream grows its array instead of
		// failing.
		if (load && (lNewPos < 0 || lNewPos + lSize > buflen)) {
			throw new IOException(load ? "ERROR_READ_BUF" : "ERROR_WRITE_BUF");
		}
	}

	protected void copyBuffer(int lOffset, int lSize, byte[] buf, int offset) {
		int lNewPos = curpos + lOffset;

		try {
			
			checkBuffer(lNewPos, lSize);
		} catch (IOException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}

		if (isStoring()) // in storing
		{
			int i = lNewPos + lSize;

			if (i > buflen) {
				// Rounds up to whole blocks with room to spare; e.g. blockSize 2048 and an end
				// position of 2049 give (2049+2048)/2048 = 2 blocks, or 4096 bytes.
				int count = (i + blockSize) / blockSize;

				reallocBlockBuf(count);
			}
		}

		curpos = lNewPos + lSize;

		// A null target only advances curpos, which gives a skip.
		if (buf == null) {
			return;
		}

		if (load ) {
			System.arraycopy(streambuf, streamoff + lNewPos, buf, offset, lSize);
		} else {
			if(streambuf != null)
			  System.arraycopy(buf, offset, streambuf, streamoff + lNewPos, lSize);
		}
	}

	protected boolean reallocBlockBuf(int blockCount) {
		
		if (load ) {
			return false;
		}

		// realloc
		byte[] newBlock = new byte[blockSize * blockCount];

		if (streambuf != null) {
			
			// copy to new buffer
			System.arraycopy(streambuf, streamoff, newBlock, 0, curpos);
		}

		streamoff = 0;

		buflen = blockSize * blockCount;

		streambuf = newBlock;

		return true;
	}
}
