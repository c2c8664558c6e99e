package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brimenix.os.IPaxWifiDetectService;
import com.brimenix.os.IProbeListener;

import java.util.List;

/**
 * @brief This class provides the management for Wi-Fi hotspot probe.
 */
public class PaxWifiProbeManager {
	private static final String TAG = "PaxWifiProbeManager";
	private static PaxWifiProbeManager instance = null;

	private PaxWifiProbeManager() {
	}

	/**
	 * Returns the singleton of the PaxWifiProbeManager,
	 * or null if the detect service is not available.
	 * 
	 */
	public static PaxWifiProbeManager getInstance() {
		// Null when "WiFiDetectService" is not registered. The field then stays null, so later
		// calls retry the lookup.
		if (instance == null) {
			instance = new PaxWifiProbeManager();
			if (instance.getWifiDetectService()==null)
				instance = null;
		}

		return instance;
	}

	private IPaxWifiDetectService getWifiDetectService() {
		IBinder binder = ServiceManager.getService("WiFiDetectService");
		if (binder == null) {
			return null;
		}
		return IPaxWifiDetectService.Stub.asInterface(binder);
	}

	/**
	 * @brief This function will start discovering Wi-Fi hotspot.
	 * 
	 * @param listener	
	 * 			The listener to process probe result 
	 * 
	 */
	public void startDiscover(IProbeListener listener) throws RemoteException {
		// A null listener is logged and ignored, not thrown, so callers get no signal beyond the
		// log.
		if(listener == null)
		{
			Log.e(TAG, "listener cannot be null!");
			return;
		}
		
		// Unlike the other managers in this package, a RemoteException from the service reaches
		// the caller. Only a missing service is logged and swallowed.
		IPaxWifiDetectService manager = getWifiDetectService();
		if (manager != null) {
			manager.startDiscover(listener);
		} else
			Log.e(TAG, "getWifiDetectService failed!");
	}

	/**
	 * @brief This function will stop Wi-Fi probe.
	 * 
	 */
	public void stopDiscover() throws RemoteException {
		IPaxWifiDetectService manager = getWifiDetectService();
		if (manager != null) {
			manager.stopDiscover();
		} else
			Log.e(TAG, "getWifiDetectService failed!");
	}

	/**
	 * @brief This function will get the status of Wi-Fi  probe.
	 * 
	 * @return status returned by the detect service,
	 *         or -1 if the service is not available
	 */
	public int getStatus() throws RemoteException {
		IPaxWifiDetectService manager = getWifiDetectService();
		// -1 comes from here only when the service is missing. Otherwise it is whatever the
		// service returns.
		int status = -1;
		if (manager != null) {
			status = manager.getStatus();
		} else
			Log.e(TAG, "getWifiDetectService failed!");

		return status;
	}

	/**
	 * @brief This function will get the last probe result for Wi-Fi hotspot .
	 * @return probe result for hotspot probe.
	 *         return NULL if fail.
	 */
	public List<String> getResults() throws RemoteException {
		IPaxWifiDetectService manager = getWifiDetectService();
		if (manager != null) {
			return manager.getResults();
		} else
			Log.e(TAG, "getWifiDetectService failed!");

		// null means the service was missing. A null returned by the service itself looks the
		// same.
		return null;
	}

}
