package com.pax.api.fingerprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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
	}
}
