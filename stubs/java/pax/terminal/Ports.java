/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the serial, PIN pad and USB ports of PortManager. The channels are those of the
 * terminal's DEVICE_INFO (device.ports.rs232, device.ports.pinpad, device.usb.host and
 * device.usb.dev of terminal.properties) and 11, the USB serial gadget. Each channel is a Line
 * whose far end is the host (line). The attributes "baud,data bits,parity,stop bits" are checked
 * as a UART takes them. Codes are PortException's: 2 no such channel, -2 bad attributes, -3 not
 * open.
 */
package pax.terminal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Ports {

	private static final Map<Integer, Line> lines = new HashMap<>();
	private static final Set<Integer> open = new HashSet<>();
	private static boolean usbAsSerial;

	private Ports() {
	}

	/** The wire of a channel, the host's side. */
	public static synchronized Line line(int channel) {
		return lines.computeIfAbsent(channel, c -> new Line());
	}

	private static boolean exists(int channel) {
		if (channel == 11) {
			return true;
		}
		for (String k : new String[] { "device.ports.rs232", "device.ports.pinpad" }) {
			for (String p : Terminal.info(k, "").split(",")) {
				if (p.trim().equals(String.valueOf(channel))) {
					return true;
				}
			}
		}
		return Terminal.info("device.usb.host", "0").equals(String.valueOf(channel))
				|| Terminal.info("device.usb.dev", "0").equals(String.valueOf(channel));
	}

	/** Whether "baud,bits,parity,stop" is a setting a UART takes. */
	static boolean validAttr(String attr) {
		String[] p = attr.trim().split(",");
		if (p.length != 4) {
			return false;
		}
		try {
			int baud = Integer.parseInt(p[0].trim());
			int bits = Integer.parseInt(p[1].trim());
			String parity = p[2].trim().toLowerCase();
			int stop = Integer.parseInt(p[3].trim());
			return baud >= 1200 && baud <= 921600 && bits >= 5 && bits <= 8 && parity.matches("[noe]")
					&& (stop == 1 || stop == 2);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static synchronized byte PortOpen(byte channel, byte[] attr) {
		if (!exists(channel)) {
			return 2;
		}
		if (!validAttr(Terminal.cString(attr))) {
			return -2;
		}
		open.add((int) channel);
		return 0;
	}

	public static synchronized byte PortClose(byte channel) {
		return open.remove((int) channel) ? (byte) 0 : (byte) -3;
	}

	/** Drops what waits to be read. */
	public static synchronized byte PortReset(byte channel) {
		if (!open.contains((int) channel)) {
			return -3;
		}
		line(channel).clear();
		return 0;
	}

	public static synchronized byte PortSends(byte channel, byte[] data, int len) {
		if (!open.contains((int) channel)) {
			return 3;
		}
		line(channel).send(data, len);
		return 0;
	}

	/** Up to len bytes, waiting up to timeoutMs for the first; the count, -3 not open. */
	public static int PortRecvs(byte channel, byte[] buf, int len, int timeoutMs) throws InterruptedException {
		Line l;
		synchronized (Ports.class) {
			if (!open.contains((int) channel)) {
				return -3;
			}
			l = line(channel);
		}
		return l.receive(buf, len, timeoutMs, false);
	}

	/** 0: nothing waits to go out (what is sent leaves at once). */
	public static synchronized byte PortTxPoolCheck(byte channel) {
		return open.contains((int) channel) ? (byte) 0 : (byte) -3;
	}

	/** Up to len received bytes, left for the next read; the count. */
	public static int PortPeep(byte channel, byte[] buf, short len) throws InterruptedException {
		Line l;
		synchronized (Ports.class) {
			if (!exists(channel)) {
				return -2;
			}
			if (!open.contains((int) channel)) {
				return -3;
			}
			l = line(channel);
		}
		return l.receive(buf, len, 0, true);
	}

	public static synchronized int PortAvailableDataLen(byte channel) {
		if (!exists(channel)) {
			return -2;
		}
		if (!open.contains((int) channel)) {
			return -3;
		}
		return line(channel).available();
	}

	/** 1 turns the USB port into a serial port, 0 back. */
	public static synchronized int usbSwitch(byte status) {
		if (status != 0 && status != 1) {
			return -2;
		}
		usbAsSerial = status == 1;
		return 0;
	}
}
