/*
 * Stand-in for the Binder interface of a system service of the terminal that no registry serves:
 * "PaxFingerService", the fingerprint sensor.
 * A service implements Stub; the host registers it under the service's name (in tests through
 * Robolectric's ShadowServiceManager.addBinderService) and the managers find it with
 * ServiceManager.getService and Stub.asInterface. Only the calls the SDK makes are declared. The
 * stand-in carries no Parcel marshalling: asInterface hands out the object living in this process
 * and null for any other binder.
 */
package com.pax.fingerservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.pax.api.fingerprint.PaxFingerprintListener;

public interface IPaxFingerService extends IInterface {

	boolean fingerOpen() throws RemoteException;

	boolean fingerClose() throws RemoteException;

	boolean fingerStart(PaxFingerprintListener listener) throws RemoteException;

	void fingerStop() throws RemoteException;

	void setTimeOut(int timeOut) throws RemoteException;

	boolean fingerCaptureImage(int imageFormat, int compress, PaxFingerprintListener listener) throws RemoteException;

	boolean fingerCaptureFeature(int featureFormat, PaxFingerprintListener listener) throws RemoteException;

	int fingerVerify(int securityLevel, byte[] feature1, byte[] feature2) throws RemoteException;

	abstract class Stub extends Binder implements IPaxFingerService {
		public static final String DESCRIPTOR = "com.pax.fingerservice.aidl.IPaxFingerService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPaxFingerService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPaxFingerService) {
				return (IPaxFingerService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
