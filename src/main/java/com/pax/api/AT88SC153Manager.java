/*
 * Wraps the native AT88SC153 card calls in OsPaxApi behind a lazily created singleton that holds
 * an RpcClient. Every public method follows one pattern: it checks argument sizes locally, holds
 * the client's mLock for the native call, passes caller arrays or newly allocated output buffers,
 * and turns a nonzero result into an AT88SC153Exception carrying that code. An IOException from
 * the call becomes CONN_ERROR, and an UnsatisfiedLinkError, raised when the native method is
 * absent, becomes NOT_SUPPORT_ERROR. The native side fills output arrays in place, and the method
 * then returns them to the caller.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class AT88SC153Manager {
    private static final String TAG = "AT88SC153Manager";
    /**
     * Created by the first successful getInstance call and reused afterward; it stays null while
     * construction keeps failing.
     */
    private static AT88SC153Manager uniqueInstance = null;
    /**
     * Its mLock object is the monitor that every card method holds, so two threads cannot
     * interleave native calls through this manager.
     */
    private RpcClient mRpcClient = null;

    /**
     * Result holder for cryptoF2_153; both arrays are allocated at 8 bytes and are written
     * directly by the native call. Because it is a non-static inner class, each instance is tied
     * to a manager instance.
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
     * Fails with CONN_ERROR when no RpcClient can be obtained; the stack trace is printed and the
     * PosSideException is not chained.
     */
    private AT88SC153Manager() throws AT88SC153Exception {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
        }

        // Reached only after the client was obtained, so a failed connection never registers this
        // manager.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Synchronized on the class so that concurrent first calls build a single instance; a
     * constructor failure propagates and leaves the field null, so the next call tries again.
     */
    public static synchronized AT88SC153Manager getInstance() throws AT88SC153Exception {
        if (uniqueInstance == null) {
            uniqueInstance = new AT88SC153Manager();
        }

        return uniqueInstance;
    }

    /**
     * get IC-Card's static information
     *
     * @param channel
     *            IC-Card number
     * @return IC-Card Info, four bytes
     */
    public byte[] openAT88SC153(byte channel) throws AT88SC153Exception {
        // Four-byte output buffer that the native open fills; on success it is returned as is.
        byte[] Buff = new byte[4];
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.OpenAT88SC153(channel, Buff);
                // A nonzero native result becomes the exception code, so -3 gives "Card not
                // exist". This throw is not an IOException, so it passes through the catches below
                // unchanged.
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return Buff;
    }

    /**
     * Deactivate IC-Card
     *
     * @param channel
     *            IC-Card number
     */
    public void closeAT88SC153(byte channel) throws AT88SC153Exception {
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.CloseAT88SC153(channel);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Read data of card-EEPROM.
     *
     * @param channel
     *            IC-Card number
     * @param zoneNum
     *            Card-EEPROM zone number
     * @param bAddr
     *            Address of card-EEPROM
     * @param nums
     *            length of data
     */
    public byte[] readAT88SC153EEPROM(byte channel, byte zoneNum, int bAddr,
                                      int nums) throws AT88SC153Exception {
        int ret = 0;
        byte[] pDataBlock;

        // Rejects negative addresses and non-positive lengths before any allocation. No upper
        // bound is checked here, so any range problem can only come back as a native result code.
        if ((bAddr < 0) || (nums <= 0)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        // The buffer size equals nums, so bAddr 0 and nums 16 give a 16-byte array for the native
        // read to fill.
        pDataBlock = new byte[nums];

        synchronized (mRpcClient.mLock) {
            try{
                ret = OsPaxApi.ReadAT88SC153EEPROM(channel, zoneNum, bAddr, nums,
                        pDataBlock);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return pDataBlock;
    }

    /**
     * program data to the card-EEPROM
     *
     * @param channel
     *            IC-Card number
     * @param zoneNum
     *            Card-EEPROM zone number
     * @param bAddr
     *            Address of card-EEPROM
     * @param dataBlock
     *            data to be program
     */
    public void progAT88SC153EEPROM(byte channel, byte zoneNum, int bAddr,
                                    byte[] dataBlock) throws AT88SC153Exception {
        int ret = 0;
        // A null or empty block is rejected; the count sent to the native layer is always
        // dataBlock.length.
        if ((bAddr < 0) || (dataBlock == null) || (dataBlock.length == 0)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ProgAT88SC153EEPROM(channel, zoneNum, bAddr,
                        dataBlock.length, dataBlock);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * check password
     *
     * @param channel
     *            IC-Card number
     * @param password
     *            password,three bytes
     */
    public void verifyAT88SC153SC(byte channel, int index, int rwp,
                                  byte[] password) throws AT88SC153Exception {
        int ret = 0;
        // Only the password length is validated. Index and rwp go to the native layer unchecked,
        // so any rejection of them arrives as a native result code.
        if ((password == null) || (password.length != 3)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.VerifyAT88SC153SC(channel, index, rwp, password);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Challenge pos for pos to authentication
     *
     * @param channel
     *            IC-Card number
     * @param randNumber
     *            pos-challenge,8bytes
     */
    public void initAT88SC153ATH(byte channel, byte[] randNumber) throws AT88SC153Exception {
        int ret = 0;
        // Must be exactly 8 bytes; a null or shorter array fails with ERR_INVALID_ARGUMENT before
        // the lock is taken.
        if ((randNumber == null) || (randNumber.length != 8)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.InitAT88SC153ATH(channel, randNumber);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Authentication verify for pos.
     *
     * @param channel
     *            IC-Card number
     * @param challenge
     *            pos-Ci,8bytes
     */

    public void verifyAT88SC153ATH(byte channel, byte[] challenge) throws AT88SC153Exception {
        int ret = 0;
        // Same 8-byte rule as initAT88SC153ATH; a rejection on the native side arrives as a
        // nonzero result code.
        if ((challenge == null) || (challenge.length != 8)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.VerifyAT88SC153ATH(channel, challenge);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Check the status of FS.
     *
     * @param channel
     *            IC-Card number
     * @return FS value
     */
    public byte readAT88SC153FS(byte channel) throws AT88SC153Exception {
        int ret = 0;
        // One-element array used as an output parameter, because the native call returns only its
        // status code.
        byte[] arr = new byte[1];

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ReadAT88SC153FS(channel, arr);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return arr[0];
    }

    /**
     * Programming FS.
     *
     * @param channel
     *            IC-Card number
     * @param fsVal
     *            fs setting value
     */
    public void progAT88SC153FS(byte channel, byte fsVal) throws AT88SC153Exception {
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                // fsVal is passed through without any local range check.
                ret = OsPaxApi.ProgAT88SC153FS(channel, fsVal);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * AT88SC153 Crypto F2,generate Q1,Q2.
     *
     * @param Ci
     *            pos-Ci,8bytes
     * @param Gc
     *            8bytes
     * @param Q0
     *            8bytes
     **/
    public QInfo cryptoF2_153(byte[] Ci, byte[] Gc, byte[] Q0)
            throws AT88SC153Exception {
        int ret = 0;
        // All three inputs must be non-null and exactly 8 bytes; any violation throws before the
        // QInfo is allocated.
        if ((Ci == null) || (Ci.length != 8)
                || (Gc == null) || (Gc.length != 8)
                || (Q0 == null) || (Q0.length != 8)) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        // A new QInfo is created on each call, so later calls never overwrite results from earlier
        // ones.
        QInfo qInfo = new QInfo();

        synchronized (mRpcClient.mLock) {
            try {
                // Q1 and Q2 are the output buffers; on a nonzero result the holder is discarded
                // along with the exception.
                ret = OsPaxApi.CryptoF2_153(Ci, Gc, Q0, qInfo.Q1, qInfo.Q2);
                if (ret != 0) {
                    throw new AT88SC153Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError e) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return qInfo;
    }
}
