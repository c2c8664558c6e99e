/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxNetWorkMonitorService", the log of addresses apps visited.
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

public interface IPaxNetworkMonitorManager extends IInterface {

	List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) throws RemoteException;

	List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) throws RemoteException;

	abstract class Stub extends Binder implements IPaxNetworkMonitorManager {
		public static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxNetworkMonitorManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxNetworkMonitorManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxNetworkMonitorManager) {
				return (IPaxNetworkMonitorManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
