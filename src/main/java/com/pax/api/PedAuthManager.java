package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Class for Auth PED operations. See details from the each method.
 */

public class PedAuthManager {
    private static final String TAG = "PedAuthManager";
    private RpcClient mRpcClient;
    private static PedAuthManager uniqueInstance = null;

    /**
     * Holds trimmed copies of the device key and certificate. As an inner class, each instance
     * refers to its PedAuthManager.
     */
    public class PedAuthData {
        public byte[] pubKey;
        public byte[] certData;
    }

    /**
     * Connection failure is reported as code 99. Registration happens only after the connection
     * succeeded.
     */
    private PedAuthManager() throws PedException {
        // Connect to Pos Process if failed than throw exception.
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PedException(99);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get PED Auth manager instance.
     *
     * @return Instance of PED Auth Manager.
     * @throws PedException
     */
    public static synchronized PedAuthManager getInstance() throws PedException {
        if (uniqueInstance == null) {
            uniqueInstance = new PedAuthManager();
        }
        return uniqueInstance;
    }

    /**
     * Open Session for Auth PED Authentication.
     *
     * @param sessionID Byte array of sessionID.
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedAuthOpen(byte[] sessionID) throws PedException {
        int returnCode;
        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");

        // Calls hold the lock of the shared RpcClient instance, so they are serialized with other
        // managers using it.
        synchronized (mRpcClient.mLock) {
            try {
                returnCode = OsPaxApi.PedAuthOpen(sessionID);
                if (returnCode != 0)
                    throw new PedException(returnCode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // The IOException message is turned into a PedException by getPedException instead
                // of being wrapped directly.
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                // A missing native binding is reported as code 100.
                throw new PedException(100);
            }
        }
    }

    /**
     * Close Session for Auth PED Authentication.
     *
     * @param sessionID Byte array of sessionID.
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedAuthClose(byte[] sessionID) throws PedException {
        int returnCode;
        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");

        synchronized (mRpcClient.mLock) {
            try {
                returnCode = OsPaxApi.PedAuthClose(sessionID);
                if (returnCode != 0)
                    throw new PedException(returnCode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }

    /**
     * Fetch the device's ECDH public key with device certificate.
     *
     * @param sessionID Byte array of sessionID.
     * @return PedAuthData Class object consisting of public key and device certificate,
     * or null if either of them is empty.
     * PedAuthData.pubKey == DEVICE’S PUBLIC KEY
     * PedAuthData.certData == DEVICE’S CERTIFICATE
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public PedAuthData pedAuthEcdhPublicKey(byte[] sessionID) throws PedException
    {
        int returnCode;
        // Single-element arrays act as out parameters for the lengths the native call reports.
        int [] pubKeyLen = new int[1];
        // Fixed capacities of 300 and 2048 bytes. Reported lengths above them make the copies
        // below throw.
        byte[] pubKey = new byte[300];
        int [] certDataLen = new int[1];
        byte[] certData = new byte[2048];
        PedAuthData paData;

        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");

        synchronized (mRpcClient.mLock) {

            try {
                returnCode = OsPaxApi.PedAuthEcdhPublicKey(
                    sessionID,
                    pubKey,
                    pubKeyLen,
                    certData,
                    certDataLen);

                if (returnCode != 0) {
                    throw new PedException(returnCode);
                }

                paData = new PedAuthData();

                // Trim excessive bytes from the [] arrays
                paData.pubKey = new byte[pubKeyLen[0]];
                paData.certData = new byte[certDataLen[0]];
                // If either length is zero, no exception is thrown. The method falls through and
                // returns null.
                if ( (paData.pubKey.length > 0) && (paData.certData.length > 0))
                {
                    System.arraycopy(pubKey, 0, paData.pubKey, 0, paData.pubKey.length);
                    System.arraycopy(certData, 0, paData.certData, 0, paData.certData.length);

                    return paData;
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());

            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return null;
    }

    /**
     * Calculate the shared secret between two devices using provided peer device's public key and peer certificate data.
     *
     * @param sessionID Byte array of sessionID.
     * @param peerPubKey Byte array of peer device public key.
     * @param peerCertData Byte array of peer certificate data.
     *
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedAuthEcdhSharedKey(byte[] sessionID, byte[] peerPubKey, byte[] peerCertData) throws PedException
    {
        int returnCode;

        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");

        synchronized (mRpcClient.mLock) {

            try {
                returnCode = OsPaxApi.PedAuthEcdhSharedKey(
                    sessionID,
                    peerPubKey,
                    peerCertData);

                if (returnCode != 0) {
                    throw new PedException(returnCode);
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());

            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }

    /**
     * Derive a work key for the session.
     *
     * @param sessionID Byte array of sessionID.
     * @param keyType Type of key to derive.
     *
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedAuthDeriveWorkKey(byte[] sessionID, byte keyType) throws PedException
    {
        int returnCode;

        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");

        synchronized (mRpcClient.mLock) {

            try {
                returnCode = OsPaxApi.PedAuthDeriveWorkKey(
                    sessionID,
                    keyType);

                if (returnCode != 0) {
                    throw new PedException(returnCode);
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());

            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }

    /**
     * pedSetOfflinePinModeSession.
     *
     * @param mode      Offline PIN mode.
     * @param sessionID Byte array of sessionID.
     * @param pinBlock  PIN block data.
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedSetOfflinePinModesession(byte mode, byte[] sessionID, byte[] pinBlock) throws PedException
    {
        int returnCode;
        // Check for input data
        if (sessionID == null)
            throw new PedException(98, "sessionID cannot be null.");
        synchronized (mRpcClient.mLock) {
            try {
                returnCode = OsPaxApi.PedSetOfflinePinModesession(mode, sessionID, pinBlock);
                if (returnCode != 0)
                    throw new PedException(returnCode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }

    /**
     * pedGetPinBlocksession.
     *
     * @param sessionID Byte array of sessionID.
     * @param ExpPinLenIn  Expected PIN lengths.
     * @param DataIn Input data.
     * @param Mode Mode of operation.
     * @param TimeOutMs Time out value(ms).
     * @return PIN block (8 bytes).
     * @throws PedException
     * @ingroup api_ped
     */
    public byte[] pedGetPinBlocksession(byte[] sessionID, String ExpPinLenIn, byte[] DataIn, byte Mode, int TimeOutMs) throws PedException {
        int returnCode;
        // The PIN block output is always 8 bytes.
        byte[] PinBlockOut = new byte[8];

        if (sessionID == null || ExpPinLenIn == null)
            throw new PedException(98, "sessionID or ExpPinLenIn cannot be null or an empty string.");
        // The expected-length string is sent NUL-terminated. For example, "4" becomes the two
        // bytes '4' and 0.
        final byte[] expPinLenIn = new StringBuilder().append(ExpPinLenIn).append('\0').toString().getBytes();

        synchronized (mRpcClient.mLock) {
            try {
                returnCode = OsPaxApi.PedGetPinBlocksession(sessionID, expPinLenIn, DataIn, PinBlockOut, Mode, TimeOutMs);

                if (returnCode != 0) {
                    // On failure, the exception carries the output buffer, so callers can read
                    // whatever the native call left in it.
                    PedException pe = new PedException(returnCode);
                    if (PinBlockOut != null) {
                        pe.saveOutput_pedGetPinBlock(PinBlockOut);
                    }
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }

        return PinBlockOut;
    }

    /**
     * Encrypt or decrypt DataIn within the session and return the result.
     *
     * @param sessionID Byte array of sessionID.
     * @param Initvector Initial vector.
     * @param DataIn Data to be encrypted or decrypted.
     * @param Mode Calculation mode.
     * @return  Output byte of decrypted or encrypted data.
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public byte[] pedAesDataCalcsession(byte[] sessionID, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException {
        int returnCode;

        // Only DataIn is validated. sessionID and Initvector go to the native call as given.
        if (DataIn == null)
            throw new PedException(98, "DataIn cannot be null.");
        // The output has the same length as the input. For example, 32 bytes in gives 32 bytes
        // out.
        byte[] out = new byte[DataIn.length];

        synchronized (mRpcClient.mLock) {
            try {
                returnCode = OsPaxApi.PedAesDataCalcsession(sessionID, Initvector, DataIn, out, Mode);

                if (returnCode != 0)
                    throw new PedException(returnCode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return out;
    }

    /**
     * Close all Sessions for Auth PED Authentication.
     *
     * @throws PedException
     * @ingroup api_PedAuth
     */
    public void pedAuthCloseAll() throws PedException
    {
        int returnCode;

        // Takes no session ID and applies to every open session.
        synchronized (mRpcClient.mLock) {

            try {
                returnCode = OsPaxApi.PedAuthCloseAll();

                if (returnCode != 0) {
                    throw new PedException(returnCode);
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());

            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }
}
