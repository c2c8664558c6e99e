/*
 * Writes and reads a private key through the device manager system service. A missing service,
 * remote failures and absent methods become CustomException codes.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxDeviceManager;

public class HXBankKeyManager {
    private static String TAG = "HXBankKeyManager";

    /**
     * Returns null when no service is registered under that name, and callers turn that into
     * SERVICE_NOT_AVAILABLE.
     */
    private static IPaxDeviceManager getPDMBinder() {
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        IPaxDeviceManager pdm;
        if (binder == null) {
            return null;
        }
        pdm = IPaxDeviceManager.Stub.asInterface(binder);
        return pdm;
    }

    public static boolean writePrivKey(byte[] keyIn) throws CustomException {

        IPaxDeviceManager pdm = getPDMBinder();
        int ret;

        // Keys must be 1 to 4096 bytes. This check comes before the null-service check, so a bad
        // key reports code 98 even when the service is missing.
        if (keyIn == null || keyIn.length > 4096 || keyIn.length == 0) {
            throw new CustomException((byte) 98);
        }

        if (pdm == null) {
            throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
        }
        try {

            ret = pdm.writePrivateKey(keyIn);
            // Success means the service reports writing every byte. A 256-byte key with a result
            // of 256 gives true, and any other result, negative ones included, gives false.
            if (ret == keyIn.length) {
                return true;
            } else {
                return false;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new CustomException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }

    }

    public static byte[] readPrivKey() throws CustomException {

        IPaxDeviceManager pdm = getPDMBinder();
        byte[] ret;
        if (pdm == null) {
            throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
        }
        try {

            // The service's array is returned as is, with no length check.
            ret = pdm.readPrivateKey();
            return ret;

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new CustomException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }
    }

}
