package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ICC_PRAR;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * ICC API. <br>
 * This class provide some APIs, which are related to IC card.
 */
public class IccManager{
	/**
	 * Log tag shared by every error logged in this class.
	 */
	private final static String TAG = "IccManager";
	/**
	 * Lazily built by getInstance() and reset to null by finalize(), so the next getInstance()
	 * builds a fresh manager.
	 */
	private static IccManager uniqueInstance = null;

	private RpcClient mRpcClient;
	
	// prevent to create an instance of this class
	private IccManager() throws IccException{
		// Failure to reach the RPC client surfaces as IccException code 99, the code used for RPC
		// I/O errors.
		try{
			mRpcClient = RpcClient.getInstance();
		}catch(PosSideException e){
			e.printStackTrace();
			throw new IccException((byte) 99);
		}
		// Registers this manager with RpcClient; finalize() passes false to undo it.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * To get IccManager Instance<br>
	 * @return IccManager instance
	 */
	public static synchronized IccManager getInstance() throws IccException{

		// A constructor that throws leaves uniqueInstance null, so a later call tries again.
		if(null == uniqueInstance){
			uniqueInstance = new IccManager();
		}

		return uniqueInstance;
	}

	/**
	 * 	Initialize IC card channel, Power on IC card and get ATR.<br>
	 * @param slot Slot number, Please refer to OsApi_Iccslotslot () of @link DeviceManager#getSupportIccSlotList()
	 * @return the Card ATR
	 * @throws IccException
	 */
	public byte[] iccInit(byte slot) throws IccException {
		int len;

		// Byte 0 receives the ATR length and bytes 1.. the ATR itself, so at most 32 ATR bytes
		// fit. For example, ATR[0] = 19 yields a 19-byte array copied from ATR[1] to ATR[19].
		byte[] ATR = new byte[33];

		// Every native call in this class runs under the lock shared through RpcClient, so calls
		// from different managers do not overlap.
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.IccInit(slot, ATR);
				// A nonzero return is the device error code and is carried into the exception as
				// is.
				if (ret != 0) {
					throw new IccException(ret);
				}

				len = ATR[0];

				byte[] atr = new byte[len];
				System.arraycopy(ATR, 1, atr, 0, len);

				return atr;

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// The IOException text is turned into a coded IccException by getIccException.
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				// Code 100 is the code these managers use when the native library does not provide
				// the call.
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * Close IC card channel.<br>
	 * @param slot Slot number, Please refer to OsApi_Iccslotnum () of @link DeviceManager#getSupportIccSlotList()
	 * @throws IccException
	 */
	public void iccClose(byte slot) throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.IccClose(slot);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * To turn on or off the CPU IC Card light.<br>
	 * @param ucOnOff	the state of IC card
	 * <li><b>ON</b>   : light on</li>
	 * <li><b>OFF</b>  : light off</li>
	 * @throws IccException
	 */
	public void iccLight(byte ucOnOff) throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.IccLight(ucOnOff);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * Set the behavior of auto response after IC initialization.<br>
	 * @param slot Slot number, Please refer to OsApi_Iccslotnum () of @link DeviceManager#getSupportIccSlotList()
	 * @param autoresp auto respond or not
	 * @throws IccException
	 */
	public void iccAutoResp(byte slot, byte autoresp) throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.IccAutoResp(slot, autoresp);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * send APDU to IC card.<br>
	 * @param slot @link DeviceManager#ICC_CUSTOM
	 * @param ApduSend APDU command data, @link APDU_SEND
	 * @return APDU command response data, @link APDU_RESP
	 * @throws IccException
	 */
	public APDU_RESP iccIsoCommand(byte slot, APDU_SEND ApduSend)
			throws IccException {
		
		// An empty response is serialized only to get a receive buffer of its layout. The native
		// call fills that buffer and it is parsed back into the same object.
		APDU_RESP ApduRecv = new APDU_RESP();
		
		// Rejected with code 98 before any native call is made.
		if (ApduSend == null) {
			throw new IccException((byte) 98,
					"APDU_SEND cannot be null.");
		}

		byte[] sent = ApduSend.serialToBuffer();
		byte[] recv = ApduRecv.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.IccIsoCommand(slot, sent, recv);
				if (ret != 0) {
					throw new IccException(ret);
				}

				ApduRecv.serialFromBuffer(recv);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
		return ApduRecv;
	}

	/**
	 * Determine whether IC card is inserted in IC card slot.<br>
	 * @param slot Slot number, Please refer to OsApi_Iccslotnum () of @link DeviceManager#getSupportIccSlotList()
	 * @return judge the state, true is inserted the card, otherwise return false
	 * @throws IccException
	 */
	public boolean iccDetect(byte slot) throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.IccDetect(slot);
				// 0 means a card is present and -1 means none. Any other value is a device error.
				if (ret == 0) {
					return true;
				} else if (ret == -1) {
					return false;
				} else {
					throw new IccException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * lock IC Card<br>
	 * @throws IccException
	 */
	public void iccLockCard() throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.IccLockCard();
				if (ret != 0) {
					throw new IccException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}

	/**
	 * unlock IC Card<br>
	 * @throws IccException
	 */
	public void iccUnlockCard() throws IccException {
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.IccUnlockCard();
				if (ret != 0) {
					throw new IccException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
	}
	
	/**
	 * Set protocol parameter or get protocol parameter<br>
	 * @param slot 		Slot number, Please refer to OsApi_Iccslotnum () of <br>@link{@link DeviceManager#getSupportIccSlotList()}
	 * @param mode		<li><b>CMD_SET</b>  : set protocol parameter</li>
	 * 					<li><b>CMD_GET</b>  : get protocol parameter</li>
	 * @param icc_para	Instance of @link ICC_PRAR
	 * @return			the protocol parameter
	 * @throws IccException	
	 */
	public ICC_PRAR iccSetup(byte slot, byte mode,ICC_PRAR icc_para)throws IccException{
		// A null parameter block gets code 98 before anything is sent.
		if(icc_para == null){
			throw new IccException((byte) 98);
		}
		
		// The same buffer is both input and output. For CMD_SET and for CMD_GET, whatever the
		// native call leaves in it is read back into icc_para.
		byte[] para = icc_para.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				byte ret = OsPaxApi.iccSetup(slot, mode, para);
				if (ret != 0) {
					throw new IccException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw IccException.getIccException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new IccException((byte) 100);
			}
		}
		// The caller's object is updated in place and returned, not copied.
		icc_para.serialFromBuffer(para);
		return icc_para;
	}
	
	@Override
	public void finalize() throws IccException{
		try{
			if(mRpcClient != null){
				System.out.println("IccManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		}catch(Throwable e) {
			e.printStackTrace();
			throw new IccException((byte) 99);
		}
	}
}
