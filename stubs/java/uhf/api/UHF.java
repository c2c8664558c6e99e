// Stand-in for uhf.api.UHF of a UHF module SDK reached through a serial device (used by
// com.sk.customize.uhfsdk64.UHFClient), which no registry serves. transfer_open opens the device
// for a UHF object and gives its descriptor (above 0), or -1 when the device name is empty or the
// device is open already; transfer_close closes it.
package uhf.api;

import java.util.HashMap;
import java.util.Map;

public class UHF {

	private static final Map<String, Integer> OPEN = new HashMap<String, Integer>();
	private static int nextFd = 3;

	public int com_fd = -1;

	private final String dev;
	private final int baud;

	public UHF(String dev, int baud, int dataBits, int parity) {
		this.dev = dev;
		this.baud = baud;
	}

	public int transfer_open(UHF uhf) {
		synchronized (OPEN) {
			if (uhf.dev == null || uhf.dev.length() == 0 || uhf.baud <= 0 || OPEN.containsKey(uhf.dev)) {
				return -1;
			}
			int fd = nextFd++;
			OPEN.put(uhf.dev, fd);
			return fd;
		}
	}

	public int transfer_close(UHF uhf) {
		synchronized (OPEN) {
			Integer fd = OPEN.remove(uhf.dev);
			uhf.com_fd = -1;
			return fd == null ? -1 : 0;
		}
	}
}
