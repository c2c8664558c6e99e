/*
 * Stand-in for the terminal's device manager service ("DeviceManagerService"), which no registry
 * serves: the customer's private key and certificate, logging, language, the on-screen PIN pad's
 * layout, SIM and mobile network settings (from services.properties), OTA and the DNS cache.
 */
package pax.terminal;

import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.PaxOperatorInfo;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every setting in fields of this one instance, read and written under its lock; keys and
 * certificates are cloned on the way in and out, and clearDnsCache only counts calls. The SIM
 * calls read the sim.N.subIds and operator lines through Services, and a subscription id counts as
 * known only when slot 0 or 1 lists it. Calls that name an unknown id change nothing.
 */
public class DeviceManagerService extends IPaxDeviceManager.Stub {

	private byte[] privateKey;
	private byte[] certificate;
	private byte[] boardLayout;
	private String language = "0";
	private boolean sysLog;
	private int logCatLevel = 2;
	private int defaultDataSubId = -1;
	private int preferredNetworkType = 9;
	private final Map<Integer, PaxOperatorInfo> manualOperator = new HashMap<>();
	private final Map<Integer, Boolean> roaming = new HashMap<>();
	private boolean otaEnabled = true;
	private int dnsFlushes;

	@Override
	public synchronized void setBoardLayoutInfo(byte[] layoutInfo) {
		boardLayout = layoutInfo == null ? null : layoutInfo.clone();
	}

	/** The bytes kept. */
	@Override
	public synchronized int writePrivateKey(byte[] key) {
		if (key == null || key.length == 0) {
			return -1;
		}
		privateKey = key.clone();
		return key.length;
	}

	@Override
	public synchronized byte[] readPrivateKey() {
		return privateKey == null ? null : privateKey.clone();
	}

	/** 0 when the bytes are an X.509 certificate (it becomes the current one), -1 when not. */
	@Override
	public synchronized int updateCertificate(byte[] cert) {
		try {
			CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
		} catch (CertificateException | RuntimeException e) {
			return -1;
		}
		certificate = cert.clone();
		return 0;
	}

	@Override
	public synchronized byte[] getCurrentCertificate() {
		return certificate == null ? null : certificate.clone();
	}

	@Override
	public synchronized void setLanguageType(String languageType) {
		language = languageType;
	}

	synchronized String language() {
		return language;
	}

	@Override
	public synchronized void setCustomerSysLogEnable(boolean enable) {
		sysLog = enable;
	}

	/** 0 when the customer system log is on, 1 when off. */
	@Override
	public synchronized int getCustomerSysLogStatus() {
		return sysLog ? 0 : 1;
	}

	@Override
	public synchronized void setLogCatLevel(int level) {
		logCatLevel = level;
	}

	@Override
	public synchronized int getLogCatLevel() {
		return logCatLevel;
	}

	@Override
	public int[] getSubId(int slotId) {
		String s = Services.get("sim." + slotId + ".subIds", "").trim();
		if (s.isEmpty()) {
			return null;
		}
		String[] p = s.split(",");
		int[] ids = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			ids[i] = Integer.parseInt(p[i].trim());
		}
		return ids;
	}

	private boolean knownSub(int subId) {
		for (int slot = 0; slot < 2; slot++) {
			int[] ids = getSubId(slot);
			if (ids != null) {
				for (int id : ids) {
					if (id == subId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public synchronized void setDefaultDataSubId(int subId) {
		if (knownSub(subId)) {
			defaultDataSubId = subId;
		}
	}

	synchronized int defaultDataSubId() {
		return defaultDataSubId;
	}

	/** Network types 0 to 22 as the platform numbers them. */
	@Override
	public synchronized boolean setPreferredNetworkType(int networkType) {
		if (networkType < 0 || networkType > 22) {
			return false;
		}
		preferredNetworkType = networkType;
		return true;
	}

	@Override
	public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) {
		if (!knownSub(subId)) {
			return null;
		}
		List<PaxOperatorInfo> out = new ArrayList<>();
		for (String[] o : Services.list("operator")) {
			out.add(new PaxOperatorInfo(o[0], o[1], o[2]));
		}
		return out;
	}

	/** true when the operator is one a scan finds. */
	@Override
	public synchronized boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persist) {
		if (!knownSub(subId) || operator == null) {
			return false;
		}
		for (PaxOperatorInfo o : getCellNetworkScanResults(subId)) {
			if (o.operatorNumeric.equals(operator.operatorNumeric)) {
				manualOperator.put(subId, o);
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void setDataRoamingEnabled(int subId, boolean enable) {
		if (knownSub(subId)) {
			roaming.put(subId, enable);
		}
	}

	@Override
	public synchronized boolean getDataRoamingEnabled(int subId) {
		Boolean r = roaming.get(subId);
		return r != null && r;
	}

	@Override
	public synchronized boolean clearDnsCache() {
		dnsFlushes++;
		return true;
	}

	@Override
	public synchronized void setSystemOTAEnable(boolean enable) {
		otaEnabled = enable;
	}

	@Override
	public synchronized boolean isSystemOTAEnable() {
		return otaEnabled;
	}
}
