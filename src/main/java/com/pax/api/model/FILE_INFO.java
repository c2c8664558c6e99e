package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One file of the secure processor's file system, as listed by FileOperateManager.getFileInfo.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 40 bytes.
 */
public class FILE_INFO {
	/** file number */
	public byte fid;
	/** owner: 0xff the monitor, otherwise the application number */
	public byte attr;
	/** 0 data file, 1 application, 2 font, 3 parameter */
	public byte type;
	/** NUL-terminated file name */
	public byte[] name = new byte[33];
	/** bytes in the file */
	public int length;

	public FILE_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(40);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(fid);
		ss.put(attr);
		ss.put(type);
		ss.put(name, 0, 33);
		ss.putInt(length);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.fid = ss.get();
		this.attr = ss.get();
		this.type = ss.get();
		ss.get(name, 0, 33);
		this.length = ss.getInt();
	}
}
