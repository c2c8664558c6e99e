/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxNetWorkControlService", the per-app firewall and the system allow and forbid lists.
 * A service implements Stub; the host registers it under the service's name (in tests through
 * Robolectric's ShadowServiceManager.addBinderService) and the managers find it with
 * ServiceManager.getService and Stub.asInterface. Only the calls the SDK makes are declared. The
 * stand-in carries no Parcel marshalling: asInterface hands out the object living in this process
 * and null for any other binder.
 */
package com.pax.networkmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IPaxNetWorkControlManager extends IInterface {

	int addAppFilterItem(FilterItem item) throws RemoteException;

	int addSysForbidItem(String addr) throws RemoteException;

	List<FilterItem> listAppFilterItems(String pkgName) throws RemoteException;

	List<FilterItem> listAllAppFilterItems() throws RemoteException;

	List<String> listSysForbidItems() throws RemoteException;

	int delAppFilterItem(FilterItem item) throws RemoteException;

	int delAppFilterItemByName(String pkgName) throws RemoteException;

	int delAppFilterItemByNameAndUid(String pkgName, long uid) throws RemoteException;

	int delSysForbidItem(String addr) throws RemoteException;

	void delAllItems() throws RemoteException;

	int addSysAllowItem(String addr) throws RemoteException;

	int delSysAllowItem(String addr) throws RemoteException;

	List<String> listSysAllowItems() throws RemoteException;

	abstract class Stub extends Binder implements IPaxNetWorkControlManager {
		public static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxNetWorkControlManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxNetWorkControlManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxNetWorkControlManager) {
				return (IPaxNetWorkControlManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
