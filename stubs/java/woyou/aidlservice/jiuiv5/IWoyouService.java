// Stand-in for the AIDL interface woyou.aidlservice.jiuiv5.IWoyouService of the built-in printer
// service of Sunmi POS devices (no registry serves it): the three calls the app prints with.
// Stub.asInterface gives the service only when it runs in this process (a local binder); the
// real interface's cross-process proxy is not stood in, so a remote service gives null.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

	/** Resets the printer to its start state. */
	void printerInit(ICallback callback) throws RemoteException;

	/** Prints a picture. */
	void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

	/** Feeds n lines of paper. */
	void lineWrap(int n, ICallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IWoyouService {
		private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IWoyouService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IWoyouService) {
				return (IWoyouService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
