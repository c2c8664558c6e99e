package com.pax.api;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxDeviceManager;

/**
 * System settings kept by the device manager service ("DeviceManagerService"). A missing service
 * fails with code 1 (service not available), a failed remote call with 99; the code travels as the
 * MiscException's message.
 */
public class MiscSettings {

	private static final String DEVICE_MANAGER_SERVICE = "DeviceManagerService";
	private static final int SERVICE_NOT_AVAILABLE = 1;
	private static final int RPC_ERROR = 99;

	/** The device manager service, or null where it is not running. */
	public static IPaxDeviceManager getPDMBinder() {
		IBinder b = ServiceManager.getService(DEVICE_MANAGER_SERVICE);
		if (b == null) {
			return null;
		}
		return IPaxDeviceManager.Stub.asInterface(b);
	}

	public static boolean clearDnsCache() throws MiscException {
		try {
			return service().clearDnsCache();
		} catch (RemoteException e) {
			throw new MiscException(RPC_ERROR);
		}
	}

	public static void setSystemOTAEnable(boolean enable) throws MiscException {
		try {
			service().setSystemOTAEnable(enable);
		} catch (RemoteException e) {
			throw new MiscException(RPC_ERROR);
		}
	}

	public static boolean isSystemOTAEnable() throws MiscException {
		try {
			return service().isSystemOTAEnable();
		} catch (RemoteException e) {
			throw new MiscException(RPC_ERROR);
		}
	}

	private static IPaxDeviceManager service() throws MiscException {
		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm == null) {
			throw new MiscException(SERVICE_NOT_AVAILABLE);
		}
		return pdm;
	}
}
