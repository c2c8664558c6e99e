/*
 * Gives Java callers the PED's native key-management, PIN and cryptographic functions through one
 * instance per process, created lazily by getInstance. Almost every public method checks its
 * arguments, allocates output arrays at the sizes the native side fills, and then calls an
 * OsPaxApi function while holding the lock object of the RpcClient taken in the constructor, so
 * device calls from different threads run one at a time. A non-zero native result becomes a
 * PedException carrying that code. An IOException is logged and turned into an exception by
 * PedException.getPedException from its message, and a missing native method becomes code 100.
 * Inner classes bundle multi-part results such as a PIN block with its KSN, and some failures
 * attach that partial output to the thrown exception.
 */
package com.pax.api;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.KeyType;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.SALT_INFO;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_RSA_KEY;
import com.pax.api.model.ST_SHOW_KEY_INFO;
import com.brimenix.os.IPaxDeviceManager;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import pax.util.OsPaxApi;
import pax.util.PedNative;
import pax.util.RpcClient;

/**
 * The public result classes declared inside are non-static inner classes, so they need an
 * enclosing PedManager; the methods here create them for their callers.
 */
public class PedManager {
	/* TLK Key is the top level of all keys */  
	public final static byte PED_TLK = (byte) 0x01;
	
	/* TMK Key is the Top level of all TPK and TAK keys*/
	public final static byte PED_TMK = (byte) 0x02;
	
	/*Transport PIN KEY*/
	public final static byte PED_TPK = (byte) 0x03;
	
	/*TAK Key for MAC authentication*/
	public final static byte PED_TAK = (byte) 0x04;
	
	/*DES/3DES decrypted and encrypted*/
	public final static byte PED_TDK = (byte) 0x05;
	
	/*Transport WorkKey for Encrypted and decrypted data*/
	public final static byte PED_TWK = (byte) 0x0A;
	
	public final static byte PED_SM2_PVT_KEY = (byte)0x30;

	public final static byte PED_SM2_PUB_KEY = (byte)0x31;

	public final static byte PED_SM4_TMK = (byte)0x32;

	public final static byte PED_SM4_TPK = (byte)0x33;

	public final static byte PED_SM4_TAK = (byte)0x34;

	public final static byte PED_SM4_TDK = (byte)0x35;

	public final static byte PED_SM4_FACE_TPK =(byte) 0x37;

	/**
	 * Declared as int, unlike most key-type constants here, so passing it to a byte parameter such
	 * as pedGetKcv's KeyType needs an explicit cast.
	 */
	public final static int PED_AES_TPK = 0x23;

	public final static int PED_TAESK = 0x20;
	
	public final static int PED_RSA = 0x0B;

	public final static int PED_TIK = 7;
	
	/**
	 * Given as character literals, so each byte value is that character's code.
	 */
	public final static byte PED_TSD = 'A';

	public final static byte PED_TSK = '@';

	public final static byte PED_TIDK = 'E';
	
	public final static byte PED_TM1K = 'I';
	
	/* DUKPT Key */
	public final static byte PED_DUKPT = (byte) 0x06;

	public final static int PED_FACE_TDK = 0x11;

	/**
	 * Filled by pedGetPinDukpt and pedPinEndGetPinDukpt with an 8-byte PIN block and a 10-byte
	 * KSN; on failure the same object is attached to the thrown exception.
	 */
	public class PinDukptOutput{
		public byte[] pinBlockOut = null;
		public byte[] ksnOut = null;
		
		public PinDukptOutput(){
			pinBlockOut = new byte[8];
			ksnOut = new byte[10];
		}
		/**
		 * Takes the KSN first and copies each argument by its own length, so a shorter array
		 * leaves the rest of the field unchanged and one longer than 10 or 8 bytes makes
		 * System.arraycopy throw.
		 */
		public void setOutput(byte[] KsnOut, byte[] PinBlockOut){
			System.arraycopy(KsnOut, 0, ksnOut, 0, KsnOut.length);
			System.arraycopy(PinBlockOut, 0, pinBlockOut, 0, PinBlockOut.length);
		}
	}
	
	/**
	 * Result of pedRsaRecover: the recovered data, as long as the input, and the information the
	 * PED keeps with the RSA key (its ST_RSA_KEY aucKeyInfo, 128 bytes).
	 */
	public class RsaRecoverOutput{
		public byte[] pucData = null;
		public byte[] pucKeyInfo = null;

		public RsaRecoverOutput(int len){
			pucData = new byte[len];
			pucKeyInfo = new byte[128];
		}
	}

	/**
	 * Sizes its MAC buffer from the mode given to pedGetMacDukpt; native writes straight into both
	 * fields.
	 */
	public class MacDukptOutput{
		public byte[] macOut = null;
		public byte[] ksnOut = null;
		
		public MacDukptOutput(byte mode){
			// Only a mode whose last decimal digit is 5 gets 32 bytes: mode 5 or 15 gives 32 and
			// mode 1 gives 8. Byte remainder keeps the sign, so mode -5 gives -5 and gets 8 bytes.
			macOut = new byte[((mode % 10) == 5) ? 32 : 8];
			ksnOut = new byte[10];
		}
	}
	
	/**
	 * By name and value, the low bit separates encrypt (1) from decrypt (0) and the 2 bit
	 * separates CBC from ECB; DECRYPT and ENCRYPT reuse 0 and 1.
	 */
	public static final byte PED_ECB_DECRYPT = 0;

	public static final byte PED_CBC_DECRYPT = 2;
		
	public static final byte PED_ECB_ENCRYPT = 1;
		
	public static final byte PED_CBC_ENCRYPT = 3;

	public static final byte DECRYPT = 0;
	public static final byte ENCRYPT = 1;
	
	/**
	 * Set by getInstance and cleared by finalize, after which the next getInstance builds a new
	 * manager with a new RpcClient link.
	 */
	private static PedManager uniqueInstance = null;
	/**
	 * Its mLock object is the monitor that the synchronized device calls here wait on; finalize
	 * sets this field to null.
	 */
	private RpcClient mRpcClient;
	private static final String TAG="PedManager";

	/**
	 * Private, so instances are built only by getInstance.
	 */
	private PedManager() throws PedException {
		super();
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// A failure to obtain the RpcClient prints the stack trace and is reported as code 99,
			// and no manager is built.
			throw new PedException(99);
		}
		// Registers this manager as active with RpcClient; finalize reverses this by passing
		// false.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and build two
	 * managers. A constructor failure propagates and leaves uniqueInstance null, so a later call
	 * tries again.
	 */
	public static synchronized PedManager getInstance() throws PedException {
		if (uniqueInstance == null)
			uniqueInstance = new PedManager();

		return uniqueInstance;
	}

	/**
	 * Passes both descriptor objects to native as they are; success means a result of 0, and
	 * nothing is copied back.
	 */
	public void pedWriteKey(ST_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn)
			throws PedException {
		synchronized (mRpcClient.mLock) {
				try {
				// Any non-zero result, positive or negative, becomes the exception code; most
				// methods below repeat this same shape.
				int res = OsPaxApi.PedWriteKey(keyInfoIn, kcvInfoIn);
				if(res!=0)
					throw new PedException(res);
			}  catch (IOException e) {
				// The IOException message is logged and then given to getPedException, which
				// builds the exception from that text rather than from a numeric result.
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				// Reached when the native library lacks this method or is not loaded; code 100
				// stands for this case throughout the class.
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Same flow as pedWriteKey, with an extra ST_KEY_VAR_INFO forwarded unchanged.
	 */
	public void pedWriteKeyEx(ST_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn,ST_KEY_VAR_INFO keyVarInfo)
			throws PedException {
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedWriteKeyEx(keyInfoIn, kcvInfoIn,keyVarInfo);
				if(res!=0)
					throw new PedException(res);
			}  catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * AES-descriptor form of pedWriteKey, with the same result handling.
	 */
	public void pedWriteAesKey(ST_AES_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn)
			throws PedException {
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedWriteAesKey(keyInfoIn, kcvInfoIn);
				if(res!=0)
					throw new PedException(res);
			}  catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Returns a fixed 8-byte MAC buffer whatever Mode is; the whole DataIn array is passed along
	 * with its own length.
	 */
	public byte[] pedGetMac(byte KeyIdx, byte[] DataIn, byte Mode)
			throws PedException {
		if(DataIn == null)
			throw new PedException(98, "DataIn cannot be null.");
		byte[] macOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedGetMac(KeyIdx, DataIn, DataIn.length,
						macOut, Mode);
				if(res!=0)
					throw new PedException(res);
			}  catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return macOut;
	}

	/**
	 * Like pedGetMac with an extra Algorithm byte; the output buffer stays 8 bytes for every
	 * Algorithm value.
	 */
	public byte[] pedGetMacExt(byte KeyIdx, byte[] DataIn, byte Mode,
			byte Algorithm) throws PedException {
		if(DataIn == null)
			throw new PedException(98, "DataIn cannot be null.");
		byte[] macOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
				int res= OsPaxApi.PedGetMacExt(KeyIdx, DataIn, DataIn.length,
						macOut, Mode, Algorithm);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return macOut;
	}

	/**
	 * The output has exactly the input's length, so 24 bytes in give a 24-byte array. Mode is
	 * interpreted on the native side, and no block-length check is made here.
	 */
	public byte[] pedCalcDES(byte KeyIdx, byte[] DataIn, byte Mode)
			throws PedException {
		if(DataIn==null)
			throw new PedException(98, "DataIn cannot be null.");
		int DataInLen = DataIn.length;
		byte[] DataOut = new byte[DataInLen];
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedCalcDES(KeyIdx, DataIn, DataInLen,
						DataOut, Mode);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return DataOut;
	}

	/**
	 * Same sizing as pedCalcDES; Algorithm is forwarded untouched.
	 */
	public byte[] pedCalcDESExt(byte KeyIdx, byte[] DataIn, byte Mode,
			byte Algorithm) throws PedException {
		if(DataIn == null)
			throw new PedException(98, "DataIn cannot be null.");
		int DataInLen = DataIn.length;
		byte[] DataOut = new byte[DataInLen];
		synchronized (mRpcClient.mLock) {
			try {
				int res =OsPaxApi.PedCalcDESExt(KeyIdx, DataIn, DataInLen,
						DataOut, Mode, Algorithm);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return DataOut;
	}

	/**
	 * Returns the card's 2-byte response. On a non-zero result, whatever native left in those
	 * bytes is attached with saveOutput_pedVerifyPlainPin so the caller can still read them.
	 */
	public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn,
			byte Mode, int TimeoutMs) throws PedException {
		byte[] IccRespOut = new byte[2];
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null.");
		// The expected-length string is sent as its default-charset bytes plus a trailing zero
		// byte, so "4" becomes {'4', 0}. Every method here that takes a PIN-length string uses the
		// same conversion.
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedVerifyPlainPin(IccSlot, ExpPinLenInArray,
						IccRespOut, Mode, TimeoutMs);
				if(res!=0){
                    PedException pe=new PedException(res);
                    if(IccRespOut!=null)
                        pe.saveOutput_pedVerifyPlainPin(IccRespOut);
                    throw pe;
                }
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return IccRespOut;
	}
	
	/**
	 * Calls PedControl with control_time first, and a non-zero result there aborts before any PIN
	 * is requested. Both native calls happen inside one hold of the lock, so no other locked
	 * device call can run between them.
	 */
	public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn,
			byte Mode, int TimeoutMs,int control_time) throws PedException
	{
		byte[] IccRespOut = new byte[2];
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				// The count 1 matches the single element of the array.
				int res=OsPaxApi.PedControl(new int[]{control_time},1);
				if(res!=0)
					throw new PedException(res);
				else{
					res=OsPaxApi.PedVerifyPlainPin(IccSlot, ExpPinLenInArray,
							IccRespOut, Mode, TimeoutMs);
					if(res!=0)
					{
						PedException pe=new PedException(res);
						if(IccRespOut!=null)
							pe.saveOutput_pedVerifyPlainPin(IccRespOut);
						throw pe;
						
					}
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return IccRespOut;

	}

	/**
	 * Serializes KcvInfo into a buffer that native reads and overwrites. On success it returns
	 * bytes 4 to 7 of that buffer and refreshes KcvInfo from it; on failure KcvInfo is left as it
	 * was.
	 */
	public byte[] pedGetKcv(byte KeyType, byte KeyIdx, ST_KCV_INFO KcvInfo) throws PedException {
		byte[] kvb = null;
		byte[] KcvOut=null;
		if(KcvInfo == null)
			throw new PedException(98, "KcvInfo cannot be null.");
		kvb = KcvInfo.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedGetKcv(KeyType, KeyIdx, kvb);
				if(res!=0){
					throw new PedException(res);
				}else{
					// If serialToBuffer gave null, nothing is copied and a successful call returns
					// null.
					if(kvb!=null){
						KcvOut = new byte[4];
						// A returned buffer holding A1 B2 C3 D4 at offsets 4 to 7 yields exactly
						// those four bytes; bytes 0 to 3 are not part of the result.
						System.arraycopy(kvb, 4, KcvOut, 0, 4);
						KcvInfo.serialFromBuffer(kvb);
					}
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return KcvOut;
	}

	/**
	 * Reads a 16-byte version field. String.trim drops every char at or below U+0020 from both
	 * ends, so zero-byte and space padding is removed.
	 */
	public String pedGetVer() throws PedException {
		byte[] verInfoOut = new byte[16];
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedGetVer(verInfoOut);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return new String(verInfoOut).trim();
	}
	
	/**
	 * Unlike most methods here, this does not take mRpcClient.mLock, so it does not wait behind a
	 * call that holds the lock, such as a PIN entry inside pedGetPinBlock.
	 */
	public void PedInputCancel() throws PedException{
		try {
           int res= PedNative.cancelPedInput();
           if(res!=0)
        	   throw new PedException(res);

		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PedException.getPedException(e.getMessage());
		}catch (UnsatisfiedLinkError e) {
			throw new PedException(100);
		}
	}
	
	/**
	 * Also runs without mRpcClient.mLock; keyvalue is forwarded to PedNative as given.
	 */
	public void pedCustomInputKey(int keyvalue) throws PedException
	{
		try {
			
			int res = PedNative.CustomPedInputKey(keyvalue);
			if(res!=0)
				throw new PedException(res);


			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}

	}

	
	/**
	 * Issues the native erase with no key type or index; compare pedEraseKey for a single key and
	 * pedEraseKeysEx for a mode-driven erase.
	 */
	public  void pedErase() throws PedException
	{
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedErase();
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	//delete tmk only
	public void pedDelTmk(byte tmkIdx) throws PedException {
		int res;
		// An index outside 1..100 fails with -302 before the device is touched. The parameter is a
		// signed byte, so an unsigned value such as 200 arrives as -56 and is rejected too.
		if(tmkIdx < 1 || tmkIdx > 100) {
			res = -302;
			throw new PedException(res);
		}
		synchronized (mRpcClient.mLock) {
			try {
				// Always erases from key type PED_TMK; the caller chooses only the index.
				res=OsPaxApi.PedEraseKey(PED_TMK,tmkIdx);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	//delete TAK, TDK and TPK
	public void pedDelTwk(byte keyType, byte twkIdx) throws PedException {
		int res;
		// Only PED_TAK, PED_TPK or PED_TDK are accepted. Any other type, such as PED_TMK, fails
		// with -310 before the index is checked.
		if(keyType != PED_TAK && keyType != PED_TPK && keyType != PED_TDK){
			res = -310;
			throw new PedException(res);
		}
		if(twkIdx < 1 || twkIdx > 100) {
			res = -302;
			throw new PedException(res);
		}

		// Reset so that a successful KCV read leaves res at 0 for the check below.
		res = 0;
		
		try {
			//check the key through its KCV before erasing
			ST_KCV_INFO KcvInfo = new ST_KCV_INFO();
			// pedGetKcv takes and releases the lock on its own. Its KCV result is discarded; only
			// a failure code matters here.
			pedGetKcv(keyType, twkIdx, KcvInfo);
		} catch (PedException e) {
			// Every PedException from this KCV read is caught here, whatever its code.
			res = e.exceptionCode;
		} 
		
		// Only -310 from the KCV read stops the erase; any other code is dropped and PedEraseKey
		// still runs.
		if(res == -310) throw new PedException(res);

		synchronized (mRpcClient.mLock) {
			try {
				res = OsPaxApi.PedEraseKey(keyType,twkIdx);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Both intervals are forwarded in milliseconds as given; no range check is made here.
	 */
	public void pedSetIntervaltime(int TPKIntervalTimeMs,
			int TAKIntervalTimeMs) throws PedException {
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedSetIntervaltime(TPKIntervalTimeMs,
						TAKIntervalTimeMs);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * KeyTagIn is passed to native without a null or length check here.
	 */
	public  void pedSetKeyTag(byte[] KeyTagIn ) throws PedException
	{
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedSetKeyTag(KeyTagIn);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * A null key fails with code 98 and no message. The key is serialized into a buffer for
	 * native, and pstRsakeyIn is reloaded from that buffer before the result is checked, so it
	 * reflects whatever native left there even when an exception follows.
	 */
	public void pedWriteRsaKey(byte RSAKeyIndex,ST_RSA_KEY pstRsakeyIn) throws PedException
	{
		if(pstRsakeyIn==null)
			throw new PedException(98);

		byte[] kvb = pstRsakeyIn.serialToBuffer();
		
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedWriteRsaKey(RSAKeyIndex, kvb);
				pstRsakeyIn.serialFromBuffer(kvb);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		
		
	}
	
	/**
	 * A default ST_RSA_KEY is serialized only to get a buffer of the right size. Native fills the
	 * buffer and the object is rebuilt from it before the result check, but it is returned only
	 * when the result is 0.
	 */
	public  ST_RSA_KEY pedReadRsaKey(byte RSAKeyIndex) throws PedException
	{
		ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
		byte[] kvb = pstRsakeyOut.serialToBuffer();
		
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedReadRsaKey(RSAKeyIndex, kvb);
				pstRsakeyOut.serialFromBuffer(kvb);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return pstRsakeyOut;
	}
	
	/**
	 * Both output arrays are allocated before the lock is taken and filled by native in place; the
	 * holder is returned only on a result of 0.
	 */
	public RsaRecoverOutput pedRsaRecover(byte RSAKeyIndex,byte[] pucDataIn)
			throws PedException {
		if(pucDataIn==null)
			throw new PedException(98,"pucDataIn cannot be null.");

		int len=pucDataIn.length;
		RsaRecoverOutput out=new RsaRecoverOutput(len);
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedRsaRecover(RSAKeyIndex,pucDataIn, out.pucData,
							out.pucKeyInfo);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return out;
	}
	
	/**
	 * A single key-code byte is forwarded; its value is not checked here.
	 */
	public  void pedSetFunctionKey(byte ucKey) throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedSetFunctionKey(ucKey);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	/**
	 * Raw command pass-through. The caller must size pucDataOut for what native writes, because
	 * nothing here sizes or trims it.
	 */
	private void pedCmd(byte[] pucDataIn, byte[] pucDataOut) throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedCmd(pucDataIn,pucDataOut);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	/**
	 * Returns the whole 10-byte KSN buffer that native filled, without trimming.
	 */
	public byte[]  pedGetDukptKSN(byte GroupIdx) throws PedException
	{
		byte[] ksnOut = new byte[10];
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedGetDukptKSN(GroupIdx, ksnOut);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return ksnOut;
	}
	
	/**
	 * Returns nothing; read the KSN afterwards with pedGetDukptKSN if it is needed.
	 */
	public  void pedDukptIncreaseKsn(byte GroupIdx) throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedDukptIncreaseKsn(GroupIdx);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}

	/**
	 * Only KeyValueIn is required; KsnIn and KcvInfoIn are passed without null checks.
	 */
	public void pedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte[] KeyValueIn,
			byte[] KsnIn, ST_KCV_INFO KcvInfoIn) throws PedException {
		if(KeyValueIn == null)
			throw new PedException(98, "KeyValueIn cannot be null.");
		// The key length is cast to a signed byte, so lengths above 127 wrap: a 128-byte value
		// would be sent as -128.
		byte KeyLen = (byte) KeyValueIn.length;
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedWriteTIK(GroupIdx, SrcKeyIdx, KeyLen,
							KeyValueIn, KsnIn, KcvInfoIn);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	/**
	 * The PIN block buffer is 16 bytes only for Mode 17 and 8 bytes for every other mode; Mode 0,
	 * for example, gives 8.
	 */
	public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
			byte Mode, int TimeOutMs) throws PedException
	{
		byte[] PinBlockOut = null;
		if(Mode == 17) {
			PinBlockOut = new byte[16];
		} else {
			PinBlockOut = new byte[8];
		}

		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedGetPinBlock(KeyIdx, ExpPinLenInArray, DataIn,
							PinBlockOut, Mode, TimeOutMs);
					// On failure, the buffer is attached through saveOutput_pedGetPinBlock with
					// whatever native left in it, so it travels with the exception.
					if(res!=0){
						PedException pe=new PedException(res);
						if(PinBlockOut!=null)
							pe.saveOutput_pedGetPinBlock(PinBlockOut);
						throw pe;
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return PinBlockOut;
	}
	
	/**
	 * Calls PedControl with control_time first, inside the same hold of the lock; a non-zero
	 * result there aborts before PIN entry starts. Buffer sizing and failure handling match the
	 * other overload.
	 */
	public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
			byte Mode, int TimeOutMs, int control_time) throws PedException
	{
		byte[] PinBlockOut = null;
		if(Mode == 17) {
			PinBlockOut = new byte[16];
		} else {
			PinBlockOut = new byte[8];
		}
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedControl(new int[]{control_time},1);
					if(res!=0)
						throw new PedException(res);
					else {
						res=OsPaxApi.PedGetPinBlock(KeyIdx, ExpPinLenInArray, DataIn,
								PinBlockOut, Mode, TimeOutMs);
						if(res!=0){
							PedException pe=new PedException(res);
							if(PinBlockOut!=null)
								pe.saveOutput_pedGetPinBlock(PinBlockOut);
							throw pe;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return PinBlockOut;
	}
	

	
	/**
	 * Native writes into local 8-byte and 10-byte arrays, which are then copied into a new
	 * PinDukptOutput. The copy happens before the result check, so on failure the same object goes
	 * out with the exception through savePinDukptOutput.
	 */
	public  PinDukptOutput pedGetPinDukpt(byte GroupIdx, String ExpPinLenIn,
			byte[] DataIn, byte Mode, int TimeoutMs)
			throws PedException
	{
		byte[] pinBlockOut = new byte[8];
		byte[] ksnOut = new byte[10];
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
				try {
					PinDukptOutput pdo = new PinDukptOutput();
					int res=OsPaxApi.PedGetPinDukpt(GroupIdx, ExpPinLenInArray, DataIn, ksnOut,
							pinBlockOut, Mode, TimeoutMs);
					if(ksnOut!=null &&pinBlockOut!=null)
						pdo.setOutput(ksnOut, pinBlockOut);
					if(res!=0){
						PedException pe=new PedException(res);
						pe.savePinDukptOutput(pdo);
						throw pe;
					}
					// The success return sits inside the try, so every path either returns here or
					// throws.
					return pdo;
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	/**
	 * The MAC size follows MacDukptOutput's mode rule and the KSN buffer is 10 bytes; native
	 * writes straight into the returned object's fields.
	 */
	public MacDukptOutput pedGetMacDukpt(byte GroupIdx, byte[] DataIn, byte Mode)
			throws PedException
	{
		
		if(DataIn == null)
			throw new PedException(98, "DataIn cannot be null.");
		
		// The length is cast to short, so an input longer than 32767 bytes arrives negative: 40000
		// becomes -25536.
		short DataInLen = (short) DataIn.length;
		MacDukptOutput mdo = new MacDukptOutput(Mode);
		
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedGetMacDukpt(GroupIdx, DataIn, DataInLen, 
							mdo.macOut, mdo.ksnOut, Mode);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return mdo;
	}
	
	/**
	 * Both arguments are checked before the lock is taken, the length string first and then the
	 * RSA PIN key. The 2-byte card response is returned, or on failure attached with
	 * saveOutput_pedVerifyCipherPin.
	 */
	public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn,
			RSA_PINKEY RsaPinKeyIn, byte Mode, int TimeoutMs)
			throws PedException
	{
		byte[] IccRespOut = new byte[2];
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		 
		if(RsaPinKeyIn==null)
			throw new PedException(98, "RsaPinKeyIn cannot be null.");
		
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedVerifyCipherPin(IccSlot, ExpPinLenInArray,
							 RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
					if(res!=0){
						PedException pe=new PedException(res);
						if(IccRespOut!=null)
							pe.saveOutput_pedVerifyCipherPin(IccRespOut);
						throw pe;
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return IccRespOut;
	}
	
	
	/**
	 * PedControl runs first in the same hold of the lock, and the cipher PIN verification runs
	 * only if it returned 0.
	 */
	public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn, RSA_PINKEY RsaPinKeyIn, 
			byte Mode, int TimeoutMs, int control_time) throws PedException
	{
		byte[] IccRespOut = new byte[2];
		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		 
		if(RsaPinKeyIn==null)
			throw new PedException(98, "RsaPinKeyIn cannot be null.");
		
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedControl(new int[]{control_time},1);
					if(res!=0)
						throw new PedException(res);
					else{
						res=OsPaxApi.PedVerifyCipherPin(IccSlot, ExpPinLenInArray,
								 RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
						if(res!=0){
							PedException pe=new PedException(res);
							if(IccRespOut!=null)
								pe.saveOutput_pedVerifyCipherPin(IccRespOut);
							throw pe;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return IccRespOut;

	}
	
	/**
	 * The native result is not read. Only an IOException, raised as code 99 without using its
	 * message, or a missing native method produces an exception.
	 */
	@Deprecated
	public  void pedInjectKey(byte[] pstKeyBlockInfoIn) throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					OsPaxApi.PedInjectKey(pstKeyBlockInfoIn);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PedException(99);
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}

	
	/**
	 * Returns the full 2048-byte buffer every time, without trimming it to any length, and does
	 * not read the native result. The data length is passed as a short.
	 */
	@Deprecated
	public byte[]  PedGetPanBlock(byte KeyIdx, byte[] InitVector, byte[] DataIn,
			byte Mode) throws PedException {
		byte[] DataOut = new byte[2048];
		synchronized (mRpcClient.mLock) {
				try {
					OsPaxApi.PedGetPanBlock(KeyIdx, InitVector, DataIn,
							(short) DataIn.length, DataOut, Mode);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PedException(99);
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return DataOut;
	}
	
	/**
	 * PinBlock is both input and output: native rewrites it in place, and the same array is
	 * returned or, on failure, attached with saveOutput_pedReGenPinBlock. No argument is checked
	 * here.
	 */
	public byte[] pedReGenPinBlock(byte UpdateFlag, ST_KEY_INFO KeyInfoIn,
			ST_KCV_INFO KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode)
			throws PedException {
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedReGenPinBlock(UpdateFlag, KeyInfoIn, KcvInfoIn, 
							DataIn, PinBlock, Mode);
					if(res!=0){
						PedException pe=new PedException(res);
						if(PinBlock!=null)
							pe.saveOutput_pedReGenPinBlock(PinBlock);
						throw pe;
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return PinBlock;
		
	}
	
	/**
	 * The key type, source and destination indexes, variant bytes and KCV info are forwarded
	 * unchanged.
	 */
	public void pedWriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, byte[] XorVarIn,
			ST_KCV_INFO KcvInfoIn )
			throws PedException{
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedWriteKeyVar(KeyType, SrcKeyIdx,
							DstKeyIdx, XorVarIn, KcvInfoIn);
					if(res!=0)
						throw new PedException(res);
		
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}

	/**
	 * Returned by pedDukptDes and pedDukptDataCalc: output data as long as the input, plus a
	 * 10-byte KSN.
	 */
	public class DukptDesOutput {
		public byte[] dataOut = null;
		public byte[] ksnOut = null;

		public DukptDesOutput(int dataInLen) {
			dataOut = new byte[dataInLen];
			ksnOut = new byte[10];
		}
	};

	/**
	 * The length goes over as a short, so inputs above 32767 bytes wrap negative. The output
	 * arrays live in the returned object, and native fills them in place.
	 */
	public DukptDesOutput pedDukptDes(byte GroupIdx, byte KeyVarType,
			byte[] pucIV, byte[] DataIn, byte Mode) throws PedException {
		if (DataIn == null)
			throw new PedException(98,
					"DataIn cannot be null.");

		short DataInLen = (short) DataIn.length;
		DukptDesOutput ddo = new DukptDesOutput(DataIn.length);

		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedDukptDes(GroupIdx, KeyVarType, pucIV,
						DataInLen, DataIn, ddo.dataOut, ddo.ksnOut, Mode);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}

		return ddo;
	}
	
	/**
	 * AES DUKPT result holder with a 12-byte KSN; pedAesDukptDataCalc fills it through setOutput.
	 */
	public class DukptAesOutput {
		public byte[] dataOut = null;
		public byte[] ksnOut = null;
		
		public DukptAesOutput(int dataInLen) {
			dataOut = new byte[dataInLen];
			ksnOut = new byte[12];
		}
		
		/**
		 * Takes the data first, while PinDukptOutput and PinDukptAesOutput take the KSN first. A
		 * KSN shorter than 12 bytes leaves the tail at zero, so a 10-byte KSN leaves bytes 10 and
		 * 11 at 0; a longer one makes arraycopy throw.
		 */
		public void setOutput(byte[] DataOut, byte[] KsnOut) {
			System.arraycopy(KsnOut, 0, ksnOut, 0, KsnOut.length);
			System.arraycopy(DataOut, 0, dataOut, 0, DataOut.length);
		}
	};

    /**
     * IV rules: null is passed on as null, 16 bytes are copied, 8 bytes are padded below, and any
     * other length, such as 12, fails with code 98 before the lock is taken.
     */
    public DukptDesOutput pedDukptDataCalc(byte GroupIdx, byte KeyVarType,
                                           byte[] pucIV, byte[] DataIn, byte Mode) throws PedException {
        if (DataIn == null || (pucIV != null && (pucIV.length != 8 && pucIV.length != 16)))
            throw new PedException(98);

        // an 8-byte IV is zero-padded to 16 bytes
        byte[] pucIvTmp = null;
        if (pucIV != null && pucIV.length == 8) {
            pucIvTmp = new byte[16];
            System.arraycopy(pucIV, 0, pucIvTmp, 0, 8);
        } else if (pucIV != null && pucIV.length == 16) {
            // Either branch hands native a new array, never the caller's IV.
            pucIvTmp = Arrays.copyOf(pucIV, 16);
        }

        short DataInLen = (short) DataIn.length;
        DukptDesOutput ddo = new DukptDesOutput(DataIn.length);

        synchronized (mRpcClient.mLock) {
            try {
                int res = OsPaxApi.PedDukptDataCalc(GroupIdx, KeyVarType, pucIvTmp,
                        DataInLen, DataIn, ddo.dataOut, ddo.ksnOut, Mode);
                if (res != 0)
                    throw new PedException(res);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }

        return ddo;
    }

	/**
	 * The sizes are fixed: 32 bytes for the private key and 64 for the public key.
	 */
	public class SM2KeyPairOutput {
		public byte[] pvtKey = null;
		public byte[] pubKey = null;
		
		public SM2KeyPairOutput() {
			pvtKey = new byte[32];
			pubKey = new byte[64];
		}
	};
	
	/**
	 * keyLenBit is forwarded as given; the output arrays keep their fixed sizes whatever bit
	 * length is requested.
	 */
	public SM2KeyPairOutput pedGenSM2KeyPair(short keyLenBit) throws PedException {
		SM2KeyPairOutput keyPair = new SM2KeyPairOutput();
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedGenSM2KeyPair(keyPair.pvtKey, keyPair.pubKey, keyLenBit);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return keyPair;
	}
	
	/**
	 * Only the derivation data is null-checked; the five other arguments go to native unchecked.
	 */
	public void pedDeriveKeyEx(byte SrcKeyType, byte SrcKeyIdx, 
							byte DstKeyType, byte DstKeyIdx, byte DerivationMode, byte[] DerivationDataIn) 
														throws PedException {
		if (DerivationDataIn == null) {
			throw new PedException(98, "keyValue cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedDeriveKeyEx(SrcKeyType, SrcKeyIdx, DstKeyType, DstKeyIdx, DerivationMode, DerivationDataIn);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Only keyValue is checked, and only for null; its length is left to native.
	 */
	public void pedWriteSM2Key(byte keyIdx, byte keyType, byte[] keyValue) throws PedException {
		if (keyValue == null) {
			throw new PedException(98, "keyValue cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedWriteSM2Key(keyIdx, keyType, keyValue);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Forwards source and destination type and index plus the key bytes; only the bytes are
	 * null-checked.
	 */
	public void pedWriteSM2CipherKey(byte srcKeyType, byte srcKeyIdx, 
			byte dstKeyType, byte dstKeyIdx, byte[] keyValue) throws PedException {
		if (keyValue == null) {
			throw new PedException(98, "keyValue cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedWriteSM2CipherKey(srcKeyType, srcKeyIdx, dstKeyType, dstKeyIdx, keyValue);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Both uid and input must be non-null, or the call fails with code 98 and no message. The
	 * result is a fixed 64-byte signature buffer.
	 */
	public byte[] pedSM2Sign(byte pubKeyIdx, byte pvtKeyIdx, byte[] uid, byte[] input) 
																throws PedException {
		if(uid == null || input == null)
			throw new PedException(98);
		
		byte[] signature = new byte[64];
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedSM2Sign(pubKeyIdx, pvtKeyIdx, uid, input, signature);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		
		return signature;
	}
	
	/**
	 * With no return value, any failure shows up only as a PedException carrying the native code.
	 */
	public void pedSM2Verify(byte pubKeyIdx, byte[] uid, byte[] input, byte[] signature) throws PedException {
		if(uid == null || input == null || signature == null)
			throw new PedException(98);
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedSM2Verify(pubKeyIdx, uid, input, signature);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Private holder: a 1024-byte scratch buffer, plus a one-element array through which native
	 * reports how many bytes it wrote.
	 */
	private class SM2RecoverOutput {
		public byte[] output = null;
		public short[] outputLen = null;
		
		public SM2RecoverOutput() {
			output = new byte[1024];
			outputLen = new short[1];
		}
	};
	
	/**
	 * Mode must be 0 or 1; any other value, such as 2, fails with -321 before the lock is taken.
	 */
	public byte[] pedSM2Recover(byte keyIdx, byte[] input, byte mode) throws PedException {
		if (input == null)
			throw new PedException(98, "input cannot be null");
		if (mode != (byte)0x01 && mode != (byte)0x00)
			throw new PedException(-321);
		
		short inputLen = (short)input.length;
		SM2RecoverOutput recoverOut = new SM2RecoverOutput();
		byte[] output;
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedSM2Recover(keyIdx, input, inputLen, recoverOut.output, recoverOut.outputLen, mode);
				if(res !=0)
					throw new PedException(res);
				// The result is cut to the reported length, so an outputLen of 48 gives a copy of
				// the first 48 bytes. A length above 1024 would make arraycopy throw.
				output = new byte[recoverOut.outputLen[0]];
				System.arraycopy(recoverOut.output, 0, output, 0, recoverOut.outputLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return output;
	}
	
	/**
	 * Always returns 32 bytes; mode is forwarded unchecked.
	 */
	public byte[] pedSM3(byte[] input, byte mode) throws PedException {
		if (input == null)
			throw new PedException(98, "input cannot be null");
		
		byte[] output = new byte [32];
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedSM3(input, output, mode);
				if(res !=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return output;
	}
	
	/**
	 * The output length equals the input length; the IV is not checked here.
	 */
	public byte[] pedSM4(byte keyIdx, byte[] initVector, byte[] input, byte mode) 
									throws PedException {
		if (input == null)
			throw new PedException(98, "input cannot be null");
		
		byte[] output = new byte [input.length];
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedSM4(keyIdx, initVector, input, output, mode);
				if(res !=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return output;
	}
		
	/**
	 * The MAC buffer is 16 bytes, or 32 when Mode is 1, so Mode 0 gives 16. initVector is not
	 * checked here.
	 */
	public byte[] pedGetMacSM(byte KeyIdx, byte[] initVector, byte[] Input, 
			byte Mode) throws PedException
	{
		byte[] macOutSM = new byte[16];
		if(Input == null)
			throw new PedException(98);
		
		if(Mode == 1) {
			macOutSM = new byte[32];
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedGetMacSM(KeyIdx, initVector, Input, macOutSM, Mode);
				if(res !=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return macOutSM;
	}
	
	/**
	 * Always uses a 16-byte PIN block. On failure it is attached with the same
	 * saveOutput_pedGetPinBlock the DES variant uses.
	 */
	public byte[] pedGetPinBlockSM4(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
									byte Mode, int TimeOutMs) throws PedException{
		byte[] PinBlockOut = new byte[16];

		if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenInSM4 cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (ExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
		try {
			int res = OsPaxApi.PedGetPinBlockSM4(KeyIdx, ExpPinLenInArray, DataIn,
					PinBlockOut, Mode, TimeOutMs);
			if(res!=0){
				PedException pe=new PedException(res);
				if(PinBlockOut!=null)
					pe.saveOutput_pedGetPinBlock(PinBlockOut);
				throw pe;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PedException.getPedException(e.getMessage());
		}catch (UnsatisfiedLinkError e) {
			throw new PedException(100);
		}
	}
	return PinBlockOut;
	}
	
	/**
	 * Sets the virtual keyboard layout mode
	 * @param mode virtual keyboard layout mode: 0 or 1
	 * @throws PedException
	 */
	public void pedSetKeyBoardLayoutMode(byte mode) throws PedException {
    	// Any value other than 0 or 1 fails with code 98 before the lock is taken.
    	if(mode != 0 && mode != 1) {
    		throw new PedException(98);
    	}
		
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.setKeyboardLayoutMode(mode);
				if(res!=0){
					throw new PedException(res);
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
	 * Calculate data by algorithm of ID card
	 * @param KeyIdx	key index
	 * @param Initvector  initial vector, 16 bytes, required in mode 3
	 * @param DataIn   data input
	 * @param Mode   calculation mode, 1 or 3
	 * @return DataOut	data output
	 * @throws PedException
	 */
	public byte[] pedIdKeyCalc(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode)
            throws PedException {
        // The checks run in the order mode, IV, data, so an invalid mode is reported even when
        // DataIn is null. In mode 1 the IV is not checked at all.
        if (!(Mode==1 || Mode==3))
            throw new PedException(98, "Mode is invalid");
        if (Mode==3 && (Initvector==null || Initvector.length!=16))
            throw new PedException(98, "Initvector is invalid");
        if(DataIn==null)
            throw new PedException(98, "DataIn cannot be null.");
        // The output matches the input length, so 32 bytes in give 32 out.
        byte[] out=new byte[DataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                int res=OsPaxApi.PedIdKeyCalc(KeyIdx, Initvector, DataIn, out, Mode);
                if(res!=0)
                    throw new PedException(res);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
		return out;
	}
	
	/**
	 * Sized like pedCalcDesExMode, but without its IV length check; the output again has the
	 * input's length.
	 */
	public byte[] pedCalcAes(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode)
			throws PedException {
		if(DataIn==null)
			throw new PedException(98, "DataIn cannot be null.");
		byte[] out=new byte[DataIn.length];
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedCalcAes(KeyIdx, Initvector, DataIn, out, Mode);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return out;
	}

	/**
	 * Set custom virtual keyboard
	 * @param layoutInfo information of normal virtual keyboard
	 * @return random of  virtual keyboard
	 * @throws PedException
	 */
	public byte[] pedSetCustomKeyBoardLayout(byte[] layoutInfo) throws PedException {
		// Null or shorter than 256 bytes fails with code 98; longer arrays are accepted whole.
		if(layoutInfo==null || layoutInfo.length<256) {
			throw new PedException(98, "layoutInfo is invalid");
		}
		// Ten-byte buffer that setCustomKeyLayout fills and that is returned as it is.
		byte[] randomKeys=new byte[10];

		try {
			// The layout is first handed to the device manager service, then to the native layer.
			// A RemoteException fails with code 99 without reaching the native call, and neither
			// step takes mRpcClient.mLock.
			IPaxDeviceManager pdm = MiscSettings.getPDMBinder();
			// A missing binder is reported as code 99, the same code as a RemoteException below.
			if(pdm==null)
				throw new PedException(99);
			
			try {
				pdm.setBoardLayoutInfo(layoutInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new PedException(99);
			}

			// Runs only after setBoardLayoutInfo returned normally, so a non-zero result here
			// comes after the service has already received the layout.
			int res=OsPaxApi.setCustomKeyLayout(layoutInfo, randomKeys);
			if(res!=0)
				throw new PedException(res);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PedException.getPedException(e.getMessage());
		}catch (UnsatisfiedLinkError e) {
			throw new PedException(100);
		}


		return randomKeys;
	}
    
    /**
	 * Erase all keys of terminal
	 * @throws PedException
	 */
	public void pedTrsysEraseKeys() throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.TrsysEraseKeys();
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
    
    /**
	 * Read rsa public key
	 * @throws PedException
	 */
	public ST_RSA_KEY pedTrsysReadRsaPubKey() throws PedException
	{
		// The empty key object is serialized only to size the buffer. Native fills it and the
		// object is reloaded before the result check, but it is returned only on success.
		ST_RSA_KEY rsaKey = new ST_RSA_KEY();
		byte[] pubKey = rsaKey.serialToBuffer();
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.TrsysReadRsaPubKey(pubKey);
					rsaKey.serialFromBuffer(pubKey);
					if(res!=0)
						throw new PedException(res);
					
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
		return rsaKey;
	}
    /**
	 * Generate rsa key
	 * @throws PedException
	 */
	public void pedTrsysGenRsaKey(byte Mode, byte PrvKeyIdx, byte PubKeyIdx,
			short ModLenBit, byte PubExpType) throws PedException
	{
		synchronized (mRpcClient.mLock) {
				try {
					// All five values go to native unchecked, ModLenBit as a short.
					int res = OsPaxApi.TrsysGenRsaKey(Mode, PrvKeyIdx, PubKeyIdx, ModLenBit, PubExpType);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
    
    /**
	 * Write certificate to flash
	 * @throws PedException
	 */
	public void pedTrsysWriteRsaCert(byte[] CertData) throws PedException
	{
		// Certificates of up to 2048 bytes are accepted; null or anything longer fails with code
		// 98.
		if(CertData == null || CertData.length > 2048)
			throw new PedException(98);
		synchronized (mRpcClient.mLock) {
				try {
					int res = OsPaxApi.TrsysWriteRsaCert(CertData);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
    
    /**
	 * Read certificate from flash
	 * @throws PedException
	 */
	public byte[] pedTrsysReadRsaCert() throws PedException
	{
		// Here the native return is a length, not a status; the buffer is 4096 bytes, twice the
		// write limit.
		byte[] CertData = new byte[4096];
		synchronized (mRpcClient.mLock) {
				try {
					int ret = OsPaxApi.TrsysReadRsaCert(CertData);
					// Any result outside 1..4096 is thrown as the code itself, so a result of 0
					// becomes PedException(0). A result of 1200 returns the first 1200 bytes.
					if(ret <= 0 || ret > 4096)
						throw new PedException(ret);
					byte[] CertDataTmp = new byte[ret];
					System.arraycopy(CertData, 0, CertDataTmp, 0, ret);
					return CertDataTmp;
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	

	/**
	 * Write  RSA protect key to flash
	 * @throws PedException
	 */
	public void pedTrsysWriteRsaProtectKey(ST_RSA_KEY pstRsakeyIn) throws PedException
	{
		// A null key fails with -401, unlike the code 98 that pedWriteRsaKey uses for the same
		// case.
		if(pstRsakeyIn==null)
			throw new PedException(-401);

		byte[] kvb = pstRsakeyIn.serialToBuffer();
		
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.TrsysWriteRsaProtectKey(kvb);
				// As in pedWriteRsaKey, the object is refreshed from the buffer before the result
				// is checked.
				pstRsakeyIn.serialFromBuffer(kvb);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	
	/**
	 * Write a key encrypted by RSA
	 * @throws PedException
	 */
	public void pedTrsysWriteKeyEncryptedRsa(byte[] DataIn, int DstKeyType, int DstKeyIdx,
			int KcvMode, byte[] KcvData, byte[] KcvValue, byte[] pIKSN) throws PedException
	{
		// Accepts up to 256 bytes of data; the KCV arrays and pIKSN pass through without checks.
		if(DataIn == null || DataIn.length > 256)
			throw new PedException(98);
		synchronized (mRpcClient.mLock) {
				try {
					int res = OsPaxApi.TrsysWriteKeyEncryptedRsa(DataIn, DstKeyType, DstKeyIdx, 
							KcvMode, KcvData, KcvValue, pIKSN);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	
	/**
	 * Write a key described by ST_KEY_INFO_EX
	 * @throws PedException
	 */
	public  void pedWriteKeyMultAlg(ST_KEY_INFO_EX keyInfoIn, ST_KCV_INFO kcvInfoIn)
			throws PedException {
		// Both descriptors go to native as they are; nothing is null-checked here.
		synchronized (mRpcClient.mLock) {
				try {
					int res=OsPaxApi.PedWriteKeyMultAlg(keyInfoIn, kcvInfoIn);
					if(res!=0)
						throw new PedException(res);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError e) {
					throw new PedException(100);
				}
		}
	}
	
	
	
	
	/**
	 * Set custom virtual keyboard for one use
	 * @param layoutInfo information of virtual keyboard
	 * @return random of virtual keyboard
	 * @throws PedException
	 */
	public byte[] pedSetCustomKeyBoardLayoutOnce(byte[] layoutInfo) throws PedException {
		// Same 256-byte minimum as pedSetCustomKeyBoardLayout, but with no device-manager step and
		// no mRpcClient.mLock.
		if(layoutInfo==null || layoutInfo.length<256)
			throw new PedException(98, "layoutInfo is invalid");

		byte[] randomKeys=new byte[10];

		try {
			int res=OsPaxApi.setCustomKeyLayoutOnce(layoutInfo, randomKeys);
			if(res!=0)
				throw new PedException(res);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PedException.getPedException(e.getMessage());
		}catch (UnsatisfiedLinkError e) {
			throw new PedException(100);
		}
		return randomKeys;
	}
	
	/**
	 * Four-byte little-endian date layout used by pedGetSaltAttr: the year as a 16-bit value, then
	 * the month, then the day.
	 */
	private class ST_DATE{
		public short year;
		public byte month;
		public byte day;
		
		public byte[] serialToBuffer() {
			// Allocates 1024 bytes, but after flip the limit is the 4 bytes written, so exactly 4
			// bytes are returned.
			ByteBuffer ss = ByteBuffer.allocate(1024);
			((Buffer) ss).clear();
			ss.order(ByteOrder.LITTLE_ENDIAN);
			// Little-endian puts the low byte first: a year of 258 (0x0102) is written as 0x02,
			// 0x01.
			ss.putShort(year);
			ss.put(month);
			ss.put(day);
			((Buffer) ss).flip();
			byte[] ret = new byte[ss.limit()];
			ss.get(ret);
			return ret;
		}
		
		/**
		 * Reads the same four bytes back in the same order; a buffer shorter than 4 bytes throws
		 * BufferUnderflowException.
		 */
		public void serialFromBuffer(byte[] bb) {
			ByteBuffer ss = ByteBuffer.wrap(bb);
			ss.order(ByteOrder.LITTLE_ENDIAN);
			this.year = ss.getShort();
			this.month = ss.get();
			this.day = ss.get();
		}
	};
	
	/**
	 * Native fills a 32-byte salt ID, its length in saltIDLen[0], and the 4-byte date buffer. The
	 * ID is then trimmed and the date turned into month/day/year text.
	 */
	public SALT_INFO pedGetSaltAttr(int keyIdx) throws PedException {
		int ret;
		int[] saltIDLen = new int[1];
		byte[] saltID = new byte[32];
		ST_DATE st_date = new ST_DATE();
		byte[] date = st_date.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				ret = OsPaxApi.PedGetSaltAttr(keyIdx, saltID, saltIDLen, date);
				if (ret != 0) {
					Log.e(TAG, "ret=" + ret);
					throw new PedException(ret);
				}
				
				// The date object is updated only after a result of 0.
				st_date.serialFromBuffer(date);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		
		// Trims to the reported length, so 16 gives the first 16 bytes. A length above 32 would be
		// padded with zeros, as Arrays.copyOf does.
		saltID = Arrays.copyOf(saltID, saltIDLen[0]);
		// Month and day get two digits with a leading zero, and the year is printed as is. Month
		// and day are signed bytes, so a stored value above 127 prints as negative.
		String date_str = String.format(Locale.getDefault(), "%02d/%02d/%d", st_date.month, st_date.day, st_date.year);
		SALT_INFO info = new SALT_INFO(saltID, date_str);
		
		return info;
		
	}
	
    /**
     * Performs HMAC calculation.
     *
     * @param keyIdx	key identification
     * @param dataIn    data that will be used to perform HMAC calculation
     * @param Mode  HMAC mode
     * @return HMAC result
     * @throws PedException Throw an exception when failure occurs
     */
    public byte[] pedCalcHMAC(int keyIdx, byte[] dataIn, int Mode) throws PedException {
        // Native writes up to 32 bytes and puts the real length in hashLen[0]. The result is cut
        // to that length, so 20 returns the first 20 bytes; a length above 32 would be zero-padded
        // by Arrays.copyOf.
        int ret;
        byte[] hashOut = new byte[32];		
        int[] hashLen = new int[1];
        
        if(dataIn == null)
        	throw new PedException(98);
        
        synchronized (mRpcClient.mLock) {
            try {
            	ret = OsPaxApi.PedCalcHMAC(keyIdx, dataIn, dataIn.length, Mode, hashOut, hashLen);
                if (ret != 0) {
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        
        hashOut = Arrays.copyOf(hashOut, hashLen[0]);

        return hashOut;
    }
    
    /**
     * Change virtual keyboard type.
     *
     * @param type	virtual keyboard type
     * @throws PedException Throw an exception when failure occurs
     */
    public void pedSetKeyBoardType(int type) throws PedException {
    	// The type must be 0, 1 or 2, or the call fails with code 98.
    	if (type!=0 && type!=1 && type!=2) {
    		throw new PedException(98);
    	}
    	
    	synchronized (mRpcClient.mLock) {
			try {
				int ret = OsPaxApi.PedSetKeyBoardType(type);
				// Unlike most methods here, only a negative result is an error; a positive one
				// passes without an exception.
				if (ret < 0) {
					Log.e(TAG, "ret=" + ret);
					throw new PedException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
    }

    /**
     * Get current virtual keyboard type.
     *
     * @throws PedException Throw an exception when failure occurs
     */
    public int pedGetKeyBoardType() throws PedException {
    	int ret;
    	synchronized (mRpcClient.mLock) {
    		try {
    			// The native return doubles as the answer: a non-negative value is the keyboard
    			// type, and a negative one becomes the exception code.
    			ret = OsPaxApi.PedGetKeyBoardType();
    			if (ret < 0) {
    				Log.e(TAG, "ret=" + ret);
    				throw new PedException(ret);
    			}
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    			throw PedException.getPedException(e.getMessage());
    		}catch (UnsatisfiedLinkError e) {
    			throw new PedException(100);
    		}
    	}
    	return ret;
    }
    
    public byte[] pedCalcDesExMode(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException {
		if(DataIn==null)
			throw new PedException(98, "DataIn cannot be null.");
		
		// The IV may be null or exactly 8 bytes; a 16-byte IV, for example, fails with code 98.
		if(Initvector != null && Initvector.length != 8)
			throw new PedException(98);
		byte[] out=new byte[DataIn.length];
		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedCalcDesExMode(KeyIdx, Initvector, DataIn, out, Mode);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return out;
	}
    
    /**
     * Only the serial number is null-checked; the type, block number and key index pass unchecked.
     */
    public void pedCmdM1Authority(byte ucType, byte ucBlkNo, byte ucKeyIndex, byte[] pucSerialNo) throws PedException {
    	if(pucSerialNo==null) {
    		throw new PedException(98);
    	}
    	synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedCmdM1Authority(ucType, ucBlkNo, ucKeyIndex, pucSerialNo);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
    }

    /**
     * Inject key block.
     *
     * @param pstKeyBlockIn	input key block struct data
     * @throws PedException Throw an exception when failure occurs
     */
    public void pedInjectKeyBlock(byte[] pstKeyBlockIn) throws PedException {
    	if(pstKeyBlockIn == null) {
    		throw new PedException(98);
    	}
    	// An IOException from the native call leaves res unassigned, so the catch below reports 99
    	// rather than a code built from the message.
    	int res=99;
    	synchronized (mRpcClient.mLock) {
			try {
				res = OsPaxApi.PedInjectKeyBlock(pstKeyBlockIn, pstKeyBlockIn.length);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PedException(res);
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
    }
    
    /**
     * Erase internal key
     *
     * @param keyType key type
     * @param keyIdx  key index
     * @throws PedException
     */
    public void pedEraseKey(byte keyType, byte keyIdx) throws PedException {
        synchronized (mRpcClient.mLock) {
            try {
                int res = OsPaxApi.PedEraseKey(keyType, keyIdx);
                if (res != 0)
                    throw new PedException(res);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
    }
    
    /**
     * Read cert public key
     *
     * @param ucKeyIdx   public key cert index 
     * @return public key block
     * @throws PedException
     */
    public byte[] pedPaxCaRead(byte ucKeyIdx) throws PedException {
    	// pusKeyLen starts as the 2048-byte capacity, and native replaces it with the length
    	// written. The copy then trims to that length, so 270 returns 270 bytes.
    	short[] pusKeyLen = {2048};
    	byte[] pucCaOut = new byte[pusKeyLen[0]];
        synchronized (mRpcClient.mLock) {
            try {
                int res = OsPaxApi.PedPaxCaRead(ucKeyIdx, pusKeyLen, pucCaOut);
                if (res != 0)
                    throw new PedException(res);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new PedException(100);
            }
        }
        return Arrays.copyOf(pucCaOut, pusKeyLen[0]);
    }
    
    /**
     * Recover data by a PVK or PUK
     *
     * @param ucKeyIdx  key index
     * @param ucPvkPukSelect 0 Select PVK; 1 Select PUK
     * @param pucDataIn  the encryption data for PUK; The plaintext data for PVK
     * @return the plaintext data for PUK; The encryption data for PVK
     * @throws PedException
     */
    public byte[] pedPaxCaRecover(byte ucKeyIdx, byte ucPvkPukSelect, byte[] pucDataIn) throws PedException {
		if(pucDataIn==null)
			throw new PedException(98,"DataIn cannot be null.");
		// The 32767 limit keeps the short casts below from wrapping; without it, 40000 bytes would
		// be sent as -25536.
		if(pucDataIn.length>32767)
			throw new PedException(98,"DataIn lenth must be less than or equal to 32767");
		// After the check the cast keeps the value, so the output has exactly the input's length.
		byte[] pucDataOut=new byte[((short) pucDataIn.length)];
        synchronized (mRpcClient.mLock) {
            try {
                int res = OsPaxApi.PedPaxCaRecover(ucKeyIdx, ucPvkPukSelect, (short) pucDataIn.length, pucDataIn, pucDataOut);
                if (res != 0)
                    throw new PedException(res);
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
     * Same shape as pedSM4: the output is sized to the input and the IV is not checked.
     */
    public byte[] pedFaceSM4(byte keyIdx, byte[] initVector, byte[] data, byte mode) 
    		throws PedException {
    	if (data == null)
    		throw new PedException(98, "input cannot be null");
    	
    	byte[] out = new byte [data.length];
    	
    	synchronized (mRpcClient.mLock) {
    		try {
    			int res = OsPaxApi.PedFaceSM4(keyIdx, initVector, data, out, mode);
    			if(res !=0)
    				throw new PedException(res);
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
	 * Same sizing as pedCalcDES: the output is as long as the input.
	 */
	public byte[] pedFaceCalcDES(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException {
		if (DataIn == null)
			throw new PedException(98, "DataIn cannot be null.");
		int DataInLen = DataIn.length;
		byte[] DataOut = new byte[DataInLen];
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedFaceCalcDES(KeyIdx, DataIn, DataInLen, DataOut, Mode);
				if (res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return DataOut;
	}

	/**
	 * Inject a key block
	 * @param keyblk  key block
	 * @param keyIdx  the index of target key
	 * @throws PedException
	 */
	public  void pedRkiInjectKey(byte[] keyblk, byte keyIdx) throws PedException
	{
		// Only a null key block is rejected; keyIdx goes through unchecked.
		if(keyblk == null)
			throw new PedException(98);
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedRkiInjectKey(keyblk, keyIdx);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * start pin input
	 */
	public void pedStartPinInput(String expPinlenStr, String activeKeys, String activeFns, String disabledKeys,
	                             String disabledFns, int queryStatusLine, int timeout) throws PedException {
		// All five strings must be non-null, or the call fails with code 98. Each is sent as its
		// bytes plus a trailing zero byte.
		if(null == expPinlenStr || null == activeKeys || null == activeFns || null == disabledKeys || null == disabledFns) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedStartPinInput(new String(expPinlenStr + '\0').getBytes(), queryStatusLine, timeout,
						new String (activeKeys + '\0').getBytes(), new String(activeFns + '\0').getBytes(),
						new String(disabledKeys + '\0').getBytes(), new String(disabledFns + '\0').getBytes());
				if(res != 0) {
					throw new PedException(res);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * get pinblock when using TPK pinblock
	 */
	public byte[] pedGetPinInput(int tpkIdx, int encKeyIdx, String transData, String xor, 
			byte char02, int encypMode, int pinmode) throws PedException {
		byte[] pinBlockOut;
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so either fails
		// with code 98.
		if(TextUtils.isEmpty(transData)) {
			throw new PedException(98);
		}
		// encypMode 1 gives a 16-byte block; every other value gives 8 bytes.
		if(encypMode == 1) {
			pinBlockOut = new byte[16];
		} else {
			pinBlockOut = new byte[8];
		}
		// Without this, a null xor would become the four characters null before the zero byte,
		// since string concatenation turns null into text.
		if(TextUtils.isEmpty(xor)) {
			xor = "";
		}
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedGetPinInput(tpkIdx, encKeyIdx, new String(transData + '\0').getBytes(), pinmode, encypMode,
						new String(xor + '\0').getBytes(), char02, pinBlockOut);
				if(res != 0) {
					throw new PedException(res);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return pinBlockOut;
	}
	
	/**
	 * Query Key info
	 */
	public ST_SHOW_KEY_INFO pedQueryKeyInfo(byte ucKeyType, byte ucKeyIndex) throws PedException  {
		// Native fills the fields of the new ST_SHOW_KEY_INFO in place; the object is returned
		// only on a result of 0.
		ST_SHOW_KEY_INFO key_info = new ST_SHOW_KEY_INFO();
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedQueryKeyInfo(ucKeyType, ucKeyIndex, key_info);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return key_info;
	}
	
	/**
	 * Returns an 8-byte response, allocated and returned inside the lock on success; cardSN and
	 * dataIn must be non-null, or the call fails with code 98.
	 */
	public byte[] pedChallengeWICKey(byte srcKeyType, byte srcKeyIdx, byte mode, byte[] cardSN, byte[] dataIn) throws PedException {
		if(cardSN == null || dataIn == null)
			throw new PedException(98);
		synchronized (mRpcClient.mLock) {
			try {
				byte[] resp = new byte[8];
				int res = OsPaxApi.PedChallengeWICKey(srcKeyType, srcKeyIdx, mode, cardSN, dataIn, resp);
				if(res != 0)
					throw new PedException(res);
				return resp;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Write AES DUKPT TIK
	 * @param groupIdx 	Base DUKPT key group index
	 *        srcKeyIdx	Key index of transport key
	 *        pKeyVaule	key data
	 *        pIpekKsn	KSN data corresponding to key
	 *        pKcvInfoIn point to KCV information which includes check mode and check data
	 * @throws PedException
	 */
	public void pedAesDukptWriteTIK(byte groupIdx, byte srcKeyIdx, byte[] pKeyVaule, byte[] pIpekKsn, ST_KCV_INFO pKcvInfoIn) throws PedException {
		// The three object arguments must be non-null, or the call fails with code 98; groupIdx
		// and srcKeyIdx are not checked.
		if(pKeyVaule == null || pIpekKsn == null || pKcvInfoIn == null)
			throw new PedException(98);
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptWriteTIK(groupIdx, srcKeyIdx, pKeyVaule, pIpekKsn, pKcvInfoIn);
				if(res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Native reports the KSN length in ksnLen[0], and the 12-byte buffer is cut to it, so 10
	 * returns 10 bytes. The length is a signed byte, so a reported value above 127 would be
	 * negative and make Arrays.copyOf throw.
	 */
	public byte[] pedAesDukptGetKSN(byte groupIdx) throws PedException {
		byte[]  ksnLen = new byte[1];
		byte[]  ksnOut = new byte[12];
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptGetKSN(groupIdx, ksnLen, ksnOut);
				if(res != 0)
					throw new PedException(res);
				return Arrays.copyOf(ksnOut, ksnLen[0]);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Returns nothing; read the KSN with pedAesDukptGetKSN afterwards if it is needed.
	 */
	public void pedAesDukptIncreaseKsn(byte groupIdx) throws PedException {
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptIncreaseKsn(groupIdx);
				if(res != 0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Holds an 8-byte MAC and a 12-byte KSN; setOutput takes the MAC first.
	 */
	public class MacDukptAesOutput{
		public byte[] macOut = null;
		public byte[] ksnOut = null;
		
		public MacDukptAesOutput() {
			macOut = new byte[8];
			ksnOut = new byte[12];
		}
		/**
		 * A KSN shorter than 12 bytes leaves the remaining bytes at zero, since new arrays start
		 * zeroed.
		 */
		public void setOutput(byte[] MacOut, byte[] KsnOut) {
			System.arraycopy(MacOut, 0, macOut, 0, MacOut.length);
			System.arraycopy(KsnOut, 0, ksnOut, 0, KsnOut.length);
		}
	}
	
	/**
	 * enKeyType is sent as its ordinal, its position in the KeyType enum, so reordering or
	 * inserting KeyType constants changes the value native receives.
	 */
	public MacDukptAesOutput pedAesDukptGetMac(byte groupIdx, byte[] dataIn, KeyType enKeyType, byte mode) throws PedException {
		if(dataIn == null || enKeyType == null)
			throw new PedException(98, "DataIn cannot be null.");
		byte[] macOut = new byte[8];
		byte[] ksnOut = new byte[12];
		byte[] ksnOutLen = new byte[1];
		MacDukptAesOutput mdao = new MacDukptAesOutput();
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptGetMac(groupIdx, dataIn, macOut, ksnOutLen, ksnOut, enKeyType.ordinal(), mode);
				// The output is copied into mdao before the result check, but on failure mdao is
				// not attached to the exception.
				if(macOut != null && ksnOutLen != null && ksnOut != null) {
                    mdao.setOutput(macOut, Arrays.copyOf(ksnOut, ksnOutLen[0]));
				}
				if(res!=0)
					throw new PedException(res);
				return mdao;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	public class PinDukptAesOutput{
		public byte[] pinBlockOut = null;
		public byte[] ksnOut = null;
		
		public PinDukptAesOutput() {
			pinBlockOut = new byte[16];
			ksnOut = new byte[12];
		}
		
		public void setOutput(byte[] KsnOut, byte[] PinBlockOut) {
			System.arraycopy(KsnOut, 0, ksnOut, 0, KsnOut.length);
			System.arraycopy(PinBlockOut, 0, pinBlockOut, 0, PinBlockOut.length);
		}
	}
	
	/**
	 * The length string is converted first and enKeyType checked after; a null enKeyType fails
	 * with code 98 and no message.
	 */
	public PinDukptAesOutput pedAesDukptGetPin(byte groupIdx, String pinlen, byte[] dataIn, KeyType enKeyType, byte mode, long timeoutMs) throws PedException 
	{
		if(pinlen == null)
			throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (pinlen + '\0').getBytes();
		if(enKeyType == null)
			throw new PedException(98);
		PinDukptAesOutput pdao = new PinDukptAesOutput();
		// Native writes 16 bytes only for mode 36 and 8 otherwise. pdao's field is always 16
		// bytes, so an 8-byte block leaves bytes 8 to 15 at zero.
		byte[] pinBlockOut = new byte[mode == 36 ?16:8];
		byte[] ksnOut = new byte[12];
		byte[] ksnOutLen = new byte[1];
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptGetPin(groupIdx, ExpPinLenInArray, dataIn, ksnOutLen, ksnOut, pinBlockOut,enKeyType.ordinal(), mode, timeoutMs);
				// The KSN is cut to the reported length before copying. pdao is filled before the
				// result check, so saveOutput_pedAesDukptGetPin can attach it on failure.
				if(ksnOut != null && ksnOutLen != null && pinBlockOut != null)
					pdao.setOutput(Arrays.copyOf(ksnOut, ksnOutLen[0]), pinBlockOut);
				if(res != 0) {
					PedException pe = new PedException(res);
					pe.saveOutput_pedAesDukptGetPin(pdao);
					throw pe;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return pdao;
	}

	/**
	 * IV handling matches pedDukptDataCalc: null stays null, 8 bytes are padded to 16, 16 bytes
	 * are copied, and any other length fails with code 98. Unlike pedAesDukptGetMac, the result is
	 * copied into dao only after a result of 0.
	 */
	public DukptAesOutput pedAesDukptDataCalc(byte groupIdx, byte keyVarType, byte[] pucIV, byte[] dataIn,
			KeyType enKeyType, byte mode) throws PedException {
		if(dataIn == null || enKeyType == null || (pucIV != null && (pucIV.length != 8 && pucIV.length != 16)))
			throw new PedException(98);

		// an 8-byte IV is zero-padded to 16 bytes
		byte[] pucIvTmp = null;
		if (pucIV != null && pucIV.length == 8) {
			pucIvTmp = new byte[16];
			System.arraycopy(pucIV, 0, pucIvTmp, 0, 8);
		} else if (pucIV != null && pucIV.length == 16) {
			pucIvTmp = Arrays.copyOf(pucIV, 16);
		}
		// Native writes into these local arrays, and dao is filled from them only after success.
		byte[] dataOut = new byte[dataIn.length];
		byte[] ksnOut = new byte[12];
		byte[] ksnOutLen = new byte[1];
		DukptAesOutput dao = new DukptAesOutput(dataIn.length);
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedAesDukptDataCalc(groupIdx, keyVarType, pucIvTmp, dataIn, dataOut,
						ksnOutLen, ksnOut, enKeyType.ordinal(), mode);
				if(res != 0)
					throw new PedException(res);
				if(ksnOut != null && ksnOutLen != null && dataOut != null)
					dao.setOutput(dataOut, Arrays.copyOf(ksnOut, ksnOutLen[0]));
				return dao;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Clear all keys
	 * @param mode erase mode
	 * @throws PedException
	 */
	public  void pedEraseKeysEx( byte mode ) throws PedException
	{
		synchronized (mRpcClient.mLock) {
			try {
				// mode is forwarded to native unchecked.
				int res=OsPaxApi.PedEraseKeysEx(mode);
				if(res!=0)
					throw new PedException(res);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Input pin without getting the pin block
	 * @param PinLenIn the acceptable length of PIN input, ASCII bytes
	 * @param TimeoutMs timeout of pin input
	 * @param Mode input mode of pin
	 * @throws PedException
	 */
	public void pedInputPin(String PinLenIn, long TimeoutMs, byte Mode) throws PedException {
		// Like the other PIN-length inputs, the string goes over zero-terminated; TimeoutMs is a
		// long here, unlike the int timeouts of pedGetPinBlock.
		if(PinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		byte[] ExpPinLenInArray = (PinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedInputPin(ExpPinLenInArray, TimeoutMs, Mode);
				if(res!=0)
					throw new PedException(res);
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}	
	}
	/**
	 * Get pin block of the pin entered before
	 * @param KeyIdx index of TPK key to encrypt pin block
	 * @param Pan pan 
	 * @param Mode mode of encryption
	 * @return pinblock
	 * @throws PedException
	 */
	public byte[] pedPinEndGetPinBlock(byte KeyIdx, byte[] Pan, byte Mode) throws PedException
	{

		// Uses a fixed 8-byte block whatever Mode is, unlike pedGetPinBlock, which uses 16 bytes
		// for Mode 17. Pan is not checked.
		byte[] PinBlockOut = new byte[8];

		synchronized (mRpcClient.mLock) {
			try {
				int res=OsPaxApi.PedPinEndGetPinBlock(KeyIdx, Pan, PinBlockOut, Mode);
				if(res!=0){
					PedException pe=new PedException(res);
					if(PinBlockOut!=null)
						pe.saveOutput_pedGetPinBlock(PinBlockOut);
					throw pe;
				}
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return PinBlockOut;
	}

	/**
	 * Get pin block in DUKPT mode of the pin entered before
	 * @param GroupIdx index of DUKPT group
	 * @param Pan pan 
	 * @param Mode mode of encryption
	 * @return ksn, pin block
	 * @throws PedException
	 */
	public  PinDukptOutput pedPinEndGetPinDukpt(byte GroupIdx, byte[] Pan, byte Mode) throws PedException
	{
		// Same fill-then-check order as pedGetPinDukpt: the output is copied into pdo before the
		// result test, so a failure can carry it.
		byte[] pinBlockOut = new byte[8];
		byte[] ksnOut = new byte[10];

		synchronized (mRpcClient.mLock) {
			try {
				PinDukptOutput pdo = new PinDukptOutput();
				int res=OsPaxApi.PedPinEndGetPinDukpt(GroupIdx, Pan, ksnOut, pinBlockOut, Mode);
				if(ksnOut!=null &&pinBlockOut!=null)
					pdo.setOutput(ksnOut, pinBlockOut);
				if(res!=0){
					PedException pe=new PedException(res);
					pe.savePinDukptOutput(pdo);
					throw pe;
				}
				return pdo;
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * plain text pin verification of the pin entered before
	 * @param IccSlot EMV reader pin verification
	 * @param Mode mode
	 * @return 2-byte ICC response data, SW1 and SW2
	 * @throws PedException
	 */
	public byte[] pedPinEndVerifyPlainPin(byte IccSlot, byte Mode) throws PedException {
		// On failure the two response bytes are attached with saveOutput_pedVerifyPlainPin, as in
		// pedVerifyPlainPin.
		byte[] IccRespOut = new byte[2];
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedPinEndVerifyPlainPin(IccSlot, IccRespOut, Mode);
				if(res!=0){
					PedException pe = new PedException(res);
					if(IccRespOut != null)
						pe.saveOutput_pedVerifyPlainPin(IccRespOut);
					throw pe;
				}
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return IccRespOut;
	}
	
	/**
	 * cipher pin verification of the pin entered before
	 * @param IccSlot EMV reader pin verification
	 * @param RsaPinKeyIn input terminal RSA PIN key
	 * @param Mode mode
	 * @return 2-byte ICC response data, SW1 and SW2
	 * @throws PedException
	 */
	public byte[] pedPinEndVerifyCipherPin(byte IccSlot, 
			RSA_PINKEY RsaPinKeyIn, byte Mode)	throws PedException{
		// The RSA PIN key must be non-null, or the call fails with code 98; the response is
		// handled as in pedVerifyCipherPin.
		byte[] IccRespOut = new byte[2];
		if (RsaPinKeyIn == null)
			throw new PedException(98, "RsaPinKeyIn cannot be null.");
		synchronized (mRpcClient.mLock) {
			try {
				int res = OsPaxApi.PedPinEndVerifyCipherPin(IccSlot, RsaPinKeyIn, IccRespOut, Mode);
				if(res!=0){
					PedException pe=new PedException(res);
					if(IccRespOut!=null)
						pe.saveOutput_pedVerifyCipherPin(IccRespOut);
					throw pe;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new PedException(100);
			}
		}
		return IccRespOut;
	}

	/**
	 * The null test on mRpcClient means only the first call does the teardown; later calls do
	 * nothing.
	 */
	@Override
	public void finalize() throws PedException {
		try {
			if (mRpcClient != null) {
				System.out.println("PedManager finalize()");
				// Unregisters from RpcClient, finalizes the client, then clears both fields so a
				// later getInstance builds a fresh manager.
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PedException(99);
		}
		
	}

}
