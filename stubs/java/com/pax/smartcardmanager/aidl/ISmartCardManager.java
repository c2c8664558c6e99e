/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "SmartCardServcie" (the name is spelt so), use counters of the card readers.
 * A service implements Stub; the host registers it under the service's name (in tests through
 * Robolectric's ShadowServiceManager.addBinderService) and the managers find it with
 * ServiceManager.getService and Stub.asInterface. Only the calls the SDK makes are declared. The
 * stand-in carries no Parcel marshalling: asInterface hands out the object living in this process
 * and null for any other binder.
 */
package com.pax.smartcardmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartCardManager extends IInterface {

	long getUsageCount(int cardType) throws RemoteException;

	long getFailCount(int cardType) throws RemoteException;

	abstract class Stub extends Binder implements ISmartCardManager {
		public static final String DESCRIPTOR = "com.pax.smartcardmanager.aidl.ISmartCardManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISmartCardManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISmartCardManager) {
				return (ISmartCardManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
