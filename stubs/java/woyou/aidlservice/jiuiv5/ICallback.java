// Stand-in for the AIDL interface woyou.aidlservice.jiuiv5.ICallback of the built-in printer
// service of Sunmi POS devices (no registry serves it): how the service reports the result of a
// call. Only local binders are stood in (see IWoyouService).
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

	/** Whether the call was carried out. */
	void onRunResult(boolean isSuccess) throws RemoteException;

	/** The text a query returns. */
	void onReturnString(String result) throws RemoteException;

	/** The printer failed: its error code and message. */
	void onRaiseException(int code, String msg) throws RemoteException;

	abstract class Stub extends Binder implements ICallback {
		private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
