/*
 * Wraps the native AT88SC1608 card calls in OsPaxApi behind a lazily created singleton that holds
 * an RpcClient. Each public method checks argument sizes locally, holds the client's mLock around
 * one native call, and turns a nonzero result into an AT88SC1608Exception with that code. An
 * IOException maps to CONN_ERROR, and an UnsatisfiedLinkError, raised when the native method is
 * absent, maps to NO_SUPPORT_ERROR. Reads allocate the output array here and return it once the
 * native side has filled it. Zone selection through setAT88SC1608UZA and the UZ and CZ transfers
 * are separate calls, and this class keeps no record of which zone was set.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class AT88SC1608Manager {
    private static final String TAG = "AT88SC1608Manager";
    /**
     * Set by the first successful getInstance call; a failing constructor leaves it null, so later
     * calls retry.
     */
    private static AT88SC1608Manager uniqueInstance = null;
    /**
     * Source of the mLock monitor that serializes every native call made through this manager.
     */
    private RpcClient mRpcClient = null;

    /**
     * Holder for the two 8-byte outputs of cryptoF2, which the native call writes in place. As a
     * non-static inner class, it needs an enclosing manager to be created.
     */
    public class QInfo {
        public byte[] Q1 = null;
        public byte[] Q2 = null;

        public QInfo() {
            Q1 = new byte[8];
            Q2 = new byte[8];
        }
    }

    /**
     * Only a PosSideException from RpcClient.getInstance is converted, into CONN_ERROR; its stack
     * trace is printed and it is not chained.
     */
    private AT88SC1608Manager() throws AT88SC1608Exception {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
        }

        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Class-level synchronization keeps concurrent first callers from creating two instances.
     */
    public static synchronized AT88SC1608Manager getInstance() throws AT88SC1608Exception {
        if (uniqueInstance == null) {
            uniqueInstance = new AT88SC1608Manager();
        }

        return uniqueInstance;
    }

    public byte[] openAT88SC1608(byte channel) throws AT88SC1608Exception {
        // The native open writes four bytes here, and they are returned unchanged on success.
        byte[] Buff = new byte[4];
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.OpenAT88SC1608(channel, Buff);
                // The native result code is passed straight through, so -8 gives "Card is not
                // actived". This throw is not an IOException, so the catches below let it pass.
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }

        return Buff;
    }

    public void closeAT88SC1608(byte channel) throws AT88SC1608Exception {
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.CloseAT88SC1608(channel);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public void setAT88SC1608UZA(byte channel, int userZoneIndex) throws AT88SC1608Exception {
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                // userZoneIndex is forwarded with no local range check, so an out-of-range index
                // is reported only through a native result code.
                ret = OsPaxApi.SetAT88SC1608UZA(channel, userZoneIndex);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public byte[] readAT88SC1608UZ(byte channel, int baddr, int nums) throws AT88SC1608Exception {
        int ret = 0;
        byte[] pDataBlock;

        // Guards against negative addresses and non-positive counts before allocating.
        if ((baddr < 0) || (nums <= 0)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        // The native call receives no count, only this array, so its length carries how many bytes
        // to read; nums 32 gives a 32-byte read starting at baddr.
        pDataBlock = new byte[nums];

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ReadAT88SC1608UZ(channel, baddr, pDataBlock);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }

        return pDataBlock;
    }

    public void progAT88SC1608UZ(byte channel, int baddr, byte[] dataBlock)
            throws AT88SC1608Exception {
        int ret = 0;

        // Null or empty blocks fail locally; otherwise the block's own length sets how many bytes
        // are written.
        if ((baddr < 0) || (dataBlock == null) || (dataBlock.length == 0)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ProgAT88SC1608UZ(channel, baddr, dataBlock);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public byte[] readAT88SC1608CZ(byte channel, int baddr, int nums) throws AT88SC1608Exception {
        int ret = 0;
        byte[] pDataBlock;

        // Same checks as the UZ read; the address has no upper bound here.
        if ((baddr < 0) || (nums <= 0)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        // As in readAT88SC1608UZ, the array length is the only count the native read gets.
        pDataBlock = new byte[nums];

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ReadAT88SC1608CZ(channel, baddr, pDataBlock);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }

        return pDataBlock;
    }

    public void progAT88SC1608CZ(byte channel, int baddr, byte[] dataBlock)
            throws AT88SC1608Exception {
        int ret = 0;

        // Same validation as progAT88SC1608UZ, applied before the lock is taken.
        if ((baddr < 0) || (dataBlock == null) || (dataBlock.length == 0)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ProgAT88SC1608CZ(channel, baddr, dataBlock);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     *  password:   three bytes
     * @param channel
     * @param index
     * @param rwp
     * @param password
     * @throws AT88SC1608Exception
     */
    public void verifyAT88SC1608SC(byte channel, int index, int rwp,
                                   byte[] password) throws AT88SC1608Exception {
        int ret = 0;
        // Only the 3-byte password length is checked; index and rwp are forwarded as given.
        if ((password == null) || (password.length != 3)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.VerifyAT88SC1608SC(channel, index, rwp, password);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public void initAT88SC1608ATH(byte channel, byte[] randNumber)
            throws AT88SC1608Exception {
        int ret = 0;
        // The random number must be exactly 8 bytes; null or any other length fails with
        // ERR_INVALID_ARGUMENT (98).
        if ((randNumber == null) || (randNumber.length != 8)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.InitAT88SC1608ATH(channel, randNumber);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public void verifyAT88SC1608ATH(byte channel, byte[] challenge)
            throws AT88SC1608Exception {
        int ret = 0;
        // Same 8-byte rule as initAT88SC1608ATH; a rejection on the card side arrives as a nonzero
        // native code.
        if ((challenge == null) || (challenge.length != 8)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.VerifyAT88SC1608ATH(channel, challenge);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public byte readAT88SC1608FS(byte channel) throws AT88SC1608Exception {
        int ret = 0;
        // Single-element output array, because the native call's return value carries only the
        // status code.
        byte[] arr = new byte[1];

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ReadAT88SC1608FS(channel, arr);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }

        return arr[0];
    }

    public void progAT88SC1608FS(byte channel) throws AT88SC1608Exception {
        int ret = 0;

        synchronized (mRpcClient.mLock) {
            try {
                // Passes only the channel, unlike progAT88SC153FS, so no FS value is chosen on
                // this side.
                ret = OsPaxApi.ProgAT88SC1608FS(channel);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public QInfo cryptoF2(byte[] Ci, byte[] Gc, byte[] Q0)
            throws AT88SC1608Exception {
        int ret = 0;
        // All three inputs must be non-null and 8 bytes long; the first failure throws before any
        // buffer is allocated.
        if ((Ci == null) || (Ci.length != 8)
                || (Gc == null) || (Gc.length != 8)
                || (Q0 == null) || (Q0.length != 8)) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        // A new holder is created on each call, so later calls never reuse a returned QInfo.
        QInfo qInfo = new QInfo();

        synchronized (mRpcClient.mLock) {
            try {
                // Q1 and Q2 are filled in place; when the result is nonzero the holder is dropped,
                // and only the exception reaches the caller.
                ret = OsPaxApi.CryptoF2(Ci, Gc, Q0, qInfo.Q1, qInfo.Q2);
                if (ret != 0) {
                    throw new AT88SC1608Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }

        return qInfo;
    }
}
