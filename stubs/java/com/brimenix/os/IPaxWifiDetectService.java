/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "WiFiDetectService", the Wi-Fi probe.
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
import java.util.List;

public interface IPaxWifiDetectService extends IInterface {

	void startDiscover(IProbeListener listener) throws RemoteException;

	void stopDiscover() throws RemoteException;

	int getStatus() throws RemoteException;

	List<String> getResults() throws RemoteException;

	abstract class Stub extends Binder implements IPaxWifiDetectService {
		public static final String DESCRIPTOR = "com.brimenix.os.IPaxWifiDetectService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxWifiDetectService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxWifiDetectService) {
				return (IPaxWifiDetectService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
