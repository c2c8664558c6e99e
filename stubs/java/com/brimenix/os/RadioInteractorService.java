/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "pax_radio_interactor", the modem's radio.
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
import com.pax.api.network.PaxRadioInteractorCallback;

public interface RadioInteractorService extends IInterface {

	void registerOnDataConnErrorCauseEvent(int slotId, boolean listen, PaxRadioInteractorCallback callback) throws RemoteException;

	String setAirplaneModeUseATCmd(int slotId, boolean enable) throws RemoteException;

	abstract class Stub extends Binder implements RadioInteractorService {
		public static final String DESCRIPTOR = "com.brimenix.os.RadioInteractorService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static RadioInteractorService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof RadioInteractorService) {
				return (RadioInteractorService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
