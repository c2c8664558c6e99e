package com.pax.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.NetworkUtils;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ETHERNET_PARA;
import com.brimenix.os.ETH_PARA;
import com.brimenix.os.IPaxEthernetManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import pax.util.DevUtils;
import pax.util.PaxUtil;

/**
 * Wraps two back ends. Where PaxUtil.isD800() is true it uses the platform "ethernet" system
 * service and Settings.System; elsewhere it calls the "PaxEthManagerService" binder. Errors use
 * 100 for unsupported and 99 for a failed remote call.
 */
public class EthernetManager {

	public static final int ETHER_STATE_DISCONNECTED = 0;
	public static final int ETHER_STATE_CONNECTING = 1;
	public static final int ETHER_STATE_CONNECTED = 2;

	/** Interface is up. */
	public static final int ETHER_IFACE_STATE_UP = 1;

	/** Interface is disconnected */
	public static final int ETHER_IFACE_STATE_DOWN = 0;

	public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGED";

	/**
	 * int extra for {@link #ETHERNET_STATE_CHANGED_ACTION}. Indicates the new
	 * ethernet state.
	 */
	public static final String EXTRA_ETHERNET_STATE = "ethernet_state";

	/**
	 * Broadcast Action: Indicate the state of the Ethernet interface has
	 * changed.
	 */
	public static final String ETHERNET_IFACE_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_IFACE_STATE_CHANGED";

	/**
	 * int extra for {@link #ETHERNET_IFACE_STATE_CHANGED_ACTION}. Indicates the
	 * new interface state.
	 */
	public static final String EXTRA_ETHERNET_IFACE_STATE = "ethernet_iface_state";

	/**
	 * One shared instance; the Context from the first getInstance call is kept for its lifetime.
	 */
	private static EthernetManager uniqueInstance = null;
	private Context mContext;
	private static final String nullIpInfo = "0.0.0.0";
	/**
	 * Order matters: ethSet pairs these by index with ip, gateway, netmask, dns1, dns2.
	 */
	private String[] mSettingNames = new String[] { "ethernet_static_ip", "ethernet_static_gateway",
			"ethernet_static_netmask", "ethernet_static_dns1", "ethernet_static_dns2" };

	private EthernetManager(Context context) {
		mContext = context;

	}

	/**
	 * Returns null when the service is not registered; callers report that as 100, the same as
	 * unsupported hardware.
	 */
	private static IPaxEthernetManager getEthBinder() {
		IBinder binder = ServiceManager.getService("PaxEthManagerService");

		if (binder == null) {

			return null;
		}

		return IPaxEthernetManager.Stub.asInterface(binder);
	}

	public static EthernetManager getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (uniqueInstance == null) {
			uniqueInstance = new EthernetManager(context);
		}
		return uniqueInstance;
	}

	private boolean isSupportEthernet() {

		// 1. check rom version(fw) and device framework(device api) support
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		// When the firmware flag is 0x01 the device's ethernet flag decides; otherwise support
		// falls back to isD800, so that model counts as supported without the flags.
		boolean isSupportEtn = (devInfo.isFWSupport == (byte) 0x01) ? (devInfo.isEthernetSupport == (byte) 0x01) : PaxUtil.isD800();

		return isSupportEtn;
	}

	/**
	 * To get connection state.
	 * 
	 * @return {@link EthernetManager.ETHER_STATE_DISCONNECTED
	 *         EthernetManager.ETHER_STATE_DISCONNECTED} <br>
	 *         99: RPC I/O error, 100: not supported
	 */
	public int getEthernetConnectState() {
		// A missing binder falls through to 100 rather than getting its own code.
		if (isSupportEthernet()) {
			if (PaxUtil.isD800()) {
				android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
						.getSystemService("ethernet");
				return etnMgr.getEthernetConnectState();
			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null)
					try {
						return ethMrg.getEthernetConnectState();
					} catch (RemoteException e) {
						e.printStackTrace();
						return 99;
					}
			}

		}

		return 100;

	}

	/**
	 * To get the network physical connection status.
	 * 
	 * @return {@link EthernetManager.ETHER_IFACE_STATE_DOWN
	 *         EthernetManager.ETHER_IFACE_STATE_DOWN} <br>
	 *         99: RPC I/O error, 100: not supported
	 */
	public int getEthernetIfaceState() {
		// Same dispatch and error codes as getEthernetConnectState.
		if (isSupportEthernet()) {
			if (PaxUtil.isD800()) {

				android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
						.getSystemService("ethernet");

				return etnMgr.getEthernetIfaceState();
			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null)
					try {
						return ethMrg.getEthernetIfaceState();

					} catch (RemoteException e) {
						e.printStackTrace();
						return 99;
					}
			}
		}

		return 100;

	}

	/**
	 * Ethernet out interface open
	 * 
	 * @return null
	 * @throws EthernetException <br>
	 *             â‘  100: This interface does not support <br>
	 *             â‘¡ 99: RCP I/O Error <br>
	 *             â‘¢ -3: Open Failure<br>
	 * 
	 */
	public void ethOpen() throws EthernetException {
		// Support is checked before either back end is touched, so unsupported devices never reach
		// the service lookup.
		if (!isSupportEthernet())
			throw new EthernetException((byte) 100);
		boolean result;
		try {
			if (PaxUtil.isD800()) {

				android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
						.getSystemService("ethernet");
				// A false return from the platform service becomes -3, distinct from 99 for a
				// failed remote call.
				result = etnMgr.setEthernetEnabled(true);
				if (!result)
					throw new EthernetException((byte) -3);

			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null) {

					result = ethMrg.ethOpen();
					if (!result)
						throw new EthernetException((byte) -3);

				} else {
					throw new EthernetException((byte) 100);

				}
			}

		} catch (RemoteException ex) {
			ex.printStackTrace();
			throw new EthernetException((byte) 99);
		}
	}

	/**
	 * Ethernet out interface shutdown
	 * 
	 * @return null <br>
	 * @throws EthernetException
	 *             <br>
	 *             â‘  100: This interface does not support <br>
	 *             â‘¡ 99: RCP I/O Error<br>
	 *             â‘¢ -5: Close Failure <br>
	 * 
	 */
	public void ethClose() throws EthernetException {
		if (!isSupportEthernet())
			throw new EthernetException((byte) 100);
		boolean result;
		try {

			if (PaxUtil.isD800()) {

				android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
						.getSystemService("ethernet");
				// Mirror of ethOpen with enable false; the platform path reports a refusal as -5.
				result = etnMgr.setEthernetEnabled(false);
				if (!result)
					throw new EthernetException((byte) -5);
			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null) {

					result = ethMrg.ethClose();
					if (!result)
						throw new EthernetException((byte) -3);
				} else {

					throw new EthernetException((byte) 100);
				}

			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
			throw new EthernetException((byte) 99);
		}
	}

	/**
	 * Ethernet out interface property get
	 * 
	 * @return ETHERNET_PARA <br>
	 *         â‘  null : interface not support or get Failure â‘¡ if Ethernet out is
	 *         shutdown then return ip/gw/mask/dns all "0.0.0.0" <br>
	 *         host_ip = "0.0.0.0"; host_mask = "0.0.0.0"; gw_ip = "0.0.0.0"; <br>
	 *         dns_ip1 = "0.0.0.0"; dns_ip2 = "0.0.0.0"; <br>
	 *         â‘¢ read DHCP/static IP info <br>
	 *         <br>
	 */
	public ETHERNET_PARA ethGet() {
		if (isSupportEthernet()) {
			if (PaxUtil.isD800()) {
				android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
						.getSystemService("ethernet");

				int etherState = etnMgr.getEthernetConnectState();
				if (etherState == ETHER_STATE_DISCONNECTED) {
					ETHERNET_PARA para = new ETHERNET_PARA();
					para.host_ip = nullIpInfo;
					para.host_mask = nullIpInfo;
					para.gw_ip = nullIpInfo;
					para.dns_ip1 = nullIpInfo;
					para.dns_ip2 = nullIpInfo;
					return para;

				} else {
					// An absent setting reads as 0, so DHCP is the default source.
					int useStaticIP = Settings.System.getInt(mContext.getContentResolver(), "ethernet_use_static_ip", 0);

					if (useStaticIP == 1) {
						return getEthInfoFromCr();

					} else {
						return getEthInfoFromDhcp();

					}
				}

			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null) {

					try {
						ETH_PARA ethParam = ethMrg.ethGet();

						// A null reply and a RemoteException both end in the final null return, so
						// null covers unsupported and failed alike.
						if (ethParam != null)
							return new ETHERNET_PARA(ethParam.host_ip, ethParam.host_mask, ethParam.gw_ip, ethParam.dns_ip1, ethParam.dns_ip2,
									ethParam.state);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}

			}
		}

		return null;
	}

	/**
	 * Ethernet out interface property set
	 * 
	 * @param {@link ETHERNET_PARA ETHERNET_PARA}:IP info para::<br>
	 *                                           â‘  host_ip, host_mask,gw_ip,dns_ip1
	 *                                           cannot be null,and must be Address without bracket <br>
	 *                                           â‘¡ dns_ip2: if not use,can be null,and not "" <br>
	 * @return null <br>
	 * @throws EthernetException
	 *             â‘  100: This interface does not support <br>
	 *             â‘¡ 99: RCP I/O Error<br>
	 *             â‘¢ -1: Setting Failed <br>
	 *             â‘£ -8: IP info error in UI <br>
	 * @see ETHERNET_PARA
	 */
	public void ethSet(ETHERNET_PARA param) throws EthernetException {
		if (!isSupportEthernet())
			throw new EthernetException((byte) 100);
		// Validation runs before any setting is written or any call is made, so a rejected
		// parameter leaves stored config untouched.
		if (!isIpDataInUiComplete(param))
			throw new EthernetException((byte) -8);
		boolean result;
		if (PaxUtil.isD800()) {
			ContentResolver cr = mContext.getContentResolver();
			// Same order as mSettingNames; the two arrays must stay aligned index for index.
			String[] addrs = new String[] { param.host_ip, param.gw_ip, param.host_mask, param.dns_ip1, param.dns_ip2 };

			for (int i = 0; i < mSettingNames.length; i++) {
				// A null or empty address clears the stored setting; only dns_ip2 can arrive that
				// way, since the other four were checked above.
				if (addrs != null && !TextUtils.isEmpty(addrs[i])) {
					Settings.System.putString(cr, mSettingNames[i], addrs[i]);
				} else {
					Settings.System.putString(cr, mSettingNames[i], null);
				}
			}
			// Static mode is switched on only after all addresses are stored. This path never
			// reports -1.
			Settings.System.putInt(cr, "ethernet_use_static_ip", 1);
		} else {
			IPaxEthernetManager ethMrg = getEthBinder();

			if (ethMrg != null) {
				try {
					// ETH_PARA takes state first, while ETHERNET_PARA's constructor takes it last.
					ETH_PARA param2 = new ETH_PARA(param.state, param.host_ip, param.host_mask, param.gw_ip, param.dns_ip1, param.dns_ip2);
					result = ethMrg.ethSet(param2);
					if (!result)
						throw new EthernetException((byte) -1);
				} catch (RemoteException ex) {
					ex.printStackTrace();
					throw new EthernetException((byte) 99);
				}
			} else {
				throw new EthernetException((byte) 100);
			}
		}

	}

	/**
	 * @param para
	 * @return true if and only if all para is integrated
	 */
	private boolean isIpDataInUiComplete(ETHERNET_PARA para) {
		// dns_ip2 is optional and is checked separately below.
		String[] requiredValues = new String[] { para.host_ip, para.host_mask, para.gw_ip, para.dns_ip1 };
		for (int i = 0; i < requiredValues.length; i++) {
			if (null == requiredValues[i])
				return false;
			if (TextUtils.isEmpty(requiredValues[i]))
				return false;
			if (!isValidIpAddress(requiredValues[i]))
				return false;
		}

		// A present dns_ip2 must pass the same address check as the required fields.
		if (null != para.dns_ip2 && !isValidIpAddress(para.dns_ip2))
			return false;
		return true;
	}

	/**
	 * Ethernet interface switch to DHCP mode
	 * 
	 * @return true if success, false otherwise. <br>
	 */
	public boolean openDhcp() {
		if (isSupportEthernet()) {
			if (PaxUtil.isD800()) {
				// Only flips the mode flag; stored static addresses stay in Settings.
				Settings.System.putInt(mContext.getContentResolver(), "ethernet_use_static_ip", 0);
				return true;
			} else {
				IPaxEthernetManager ethMrg = getEthBinder();
				if (ethMrg != null) {

					try {
						boolean result = ethMrg.openDhcp();
						return result;
					} catch (RemoteException ex) {
						ex.printStackTrace();
						return false;
					}
				}
			}
		}

		return false;
	}

	private ETHERNET_PARA getEthInfoFromCr() {
		ETHERNET_PARA para = new ETHERNET_PARA();

		ContentResolver cr = mContext.getContentResolver();
		para.host_ip = Settings.System.getString(cr, "ethernet_static_ip");
		para.host_mask = Settings.System.getString(cr, "ethernet_static_netmask");
		para.gw_ip = Settings.System.getString(cr, "ethernet_static_gateway");
		para.dns_ip1 = SystemProperties.get("net.dns1");
		para.dns_ip2 = SystemProperties.get("net.dns2");
		android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
				.getSystemService("ethernet");
		int carrierState = etnMgr.getEthernetCarrierState();
		// Carrier state is narrowed to a byte to fit ETHERNET_PARA.state.
		para.state = (byte) carrierState;
		return para;

	}

	private ETHERNET_PARA getEthInfoFromDhcp() {
		ETHERNET_PARA para = new ETHERNET_PARA();

		android.net.ethernet.EthernetManager etnMgr = (android.net.ethernet.EthernetManager) mContext
				.getSystemService("ethernet");
		String etnName = etnMgr.getEthernetIfaceName();
		String TempIpInfo = SystemProperties.get("dhcp." + etnName + ".ipaddress");
		if (null == TempIpInfo || TempIpInfo.equals(""))
			para.host_ip = nullIpInfo;
		else
			para.host_ip = TempIpInfo;
		// sub-mask
		TempIpInfo = SystemProperties.get("dhcp." + etnName + ".mask");
		if (null == TempIpInfo || TempIpInfo.equals(""))
			para.host_mask = nullIpInfo;
		else
			para.host_mask = TempIpInfo;
		// gw
		TempIpInfo = SystemProperties.get("dhcp." + etnName + ".gateway");
		if (null == TempIpInfo || TempIpInfo.equals(""))
			para.gw_ip = nullIpInfo;
		else
			para.gw_ip = TempIpInfo;
		// dns1
		TempIpInfo = SystemProperties.get("dhcp." + etnName + ".dns1");
		if (null == TempIpInfo || TempIpInfo.equals(""))
			para.dns_ip1 = nullIpInfo;
		else
			para.dns_ip1 = TempIpInfo;
		// dns2
		TempIpInfo = SystemProperties.get("dhcp." + etnName + ".dns2");
		if (null == TempIpInfo || TempIpInfo.equals(""))
			para.dns_ip2 = nullIpInfo;
		else
			para.dns_ip2 = TempIpInfo;
		int carrierState = etnMgr.getEthernetCarrierState();
		para.state = (byte) carrierState;
		return para;

	}

	/**
	 * Check whether IP Address is legal.
	 * 
	 * @param IpAddress
	 * @return Whether input IP address is valid.
	 */
	private boolean isValidIpAddress(String IpAddress) {
		try {
			// Non-numeric text throws and is caught below; an IPv6 literal parses but fails the
			// Inet4Address check.
			InetAddress address = NetworkUtils.numericToInetAddress(IpAddress);
			if (address instanceof Inet4Address) {
				// Extra rule: any dotted group longer than three characters fails, e.g.
				// "1.2.3.0004".
				String[] tmps = IpAddress.split("\\.");
				for (int i = 0; i < tmps.length; i++) {
					if (tmps[i].length() > 3)
						return false;
				}
				return true;
			}
		} catch (IllegalArgumentException e) {
		}
		// Reached for unparsable text and for non-IPv4 addresses.
		return false;
	}

}
