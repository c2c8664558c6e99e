/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "DeviceManagerService", the terminal's device manager: keyboard layouts, the customer key and
 * certificate, logging, language, SIM and network settings, OTA and DNS. A service implements
 * Stub; the host registers it under the service's name (in tests through Robolectric's
 * ShadowServiceManager.addBinderService) and the managers find it with ServiceManager.getService
 * and Stub.asInterface. Only the calls the SDK makes are declared. The stand-in carries no Parcel
 * marshalling: asInterface hands out the object living in this process and null for any other
 * binder.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IPaxDeviceManager extends IInterface {

	void setBoardLayoutInfo(byte[] layoutInfo) throws RemoteException;

	int writePrivateKey(byte[] key) throws RemoteException;

	byte[] readPrivateKey() throws RemoteException;

	int updateCertificate(byte[] cert) throws RemoteException;

	byte[] getCurrentCertificate() throws RemoteException;

	void setLanguageType(String languageType) throws RemoteException;

	void setCustomerSysLogEnable(boolean enable) throws RemoteException;

	int getCustomerSysLogStatus() throws RemoteException;

	void setLogCatLevel(int level) throws RemoteException;

	int getLogCatLevel() throws RemoteException;

	int[] getSubId(int slotId) throws RemoteException;

	void setDefaultDataSubId(int subId) throws RemoteException;

	boolean setPreferredNetworkType(int networkType) throws RemoteException;

	List<PaxOperatorInfo> getCellNetworkScanResults(int subId) throws RemoteException;

	boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persistSelection) throws RemoteException;

	void setDataRoamingEnabled(int subId, boolean enable) throws RemoteException;

	boolean getDataRoamingEnabled(int subId) throws RemoteException;

	boolean clearDnsCache() throws RemoteException;

	void setSystemOTAEnable(boolean enable) throws RemoteException;

	boolean isSystemOTAEnable() throws RemoteException;

	abstract class Stub extends Binder implements IPaxDeviceManager {
		public static final String DESCRIPTOR = "com.brimenix.os.IPaxDeviceManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxDeviceManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxDeviceManager) {
				return (IPaxDeviceManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
