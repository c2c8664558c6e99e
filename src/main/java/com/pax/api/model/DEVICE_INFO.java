package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the terminal's firmware reports of its hardware. platformId and deviceType come from system
 * properties (DevUtils) and isFWSupport tells whether the firmware answered; neither is in the
 * buffer.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 25 bytes.
 */
public class DEVICE_INFO {
	public String platformId = "";
	public String deviceType = "";
	public byte isFWSupport;
	public byte isEthernetSupport;
	public byte isPortSupport;
	public byte RS232PortsNum;
	/** port numbers */
	public byte[] RS232Ports = new byte[8];
	public byte pinpadPortsNum;
	/** port numbers */
	public byte[] pinpadPorts = new byte[8];
	/** port number, 0 for none */
	public byte usbHostPort;
	/** port number, 0 for none */
	public byte usbDevPort;
	/** dots per printer line, 0 without a printer */
	public short printerMaxPageWidth;
	public byte isPrinterUtf8FontSupport;

	public DEVICE_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(25);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(isEthernetSupport);
		ss.put(isPortSupport);
		ss.put(RS232PortsNum);
		ss.put(RS232Ports, 0, 8);
		ss.put(pinpadPortsNum);
		ss.put(pinpadPorts, 0, 8);
		ss.put(usbHostPort);
		ss.put(usbDevPort);
		ss.putShort(printerMaxPageWidth);
		ss.put(isPrinterUtf8FontSupport);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.isEthernetSupport = ss.get();
		this.isPortSupport = ss.get();
		this.RS232PortsNum = ss.get();
		ss.get(RS232Ports, 0, 8);
		this.pinpadPortsNum = ss.get();
		ss.get(pinpadPorts, 0, 8);
		this.usbHostPort = ss.get();
		this.usbDevPort = ss.get();
		this.printerMaxPageWidth = ss.getShort();
		this.isPrinterUtf8FontSupport = ss.get();
	}
}
