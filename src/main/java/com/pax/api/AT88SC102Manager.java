/*
 * Wraps the native AT88SC102 card commands of OsPaxApi behind a singleton that is created on first
 * use. Each command checks its arguments in Java and trims fixed-size buffers to the exact length
 * it sends. It then makes the native call while holding the shared RpcClient lock, so commands
 * never interleave with other users of that lock. Failures share one mapping: nonzero native
 * results keep their code, IOException becomes CONN_ERROR and UnsatisfiedLinkError becomes
 * NO_SUPPORT_ERROR. Slot values are never checked here.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class AT88SC102Manager {

    /** Log tag */
    private static final String TAG = "AT88SC102Manager";

    /** Singleton Mode */
    private static AT88SC102Manager uniqueInstance = null;

    /**
     * Set in the constructor and cleared only by finalize; its mLock is the monitor held around
     * every native call.
     */
    private RpcClient mRpcClient;

    /**
     * Constructor of class AT88SC102Manager
     * @throws AT88SC102Exception
     */
    private AT88SC102Manager() throws AT88SC102Exception {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            // A failed lookup is reported as CONN_ERROR and leaves uniqueInstance null, so
            // getInstance can be retried.
            throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
        }
        // Marks this manager as active with RpcClient; finalize reverses this by passing false.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get the only instance of Class AT88SC102Manager.<br>
     * Singleton mode
     *
     * @return uniqueInstance
     */
    public static synchronized AT88SC102Manager getInstance() throws AT88SC102Exception {
        // Runs under the class lock, so concurrent first calls create only one manager.
        if (uniqueInstance == null)
            uniqueInstance = new AT88SC102Manager();
        return uniqueInstance;
    }

    /**
     * Power on, reset and power off do no argument checks; the native result alone decides
     * success.
     */
    public void AT88SC102PowerOn(int slot) throws AT88SC102Exception{
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102PowerOn(slot);
                // 0 is the only success value; a device code such as -1 becomes an exception whose
                // message is "Card not exist".
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                // The IOException is logged and replaced by CONN_ERROR without being attached as a
                // cause.
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                // UnsatisfiedLinkError is an Error rather than an Exception, so it is caught
                // separately and turned into the checked NO_SUPPORT_ERROR.
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public void AT88SC102Reset(int slot) throws AT88SC102Exception{
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102Reset(slot);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }
    public void AT88SC102PowerOff(int slot) throws AT88SC102Exception{
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102PowerOff(slot);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Reads into a new buffer of num bytes starting at addr; the native call receives no separate
     * count, only the buffer itself.
     */
    public byte[] AT88SC102ReadString(int slot, int addr, int num) throws AT88SC102Exception{
        // Negative addresses and non-positive counts fail before any device access, e.g. num 0
        // gives ERR_INVALID_ARGUMENT instead of an empty array.
        if(addr < 0 || num <=0)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        // Allocated before the lock is taken, so the lock covers only the native call.
        byte[] pBuf = new byte[num];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102ReadString(slot, addr, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
        // Reached only when the native read returned 0.
        return pBuf;
    }

    /**
     * The security code must be exactly 2 bytes. Shorter or longer arrays are rejected rather than
     * trimmed, unlike the fixed-size write methods.
     */
    public void AT88SC102VerifySC(int slot, byte[] psw) throws AT88SC102Exception{
        if(psw == null || psw.length != 2)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102VerifySC(slot, psw);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Applies the same exact 2-byte rule as AT88SC102VerifySC to the new code.
     */
    public void AT88SC102UpdateSC(int slot, byte[] psw) throws AT88SC102Exception{
        if(psw == null || psw.length != 2)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102UpdateSC(slot, psw);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Accepts 8 or more bytes but sends only the first 8, e.g. a 10-byte pBuf passes bytes 0 to 7
     * and drops the last two.
     */
    public void AT88SC102WriteIZ(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 8)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        // Copying into a fresh 8-byte array hands the native call exactly the bytes it uses and
        // never the caller's own array.
        byte[] dataIn = new byte[8];
        System.arraycopy(pBuf, 0, dataIn, 0, 8);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteIZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Uses the same first-8-byte trimming as AT88SC102WriteIZ, with fewer than 8 bytes rejected.
     */
    public void AT88SC102WriteCPZ(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 8)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        byte[] dataIn = new byte[8];
        System.arraycopy(pBuf, 0, dataIn, 0, 8);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteCPZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Sends exactly the first 6 bytes; fewer than 6 is an argument error.
     */
    public void AT88SC102WriteEZ1(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 6)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        byte[] dataIn = new byte[6];
        System.arraycopy(pBuf, 0, dataIn, 0, 6);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteEZ1(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Sends exactly the first 4 bytes; fewer than 4 is an argument error.
     */
    public void AT88SC102WriteEZ2(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 4)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        byte[] dataIn = new byte[4];
        System.arraycopy(pBuf, 0, dataIn, 0, 4);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteEZ2(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Sends exactly the first 16 bytes; fewer than 16 is an argument error.
     */
    public void AT88SC102WriteEC2(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 16)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        byte[] dataIn = new byte[16];
        System.arraycopy(pBuf, 0, dataIn, 0, 16);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteEC2(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Sends exactly the first 2 bytes; fewer than 2 is an argument error.
     */
    public void AT88SC102WriteMTZ(int slot, byte[] pBuf) throws AT88SC102Exception{
        if(pBuf == null || pBuf.length < 2)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        byte[] dataIn = new byte[2];
        System.arraycopy(pBuf, 0, dataIn, 0, 2);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteMTZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * erOrWr is limited to 0 or 1; any other value fails before the lock is taken.
     */
    public void AT88SC102BlockErWrite(int slot, int erOrWr) throws AT88SC102Exception{
        if(erOrWr != 0 && erOrWr != 1)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102BlockErWrite(slot, erOrWr);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * fuseType must be 0, 1 or 2; anything else fails without touching the device.
     */
    public void AT88SC102FusePGM(int slot, int fuseType) throws AT88SC102Exception{
        if(fuseType != 0 && fuseType != 1 && fuseType != 2)
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102FusePGM(slot, fuseType);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * az chooses zone 0 or 1 and offset must not be negative. Unlike the fixed-size writers, pBuf
     * is not trimmed, so its full length reaches the native call.
     */
    public void AT88SC102WriteAZSL1(int slot, int az, int offset, byte[] pBuf) throws AT88SC102Exception{
        // Every failed condition gives the same ERR_INVALID_ARGUMENT code, so a caller cannot tell
        // which argument was wrong.
        if((az != 0 && az != 1) || (offset < 0) || (pBuf == null || pBuf.length <= 0))
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteAZSL1(slot, az, offset, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * The required key length depends on az: zone 0 takes the first 6 bytes and zone 1 the first
     * 4, e.g. az 1 with a 6-byte pEZ sends bytes 0 to 3.
     */
    public void AT88SC102EraseAZSL2(int slot, int az, byte[] pEZ) throws AT88SC102Exception{
        // The general check only ensures pEZ is non-empty; the per-zone minimum length is enforced
        // in the branches below.
        if((az != 0 && az != 1) || (pEZ == null || pEZ.length <= 0))
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        // Stays null only when az is neither 0 nor 1, which the check above already excludes.
        byte[] dataIn = null;
        if(az == 0){
            if(pEZ.length < 6)
                throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
            dataIn = new byte[6];
            System.arraycopy(pEZ, 0, dataIn, 0, 6);
        }else if(az == 1){
            if(pEZ.length < 4)
                throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
            dataIn = new byte[4];
            System.arraycopy(pEZ, 0, dataIn, 0, 4);
        }
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102EraseAZSL2(slot, az, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Applies the same checks as AT88SC102WriteAZSL1 and likewise sends the buffer untrimmed.
     */
    public void AT88SC102WriteAZSL2(int slot, int az, int offset, byte[] pBuf) throws AT88SC102Exception{
        if((az != 0 && az != 1) || (offset < 0) || (pBuf == null || pBuf.length <= 0))
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi
                        .AT88SC102WriteAZSL2(slot, az, offset, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Tears down in order: unregister from RpcClient, finalize the client, then clear both
     * references so a later getInstance builds a new manager.
     */
    @Override
    public void finalize() throws AT88SC102Exception {
        try {
            // A null client means teardown has already run, so a repeated call does nothing.
            if (mRpcClient != null) {
                System.out.println("AT88SC102Manager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                // Clearing the static field lets the null test in getInstance create a
                // replacement.
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
        }
    }
}
