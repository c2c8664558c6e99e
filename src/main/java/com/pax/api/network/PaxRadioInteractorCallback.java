/*
 * Binder callback: onTransact unpacks an incoming transaction into a SIM slot id and a cause, then
 * calls onDataConnErrorCause on the subclass that implements Stub.
 */
package com.pax.api.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the radio interactor service: told why a data connection of a SIM slot failed. A
 * caller implements Stub and passes it to PaxPhoneManager.registerOnDataConnErrorCauseEvent.
 */
public interface PaxRadioInteractorCallback extends IInterface {

	void onDataConnErrorCause(int slotId, int cause) throws RemoteException;

	abstract class Stub extends Binder implements PaxRadioInteractorCallback {
		public static final String DESCRIPTOR = "com.pax.api.network.PaxRadioInteractorCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static final int TRANSACTION_onDataConnErrorCause = IBinder.FIRST_CALL_TRANSACTION + 0;

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onDataConnErrorCause:
					// Throws unless the sender wrote this DESCRIPTOR as the interface token first.
					data.enforceInterface(DESCRIPTOR);
					// The sender must write slotId and then cause, as two ints in this order.
					int slotId = data.readInt();
					int cause = data.readInt();
					onDataConnErrorCause(slotId, cause);
					// reply is null for a one-way call, so nothing is written back then.
					if (reply != null) {
						reply.writeNoException();
					}
					return true;
			}
			// Codes other than these two fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
