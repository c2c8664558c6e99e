/*
 * Wraps native PED key-management and cryptographic calls from OsPaxApi in a process-wide
 * singleton. Most wrappers follow the same path: reject null or empty inputs with code 98,
 * allocate any output buffer on the Java side, and call the native function while holding
 * mRpcClient.mLock. A nonzero return code is thrown as it stands, an IOException is mapped through
 * PedException.getPedException, and a missing native symbol (UnsatisfiedLinkError) becomes code
 * 100. RSA key objects reach native code as byte buffers from serialToBuffer and are read back
 * with serialFromBuffer. Callers obtain the object through getInstance, and finalize unregisters
 * it from RpcClient and clears the singleton.
 */
package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_RSA_KEY;

import java.io.IOException;
import java.util.Arrays;

import pax.util.CertReqMaker;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * At most one live instance exists at a time, held in uniqueInstance. Every OsPaxApi call made
 * here runs inside a synchronized block on the shared RpcClient lock.
 */
public class PedExManager {
    private static final String TAG = "PedExManager";

    /**
     * Created lazily by getInstance. finalize sets it back to null, so a later getInstance builds
     * and registers a fresh manager.
     */
    private static PedExManager uniqueInstance = null;
    /**
     * Shared RpcClient handle. Its mLock is the monitor every native call here holds, so these
     * calls never overlap with each other or with other code that synchronizes on the same lock.
     * finalize sets it to null.
     */
    private RpcClient mRpcClient;

    /**
     * If the RpcClient cannot be obtained, the stack trace is printed and the failure is reported
     * as PedException code 99. In that case the manager is never registered with RpcClient.
     */
    private PedExManager() throws PedException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PedException(99);
        }
        // Registration comes last, so only a manager that reached RpcClient is recorded as active.
        // finalize makes the matching call with false.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and construct
     * two managers. If the constructor throws, uniqueInstance stays null and the next call tries
     * again.
     */
    public static synchronized PedExManager getInstance() throws PedException {
        if (uniqueInstance == null) {
            uniqueInstance = new PedExManager();
        }
        return uniqueInstance;
    }

    /**
     * Forwards the index, type and length unchanged, with no range checks here. On success nothing
     * is returned, and any nonzero native result becomes the PedException code as it stands.
     */
    public void npPedGenRandomKey(int KeyIdx, int KeyType, int KeyLen) throws PedException {
        synchronized (mRpcClient.mLock) {
            try {
                int respCode = OsPaxApi.NpPedGenRandomKey(KeyIdx, KeyType, KeyLen);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Exports a key block using the RSA public key in RsaKey. The output buffer is sized to the
     * modulus in bytes: iModulusLen 2048 gives a 256-byte buffer, which is returned as the native
     * call left it.
     */
    public byte[] npPedExportKey(ST_RSA_KEY RsaKey, String Header, int TskIdx, int TsdIdx)
            throws PedException {
        int respCode;
        // An empty header string is rejected with code 98, the same as a null one.
        if (RsaKey == null || TextUtils.isEmpty(Header)) {
            throw new PedException(98);
        }
        byte[] pub = RsaKey.serialToBuffer();
        byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
        // getBytes() uses the platform default charset, so non-ASCII text can encode to more bytes
        // than characters. The length passed on is desHeader.length, not Header.length().
        byte[] desHeader = Header.getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                // This entry point takes the header length as a separate argument. If it is
                // missing from the native library, the UnsatisfiedLinkError branch below retries
                // with the length-prefixed entry point.
                respCode = OsPaxApi.NpPedExportKey1(pub, desHeader.length, desHeader, TskIdx,
                        TsdIdx, keyBlock);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                // Older native API: header is passed with a leading length byte
                try {
                    // Builds the length-prefixed form: header bytes "ABC" become {3, 'A', 'B',
                    // 'C'}. The (byte) cast keeps only the low 8 bits, so a 300-byte header gets
                    // prefix 44, and lengths from 128 to 255 appear as negative bytes in Java.
                    byte[] realHeader = new byte[desHeader.length + 1];
                    realHeader[0] = (byte) desHeader.length;
                    System.arraycopy(desHeader, 0, realHeader, 1, desHeader.length);
                    respCode = OsPaxApi
                            .NpPedExportKey(pub, realHeader, TskIdx, TsdIdx, keyBlock);
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage());
                    throw PedException.getPedException(ex.getMessage());
                } catch (UnsatisfiedLinkError e2) {
                    // Code 100 is raised only when both native entry points are missing.
                    throw new PedException(100);
                }
            }
        }
        // RsaKey is reloaded from pub before the result code is checked. The caller's key object
        // is therefore refreshed from the buffer even when the export then throws.
        RsaKey.serialFromBuffer(pub);
        if (respCode != 0) {
            throw new PedException(respCode);
        }
        return keyBlock;
    }

    /**
     * Same flow as the String overload, but the header bytes are used exactly as given. An empty
     * array passes the null check and is sent with length 0, or as a lone 0 prefix byte on the
     * fallback path.
     */
    public byte[] npPedExportKey(ST_RSA_KEY RsaKey, byte[] Header, int TskIdx, int TsdIdx)
            throws PedException {
        int respCode;
        if (RsaKey == null || Header == null) {
            throw new PedException(98);
        }
        byte[] pub = RsaKey.serialToBuffer();
        byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .NpPedExportKey1(pub, Header.length, Header, TskIdx, TsdIdx, keyBlock);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                // Older native API: header is passed with a leading length byte
                try {
                    // Same single-byte length prefix as the String overload: a 16-byte header is
                    // sent as 17 bytes starting with 16.
                    byte[] realHeader = new byte[Header.length + 1];
                    realHeader[0] = (byte) Header.length;
                    System.arraycopy(Header, 0, realHeader, 1, Header.length);
                    respCode = OsPaxApi
                            .NpPedExportKey(pub, realHeader, TskIdx, TsdIdx, keyBlock);
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage());
                    throw PedException.getPedException(ex.getMessage());
                } catch (UnsatisfiedLinkError e2) {
                    throw new PedException(100);
                }
            }
        }
        RsaKey.serialFromBuffer(pub);
        if (respCode != 0) {
            throw new PedException(respCode);
        }
        return keyBlock;
    }

    /**
     * Same buffer sizing and key reload as npPedExportKey, but through NpPedExportKeyOAEP. There
     * is no fallback entry point, so a missing native symbol goes straight to code 100.
     */
    public byte[] npPedExportKeyOAEP(ST_RSA_KEY RsaKey, byte[] Header, int TskIdx, int TsdIdx)
            throws PedException {
        int respCode;
        if (RsaKey == null || Header == null) {
            throw new PedException(98);
        }
        byte[] pub = RsaKey.serialToBuffer();
        byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .NpPedExportKeyOAEP(pub, Header.length, Header, TskIdx, TsdIdx, keyBlock);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        // Reloaded before the code check here too, so RsaKey reflects pub even when an exception
        // follows.
        RsaKey.serialFromBuffer(pub);
        if (respCode != 0) {
            throw new PedException(respCode);
        }
        return keyBlock;
    }

    /**
     * Exports the key at KeyIdx through NPPedExportKeyEncByRsa. The native call gets a fixed
     * 512-byte buffer and reports the used length through a one-element array.
     */
    public byte[] npPedExportKeyEncByRsa(int PubKeyIdx, int KeyType, int KeyIdx, byte DataOutFormat)
            throws PedException {
        int respCode;
        // A one-element array works as an output parameter, because Java cannot pass a short by
        // reference.
        short[] dataLen = new short[1];
        byte[] keyBlock = new byte[512];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .NPPedExportKeyEncByRsa(PubKeyIdx, KeyType, KeyIdx, DataOutFormat, dataLen,
                                               keyBlock);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        // The result is trimmed to the reported length: if dataLen[0] is 256, the first 256 of the
        // 512 bytes are returned. The copy happens only after a zero result code.
        return Arrays.copyOf(keyBlock, dataLen[0]);
    }

    /**
     * Only KeyVar is checked for null. The four type and index values go to native code without
     * validation, and KeyVar is sent without a separate length.
     */
    public void npPedWriteKeyVar(int SrcKeyType, int SrcKeyIdx, int DstKeyType, int DstKeyIdx,
            byte[] KeyVar) throws PedException {
        int respCode;
        if (KeyVar == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .NpPedWriteKeyVar(SrcKeyType, SrcKeyIdx, DstKeyType, DstKeyIdx, KeyVar);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Only DataIn is required. Vector is not checked and can reach native code as null.
     */
    public void npPedWriteKey(byte SrcKeyType, byte ScrKeyIdx, byte DstKeyType, byte DstKeyIdx,
            byte DstKeyLen, byte[] DataIn, byte EncType, byte[] Vector) throws PedException {
        int respCode;
        if (DataIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .NpPedWriteKey(SrcKeyType, ScrKeyIdx, DstKeyType, DstKeyIdx, DstKeyLen,
                                       DataIn, (byte) DataIn.length, EncType, Vector);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * No range or pairing check is made on the indexes, modulus length or exponent type here. Any
     * rejection comes back as the native result code.
     */
    public void npPedGenRsaKey(byte prvKeyIdx, byte pubKeyIdx, int modLenBit, int pubExpType)
            throws PedException {
        synchronized (mRpcClient.mLock) {
            try {
                int respCode = OsPaxApi.NpPedGenRsaKey(prvKeyIdx, pubKeyIdx, modLenBit, pubExpType);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * dataIn and kcvInfoIn are required, while ksnIn is forwarded as given, null included. The
     * input length is cast to short, so lengths up to 32767 pass unchanged.
     */
    public void npPedWriteKeyEncByRsa(byte[] dataIn, byte dataInFormat, byte prvKeyIdx,
                    byte dstKeyType, byte dstKeyIdx, byte[] ksnIn, ST_KCV_INFO kcvInfoIn)
            throws PedException {
        int respCode;
        if (dataIn == null || kcvInfoIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.NpPedWriteKeyEncByRsa(dataIn, (short) dataIn.length,
                        dataInFormat, prvKeyIdx, dstKeyType, dstKeyIdx, ksnIn, kcvInfoIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Sends the serialized pstPKtcu key and TstKeyLen, and receives output sized to the modulus in
     * bytes: a 1024-bit modulus gives a 128-byte result.
     */
    public byte[] wpPedGetTstKey(ST_RSA_KEY pstPKtcu, byte TstKeyLen) throws PedException {
        int respCode;
        if (pstPKtcu == null) {
            throw new PedException(98);
        }
        byte[] pucTstKey = new byte[pstPKtcu.iModulusLen / 8];
        byte[] pub = pstPKtcu.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedGetTstKey(pub, TstKeyLen, pucTstKey);
                // pstPKtcu is reloaded inside the lock before the code check, so the caller's
                // object is refreshed from the buffer even on failure.
                pstPKtcu.serialFromBuffer(pub);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucTstKey;
    }

    /**
     * Both arrays are required, but only pucKtkMan's length is passed; pucKtkManKvc goes without a
     * length argument.
     */
    public void wpPedLoadKtkMan(byte[] pucKtkMan, byte[] pucKtkManKvc) throws PedException {
        int respCode;
        if (pucKtkMan == null || pucKtkManKvc == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedLoadKtkMan(pucKtkMan.length, pucKtkMan, pucKtkManKvc);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * The whole array is forwarded with its length. An empty array is not rejected here and is
     * sent with length 0.
     */
    public void wpPedLoadKtkSpn(byte[] pucKtkSpnIn) throws PedException {
        int respCode;
        if (pucKtkSpnIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedLoadKtkSpn(pucKtkSpnIn.length, pucKtkSpnIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * The five index bytes are forwarded unchecked. Only the cipher input is checked for null, and
     * its full length is sent as an int.
     */
    public void wpPedLoadMasterKeys(byte ucKtiaIndex, byte ucKtibIndex, byte ucKtmaIndex,
            byte ucKtmbIndex, byte ucKhashIndex, byte[] pucCipherKeyIn) throws PedException {
        int respCode;
        if (pucCipherKeyIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .WPPedLoadMasterKeys(ucKtiaIndex, ucKtibIndex, ucKtmaIndex, ucKtmbIndex,
                                ucKhashIndex, pucCipherKeyIn.length, pucCipherKeyIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Returns the 8-byte output buffer allocated below. On a nonzero code the buffer is discarded
     * along with the exception.
     */
    public byte[] wpPedLoadKEK(byte ucKtmIndex, byte ucKek1Index, byte ucKek2Index,
            byte[] pucKeyVar, byte[] pucCipherKeyIn) throws PedException {
        int respCode;
        if (pucKeyVar == null || pucCipherKeyIn == null) {
            throw new PedException(98);
        }
        byte[] pucPpasnOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .WPPedLoadKEK(ucKtmIndex, ucKek1Index, ucKek2Index, pucKeyVar,
                                pucCipherKeyIn.length,
                                pucCipherKeyIn, pucPpasnOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }

        return pucPpasnOut;
    }

    /**
     * All four arrays must be non-null, but their contents are not checked. pucKeyIndexList and
     * ppucKeyVarList are forwarded without comparing their lengths or checking rows of
     * ppucKeyVarList for null.
     */
    public void wpPedRollKeys(byte[] pucPpasn, byte[] pucKeyIndexList, byte[][] ppucKeyVarList,
            byte[] pucCipherKeyIn) throws PedException {
        int respCode;
        if (pucPpasn == null || pucKeyIndexList == null || ppucKeyVarList == null
                || pucCipherKeyIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedRollKeys(pucPpasn, pucKeyIndexList, ppucKeyVarList,
                        pucCipherKeyIn.length, pucCipherKeyIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * There are no array arguments to validate. The fixed 8-byte buffer is returned only after a
     * zero code.
     */
    public byte[] wpPedReadPpid(byte ucPpidIndex) throws PedException {
        int respCode;
        byte[] pucPpidOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedReadPpid(ucPpidIndex, pucPpidOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucPpidOut;
    }

    /**
     * pucPpidIn is passed without a length argument, so the wrapper does not enforce any size.
     */
    public void wpPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException {
        int respCode;
        if (pucPpidIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedWritePpid(ucPpidIndex, pucPpidIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Same pattern as wpPedReadPpid but with two selector bytes. Returns a fixed 8-byte buffer.
     */
    public byte[] wpPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException {
        int respCode;
        byte[] pucPpasnOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucPpasnOut;
    }

    /**
     * pucPpasnIn is checked for null only and is sent without a length argument.
     */
    public void wpPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException {
        int respCode;
        if (pucPpasnIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedWritePpasn(ucPpasnIndex, pucPpasnIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Returns an 8-byte buffer from the native call over pucData. The data length is cast to
     * short, so 40000 bytes would arrive as -25536.
     */
    public byte[] wpPedGetMac(byte ucKmacsIndex, byte[] pucData,
            byte ucMode) throws PedException {
        int respCode;
        if (pucData == null) {
            throw new PedException(98);
        }
        byte[] pucMacOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .WPPedGetMac(ucKmacsIndex, (short) pucData.length, pucData, ucMode,
                                pucMacOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucMacOut;
    }

    /**
     * Returns nothing, so the only outcome signal is whether a PedException is thrown. A nonzero
     * native code surfaces unchanged as the exception code.
     */
    public void wpPedVerifyMac(byte ucKmacrIndex, byte[] pucData, byte ucMode,
            byte[] pucMacIn) throws PedException {
        int respCode;
        if (pucData == null || pucMacIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedVerifyMac(ucKmacrIndex,
                        (short) pucData.length, pucData, ucMode, pucMacIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * The output buffer matches the input length exactly, so 24 bytes in gives 24 bytes out. The
     * length argument is short-cast while the buffer uses the int length. pucIV is not checked and
     * can be null.
     */
    public byte[] wpPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode,
            byte[] pucIV) throws PedException {
        int respCode;
        if (pucDataIn == null) {
            throw new PedException(98);
        }
        byte[] pucDataOut = new byte[pucDataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedDes(ucKdIndex, (short) pucDataIn.length,
                        pucDataIn, ucMode, pucIV, pucDataOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucDataOut;
    }

    /**
     * Both pucSTAN and pucAmount must be non-null. They are forwarded without length arguments or
     * size checks.
     */
    public void wpPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN,
            byte[] pucAmount) throws PedException {
        int respCode;
        if (pucSTAN == null || pucAmount == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedGenerateKPE(ucKPPIndex, ucKPEIndex, pucSTAN, pucAmount);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }

    public byte[] wpPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn,
            byte[] pucDataIn, byte ucMode, int uiTimeOut) throws PedException {
        int respCode;
        // Allocated before validation, so it can be attached to the exception when the native call
        // fails.
        byte[] pucPinblockOut = new byte[8];
        if (pucDataIn == null || TextUtils.isEmpty(pszExpPinLenIn)) {
            throw new PedException(98,
                    "pszExpPinLenIn cannot be null or an empty string.");
        }
        // Native code receives a C-style string: "4,5,6" becomes its five bytes followed by a
        // single 0 byte, six bytes in total.
        byte[] expPinLenIn = new StringBuilder(pszExpPinLenIn).append('\0').toString().getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                // The data length is byte-cast, like in npPedWriteKey. uiTimeOut has no range
                // check here, while bgPedGetPinblock rejects values above 300000.
                respCode = OsPaxApi.WPPedGetPinblock(ucKPEIndex, expPinLenIn,
                        (byte) pucDataIn.length, pucDataIn, pucPinblockOut, ucMode, uiTimeOut);
                if (respCode != 0) {
                    // On failure the pinblock buffer is stored in the exception through
                    // saveOutput_pedGetPinBlock. The caller can then read whatever bytes the
                    // native call left there alongside the error code.
                    PedException e = new PedException(respCode);
                    if (pucPinblockOut != null) {
                        e.saveOutput_pedGetPinBlock(pucPinblockOut);
                    }
                    throw e;
                }
            } catch (IOException e2) {
                Log.e(TAG, e2.getMessage());
                throw PedException.getPedException(e2.getMessage());
            } catch (UnsatisfiedLinkError e3) {
                throw new PedException(100);
            }
        }
        return pucPinblockOut;
    }

    /**
     * Returns the 3-byte buffer the native call writes for the key selected by type and index.
     */
    public byte[] wpPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException {
        int respCode;
        byte[] pucKvcOut = new byte[3];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.WPPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucKvcOut;
    }

    /**
     * A fresh ST_RSA_KEY is serialized only to get a buffer of the right layout. The native call
     * receives that buffer, and serialFromBuffer turns its contents back into the returned object.
     */
    public ST_RSA_KEY bgPedReadRsaKey(byte RSAKeyIndex) throws PedException {
        int respCode;
        ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
        byte[] priv = pstRsakeyOut.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedReadRsaKey(RSAKeyIndex, priv);
                // Reloaded before the code check; on failure the object is dropped and only the
                // exception reaches the caller.
                pstRsakeyOut.serialFromBuffer(priv);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pstRsakeyOut;
    }

    /**
     * Reads into a fixed 2048-byte buffer and returns only the prefix the native call reports.
     * Here only a negative result counts as an error, unlike the other wrappers.
     */
    public byte[] bgPedReadCipherPKtcu(byte RSAKeyIndex) throws PedException {
        int respCode;
        byte[] pucCipherPKtcu = new byte[2048];
        synchronized (mRpcClient.mLock) {
            try {
                // A non-negative result is the length of the returned data
                respCode = OsPaxApi.BGPedReadCipherPKtcu(RSAKeyIndex, pucCipherPKtcu);
                if (respCode < 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        // Arrays.copyOf truncates to the reported length: 270 gives the first 270 bytes, and a
        // result of 0 gives an empty array rather than an exception.
        return Arrays.copyOf(pucCipherPKtcu, respCode);
    }

    /**
     * Write counterpart of bgPedReadCipherPKtcu. It sends the whole array with its int length, and
     * here any nonzero code, positive included, is treated as an error.
     */
    public void bgPedWriteCipherPKtcu(byte RSAKeyIndex, byte[] pucCipherPKtcu)
            throws PedException {
        int respCode;
        if (pucCipherPKtcu == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .BGPedWriteCipherPKtcu(RSAKeyIndex, pucCipherPKtcu.length, pucCipherPKtcu);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * All four inputs are required. The output is sized to pstPKsp's modulus in bytes, so 2048
     * bits gives 256 bytes. Random and user data lengths are cast to short, pucPpid goes without a
     * length, and the fixed (byte) 16 argument is passed on every call.
     */
    public byte[] bgPedGetKi(ST_RSA_KEY pstPKsp, byte[] pucRandom, byte[] pucUserData,
            byte[] pucPpid) throws PedException {
        int respCode;
        if (pstPKsp == null || pucRandom == null || pucUserData == null || pucPpid == null) {
            throw new PedException(98);
        }

        byte[] pucKiKey = new byte[pstPKsp.iModulusLen / 8];
        byte[] priv = pstPKsp.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedGetKi(priv, (short) pucRandom.length, pucRandom, (short) pucUserData.length,
                        pucUserData, pucPpid, (byte) 16, pucKiKey);
                // pstPKsp is reloaded inside the lock before the code check, so the caller's
                // object reflects the buffer even when the call fails.
                pstPKsp.serialFromBuffer(priv);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucKiKey;
    }

    /**
     * Sends pucKca with a byte-cast length: 16 or 24 bytes pass unchanged, while 256 would arrive
     * as 0. Returns the 3-byte buffer allocated below.
     */
    public byte[] bgPedLoadKca(byte ucKcaIndex, byte[] pucKca) throws PedException {
        int respCode;
        if (pucKca == null) {
            throw new PedException(98);
        }

        byte[] pucKcaKvc = new byte[3];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedLoadKca(ucKcaIndex, (byte) pucKca.length, pucKca,
                        pucKcaKvc);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucKcaKvc;
    }

    /**
     * Only pucFmtAiicBlk is checked, and it is sent without a length argument. Returns a 3-byte
     * buffer allocated here.
     */
    public byte[] bgPedGenerateKia(byte ucKcaIndex, byte ucKiaIndex, byte[] pucFmtAiicBlk)
            throws PedException {
        int respCode;
        if (pucFmtAiicBlk == null) {
            throw new PedException(98);
        }

        byte[] pucKiaKvc = new byte[3];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .BGPedGenerateKia(ucKcaIndex, ucKiaIndex, pucFmtAiicBlk, pucKiaKvc);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucKiaKvc;
    }

    /**
     * Same shape as wpPedLoadKEK plus pucFmtAiicBlk, which is null-checked and passed without a
     * length. Returns the 8-byte output buffer.
     */
    public byte[] bgPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index,
            byte[] pucKeyVar, byte[] pucFmtAiicBlk, byte[] pucCipherKeyIn)
            throws PedException {
        int respCode;
        if (pucKeyVar == null || pucFmtAiicBlk == null || pucCipherKeyIn == null) {
            throw new PedException(98);
        }

        byte[] pucPpasnOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .BGPedLoadKEK(ucKiaIndex, ucKek1Index, ucKek2Index, pucKeyVar,
                                 pucFmtAiicBlk,
                                 pucCipherKeyIn.length, pucCipherKeyIn, pucPpasnOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }

        return pucPpasnOut;
    }

    /**
     * The flag and index bytes go unchecked, and pucPpasn is forwarded without a length. There is
     * no output besides the result code.
     */
    public void bgPedRollKeys(byte ucKekFlag, byte ucKek1Index,
            byte ucKek2Index, byte[] pucPpasn) throws PedException {
        int respCode;
        if (pucPpasn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedRollKeys(ucKekFlag, ucKek1Index, ucKek2Index, pucPpasn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Like wpPedRollKeys without pucPpasn: the index list and variant rows are forwarded without
     * checking that their lengths agree.
     */
    public void bgPedLoadSessionKeys(byte[] pucKeyIndexList, byte[][] ppucKeyVarList,
            byte[] pucCipherKeyIn) throws PedException {
        int respCode;
        if (pucKeyIndexList == null || ppucKeyVarList == null || pucCipherKeyIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedLoadSessionKeys(pucKeyIndexList, ppucKeyVarList,
                        pucCipherKeyIn.length, pucCipherKeyIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Same as wpPedReadPpid but through the BG native entry point. Returns a fixed 8-byte buffer.
     */
    public byte[] bgPedReadPpid(byte ucPpidIndex) throws PedException {
        int respCode;
        byte[] pucPpidOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedReadPpid(ucPpidIndex, pucPpidOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucPpidOut;
    }

    /**
     * Null-checked only, and sent without a length argument.
     */
    public void bgPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException {
        int respCode;
        if (pucPpidIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedWritePpid(ucPpidIndex, pucPpidIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Two selector bytes, no validation needed, and an 8-byte buffer returned on a zero code.
     */
    public byte[] bgPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException {
        int respCode;
        byte[] pucPpasnOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucPpasnOut;
    }

    /**
     * pucPpasnIn is checked for null only and is passed without a length argument.
     */
    public void bgPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException {
        int respCode;
        if (pucPpasnIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedWritePpasn(ucPpasnIndex, pucPpasnIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Same as wpPedGetMac but through the BG native entry point: an 8-byte output buffer and a
     * short-cast data length.
     */
    public byte[] bgPedGetMac(byte ucKmacsIndex, byte[] pucData, byte ucMode)
            throws PedException {
        int respCode;
        if (pucData == null) {
            throw new PedException(98);
        }

        byte[] pucMacOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedGetMac(ucKmacsIndex, (short) pucData.length,
                        pucData, ucMode,
                        pucMacOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }

        return pucMacOut;
    }

    /**
     * No return value: a zero code means success, and any other code is thrown unchanged.
     */
    public void bgPedVerifyMac(byte ucKmacrIndex, byte[] pucData,
            byte ucMode, byte[] pucMacIn) throws PedException {
        int respCode;
        if (pucData == null || pucMacIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedVerifyMac(ucKmacrIndex,
                        (short) pucData.length, pucData, ucMode, pucMacIn);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * The short length is computed once and also sizes the output array. Inputs up to 32767 bytes
     * behave as expected, so 16 bytes in gives a 16-byte result. A 40000-byte input wraps to
     * -25536, and new byte[] throws NegativeArraySizeException before the lock is taken.
     */
    public byte[] bgPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode,
            byte[] pucIV) throws PedException {
        int respCode;
        if (pucDataIn == null) {
            throw new PedException(98);
        }

        short usDataInLen = (short) pucDataIn.length;
        byte[] pucDataOut = new byte[usDataInLen];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .BGPedDes(ucKdIndex, usDataInLen, pucDataIn, ucMode, pucIV, pucDataOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucDataOut;
    }

    /**
     * Both arrays are required and are forwarded without length arguments.
     */
    public void bgPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN,
            byte[] pucAmount) throws PedException {
        int respCode;
        if (pucSTAN == null || pucAmount == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedGenerateKPE(ucKPPIndex, ucKPEIndex,
                        pucSTAN, pucAmount);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Rejects a uiTimeOut above 300000 with code 98 together with missing data. The value 300000
     * itself is accepted, and negative values pass this check.
     */
    public byte[] bgPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn,
            byte[] pucDataIn, byte ucMode, int uiTimeOut) throws PedException {
        int respCode;
        byte[] pucPinblockOut = new byte[8];
        if (pucDataIn == null || TextUtils.isEmpty(pszExpPinLenIn) || uiTimeOut > 300000) {
            throw new PedException(98);
        }

        // Null-terminated the same way as in wpPedGetPinblock, so "4" becomes two bytes.
        byte[] expPinLenIn = new StringBuilder(pszExpPinLenIn).append('\0').toString().getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedGetPinblock(ucKPEIndex,
                        expPinLenIn, (byte) pucDataIn.length,
                        pucDataIn, pucPinblockOut, ucMode, uiTimeOut);
                if (respCode != 0) {
                    // As in wpPedGetPinblock, the output buffer rides along in the exception so
                    // partial output stays reachable.
                    PedException e = new PedException(respCode);
                    if (pucPinblockOut != null) {
                        e.saveOutput_pedGetPinBlock(pucPinblockOut);
                    }
                    throw e;
                }
            } catch (IOException e2) {
                Log.e(TAG, e2.getMessage());
                throw PedException.getPedException(e2.getMessage());
            } catch (UnsatisfiedLinkError e3) {
                throw new PedException(100);
            }
        }
        return pucPinblockOut;
    }

    /**
     * Returns the 3-byte buffer written by the BG native entry for the selected key.
     */
    public byte[] bgPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException {
        int respCode;
        byte[] pucKvcOut = new byte[3];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.BGPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucKvcOut;
    }

    /**
     * Takes only flag and index bytes, so there is no argument check. The ppasn selector here is
     * an index byte, not the 8-byte array that bgPedRollKeys takes.
     */
    public void asPedRollKeys(byte ucKekFlag, byte ucKek1Index, byte ucKek2Index, byte ucPpasnIndex)
            throws PedException {
        int respCode;
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi.ASPedRollKeys(ucKekFlag, ucKek1Index, ucKek2Index,
                        ucPpasnIndex);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Three arrays are required. Unlike the wp and bg versions, it takes ucPpasnIndex and ucMode
     * and returns nothing, so no output buffer is allocated.
     */
    public void asPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index,
            byte ucPpasnIndex, byte[] pucKeyVar, byte[] pucFmtAiicBlk, byte[] pucCipherKeyIn,
            byte ucMode) throws PedException {
        int respCode;
        if (pucKeyVar == null || pucFmtAiicBlk == null || pucCipherKeyIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .ASPedLoadKEK(ucKiaIndex, ucKek1Index, ucKek2Index, ucPpasnIndex, pucKeyVar,
                                 pucFmtAiicBlk,
                                 pucCipherKeyIn.length, pucCipherKeyIn, ucMode);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Returns the 8-byte pucRNtcu buffer. pucDataEncrypted is sent without a separate length
     * argument.
     */
    public byte[] asPedLoadKeyAsym(byte ucTcuIndex, byte ucKeyIndex, byte[] pucDataEncrypted,
            byte ucMode) throws PedException {
        int respCode;
        if (pucDataEncrypted == null) {
            throw new PedException(98);
        }

        byte[] pucRNtcu = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .ASPedLoadKeyAsym(ucTcuIndex, ucKeyIndex, pucDataEncrypted, pucRNtcu,
                                 ucMode);
                if (respCode != 0) {
                    throw new PedException(respCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return pucRNtcu;
    }

    /**
     * Only pucDataIn is checked; ucKeyVar and pucIV are passed through even if null.
     */
    public void asPedDeriveKey(byte ucSrcKeyType, byte ucSrcKeyIdx, byte ucDstKeyType,
            byte ucDstKeyIdx, byte[] pucDataIn, byte[] ucKeyVar, byte[] pucIV, byte ucMode)
            throws PedException {
        int respCode;
        if (pucDataIn == null) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                respCode = OsPaxApi
                        .ASPedDeriveKey(ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType, ucDstKeyIdx,
                                pucDataIn,
                                 ucKeyVar, pucIV, ucMode);
                if (respCode != 0) {
                    throw new PedException(respCode);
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
     * Delegates to CertReqMaker.genCertReq after argument checks. This is the only public method
     * here that calls native-facing code without taking mRpcClient.mLock.
     */
    public String pedGenCSR(byte pubKeyIdx, byte pvkKeyIdx, String dn) throws PedException {
        // Both indexes must lie in 1..10 inclusive. 0, 11 and any negative byte fail with -302
        // before dn is examined.
        if (pubKeyIdx < (byte) 1 || pubKeyIdx > (byte) 10 || pvkKeyIdx < (byte) 1
                || pvkKeyIdx > (byte) 10) {
            throw new PedException(-302);
        }
        // dn is checked after the indexes, so bad indexes combined with an empty dn report -302,
        // not 98.
        if (TextUtils.isEmpty(dn)) {
            throw new PedException(98);
        }
        return new CertReqMaker().genCertReq(pubKeyIdx, pvkKeyIdx, dn);
    }

    /**
     * Guarded by the mRpcClient null check, so a second call does nothing. It unregisters from
     * RpcClient, finalizes the client and clears both fields. Any Throwable, including one from
     * super.finalize, becomes code 99.
     */
    @Override
    public void finalize() throws PedException {
        try {
            if (mRpcClient != null) {
                System.out.println("PedExManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                // Clearing the static field lets getInstance build and register a new manager
                // instead of handing back this finalized one.
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PedException(99);
        }
    }
}
