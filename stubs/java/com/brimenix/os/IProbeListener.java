/*
 * Stand-in for the callback interface of the terminal's Wi-Fi probe service, which no registry
 * serves: told of each device found and of the end of the probe. The caller implements Stub and
 * hands it to PaxWifiProbeManager.startDiscover. No Parcel marshalling: asInterface hands out the
 * object living in this process and null for any other binder.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IProbeListener extends IInterface {

	void onFound(String result) throws RemoteException;

	void onFinished() throws RemoteException;

	abstract class Stub extends Binder implements IProbeListener {
		public static final String DESCRIPTOR = "com.brimenix.os.IProbeListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IProbeListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IProbeListener) {
				return (IProbeListener) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
