/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxVpnService", the VPN client.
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

public interface IPaxVpnService extends IInterface {

	int connectVpn(String server, String username, String password, int type) throws RemoteException;

	int connectPPTP(String server, String username, String password, boolean mppe) throws RemoteException;

	int disconnectVpn() throws RemoteException;

	int getVpnStatus() throws RemoteException;

	abstract class Stub extends Binder implements IPaxVpnService {
		public static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxVpnService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxVpnService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxVpnService) {
				return (IPaxVpnService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
