package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Protocol settings of a contact card slot (IccManager.iccSetup).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 7 bytes.
 */
public class ICC_PRAR {
	/** 0 T=0, 1 T=1 */
	public byte protocol;
	/** 1 5V, 2 3V, 3 1.8V */
	public byte voltage;
	/** T=1 information field size */
	public byte ifsc;
	/** bits per second */
	public int baudRate;

	public ICC_PRAR() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(7);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(protocol);
		ss.put(voltage);
		ss.put(ifsc);
		ss.putInt(baudRate);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.protocol = ss.get();
		this.voltage = ss.get();
		this.ifsc = ss.get();
		this.baudRate = ss.getInt();
	}
}
