/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxBatteryConsumeService", battery use by consumer.
 * A service implements Stub; the host registers it under the service's name (in tests through
 * Robolectric's ShadowServiceManager.addBinderService) and the managers find it with
 * ServiceManager.getService and Stub.asInterface. Only the calls the SDK makes are declared. The
 * stand-in carries no Parcel marshalling: asInterface hands out the object living in this process
 * and null for any other binder.
 */
package com.brimenix.batteryservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IPaxBatteryConsume extends IInterface {

	List<PaxBatterySipper> getBatteryUsages() throws RemoteException;

	abstract class Stub extends Binder implements IPaxBatteryConsume {
		public static final String DESCRIPTOR = "com.brimenix.batteryservice.IPaxBatteryConsume";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxBatteryConsume asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxBatteryConsume) {
				return (IPaxBatteryConsume) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
