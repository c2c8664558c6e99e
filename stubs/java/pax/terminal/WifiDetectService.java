/*
 * Stand-in for the terminal's Wi-Fi probe service ("WiFiDetectService"), which no registry serves.
 * A probe reports the devices of wifi.probe.* in services.properties ("mac,rssi,ssid") to the
 * listener, one by one, and then that it finished. Status: 0 idle, 1 probing.
 */
package pax.terminal;

import android.os.RemoteException;

import com.brimenix.os.IPaxWifiDetectService;
import com.brimenix.os.IProbeListener;

import java.util.ArrayList;
import java.util.List;

public class WifiDetectService extends IPaxWifiDetectService.Stub {

	private int status;
	private final List<String> results = new ArrayList<>();

	@Override
	public void startDiscover(IProbeListener listener) throws RemoteException {
		synchronized (this) {
			status = 1;
			results.clear();
		}
		for (String[] p : Services.list("wifi.probe")) {
			String r = String.join(",", p);
			synchronized (this) {
				if (status == 0) {
					break;
				}
				results.add(r);
			}
			listener.onFound(r);
		}
		synchronized (this) {
			status = 0;
		}
		listener.onFinished();
	}

	@Override
	public synchronized void stopDiscover() {
		status = 0;
	}

	@Override
	public synchronized int getStatus() {
		return status;
	}

	@Override
	public synchronized List<String> getResults() {
		return new ArrayList<>(results);
	}
}
