package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Magnetic API. <br>
 * This class provide some APIs, which are related to operate the magnetic card
 * reader.
 */
public class MagManager {

	private final static String TAG = "MagManager";
	
	/**
	 * To save Track information after swiping the card.
	 */
	public class TrackInfo{
		/**
		 * Track 1 data
		 */
		public String track1;
		/**
		 * Track 2 data
		 */
		public String track2;
		/**
		 * Track 3 data
		 */
		public String track3;
		/**
		 * Indicate which track(1/2/3) has been swiped. 
		 * bit0-track1, bit1-track2, bit2-track3
		 */
		public byte resultCode;
		
		/**
		 * Each bit of resultCode selects one track and unset tracks become "". trim() strips
		 * leading and trailing characters up to space, which removes zero padding from the fixed
		 * buffers. For example, 0x03 fills track1 and track2 and leaves track3 empty.
		 */
		public TrackInfo(byte[] track1B,byte[] track2B,byte[] track3B,byte resultCode){
			if((resultCode & 0x01) != 0){
				this.track1 = new String(track1B).trim();
			}else{
				this.track1 = "";
			}
			if((resultCode & 0x02) != 0){
				this.track2 = new String(track2B).trim();
			}else{
				this.track2 = "";
			}
			if((resultCode & 0x04) != 0){
				this.track3 = new String(track3B).trim();
			}else{
				this.track3 = "";
			}
			this.resultCode = resultCode;
		}
	};
	
	/**
	 * To save Track information (including JIS data) after swiping the card.
	 */
	public class ExtTrackInfo{
		/**
		 * Track 1 data
		 */
		public String track1;
		/**
		 * Track 2 data
		 */
		public String track2;
		/**
		 * Track 3 data
		 */
		public String track3;
		/**
		 * Track 4 data
		 */
		public String track4;
		/**
		 * Indicate which track(1/2/3/4) has been swiped. 
		 * bit0-track1, bit1-track2, bit2-track3, bit3-track4
		 */
		public byte resultCode;
		
		/**
		 * Same rule as TrackInfo, with bit 3 (0x08) selecting track4.
		 */
		public ExtTrackInfo(byte[] track1B,byte[] track2B,byte[] track3B,byte[] track4B,byte resultCode){
			if((resultCode & 0x01) != 0){
				this.track1 = new String(track1B).trim();
			}else{
				this.track1 = "";
			}
			if((resultCode & 0x02) != 0){
				this.track2 = new String(track2B).trim();
			}else{
				this.track2 = "";
			}
			if((resultCode & 0x04) != 0){
				this.track3 = new String(track3B).trim();
			}else{
				this.track3 = "";
			}
			if((resultCode & 0x08) != 0){
				this.track4 = new String(track4B).trim();
			}else{
				this.track4 = "";
			}
			this.resultCode = resultCode;
		}
	};
	
	/**
	 * Lazily built by getInstance() and cleared by finalize().
	 */
	private static MagManager uniqueInstance = null;

	private RpcClient mRpcClient;

	// prevent to create an instance of this class
	private MagManager() throws MagException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new MagException((byte) 99);
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * To get MagManager Instance.<br>
	 * @return the instance of MagManager
	 * @throws MagException
	 */
	public static MagManager getInstance() throws MagException {

		synchronized (MagManager.class) {
			if (null == uniqueInstance) {
				uniqueInstance = new MagManager();
			}
		}

		return uniqueInstance;
	}

	private void magResetEx() throws MagException {
		try {
			OsPaxApi.MagReset();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
	}
	
	/**
	 * reset the state of the magnetic card reader.<br>
	 */
	public void magReset() throws MagException {
		// When PaxUtil.isMultiLockSupport() is true, mLock is not taken here. Otherwise the call
		// is serialized with the other managers on the shared lock. Every public mag call follows
		// this split.
		if (PaxUtil.isMultiLockSupport()) {
			magResetEx();
		}else{
			synchronized (mRpcClient.mLock) {
				magResetEx();
			}
		}
	}

	private int magStatusEx() throws MagException {
		try {
			return OsPaxApi.MagStatus();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
	}
	
	/**
	 * get Magnetic card status.<br>
	 * @return int the state of magnetic card reader
	 */
	public int magStatus() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			return magStatusEx();
		} else {
			synchronized (mRpcClient.mLock) {
				return magStatusEx();
			}
		}
	}

	private void magOpenEx() throws MagException {
		try {
			OsPaxApi.MagOpen();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
	}
	
	/**
	 * power on the magnetic card reader.<br>
	 */
	public void magOpen() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			magOpenEx();
		} else {
			synchronized (mRpcClient.mLock) {
				magOpenEx();
			}
		}
	}

	private void magCloseEx() throws MagException {
		try {
			OsPaxApi.MagClose();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
	}
	
	/**
	 * 	Power off the magnetic card reader.<br>
	 * @throws MagException
	 */
	public void magClose() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			magCloseEx();
		} else {
			synchronized (mRpcClient.mLock) {
				magCloseEx();
			}
		}
	}

	private boolean magSwipedEx() throws MagException {
		byte ret;
		try {
			ret = OsPaxApi.MagSwiped();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
		// Any value other than -1 counts as a swipe.
		if (ret != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * judge the state of magnetic card whether swiped the card.<br>
	 * @return true, if swiped the card, otherwise return false.
	 * @throws MagException
	 */
	public boolean magSwiped() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			return magSwipedEx();
		} else {
			synchronized (mRpcClient.mLock) {
				return magSwipedEx();
			}
		}
	}

	private TrackInfo magReadEx() throws MagException {
		
		// Each track gets a 256-byte buffer that the native call fills.
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		byte retCode;
		try {
			retCode = OsPaxApi.MagRead(track1B, track2B, track3B);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
		
		// Built before the check, so the bit tests in TrackInfo see the same retCode that decides
		// success.
		TrackInfo info = new TrackInfo(track1B,track2B,track3B,retCode);
		
		// Success needs at least one of bits 0 to 2. For example, 0x00 or 0x08 alone raises an
		// exception that carries retCode.
		if ((retCode & 0x07) != 0) {
			return info;
		} else {
			throw new MagException(retCode, "read card error, exception code:"
					+ retCode);
		}
	}
	
	/**
	 * read magnetic card data.<br>
	 * @return TrackInfo, the magnetic card information.
	 * @throws MagException
	 */
	public TrackInfo magRead() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			return magReadEx();
		} else {
			synchronized (mRpcClient.mLock) {
				return magReadEx();
			}
		}
	}

	/**
	 * get the version of MagDriver.
	 * 
	 * @return String the version of mag driver
	 * @throws MagException
	 */
	public String magGetVersion() throws MagException {

		String version = null;
		// The 64-byte buffer is filled natively and trimmed below. If nothing is written it yields
		// "".
		byte[] verison_b = new byte[64];
		try {
			if(PaxUtil.isMultiLockSupport()){
				OsPaxApi.MagGetVer(verison_b);
			}else{
				synchronized (mRpcClient.mLock) {
					OsPaxApi.MagGetVer(verison_b);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError e) {
			throw new MagException((byte) 100);
		}

		version = new String(verison_b).trim();
		return version;
	}


	/**
	 * Same flow as magReadEx(), with a fourth 256-byte track and a mask of 0x0F.
	 */
	private ExtTrackInfo magReadJISEx() throws MagException {
		
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		byte[] track4B = new byte[256];
		try {
			byte retCode = OsPaxApi.MagReadJIS(track1B, track2B, track3B, track4B);
			ExtTrackInfo info = new ExtTrackInfo(track1B,track2B,track3B,track4B,retCode);
			if ((retCode & 0x0F) != 0) {
				return info;
			} else {
				// A MagException is not an IOException, so it leaves this try unchanged.
				throw new MagException(retCode,
						"read card error, exception code:" + retCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		}catch(UnsatisfiedLinkError e){
			throw new MagException((byte) 100);
		}
	}
	
	/**
	 * read magnetic card data including track1, track2, track3, track4
	 * @return ExtTrackInfo, the magnetic information.
	 * @throws MagException
	 */
	public ExtTrackInfo magReadExt() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			return magReadJISEx();
		} else {
			synchronized (mRpcClient.mLock) {
				return magReadJISEx();
			}
		}
	}
	
	@Override
	public void finalize() throws MagException{
		try {
			if(mRpcClient != null){
				System.out.println("MagManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// A failure here is mapped through the exception text, as I/O errors are.
			throw MagException.getMagException(e.getMessage());
		}
	}

}
