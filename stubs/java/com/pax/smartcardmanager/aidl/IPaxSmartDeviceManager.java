/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxSmartDeviceServcie" (the name is spelt so), the smart device manager: counters, device
 * information, lock password, storage, memory and the battery percentage. A service implements
 * Stub; the host registers it under the service's name (in tests through Robolectric's
 * ShadowServiceManager.addBinderService) and the managers find it with ServiceManager.getService
 * and Stub.asInterface. Only the calls the SDK makes are declared. The stand-in carries no Parcel
 * marshalling: asInterface hands out the object living in this process and null for any other
 * binder.
 */
package com.pax.smartcardmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPaxSmartDeviceManager extends IInterface {

	long getScanCount() throws RemoteException;

	String getAllDeviceInfo() throws RemoteException;

	int resetLockPwd() throws RemoteException;

	int getStorageTotal() throws RemoteException;

	int getMemFree() throws RemoteException;

	int enableBatteryPercent(boolean enable) throws RemoteException;

	abstract class Stub extends Binder implements IPaxSmartDeviceManager {
		public static final String DESCRIPTOR = "com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxSmartDeviceManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxSmartDeviceManager) {
				return (IPaxSmartDeviceManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
