/*
 * Stand-in for the terminal's Ethernet service ("PaxEthManagerService"), which no registry serves.
 * The port is up or down; with the cable in (eth.cable of services.properties) and up it is
 * connected. Its addresses are the static ones set, or in DHCP mode those of eth.dhcp.*.
 */
package pax.terminal;

import com.brimenix.os.ETH_PARA;
import com.brimenix.os.IPaxEthernetManager;

public class EthernetService extends IPaxEthernetManager.Stub {

	private static final String NONE = "0.0.0.0";
	private boolean up;
	private boolean dhcp = true;
	private ETH_PARA staticPara;

	private boolean cable() {
		return "1".equals(Services.get("eth.cable", "0"));
	}

	/** 2 connected, 0 disconnected. */
	@Override
	public synchronized int getEthernetConnectState() {
		return up && cable() ? 2 : 0;
	}

	/** 1 up, 0 down. */
	@Override
	public synchronized int getEthernetIfaceState() {
		return up ? 1 : 0;
	}

	@Override
	public synchronized boolean ethOpen() {
		up = true;
		return true;
	}

	@Override
	public synchronized boolean ethClose() {
		up = false;
		return true;
	}

	@Override
	public synchronized ETH_PARA ethGet() {
		byte state = (byte) getEthernetConnectState();
		if (state == 0) {
			return new ETH_PARA(state, NONE, NONE, NONE, NONE, NONE);
		}
		if (!dhcp && staticPara != null) {
			return new ETH_PARA(state, staticPara.host_ip, staticPara.host_mask, staticPara.gw_ip, staticPara.dns_ip1,
					staticPara.dns_ip2);
		}
		return new ETH_PARA(state, Services.get("eth.dhcp.ip", NONE), Services.get("eth.dhcp.mask", NONE),
				Services.get("eth.dhcp.gw", NONE), Services.get("eth.dhcp.dns1", NONE), Services.get("eth.dhcp.dns2", ""));
	}

	/** Static addresses; the gateway must be in the host's subnet. */
	@Override
	public synchronized boolean ethSet(ETH_PARA para) {
		if (para == null || !sameSubnet(para.host_ip, para.gw_ip, para.host_mask)) {
			return false;
		}
		staticPara = para;
		dhcp = false;
		return true;
	}

	@Override
	public synchronized boolean openDhcp() {
		dhcp = true;
		return true;
	}

	private static boolean sameSubnet(String a, String b, String mask) {
		try {
			long m = ip(mask);
			return (ip(a) & m) == (ip(b) & m);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static long ip(String s) {
		String[] p = s.split("\\.");
		long v = 0;
		for (String x : p) {
			v = (v << 8) | Integer.parseInt(x);
		}
		return v;
	}
}
