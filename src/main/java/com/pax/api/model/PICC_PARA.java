package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Settings of the contactless reader (PiccManager.piccSetup).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 17 bytes.
 */
public class PICC_PARA {
	/** driver version, NUL padded (read only) */
	public byte[] driverVer = new byte[12];
	/** type A modulation depth */
	public byte aModulation;
	/** type B modulation index */
	public byte bModulation;
	/** receiver gain */
	public byte receiveGain;
	/** frame waiting time in milliseconds */
	public short frameWaitMs;

	public PICC_PARA() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(17);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(driverVer, 0, 12);
		ss.put(aModulation);
		ss.put(bModulation);
		ss.put(receiveGain);
		ss.putShort(frameWaitMs);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(driverVer, 0, 12);
		this.aModulation = ss.get();
		this.bModulation = ss.get();
		this.receiveGain = ss.get();
		this.frameWaitMs = ss.getShort();
	}
}
