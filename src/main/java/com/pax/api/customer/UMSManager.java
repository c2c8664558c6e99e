/*
 * Exposes device settings and status calls backed by two system services, fetched by name from
 * ServiceManager on every call with no caching. Each service method first throws CustomException
 * code 1 when its binder is missing. It then calls the service, turning RemoteException and
 * IllegalStateException into a CustomException carrying the message and NoSuchMethodError into
 * code 100. Calls on the smart device service treat a result of 0 as failure and throw code 100,
 * and the two deprecated OTA methods bypass the binders and delegate to MiscSettings.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.brimenix.os.IPaxDeviceManager;

public class UMSManager {

    /**
     * Returns null when nothing is registered under the name; callers throw code 1 in that case.
     */
    protected static IPaxDeviceManager getPDMBinder() {
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        return binder == null ? null : IPaxDeviceManager.Stub.asInterface(binder);
    }

    /**
     * Same lookup as getPDMBinder, but for the smart device service used by the lock, storage,
     * memory and battery calls.
     */
    protected static IPaxSmartDeviceManager getPSDMBinder() {
        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        return binder == null ? null : IPaxSmartDeviceManager.Stub.asInterface(binder);
    }

    public static void setLanguageType(int languageType) throws CustomException {
        IPaxDeviceManager pdm = getPDMBinder();
        // Checked before the try, so the code 1 exception is thrown directly rather than through
        // the catch clauses.
        if (pdm == null) {
            throw new CustomException((byte) 1);
        }

        try {
            // The service takes the language as a decimal string, so 3 is sent as "3" and negative
            // values pass unchecked.
            pdm.setLanguageType(String.valueOf(languageType));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            // NoSuchMethodError is an Error, not an Exception, and is caught here so a service
            // without this method gives code 100 instead of crashing the caller.
            throw new CustomException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }
    }

    public static void setCustomerSysLogEnable(boolean enable) throws CustomException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) {
            throw new CustomException((byte) 1);
        }

        try {
            // The flag is forwarded as is with no read-back; getCustomerSysLogStatus shows the
            // applied state.
            pdm.setCustomerSysLogEnable(enable);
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

    public static boolean getCustomerSysLogStatus() throws CustomException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) {
            throw new CustomException((byte) 1);
        }

        try {
            // True only when the service returns 0; every other value reads as disabled.
            return pdm.getCustomerSysLogStatus() == 0;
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

    @Deprecated
    public static void setSystemOTAEnable(boolean enable) throws CustomException {
        try {
            // MiscException is converted with its message kept, so callers handle only
            // CustomException.
            MiscSettings.setSystemOTAEnable(enable);
        } catch (MiscException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }
    }

    @Deprecated
    public static boolean isSystemOTAEnable() throws CustomException {
        try {
            // Any MiscException from the settings read becomes a CustomException instead of a
            // false result.
            return MiscSettings.isSystemOTAEnable();
        } catch (MiscException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }
    }
    /**
     * set LogcatLevel
     * @param logPriority
     * level range 0-4
     * @throws CustomException
     */
    public static void setLogcatLevel(int logPriority) throws CustomException {
        // The range check runs before the service lookup, so 5 or -1 throw code 98 even when the
        // service is missing.
        if (logPriority < 0 || logPriority > 4)
            throw new CustomException((byte) 98);

        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            pdm.setLogCatLevel(logPriority);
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

    public static int getLogcatLevel() throws CustomException{
        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            // The level is returned as the service reports it, without the 0 to 4 range check
            // applied when setting.
            return pdm.getLogCatLevel();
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
    /**
     * reset the lock password
     * @throws CustomException
     */
    public static void resetLockPwd() throws CustomException {
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if (psdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            int retValue = psdm.resetLockPwd();
            // This CustomException is not matched by the catch clauses below, so it reaches the
            // caller unchanged; any nonzero result counts as success.
            if (retValue == 0) {
                throw new CustomException((byte) 100);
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
    /**
     * get storage total
     * @throws CustomException
     */
    public static int getStorageTotal() throws CustomException {
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if (psdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            int storageTotal = psdm.getStorageTotal();
            // Only 0 is rejected; negative or other values from the service are returned as they
            // are.
            if (storageTotal == 0) {
                throw new CustomException((byte) 100);
            }
            return storageTotal;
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
    /**
     * get mem free; a service result of -1 is reported as 0
     * @throws CustomException
     */
    public static int getMemFree() throws CustomException {
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if (psdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            int memFree = psdm.getMemFree();
            // Because a real 0 throws code 100, a returned 0 can only come from the service's -1.
            if(memFree==0){
                throw new CustomException((byte) 100);
            }else if(memFree == -1){
                memFree = 0;
            }
            return memFree;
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
    /**
     * enable battery percent
     * @param status true or false
     */
    public static void enableBatteryPercent(boolean status) throws CustomException{
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if (psdm == null) {
            throw new CustomException((byte) 1);
        }
        try {
            int retValue = psdm.enableBatteryPercent(status);
            // A result of 0 throws code 100 whether status is true or false.
            if(retValue==0){
                throw new CustomException((byte) 100);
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
}
