package com.pax.api;

import android.util.Log;

import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * It is the actual execution of computing methods.
 */
public class ComputingManager {
    private static final String TAG = "ComputingManager";
    /**
     * Created lazily by getInstance and cleared again by finalize, so a later getInstance builds a
     * new one.
     */
    private static ComputingManager uniqueInstance = null;
    private RpcClient mRpcClient = null;

    /**
     * The encryption and decryption specifies the identifier of [des], [3des], [aes].
     */
    public static final byte DECRYPT = 0;
    /** Ditto. */
    public static final byte ENCRYPT = 1;

    /**
     * If the RPC client cannot be obtained, this fails with exceptionCode 0x63. Otherwise it
     * registers this manager, which finalize undoes with synManagersStatus(this, false).
     */
    private ComputingManager() throws ComputingException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new ComputingException(e.getMessage());
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get an instance of {@link ComputingManager}. Singleton.
     */
    public static synchronized ComputingManager getInstance() throws ComputingException {
        if (uniqueInstance == null){
            uniqueInstance = new ComputingManager();
        }
        return uniqueInstance;
    }
    
    /**
     * The output has the input's length. A native -1 becomes 0x62, and an I/O failure is mapped
     * through getComputingException. A missing native method (UnsatisfiedLinkError) becomes 0x64,
     * which has no table entry, so its text is "100".
     */
    private byte[] desEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException{
        byte[] pszOut = new byte[pszIn.length];
        try {
            // The key length is not passed to the native call here, unlike in Tdes and AES.
            byte responseCode = (byte)OsPaxApi.Des(pszIn, pszOut, pszIn.length, pszKey, ucMode);
            if(responseCode == -1){
                throw new ComputingException((byte)0x62);
            }
            return pszOut;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }

    /**
     * Des algorithm encrypt or decrypt.
     * 
     * <p>Sample Code:</p>
     * <p>
     *   byte[] desKey = {00, 01, 02, 03, 04, 05, 06, 07, 08, 09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f};</br>
     *   byte[] dataIn = "11111111".getBytes();</br>
     *   byte[] dataOut = null;</br>
     *   </br>
     *   try {</br>
     *   // Encrypt the data</br>
     *   dataOut = ComputingManager.getInstance().des(dataIn, desKey, 1);</br>
     *   </br>
     *   // Decrypt the data</br>
     *   dataOut = ComputingManager.getInstance().des(dataOut, desKey, 0);</br>
     *   
     *   } catch (ComputingException e) {</br>
     *   e.printStackTrace();</br>
     *   }</br>
     *   </br>
     * </p>
     * 
     * @param pszIn  the data length's multiple needs to be 8n
     * @param pszKey for double length [16 bytes]  and for Triple length [24 bytes]
     * @param ucMode the 0(DECRYPT) is decrypt, 1(ENCRYPT) is encrypt.
     * 
     * @return return a byte array
     * @throws ComputingException if a parameter is null, the length of {@code pszIn} is not a multiple of 8, or the operation fails
     */
    public byte[] des(byte[] pszIn, byte[] pszKey, byte  ucMode) throws ComputingException {
        if (pszIn == null || pszKey == null) {
            throw new ComputingException((byte)0x62);
        }

        // DES works on 8-byte blocks, e.g. 16 bytes pass and 12 fail. An empty array also passes
        // this check. This exception keeps the default code 0x63.
        if (pszIn.length % 8 != 0) {
            throw new ComputingException("pszIn.length must be 8*n.");
        }

        byte[] pszOut = new byte[pszIn.length];
        
        // Without multi-lock support, calls are serialized on the RPC client's lock
        if(PaxUtil.isMultiLockSupport()) {
            return desEx(pszIn, pszKey, ucMode);
        } else {
            synchronized(mRpcClient.mLock) {
                return desEx(pszIn, pszKey, ucMode);
            }
        }
    }
    /**
     * Error handling matches desEx. Here -2 means a key length error and -3 a mode error, and Tdes
     * uses the opposite order. The stored codes -2 and -3 are the bytes 0xfe and 0xfd.
     */
    private byte[] AESEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
        byte[] pszOut = new byte[pszIn.length];
        try {
            byte responseCode = (byte)OsPaxApi.AES(pszIn, pszOut, pszKey, pszKey.length, ucMode);
            if(responseCode == -1){
                throw new ComputingException((byte)0x62);
            } else if(responseCode == -2){
                throw new ComputingException(responseCode, "Parameter pszKey's length error");
            } else if(responseCode == -3){
                throw new ComputingException(responseCode, "Parameter ucMode error");
            }
            return pszOut;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     * The AES algorithm, used to take out both encryption and decryption
     * of the incoming data. The sample code is as follows:
     * 
     * <pre>
     * String encrypt = "!@#$%^&*()_+";
     * String decrypt = "lgTNonTX69ELvMWodfkLag==";
     * byte[] pszKey = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06,0x07,
     *                      0x08, 0x09, 0xa, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f };
     *  try {
     *      byte[] eData = ComputingManager.getInstance().AES(StringUtil.getBytes(encrypt),pszKey, ComputingManager.ENCRYPT);
     *      byte[] dData = ComputingManager.getInstance().AES(StringUtil.getBytes(decrypt),pszKey, ComputingManager.DECRYPT);
     *                      
     *      System.out.println("encrypt:" + StringUtil.getString(eData));
     *      System.out.println("decrypt:" + StringUtil.getString(dData));
     * }  catch (ComputingException ex) {
     *      
     * }
     * 
     * </pre>
     * 
     * @param pszIn
     *            The input parameter, which need to encrypt or decrypt. Must be 16 bytes.
     * @param pszKey
     *            The input parameter, encryption key.
     * @param ucMode
     *            The input parameter, the 0(DECRYPT) is decrypt, 1(ENCRYPT) is encrypt.
     * 
     * @return return a byte array, the calculated result
     * @throws ComputingException
     */
    public byte[] AES(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
        if (pszIn == null || pszKey == null) {
            throw new ComputingException((byte)0x62);
        }
        
        // Input must be exactly one 16-byte block (128 / 8). Any other length, including empty,
        // fails with 0x62.
        if (pszIn.length != (128 / 8)) {
            throw new ComputingException((byte)0x62);
        }
        
        // Only an empty key is caught here. Other key lengths are left to the native call, which
        // reports -2.
        if(pszKey.length <= 0) {
            throw new ComputingException(ComputingException.RSA_KEY_RET_ERR_PUKE, "Parameter pszKey's length error");
        }
        
       
        byte[] pszOut = new byte[pszIn.length];
        
        if(PaxUtil.isMultiLockSupport()) {
            return AESEx(pszIn, pszKey, ucMode);
        } else {
            synchronized(mRpcClient.mLock) {
                return AESEx(pszIn, pszKey, ucMode);
            }
        }
    }
    
    /**
     * A native -2 is a mode error and -3 a key length error, the reverse of AESEx.
     */
    private byte[] tdesEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
        byte[] pszOut = new byte[pszIn.length];
        try {
            byte responseCode = (byte)OsPaxApi.Tdes(pszIn, pszOut, pszIn.length, pszKey, pszKey.length, ucMode);
            if(responseCode == -1){
                throw new ComputingException((byte)0x62);
            } else if(responseCode == -2){
                throw new ComputingException(responseCode, "Parameter ucMode error");
            } else if(responseCode == -3){
                throw new ComputingException(responseCode, "Parameter pszKey's length error");
            }
            return pszOut;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     * 
     * Tdes algorithm encrypt or decrypt.
     *
     * @param pszIn
     *            The input parameter, which need to encrypt or decrypt. The length must be 8*n.
     * @param pszKey
     *            The input parameter, encryption key.
     * @param ucMode
     *            The input parameter, the 0(DECRYPT) is decrypt, 1(ENCRYPT) is encrypt.
     * @throws ComputingException
     * 
     * @return return a byte array, the calculated result.
     * 
     */
    public byte[] tdes(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
        if (pszIn == null || pszKey == null) {
            throw new ComputingException((byte)0x62);
        }
        
        // The same 8-byte block rule applies as in des, and empty input passes.
        if (pszIn.length % 8 != 0) {
            throw new ComputingException("pszIn.length must be 8*n");
        }
        
        byte[] pszOut = new byte[pszIn.length];
        
        if(PaxUtil.isMultiLockSupport()) {
            return tdesEx(pszIn, pszKey, ucMode);
        } else {
            synchronized(mRpcClient.mLock) {
                return tdesEx(pszIn, pszKey, ucMode);
            }
        }
    }
    
    /**
     * The output is fixed at 20 bytes for any input length. Empty input is passed on with length
     * 0.
     */
    private byte[] hashEx(byte[] dataIn) throws ComputingException {
        int dataInLen = dataIn.length;
        byte[] dataOut = new byte[20];
        
        try {
        
            // Only I/O and link failures end this call with an exception.
            OsPaxApi.Hash(dataIn, dataInLen, dataOut);
            return dataOut;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     * Hash algorithm, directly generate a 20 bytes fixed length data
     * 
     * @param dataIn
     *            The input parameter, the data to hash. Length
     *            is indefinite.
     * 
     * @return The output parameter, the calculated result. Length is 20 bytes.
     * @throws ComputingException
     */
    public byte[] hash(byte[] dataIn) throws ComputingException {
        if (dataIn == null) {
            throw new ComputingException((byte)0x62, "dataIn cannot be null");          
        }
        if(PaxUtil.isMultiLockSupport()) {
            return hashEx(dataIn);
        } else {
            synchronized(mRpcClient.mLock) {
                return hashEx(dataIn);
            }
        }
    }
    
    /**
     * The key objects are serialized into buffers that the native call fills, then read back from
     * them. They are updated only when none of the listed error codes is returned. An exception
     * leaves them as they were.
     */
    private void rsaKeyPairGenEx(R_RSA_PUBLIC_KEY publicKeyOut, R_RSA_PRIVATE_KEY privateKeyOut, int iProtoKeyBit, int iPubEType) throws ComputingException {
        byte[] pub = publicKeyOut.serialToBuffer();
        byte[] priv = privateKeyOut.serialToBuffer();
        
        try {
            
            // Native -1 to -5, narrowed to a byte, equal 0xff to 0xfb, so -1 to -4 match
            // RSA_KEY_RET_ERR_BIT, PUKE, DATA and RANDOM. Any other value is treated as success.
            byte responseCode = (byte)OsPaxApi.RSAKeyPairGen(pub, priv, iProtoKeyBit, iPubEType);
            if (responseCode == -1) {
                throw new ComputingException(responseCode, "parameter iProtoKeyBit error.");
            }
            if (responseCode == -2) {
                throw new ComputingException(responseCode, "parameter iPubEType error.");
            }
            if (responseCode == -3) {
                throw new ComputingException(responseCode, "generate data error.");
            }
            if (responseCode == -4) {
                throw new ComputingException(responseCode, "data randomly error.");
            }
            if (responseCode == -5) {
                throw new ComputingException(responseCode, "The parameter error of pointer is null");
            }
            
            publicKeyOut.serialFromBuffer(pub);
            privateKeyOut.serialFromBuffer(priv);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     * RSA public and private keys generation.
     * 
     * @param publicKeyOut
     *            The output parameter, R_RSA_PUBLIC_KEY :void SetBits(unsigned
     *            int uiBits) void Compose(unsigned char *pucModule){}
     * @param privateKeyOut
     *            The output parameter, R_RSA_PRIVATE_KEY : void SetBits(unsigned
     *            int uiBits), void Compose(const unsigned char *pucD,const
     *            unsigned char *pucExp){}
     * @param iProtoKeyBit
     *            The input parameter, the modulus length in bits.
     * @param iPubEType
     *            The input parameter, the public exponent type.
     * @throws ComputingException
     */
    public void rsaKeyPairGen(R_RSA_PUBLIC_KEY publicKeyOut, R_RSA_PRIVATE_KEY privateKeyOut, int iProtoKeyBit, int iPubEType) throws ComputingException {
        if(publicKeyOut == null) {
            throw new ComputingException((byte)0x62, "publicKeyOut cannot be null.");           
        }
        
        if(privateKeyOut == null) {
            throw new ComputingException((byte)0x62, "privateKeyOut cannot be null.");          
        }

        if(PaxUtil.isMultiLockSupport()) {
            rsaKeyPairGenEx(publicKeyOut, privateKeyOut, iProtoKeyBit, iPubEType);
            return;
        } else {
            synchronized(mRpcClient.mLock) {
                rsaKeyPairGenEx(publicKeyOut, privateKeyOut, iProtoKeyBit, iPubEType);
                return;
            }
        }
    }
    
    /**
     * Both keys are round-tripped through buffers and written back after the check, as in
     * rsaKeyPairGenEx.
     */
    private void rsaKeyPairVerifyEx(R_RSA_PUBLIC_KEY publicKey, R_RSA_PRIVATE_KEY privateKey) throws ComputingException {
        byte[] pub = publicKey.serialToBuffer();
        byte[] priv = privateKey.serialToBuffer();
        
        try {
            // -5, -6 and -7 are the bytes 0xfb, 0xfa and 0xf9, matching RSA_KEY_RET_ERR_ENCRY,
            // DECRY and VERIF. Any other value counts as success.
            byte responseCode = (byte)OsPaxApi.RSAKeyPairVerify(pub, priv);
            if (responseCode == -5) {
                throw new ComputingException(responseCode, "encryption failed.");
            }
            if (responseCode == -6) {
                throw new ComputingException(responseCode, "devryption failed.");
            }
            if (responseCode == -7) {
                throw new ComputingException(responseCode, "verification of the encryption and devryption failed.");
            }
            publicKey.serialFromBuffer(pub);
            privateKey.serialFromBuffer(priv);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     *  RSA public and private keys verification.
     *
     *  @param publicKey
     *       The input parameter, R_RSA_PUBLIC_KEY :void SetBits(unsigned
     *       int uiBits) void Compose(unsigned char *pucModule){}
     * @param privateKey
     *       The input parameter, R_RSA_PRIVATE_KEY : void SetBits(unsigned
     *       int uiBits), void Compose(const unsigned char *pucD,const
     *       unsigned char *pucExp){}
     *  
     *  @throws ComputingException
     * 
     * @see ComputingManager#rsaKeyPairGen(R_RSA_PUBLIC_KEY, R_RSA_PRIVATE_KEY, int , int)
     */
    public void rsaKeyPairVerify(R_RSA_PUBLIC_KEY publicKey, R_RSA_PRIVATE_KEY privateKey) throws ComputingException {
        if(publicKey == null) {
            throw new ComputingException((byte)0x62, "publicKey cannot be null.");
        }
        
        if(privateKey == null) {
            throw new ComputingException((byte)0x62, "privateKey cannot be null.");
        }
        
        if(PaxUtil.isMultiLockSupport()) {
            rsaKeyPairVerifyEx(publicKey, privateKey);
            return;
        } else {
            synchronized(mRpcClient.mLock) {
                rsaKeyPairVerifyEx(publicKey, privateKey);
                return;
            }
        }
    }
    
    /**
     * The result buffer has dataIn's length. Return values -1 to -5 are the native length and
     * range checks named in the messages below.
     */
    private byte[] rsaRecoverEx(byte[] modul, byte[] exp, byte[] dataIn) throws ComputingException {
        byte[] dataOut = new byte[dataIn.length];
        try {
            byte responseCode = (byte)OsPaxApi.RSARecover(modul, modul.length, exp, exp.length, dataIn, dataOut);
            if(responseCode == -1){
                throw new ComputingException(responseCode, "input parameter error, or input parameter pointer is null, error;");
            } else if(responseCode == -2){
                throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is 0, error;");
            } else if(responseCode == -3){
                throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is overlarge, error;");
            } else if(responseCode == -4){
                throw new ComputingException(responseCode, "pbyDataIn>=pbyModule, error;");
            } else if(responseCode == -5){
                throw new ComputingException(responseCode, "dwExpLen>dwModuleLen, error");
            }
            return dataOut;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw ComputingException.getComputingException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new ComputingException((byte)0x64);
        }
    }
    
    /**
     * 
     * RSA recover algorithm.
     * 
     * @param modul
     *            The input parameter, modul, be same to modul which calls rsa
     *            generator.
     * @param exp
     *            The input parameter, exp, be same to exp which calls rsa
     *            generator.
     * @param dataIn
     *            The input parameter, encrypted data of RSA, length is variable.
     * 
     * @return The output parameter, plaintext of encrypted data by RSA.
     * 
     * @throws ComputingException
     */
    public byte[] rsaRecover(byte[] modul, byte[] exp, byte[] dataIn)
            throws ComputingException {
        if(modul == null) {
            throw new ComputingException((byte)0x62, "modul cannot be null");
        }
        
        if(exp == null) {
            throw new ComputingException((byte)0x62, "exp cannot be null");
        }
        
        if(dataIn == null) {
            throw new ComputingException((byte)0x62, "dataIn cannot be null");
        }
        
        byte[] dataOut = new byte[dataIn.length];
        
        if(PaxUtil.isMultiLockSupport()) {
            return rsaRecoverEx(modul, exp, dataIn);            
        } else {
            synchronized(mRpcClient.mLock) {
                return rsaRecoverEx(modul, exp, dataIn);            
            }
        }
    }
    
    @Override
    public void finalize() throws ComputingException {
        // finalize is public and may be called directly. It unregisters the manager, finalizes the
        // RPC client and clears the singleton. The null check makes a second call do nothing, and
        // any failure is rethrown with code 0x63.
        try {
            if(mRpcClient != null) {
                System.out.println("ComputingManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ComputingException((byte)0x63);
        }
    }
}
