package com.pax.api.fingerprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the fingerprint service: it hands over what it captured (an image or a feature
 * template, in the format asked for) or the code of the failure. A caller implements Stub and
 * passes it to PaxFingerprintManager.
 */
public interface PaxFingerprintListener extends IInterface {

	void onCaptured(byte[] data) throws RemoteException;

	void onError(int errCode) throws RemoteException;

	abstract class Stub extends Binder implements PaxFingerprintListener {
		public static final String DESCRIPTOR = "com.pax.api.fingerprint.PaxFingerprintListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case FIRST_CALL_TRANSACTION:
					data.enforceInterface(DESCRIPTOR);
					onCaptured(data.createByteArray());
					reply.writeNoException();
					return true;
				case FIRST_CALL_TRANSACTION + 1:
					data.enforceInterface(DESCRIPTOR);
					onError(data.readInt());
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
