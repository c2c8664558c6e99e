package com.brimenix.os;

/**
 * Binder interface for switching a print service on or off. Stub runs in the serving process and
 * Proxy marshals calls from other processes.
 */
public interface IPaxPrintPluginManager extends android.os.IInterface {
	static public abstract class Stub extends android.os.Binder implements com.brimenix.os.IPaxPrintPluginManager {
		private static final java.lang.String DESCRIPTOR = "com.brimenix.os.IPaxPrintPluginManager";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface return this object, so
			// same-process callers skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.brimenix.os.IPaxPrintPluginManager interface,
		 * generating a proxy if needed.
		 */
		public static com.brimenix.os.IPaxPrintPluginManager asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local match is returned as is and calls run directly. Any other binder is wrapped
			// in a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.brimenix.os.IPaxPrintPluginManager))) {
				return ((com.brimenix.os.IPaxPrintPluginManager) iin);
			}
			return new com.brimenix.os.IPaxPrintPluginManager.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setPrintServiceEnable: {
				// Rejects parcels whose interface token differs from DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				boolean _arg2;
				// The flag travels as an int. Any nonzero value reads as true, matching the 1 or 0
				// the Proxy writes.
				_arg2 = (0 != data.readInt());
				boolean _result = this.setPrintServiceEnable(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.brimenix.os.IPaxPrintPluginManager {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * This function is used to enable or disable print service.
			 * 
			 * @param pkg package name of the print service.
			 * @param cls class name of the print service.
			 * @param enable true: enable print service, false: disable print service.
			 */
			@Override
			public boolean setPrintServiceEnable(java.lang.String pkg, java.lang.String cls, boolean enable)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					// The write order (token, pkg, cls, enable) must match the read order in
					// onTransact.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkg);
					_data.writeString(cls);
					_data.writeInt(((enable) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_setPrintServiceEnable, _data, _reply, 0);
					// Rethrows an exception recorded by the remote side before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Both sides use this code. It must stay the same for Stub and Proxy.
		 */
		static final int TRANSACTION_setPrintServiceEnable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * This function is used to enable or disable print service.
	 * 
	 * @param pkg package name of the print service.
	 * @param cls class name of the print service.
	 * @param enable true: enable print service, false: disable print service.
	 */
	public boolean setPrintServiceEnable(java.lang.String pkg, java.lang.String cls, boolean enable)
			throws android.os.RemoteException;
}
