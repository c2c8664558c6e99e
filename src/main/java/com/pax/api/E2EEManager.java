package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.E2EE_VERSION;
import com.pax.api.model.TA_ENCRYPTED_RESULT;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * @ClassName: E2EEManager
 * @Description: Provides End-to-end encryption service for apps communicating with external systems in order to prevent possible leakage of card data
 */ 
public class E2EEManager {

    /**
     * The single shared instance, created on the first successful getInstance call and reused
     * afterwards.
     */
    private static E2EEManager uniqueInstance = null;
    /**
     * Every native call below runs while holding this client's mLock.
     */
    private RpcClient mRpcClient;
    private static final String TAG = "E2EEManager";

    /**
     * Construction method.
     * Init manager.
     *
     * @exception E2EEException Init failed
     */
    private E2EEManager() throws E2EEException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new E2EEException(99);
        }
        // Reached only after mRpcClient is set, so synManagersStatus never runs for a manager
        // whose client lookup failed.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get instance.
     *
     * @return E2EEManager instance
     * @exception E2EEException Get instance failed
     */
    public static synchronized E2EEManager getInstance() throws E2EEException {
        // If the constructor throws, uniqueInstance stays null and the next call tries
        // construction again.
        if (null == uniqueInstance) {
            uniqueInstance = new E2EEManager();
        }
        return uniqueInstance;
    }

    /**
     * VpInitContext<br>
     * <p>
     * This API will be used to securely initialize an E2EE context.<br>
     *
     * @param EncryptionMode   [in] Encryption mode to use.
     * @param idString         [in] Optional identity string for the specific key context.
     * @param path             [in] Location of the yphz.sec file, passed on NULL terminated.<br>
     *                         Format:    /mnt/sdcard/Voltage/yphz.sec<br>
     *                         Max Length:256 (including the terminator)<br>
     *
     * @return RolloverFlag reported by the call
     *
     * @exception E2EEException Parameter invalid or the call failed
     */
    public int vpInitContext(byte EncryptionMode, String idString, String path) throws E2EEException {
        byte[] IdentityString = null;
        byte[] ParamsFile = null;
        int[] RolloverFlag = new int[1];
        // param convert
        if (!TextUtils.isEmpty(idString)) {
            // The native side expects a NUL-terminated string, so the terminator is appended
            // before conversion and counts toward the byte length.
            idString += '\0';
            // getBytes uses the default charset (UTF-8 on Android), so a non-ASCII character adds
            // more than one byte.
            IdentityString = idString.getBytes();
        }
        if (!TextUtils.isEmpty(path)) {
            path += '\0';
            ParamsFile = path.getBytes();
        }
        // The 256 limit includes the terminator. A 255-character ASCII path gives 256 bytes and
        // passes, while a 256-character path gives 257 bytes and is rejected with 98. This check
        // runs before the lock, so an over-long path never reaches the native call.
        if (ParamsFile != null && ParamsFile.length > 256) {
            throw new E2EEException(98);
        }
        // Holding the shared RpcClient lock keeps this native call from interleaving with any
        // other code that locks the same object.
        synchronized (mRpcClient.mLock) {
            try {
                // RolloverFlag is a one-element array so the native call can write an int back
                // through it.
                int responseCode = OsPaxApi.VpInitContext(EncryptionMode, IdentityString, ParamsFile, RolloverFlag);
                // Any nonzero native result is passed through unchanged as the exception code.
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        // Read only after a zero response code, because every failure path above throws first.
        return RolloverFlag[0];
    }

    /**
     * VpSetKeyPeriod<br>
     * This API will be used to change the key rotation schedule.
     *
     * @param Expiration [in]Indicates when a key rollover should happen.<br>
     *                   	•0 - Never<br>
     *                   	•1 - Monthly<br>
     *                   	•2 - Semi-annually<br>
     *                   	•3 - Annually<br>
     *
     * @exception E2EEException The call failed
     */
    public void vpSetKeyPeriod(int Expiration) throws E2EEException {
        synchronized (mRpcClient.mLock) {
            try {
                // Expiration is not range-checked here, so values outside 0 to 3 reach the native
                // call unchanged.
                int responseCode = OsPaxApi.VpSetKeyPeriod(Expiration);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * VpRetrieveETB
     *
     * <p>This API will be used to retrieve the Encrypted Terminal Block (ETB) from the Terminal.<br>
     *
     * @return EtbOut The output byte array which represents the ETB (at most 1028 bytes).<br>
     *
     * @exception E2EEException The call failed
     */
    public byte[] vpRetrieveEtb() throws E2EEException {
        byte[] output;
        // EtbLen carries the buffer capacity in and the actual ETB length out, so both must start
        // at the same size.
        byte[] EtbOut = new byte[1028];
        int[] EtbLen = {1028};
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.VpRetrieveEtb(EtbOut, EtbLen);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
                // The result is trimmed to the reported length. For example, a reported 100 gives
                // a 100-byte array. The reported value must lie between 0 and 1028, or the
                // allocation or arraycopy throws an unchecked exception.
                output = new byte[EtbLen[0]];
                System.arraycopy(EtbOut, 0, output, 0, EtbLen[0]);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        return output;
    }

    /**
     * VpEncryptData.
     *
     *<p>Encrypts data using E2EE
     *
     * @param ClearDataType Data type for encryption.<br>
     *                      •	0 - Message Payload<br>
     *                      •	1 - Track 1<br>
     *                      •	2 - Track 2<br>
     *                      •	3 - PAN<br>
     * @param ClearData     The clear data byte array to be encrypted.<br>
     *                      Clear Data format:<br>
     *                      •	ClearData must not be NULL.<br>
     *                      •	ClearDataLen must be in the range 1 to 255 (inclusive).<br>
     *
     * @return              The result of encrypted data
     *
     * @exception E2EEException Parameter invalid or the call failed
     */
    public byte[] vpEncryptData(int ClearDataType, byte[] ClearData) throws E2EEException {
        byte[] output;
        // The output capacity is 2048 bytes, and EncryptedDataLen starts at that capacity and is
        // replaced by the native call with the ciphertext length.
        int[] EncryptedDataLen = {2048};
        byte[] EncryptedData = new byte[2048];
        // Length is enforced here as 1 to 255 bytes before the lock is taken. A null, empty or
        // 256-byte input fails with 98 and never reaches the native call.
        if (ClearData == null || ClearData.length == 0 || ClearData.length > 255) {
            throw new E2EEException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.VpEncryptData(ClearDataType, ClearData, EncryptedData, EncryptedDataLen);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
                output = new byte[EncryptedDataLen[0]];
                System.arraycopy(EncryptedData, 0, output, 0, EncryptedDataLen[0]);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        return output;
    }

    /**
     * VpGetVersionInfo.
     *
     * <p>This API will be used to obtain version information.
     *
     * @return The E2EE version information
     *
     * @exception E2EEException The call failed
     */
    public E2EE_VERSION vpGetVersionInfo() throws E2EEException {
        // These are out-buffers that the native call fills: one byte, one int, and a 32-byte
        // version string.
        byte[] CryptoProtocolVer = new byte[1];
        int[] VoltagePosSdkVer = new int[1];
        byte[] PosVerStr = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.VpGetVersionInfo(CryptoProtocolVer, VoltagePosSdkVer, PosVerStr);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        // trim removes trailing zero bytes as well as spaces. For example, "1.2" followed by 29
        // zero bytes in PosVerStr yields "1.2".
        E2EE_VERSION version = new E2EE_VERSION(CryptoProtocolVer[0], VoltagePosSdkVer[0], new String(PosVerStr).trim());
        return version;
    }

    /**
     * VpSetIdle
     *
     * <p>This API will be used to indicate that the merchant wants to "park" the E2EE context for a period of time.<br>
     *
     * @exception E2EEException The call failed
     */
    public void vpSetIdle() throws E2EEException {
        synchronized (mRpcClient.mLock) {
            try {
                // No local state changes here, so the context's state is whatever the native call
                // leaves.
                int responseCode = OsPaxApi.VpSetIdle();
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * VpDestroyContext
     *
     * <p>This API will be used to terminate the currently active E2EE context.<br>
     *
     * @exception E2EEException The call failed
     */
    public void vpDestroyContext() throws E2EEException {
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.VpDestroyContext();
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * TaInitContext
     *
     * <p>This API will be used to securely initialize an E2EE context with Transparent Architecture (TA).<br>
     *
     * @param KeyIdx     [in] The Public Key index selected by the application as the name for the key object.
     *
     * @param PubKey     [in] The contents of the Public Key. Must not be NULL or empty.
     *
     * @param MerchantID [in] The Application Specific Merchant Id, passed on NULL terminated.
     *                  	Must not be NULL or empty.
     *
     * @exception E2EEException Parameter invalid or the call failed
     */
    public void taInitContext(int KeyIdx, byte[] PubKey, String MerchantID) throws E2EEException {
        // Both arguments are validated before any conversion or locking, and either failure gives
        // code 98.
        if (PubKey == null || PubKey.length == 0
                || MerchantID == null || MerchantID.equals("")) {
            throw new E2EEException(98);
        }
        // param convert
        MerchantID += '\0';
        // No length limit is applied to the merchant id bytes on this path.
        byte[] merchantID = new String(MerchantID).getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.TaInitContext(KeyIdx, PubKey, merchantID);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * TaEncryptData
     *
     * <p>This API will be used to securely encrypt PAN and Track data for Transparent Architecture (TA)
     *
     * @param KeyIdx The Public Key index from which this transaction is to be encrypted.
     * @param ClearData     The clear data to be encrypted (e.g. BIN | PAN | FS, Track 1 data, Track 2 data).<br>
     *                      Must not be NULL or empty.<br>
     *
     * @return The Encrypted data ready for transmission and the Application Specific Merchant Id.<br>
     *
     * @exception E2EEException Parameter invalid or the call failed
     */
    public TA_ENCRYPTED_RESULT taEncryptData(int KeyIdx, byte[] ClearData) throws E2EEException {
        TA_ENCRYPTED_RESULT outputObject;
        byte[] EncryptedData = new byte[2048];
        // The merchant id comes back in a fixed 32-byte buffer, and its unused tail is removed by
        // trim below.
        byte[] MerchantId = new byte[32];
        int[] EncryptedDataLen = {2048};
        // Unlike vpEncryptData, only null and empty input are rejected here, with no upper length
        // bound.
        if (ClearData == null || ClearData.length == 0) {
            throw new E2EEException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.TaEncryptData(KeyIdx, ClearData, EncryptedData, EncryptedDataLen, MerchantId);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
                // The result object is built only after a zero response, so a failure never
                // returns a partly filled result.
                outputObject = new TA_ENCRYPTED_RESULT();
                outputObject.EncryptedData = new byte[EncryptedDataLen[0]];
                System.arraycopy(EncryptedData, 0, outputObject.EncryptedData, 0, EncryptedDataLen[0]);
                outputObject.MerchantId = new String(MerchantId).trim();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        return outputObject;
    }

    /**
     * TaDestroyContext
     *
     * <p>Terminate TA context.<br>
     *
     * @param KeyIdx Public Key index from which this to be terminated
     *
     * @exception E2EEException The call failed
     */
    public void taDestroyContext(int KeyIdx) throws E2EEException {
        synchronized (mRpcClient.mLock) {
            try {
                // KeyIdx is passed through unchecked, and any validity check is left to the native
                // result code.
                int responseCode = OsPaxApi.TaDestroyContext(KeyIdx);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * VpInitContextNoSigFile
     *
     * <p>Setup E2EE context without yphz.sfk located in file system.
     *
     * @param EncryptionMode [in] Encryption mode to use
     * @param idString       [in] Optional identity string for the specific key context.
     * @param params         [in] Secure Fingerprint data supplied by the caller
     *
     * @return RolloverFlag reported by the call
     *
     * @exception E2EEException The call failed
     */
    public int vpInitContextNoSigFile(byte EncryptionMode, String idString, byte[] params) throws E2EEException {
        byte[] IdentityString = null;
        int[] RolloverFlag = new int[1];
        // Only null is skipped here. An empty idString becomes a single terminator byte, unlike
        // vpInitContext, which passes null for empty.
        if (idString != null) {
            idString += '\0';
            IdentityString = idString.getBytes();
        }
        synchronized (mRpcClient.mLock) {
            try {
                // params is forwarded as given, including null, since no local check is made.
                int responseCode = OsPaxApi.VpInitContextNoSigFile(EncryptionMode, IdentityString, params, RolloverFlag);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        return RolloverFlag[0];
    }

    /**
     * VpEncryptDataNoSigFile.
     *
     * <p>Encrypts data using E2EE without yphz.sfk located in file system.
     *
     * @param  ClearDataType  [in] Data type for encryption.
     *                            0 - Message Payload<br>
	 *                            1 - Track 1<br>
	 *                            2 - Track 2<br>
	 *                            3 - PAN<br>
	 *
	 * @param  ClearData      [in] The clear data to be encrypted by E2EE<br>
	 *                             Must not be NULL.<br>
	 *
	 * @return The result of encrypted data
	 *
	 * @exception E2EEException Parameter invalid or the call failed
	 */
    public byte[] vpEncryptDataNoSigFile(int ClearDataType, byte[] ClearData) throws E2EEException {
        byte[] output;
        // A null ClearData is rejected with -1022 rather than 98, and no length bounds are checked
        // on this path.
        if (ClearData == null) {
            throw new E2EEException(-1022);
        }
        int[] EncryptedDataLen = {2048};
        byte[] EncryptedData = new byte[2048];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.VpEncryptDataNoSigFile(ClearDataType, ClearData, EncryptedData, EncryptedDataLen);
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
                output = new byte[EncryptedDataLen[0]];
                System.arraycopy(EncryptedData, 0, output, 0, EncryptedDataLen[0]);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
        return output;
    }

    /**
     * VpSetIdleNoSigFile
     *
     * <p>This API has the same functionality as VpSetIdle, for a context set up without a secure fingerprint file.<br>
     *
     * @exception E2EEException The call failed
     */
    public void vpSetIdleNoSigFile() throws E2EEException {
        synchronized (mRpcClient.mLock) {
            try {
                // This is a separate native entry point from vpSetIdle, used for contexts set up
                // without the fingerprint file.
                int responseCode = OsPaxApi.VpSetIdleNoSigFile();
                if (responseCode != 0) {
                    throw new E2EEException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw E2EEException.getE2EEException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new E2EEException(100);
            }
        }
    }

    /**
     * VpInitContextWithAuthInfo
     *
     * <p>Setup E2EE context and TAP authentication info based on the Secure Fingerprint and the Terminal Identifier.<br>
     *
     * @param  EncryptionMode [in] Specifies the cipher suite to use when setting up a context.<br>
	 *
     * @param  idString      [in] Optional identity string, passed on NULL terminated.<br>
	 *
     * @param  path          [in] "Secure Fingerprint" file, passed on NULL terminated.<br>
	 *                            &nbsp;&nbsp;&nbsp;Example: /mnt/sdcard/yphz1.sfk<br>
	 *                            &nbsp;&nbsp;&nbsp;Max Length: 256 (including the terminator)<br>
	 * @param  TID           [in] Terminal Identifier, must not be NULL<br>
	 *
	 * @return RolloverFlag reported by the call
	 *
	 * @exception E2EEException Parameter invalid or the call failed
	 */
	public int vpInitContextWithAuthInfo(byte EncryptionMode, String idString, String path, byte[] TID) throws E2EEException {
		byte[] IdentityString = null;
		byte[] ParamsFile = null;
		int[] RolloverFlag = new int[1];
		// param convert
		if(!TextUtils.isEmpty(idString)){
			idString += '\0';
			IdentityString = idString.getBytes();
		}
		// The path is converted exactly as in vpInitContext, including the terminator that counts
		// toward the 256-byte limit.
		if(!TextUtils.isEmpty(path)){
			path += '\0';
			ParamsFile = path.getBytes();
		}
		// A null TID and an over-long path both fail with 98. An empty TID array is not rejected
		// here.
		if(TID==null || (ParamsFile!=null && ParamsFile.length>256)){
			throw new E2EEException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpInitContextWithAuthInfo(EncryptionMode, IdentityString, ParamsFile, TID, RolloverFlag);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return RolloverFlag[0];
	}

	/**
	 * VpGenerateTerminalEnrollmentETB
	 *
	 * <p>This API will be used to retrieve the ETB for the Terminal enrollment process.<br>
	 *
	 * @param  EncryptionMode [in] Cipher suite for encryption<br>
	 *
	 * @return The ETB (at most 1028 bytes)
	 *
	 * @exception E2EEException The call failed
	 */
	public byte[] vpGenerateTerminalEnrollmentETB(byte EncryptionMode) throws E2EEException {
		byte[] output;
		// These use the same 1028-byte in/out capacity convention as vpRetrieveEtb.
		byte[] EtbOut = new byte[1028];
		int[] EtbLen = {1028};

		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpGenerateTerminalEnrollmentETB(EncryptionMode, EtbOut, EtbLen);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
				output = new byte[EtbLen[0]];
				System.arraycopy(EtbOut, 0, output, 0, EtbLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return output;
	}

	/**
     * VpGenerateTerminalAuthVerificationHash
     *
     * <p>This API will be used to retrieve the Terminal Authentication Verification Hash.<br>
     *
     * @param  EncryptionMode [in]  Cipher suite for encryption
     *
     * @return The hash (at most 1028 bytes)
	 *
	 * @exception E2EEException The call failed
     */
	public byte[] vpGenerateTerminalAuthVerificationHash(byte EncryptionMode) throws E2EEException {
		byte[] output;
		// HashLen starts at the buffer capacity and is replaced with the hash length, and the
		// returned array is trimmed to it.
		byte[] HashBuffer = new byte[1028];
		int[] HashLen = {1028};

		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpGenerateTerminalAuthVerificationHash(EncryptionMode, HashBuffer, HashLen);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
				output = new byte[HashLen[0]];
				System.arraycopy(HashBuffer, 0, output, 0, HashLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return output;
	}

	/**
     * VpRetrieveETB_E
     *
     * <p>This API will be used to retrieve the Encrypted Terminal Block (ETB) from the Terminal.<br>
     *
     * @param  encryptionMode [IN] An internal encryption Key value representation.<br>
     *
     * @return The ETB (at most 1028 bytes)
	 *
	 * @exception E2EEException The call failed
     */
	public byte[] vpRetrieveEtb_E(byte encryptionMode) throws E2EEException {
		byte[] output;
		// This is the same buffer handling as vpRetrieveEtb, with encryptionMode passed to the
		// native call.
		byte[] EtbOut = new byte[1028];
		int[] EtbLen = {1028};
		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpRetrieveEtb_E(encryptionMode, EtbOut, EtbLen);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
				output = new byte[EtbLen[0]];
				System.arraycopy(EtbOut, 0, output, 0, EtbLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return output;
	}

	/**
     * VpEncryptData_E
     *
     * <p>Encrypts data using E2EE.<br>
     *
     * @param  encryptionMode [IN] Internal encryption Key value representation.<br>
     *
     * @param  clearDataType  [IN] Data type for encryption.<br>
	 				&nbsp;&nbsp;&nbsp;•0 - Message Payload<br>
	 				&nbsp;&nbsp;&nbsp;•1 - Track 1<br>
	 				&nbsp;&nbsp;&nbsp;•2 - Track 2<br>
	 				&nbsp;&nbsp;&nbsp;•3 - PAN<br>
     *
     * @param  clearData      [IN] The clear data to be encrypted by E2EE, length 1 to 255 (inclusive)
     *
     * @return The result of encrypted data
     *
	 * @exception E2EEException Parameter invalid or the call failed
     */
	public byte[] vpEncryptData_E(byte encryptionMode, int clearDataType, byte[] clearData) throws E2EEException {
		byte[] output;
		int[] EncryptedDataLen = {2048};
		byte[] EncryptedData = new byte[2048];
		// The 1 to 255 byte bound matches vpEncryptData, and violations give 98 before the lock.
		if(clearData==null || clearData.length==0 || clearData.length>255){
			throw new E2EEException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpEncryptData_E(encryptionMode, clearDataType, clearData, EncryptedData, EncryptedDataLen);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
				output = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, output, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return output;
	}

	/**
     * VpEncryptDataNoSigFile_E
     *
     * <p>Encrypts data using E2EE.<br>
     *
     * @param  encryptionMode [IN] Internal encryption Key value representation.<br>
     *
     * @param  clearDataType  [IN] Data type for encryption.<br>
	 				&nbsp;&nbsp;&nbsp;•0 - Message Payload<br>
	 				&nbsp;&nbsp;&nbsp;•1 - Track 1<br>
	 				&nbsp;&nbsp;&nbsp;•2 - Track 2<br>
	 				&nbsp;&nbsp;&nbsp;•3 - PAN<br>
     *
     * @param  clearData      [IN] The clear data to be encrypted by E2EE.<br>
	 				&nbsp;&nbsp;&nbsp;Must not be NULL.<br>
     *
     * @return The result of encrypted data
     *
	 * @exception E2EEException Parameter invalid or the call failed
     */
	public byte[] vpEncryptDataNoSigFile_E(byte encryptionMode, int clearDataType, byte[] clearData) throws E2EEException {
		byte[] output;
		// This matches vpEncryptDataNoSigFile: null gives -1022, and there is no length check.
		if(clearData==null){
			throw new E2EEException(-1022);
		}
		int[] EncryptedDataLen = {2048};
		byte[] EncryptedData = new byte[2048];
		synchronized (mRpcClient.mLock) {
			try {
				int responseCode = OsPaxApi.VpEncryptDataNoSigFile_E(encryptionMode, clearDataType, clearData, EncryptedData, EncryptedDataLen);
				if(responseCode!=0){
					throw new E2EEException(responseCode);
				}
				output = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, output, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new E2EEException(100);
			}
		}
		return output;
	}
}
