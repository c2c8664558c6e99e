/*
 * Stand-in for the terminal's VPN client ("PaxVpnService"), which no registry serves. It reaches
 * only the server of vpn.server in services.properties (the host, on loopback) and logs in with
 * the accounts vpn.account.USER=PASSWORD there. Results: 0 connected, -1 bad arguments, -2 server
 * not reached, -3 login refused; status 1 connected, 0 not.
 */
package pax.terminal;

import com.pax.networkmanager.aidl.IPaxVpnService;

public class VpnService extends IPaxVpnService.Stub {

	private boolean connected;

	private int login(String server, String user, String password) {
		if (server == null || user == null || password == null) {
			return -1;
		}
		if (!server.equals(Services.get("vpn.server", ""))) {
			return -2;
		}
		if (!password.equals(Services.get("vpn.account." + user, null))) {
			return -3;
		}
		connected = true;
		return 0;
	}

	@Override
	public synchronized int connectVpn(String server, String username, String password, int type) {
		return type < 0 || type > 5 ? -1 : login(server, username, password);
	}

	@Override
	public synchronized int connectPPTP(String server, String username, String password, boolean mppe) {
		return login(server, username, password);
	}

	@Override
	public synchronized int disconnectVpn() {
		if (!connected) {
			return -1;
		}
		connected = false;
		return 0;
	}

	@Override
	public synchronized int getVpnStatus() {
		return connected ? 1 : 0;
	}
}
