/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "pax_traffic", data traffic statistics and limits.
 * A service implements Stub; the host registers it under the service's name (in tests through
 * Robolectric's ShadowServiceManager.addBinderService) and the managers find it with
 * ServiceManager.getService and Stub.asInterface. Only the calls the SDK makes are declared. The
 * stand-in carries no Parcel marshalling: asInterface hands out the object living in this process
 * and null for any other binder.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPaxTrafficService extends IInterface {

	void openSession() throws RemoteException;

	void closeSession() throws RemoteException;

	long getTotalDataTraffic(int networkType, long fromTime, long toTime) throws RemoteException;

	long getDataTrafficByPkg(int networkType, long fromTime, long toTime, String pkg) throws RemoteException;

	String[] getAllAppDataTraffic(int networkType, long fromTime, long toTime) throws RemoteException;

	void setTrafficLimit(int networkType, long traffic) throws RemoteException;

	void setTrafficLimitbyPkg(int networkType, long traffic, String pkg) throws RemoteException;

	void setCycleTrafficLimit(int networkType, long traffic, int cycleDate, int cycle) throws RemoteException;

	void setCycleTrafficLimitbyPkg(int networkType, long traffic, int cycleDate, int cycle, String pkg) throws RemoteException;

	abstract class Stub extends Binder implements IPaxTrafficService {
		public static final String DESCRIPTOR = "com.brimenix.os.IPaxTrafficService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxTrafficService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxTrafficService) {
				return (IPaxTrafficService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
