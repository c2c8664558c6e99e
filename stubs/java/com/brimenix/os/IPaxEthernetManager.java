/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxEthManagerService", the Ethernet port.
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

public interface IPaxEthernetManager extends IInterface {

	int getEthernetConnectState() throws RemoteException;

	int getEthernetIfaceState() throws RemoteException;

	boolean ethOpen() throws RemoteException;

	boolean ethClose() throws RemoteException;

	ETH_PARA ethGet() throws RemoteException;

	boolean ethSet(ETH_PARA para) throws RemoteException;

	boolean openDhcp() throws RemoteException;

	abstract class Stub extends Binder implements IPaxEthernetManager {
		public static final String DESCRIPTOR = "com.brimenix.os.IPaxEthernetManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxEthernetManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxEthernetManager) {
				return (IPaxEthernetManager) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
