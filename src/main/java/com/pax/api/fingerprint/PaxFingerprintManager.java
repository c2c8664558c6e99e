/*
 * Wraps a remote fingerprint service behind a process-wide singleton that tracks whether the
 * module is opened and whether an operation is started. Each operation checks these flags, fetches
 * the cached binder proxy from getBinderService and calls the matching remote method. A false
 * result or a caught RemoteException, NoSuchMethodError or IllegalStateException becomes a
 * PaxFingerprintException. Callers must call fingerOpen before starting, capturing or verifying,
 * and fingerClose stops any started operation before closing.
 */
package com.pax.api.fingerprint;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.fingerservice.aidl.IPaxFingerService;

/**
 * {@linkplain PaxFingerprintManager} provide some specific modules for fingerprint, such as Open, Close, Capture, Verify, etc.
 */

public class PaxFingerprintManager {

    /**
     * Created lazily by getInstance and shared by every caller, so the open and started flags
     * below describe one module for the whole process.
     */
    private static PaxFingerprintManager uniqueInstance = null;

    /**
     * Cached proxy; stays null until the service lookup succeeds.
     */
    private IPaxFingerService mIPaxFingerManager = null;

    /**
     * Kept only on the local side; they are updated around each remote call rather than queried
     * from the service.
     */
    private boolean isFingerOpened  = false;
    private boolean isFingerStarted = false;


    /**
     * get the PaxFingerprintManager instance of Fingerprint manager
     * @throws PaxFingerprintException
     */
    public static PaxFingerprintManager getInstance() throws PaxFingerprintException {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxFingerprintManager();
        }

        return uniqueInstance;
    }

    private PaxFingerprintManager() {
        // do nothing
    }

    private IPaxFingerService getBinderService() throws PaxFingerprintException {
        // While the proxy is null, the lookup is repeated on every call, so a service registered
        // after an earlier failure is still found later.
        if (mIPaxFingerManager == null) {
            mIPaxFingerManager = IPaxFingerService.Stub
                    .asInterface(ServiceManager.getService("PaxFingerService"));
        }

        // The generated asInterface returns null when ServiceManager has no binder under that
        // name, which surfaces here as SERVICE_NOT_AVAILABLE.
        if (mIPaxFingerManager == null) {
            throw new PaxFingerprintException(PaxFingerprintException.SERVICE_NOT_AVAILABLE);
        }

        return mIPaxFingerManager;
    }

    /**
     * Powered on the fingerprint module and open it.
     * @throws PaxFingerprintException
     */
    public void fingerOpen() throws PaxFingerprintException {
        // A second open without an intervening fingerClose fails with FINGER_RETVAL_IS_OPEND.
        if (isFingerOpened) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_IS_OPEND);
        }

        IPaxFingerService binderService = getBinderService();

        // The flag is set before the remote call and cleared on each failure path below, so it
        // ends true only when the service reports success.
        isFingerOpened = true;

        try {
            boolean ret = binderService.fingerOpen();
            if (!ret) {
                isFingerOpened = false;
                throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_POWER_ON);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isFingerOpened = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            isFingerOpened = false;
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isFingerOpened = false;
            // The exception message is parsed as a numeric code; non-numeric text gives code 99
            // with an empty message.
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

    /**
     * Close the fingerprint module and powered off.
     * @throws PaxFingerprintException
     */
    public void fingerClose() throws PaxFingerprintException {
        // Stopping first clears isFingerStarted through fingerStop. If fingerStop throws, the
        // close is abandoned and isFingerOpened keeps its value.
        if (isFingerStarted) {
            fingerStop();
        }

        // Cleared before the remote call, so even when the service fails to power off, the manager
        // treats the module as closed and fingerOpen may be called again.
        isFingerOpened = false;

        IPaxFingerService binder = getBinderService();

        try {
            boolean ret = binder.fingerClose();
            if (!ret) {
                throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_POWER_OFF);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

    /**
     * Make the fingerprint module starts working, using a Listener to return the result.
     * @param fingerListener
     * @throws PaxFingerprintException
     */
    @Deprecated
    public void fingerStart(PaxFingerprintListener fingerListener) throws PaxFingerprintException {
        // Requires a prior successful fingerOpen; a null listener is rejected with code 98,
        // "Parameter invalid".
        if (!isFingerOpened) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_OPEND);
        }

        if (fingerListener == null) {
            throw new PaxFingerprintException((byte) 98);
        }

        // Marked started before the remote call and cleared on every failure path. A false result
        // is reported as FINGER_RETVAL_NOT_POWER_ON.
        isFingerStarted = true;

        IPaxFingerService binderService = getBinderService();

        try {
            boolean ret = binderService.fingerStart(fingerListener);
            if (!ret) {
                isFingerStarted = false;
                throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_POWER_ON);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

   /**
     * Make the fingerprint module stops to work.
     * @throws PaxFingerprintException
     */
    public void fingerStop() throws PaxFingerprintException {
        // Only a started operation can be stopped. The flag is cleared before the remote call, so
        // a failed stop still leaves the manager in the stopped state.
        if (!isFingerStarted) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_STARTED);
        }

        isFingerStarted = false;

        IPaxFingerService binder = getBinderService();

        try {
            binder.fingerStop();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

    /**
     * Set time out for fingerprint module.
     * @param timeOut
     * @throws PaxFingerprintException
     */
    public void setTimeOut(int timeOut) throws PaxFingerprintException {
        // Zero and negative values are rejected with code 98. No open or started check applies, so
        // the timeout can be set before fingerOpen.
        if (timeOut <= 0) {
            throw new PaxFingerprintException((byte) 98);
        }

        IPaxFingerService binder  = getBinderService();

        try {
            binder.setTimeOut(timeOut);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

    /**
     * Make the fingerprint capturing image, using a Listener to return the result.
     * @param imageFormat: the image format
     * @param compress: compress the image
     * @param fingerListener: the Listener
     * @throws PaxFingerprintException
     */
    public void fingerCaptureImage(int imageFormat, int compress, PaxFingerprintListener fingerListener) throws PaxFingerprintException {
        // Follows the same sequence as fingerStart: open check, listener check, started flag,
        // remote call, then flag rollback on a false result or caught exception. Results arrive
        // through fingerListener.
        if (!isFingerOpened) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_OPEND);
        }

        if (fingerListener == null) {
            throw new PaxFingerprintException((byte) 98);
        }

        // Stays true after a successful call until fingerStop or fingerClose clears it.
        isFingerStarted = true;

        IPaxFingerService binderService = getBinderService();

        try {
            boolean ret = binderService.fingerCaptureImage(imageFormat, compress, fingerListener);
            if (!ret) {
                isFingerStarted = false;
                throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_POWER_ON);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

   /**
     * Make the fingerprint capturing feature, using a Listener to return the result.
     * @param fingerListener: the Listener
     * @throws PaxFingerprintException
     */
    public void fingerCaptureFeature(int featureFormat, PaxFingerprintListener fingerListener) throws PaxFingerprintException {
        // Mirrors fingerCaptureImage, passing featureFormat to the service in place of an image
        // format and compression value.
        if (!isFingerOpened) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_OPEND);
        }

        if (fingerListener == null) {
            throw new PaxFingerprintException((byte) 98);
        }

        isFingerStarted = true;

        IPaxFingerService binderService = getBinderService();

        try {
            boolean ret = binderService.fingerCaptureFeature(featureFormat, fingerListener);
            if (!ret) {
                isFingerStarted = false;
                throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_POWER_ON);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

    /**
     * Verify the feature one and feature two with the given security level.
     * @param securityLevel
     * @param feature1: the former feature to match
     * @param feature2: the later feature to match
     * @return the verification result from the service.
     * @throws PaxFingerprintException
     */
    public int fingerVerify(int securityLevel, byte[] feature1, byte[] feature2) throws PaxFingerprintException {
        // Both feature arrays must be non-null; their contents and lengths are passed through
        // unchecked.
        if (!isFingerOpened) {
            throw new PaxFingerprintException(PaxFingerprintException.FINGER_RETVAL_NOT_OPEND);
        }

        if ((feature1 == null) || (feature2 == null)) {
            throw new PaxFingerprintException((byte) 98);
        }

        // After a successful return the started flag remains true, so a later fingerClose calls
        // fingerStop before closing.
        isFingerStarted = true;

        IPaxFingerService binderService = getBinderService();

        try {
            // The service's integer result is returned as is; only exceptions roll back the
            // started flag.
            return binderService.fingerVerify(securityLevel, feature1, feature2);
        } catch (RemoteException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw new PaxFingerprintException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isFingerStarted = false;
            throw PaxFingerprintException.getFingerprintException(e.getMessage());
        }
    }

}
