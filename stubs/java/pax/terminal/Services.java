/*
 * Part of the stand-in for the payment terminal's system services, which no registry serves: the
 * services, under the names the SDK's managers look up, for the host to register (in tests with
 * Robolectric's ShadowServiceManager.addBinderService). What they serve comes from
 * services.properties of the data folder; what the app sets they keep for the life of the process.
 */
package pax.terminal;

import android.os.IInterface;

import com.brimenix.batteryservice.IPaxBatteryConsume;
import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.IPaxEthernetManager;
import com.brimenix.os.IPaxTrafficService;
import com.brimenix.os.IPaxWifiDetectService;
import com.brimenix.os.RadioInteractorService;
import com.pax.fingerservice.aidl.IPaxFingerService;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;
import com.pax.networkmanager.aidl.IPaxNetworkMonitorManager;
import com.pax.networkmanager.aidl.IPaxVpnService;
import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.ISmartCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Services {

	/** A service: the name it is registered under, its Binder interface, and the service. */
	public static final class Entry {
		public final String name;
		public final Class<? extends IInterface> type;
		public final IInterface service;

		Entry(String name, Class<? extends IInterface> type, IInterface service) {
			this.name = name;
			this.type = type;
			this.service = service;
		}
	}

	private static Properties data;
	private static List<Entry> all;

	private Services() {
	}

	static synchronized Properties data() {
		if (data == null) {
			data = Terminal.load(new File(Terminal.dataDir(), "services.properties"));
		}
		return data;
	}

	/** The host changes what a service serves: one services.properties line (null removes it). */
	public static synchronized void set(String key, String value) {
		if (value == null) {
			data().remove(key);
		} else {
			data().setProperty(key, value);
		}
	}

	static String get(String key, String def) {
		return data().getProperty(key, def);
	}

	/** The lines key.1, key.2, ... split at commas. */
	static List<String[]> list(String key) {
		List<String[]> out = new ArrayList<>();
		for (int i = 1; get(key + "." + i, null) != null; i++) {
			out.add(get(key + "." + i, "").split(",", -1));
		}
		return out;
	}

	/** Every service of the terminal, made once. */
	public static synchronized List<Entry> all() {
		if (all == null) {
			all = new ArrayList<>();
			all.add(new Entry("DeviceManagerService", IPaxDeviceManager.class, new DeviceManagerService()));
			all.add(new Entry("PaxEthManagerService", IPaxEthernetManager.class, new EthernetService()));
			all.add(new Entry("pax_traffic", IPaxTrafficService.class, new TrafficService()));
			all.add(new Entry("WiFiDetectService", IPaxWifiDetectService.class, new WifiDetectService()));
			all.add(new Entry("pax_radio_interactor", RadioInteractorService.class, new RadioService()));
			all.add(new Entry("PaxBatteryConsumeService", IPaxBatteryConsume.class, new BatteryConsumeService()));
			all.add(new Entry("PaxSmartDeviceServcie", IPaxSmartDeviceManager.class, new SmartDeviceService()));
			all.add(new Entry("SmartCardServcie", ISmartCardManager.class, new SmartCardService()));
			all.add(new Entry("PaxFingerService", IPaxFingerService.class, new FingerService()));
			all.add(new Entry("PaxNetWorkControlService", IPaxNetWorkControlManager.class, new NetworkControlService()));
			all.add(new Entry("PaxNetWorkMonitorService", IPaxNetworkMonitorManager.class, new NetworkMonitorService()));
			all.add(new Entry("PaxVpnService", IPaxVpnService.class, new VpnService()));
		}
		return all;
	}
}
