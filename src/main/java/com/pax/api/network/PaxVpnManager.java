package com.pax.api.network;

import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.pax.networkmanager.aidl.IPaxVpnService;

/**
 * @brief This class provides the management for VPN.
 */
public class PaxVpnManager {
	/**
	 * Use PPTP VPN
	 */
	public final static int TYPE_PPTP = 0;
	/**
	 * Use L2TP/IPsec PSK VPN
	 */
	public final static int TYPE_L2TP_IPSEC_PSK = 1;
	/**
	 * Use L2TP/IPsec RSA VPN
	 */
	public final static int TYPE_L2TP_IPSEC_RSA = 2;
	/**
	 * Use IPsec Xauth PSK VPN
	 */
	public final static int TYPE_IPSEC_XAUTH_PSK = 3;
	/**
	 * Use IPsec Xauth RSA VPN
	 */
	public final static int TYPE_IPSEC_XAUTH_RSA = 4;
	/**
	 * Use IPsec Hybrid RSA VPN
	 */
	public final static int TYPE_IPSEC_HYBRID_RSA = 5;

	private PaxVpnManager() {
	}

	private static PaxVpnManager uniqueInstance = null;

	/**
	 * Returns the singleton of the PaxVpnManager.
	 * 
	 * @return the instance of PaxVpnManager, or null if the VPN service is not available.
	 */
	public static PaxVpnManager getInstance() {
		// When the service is not registered, the new instance is discarded and null is returned.
		// The field stays null, so the next call tries the lookup again.
		if (uniqueInstance == null) {
			uniqueInstance = new PaxVpnManager();
			if (uniqueInstance.getVpnService()==null)
				uniqueInstance = null;
		}
		return uniqueInstance;
	}

	private IPaxVpnService getVpnService() {
		IBinder binder = ServiceManager.getService("PaxVpnService");
		if (binder == null) {
			return null;
		}
		return IPaxVpnService.Stub.asInterface(binder);
	}

	/**
	 * @brief This function will connect the VPN.
	 * 
	 * @param ip_server
	 *            The VPN server address.
	 * @param username
	 *            The VPN user name.
	 * @param password
	 *            The VPN password.
	 * @param type
	 *            The VPN type, must be <i>TYPE_PPTP</i>, <i>TYPE_L2TP_IPSEC_PSK</i>,
	 *            <i>TYPE_L2TP_IPSEC_RSA</i>, <i>TYPE_IPSEC_XAUTH_PSK</i>,
	 *            <i>TYPE_IPSEC_XAUTH_RSA</i>,<i>TYPE_IPSEC_HYBRID_RSA</i>.
	 * @return Error code returned by the VPN service, or -1 on failure.
	 */
	public synchronized int connectVpn(String ip_server, String username, String password, int type) {
		// type must lie within TYPE_PPTP..TYPE_IPSEC_HYBRID_RSA, that is 0..5. Empty strings count
		// as missing.
		if (ip_server == null || ip_server.equals("") || username == null || username.equals("") || password == null
				|| password.equals("") || type < TYPE_PPTP || type > TYPE_IPSEC_HYBRID_RSA)
			return -1;
		// Looked up again on each call because the service may be gone since getInstance. A null
		// here gives -1.
		IPaxVpnService manager = getVpnService();
		if (manager != null)
			try {
				return manager.connectVpn(ip_server, username, password, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return -1;
	}

	/**
	 * @brief This function connects to a PPTP server.
	 * 
	 * @param ip_server
	 *            the PPTP server address
	 * @param username
	 *            the PPTP username
	 * @param password
	 *            The PPTP password
	 * @param mppe
	 *            Specify if MPPE is used
	 * @return Error code returned by the VPN service, or -1 on failure.
	 */
	public synchronized int connectPPTP(String ip_server, String username, String password, boolean mppe) {
		// TextUtils.isEmpty covers both null and "", the same rule as connectVpn. There is no type
		// argument to check.
		if (TextUtils.isEmpty(ip_server) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
			return -1;
		IPaxVpnService manager = getVpnService();
		int ret = -1;
		if (manager != null)
			try {
				ret = manager.connectPPTP(ip_server, username, password, mppe);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;
	}

	/**
	 * @brief This function disconnects the established VPN.
	 * 
	 * @return Status returned by the VPN service, or -1 on failure.
	 */
	public synchronized int disconnectVpn() {
		// -1 stands for both a missing service and a thrown exception. Neither can be told apart
		// from a -1 returned by the service itself.
		IPaxVpnService manager = getVpnService();
		int ret = -1;
		if (manager != null)
			try {
				ret = manager.disconnectVpn();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;
	}

	/**
	 * @brief This function will get VPN Status.
	 * @return The VPN status returned by the VPN service, or -1 on failure.
	 */
	public synchronized int getVpnStatus() {
		IPaxVpnService manager = getVpnService();
		int status = -1;
		if (manager != null)
			try {
				status = manager.getVpnStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return status;
	}
}
