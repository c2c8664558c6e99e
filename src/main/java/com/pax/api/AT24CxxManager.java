/*
 * Exposes an AT24Cxx card reader through a singleton that is created on first use and whose
 * methods forward to native OsPaxApi calls. Every device call holds the shared RpcClient lock, so
 * calls from different threads run one at a time alongside other users of that lock. Each method
 * maps failures the same way. A nonzero native result is rethrown with that exact code, an
 * IOException becomes CONN_ERROR, and an UnsatisfiedLinkError becomes NOT_SUPPORT_ERROR. Only
 * channel 0 is accepted.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class AT24CxxManager {

    /**
     * Log tag
     */
    private static final String TAG = "AT24CxxManager";

    /**
     * Singleton Mode
     */
    private static AT24CxxManager uniqueInstance = null;

    /**
     * Set once in the constructor; only its mLock is used here, as the monitor that serializes
     * native calls.
     */
    private RpcClient mRpcClient;

    /**
     * Constructor of class AT24CxxManager
     *
     * @throws AT24CxxException
     */
    private AT24CxxManager() throws AT24CxxException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            // A failed client lookup leaves uniqueInstance null, so the next getInstance call
            // tries again.
            throw new AT24CxxException(AT24CxxException.CONN_ERROR);
        }
        // Registers this manager with RpcClient as active; it is reached only after the client was
        // obtained.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get the only instance of Class AT24CxxManager.<br>
     * Singleton mode
     *
     * @return uniqueInstance
     */
    public static synchronized AT24CxxManager getInstance() throws AT24CxxException {
        if (uniqueInstance == null)
            uniqueInstance = new AT24CxxManager();
        return uniqueInstance;
    }


    /**
     * cardType and devAddr are not validated here, so any rejection comes back as the native
     * result code.
     */
    public void openAT24Cxx(int channel, int cardType, byte devAddr) throws AT24CxxException {
        if(channel != 0)
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .OpenAT24Cxx(channel, cardType, devAddr);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }

    public void closeAT24Cxx(int channel) throws AT24CxxException {
        if(channel != 0)
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .CloseAT24Cxx(channel);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }

    public byte[] readAT24Cxx(int channel, int addr, int exLen) throws AT24CxxException {
        if(channel != 0 || exLen <= 0)
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        // Sized from exLen and filled by the native read. Because exLen must be positive, a
        // zero-length read is rejected rather than returning an empty array.
        byte[] databuffer = new byte[exLen];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .ReadAT24Cxx(channel, addr, databuffer, exLen);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
        // Reached only when the native result was 0.
        return databuffer;
    }

    public void writeAT24Cxx(int channel, int addr, byte[] data) throws AT24CxxException {
        if(channel != 0)
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        // Empty and null arrays are rejected before the lock is taken, so the native write never
        // receives a zero count.
        if(data == null || data.length ==0)
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                // The whole array is sent, with its length as the count and addr as the start.
                int responseCode = OsPaxApi
                        .WriteAT24Cxx(channel, addr, data, data.length);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }
}
