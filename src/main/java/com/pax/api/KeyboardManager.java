package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * keypad API. <br>
 * This class provide some APIs, which are related to operate the keypad.
 * 
 * @deprecated
 */
@Deprecated
public class KeyboardManager {
	private final static String TAG = "KeyboardManager";

	/**
	 * Lazily built by getInstance() and cleared by finalize() so a later call creates a new one.
	 */
	private static KeyboardManager uniqueInstance = null;

	private RpcClient mRpcClient;

	// prevent to create an instance of this class
	private KeyboardManager() throws KeyboardException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// Failure to reach the RPC client becomes code 99.
			throw new KeyboardException((byte) 99);
		}
		// Registration undone by finalize() with false.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * To get KeyboardManager Instance.<br>
	 * @return KeyboardManager instance.
	 * @throws KeyboardException exception code
	 * 
	 */
	public static synchronized KeyboardManager getInstance() throws KeyboardException {

		if (null == uniqueInstance) {
			uniqueInstance = new KeyboardManager();
		}

		return uniqueInstance;
	}

	/**
	 * ENTER key value
	 */
	public static final int KEYENTER = 13;
	/**
	 * CANCEL key value
	 */
	public static final int KEYCANCEL = 27;
	/**
	 * ALPHA key value
	 */
	public static final int KEYALPHA = 7;
	/**
	 * BACKSPACE key value
	 */
	public static final int KEYCLEAR = 8;
	/**
	 * FN key value
	 */
	public static final int KEYFN = 21;
	/**
	 * NUM key value
	 */
	public static final int KEYNUM = 35;
	/**
	 * Number 0 key value
	 */
	public static final int KEY0 = 48;
	/**
	 * Number 1 key value
	 */
	public static final int KEY1 = 49;
	/**
	 * Number 2 key value
	 */
	public static final int KEY2 = 50;
	/**
	 * Number 3 key value
	 */
	public static final int KEY3 = 51;
	/**
	 * Number 4 key value
	 */
	public static final int KEY4 = 52;
	/**
	 * Number 5 key value
	 */
	public static final int KEY5 = 53;
	/**
	 * Number 6 key value
	 */
	public static final int KEY6 = 54;
	/**
	 * Number 7 key value
	 */
	public static final int KEY7 = 55;
	/**
	 * Number 8 key value
	 */
	public static final int KEY8 = 56;
	/**
	 * Number 9 key value
	 */
	public static final int KEY9 = 57;

	/**
	 * Check keyboard buffer to see if any key has been pressed.<br>
	 * 
	 * @return true if there are keys in the buffer, otherwise false
	 * @throws KeyboardException exception code
	 */
	public boolean kbhit() throws KeyboardException {
		synchronized (mRpcClient.mLock) {
			byte ret;
			try {
				// The native result is narrowed to byte before the test below.
				ret = (byte) OsPaxApi.kbhit();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// The IOException text is mapped to code 99, or to 100 for a not-supported
				// message.
				throw new KeyboardException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new KeyboardException((byte) 100);
			}
			// 0 means a key is waiting. Every other value reports an empty buffer.
			if (ret == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get key value from the keyboard buffer. If there is no key in the buffer,
	 * the thread waits.<br>
	 * 
	 * @return key value
	 * @throws KeyboardException exception code
	 */
	public char getkey() throws KeyboardException {
		char ret;
		synchronized (mRpcClient.mLock) {
			// Polls every 200 ms while the native call returns 0xff. mLock is held for the whole
			// wait, so other calls that share the lock wait until a key arrives.
			while (true) {
				try {
					ret = OsPaxApi.getkey();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new KeyboardException(e.getMessage());
				}catch(UnsatisfiedLinkError e){
					throw new KeyboardException((byte) 100);
				}
				if (ret == 0xff) {
					SystemClock.sleep(200);
				} else {
					break;
				}

			}
		}
		return ret;
	}

	/**
	 * clear the keyboard buffer.<br>
	 * 
	 * @throws KeyboardException exception code
	 */
	public void kbflush() throws KeyboardException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.kbflush();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new KeyboardException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new KeyboardException((byte) 100);
			}
		}
	}

	/**
	 * set the state of keyboard sound(on or off).<br>
	 * 
	 * @param flag Sound State: 0-Turn off the keyboard sound: 1-Turn on the
	 *            keyboard sound
	 * @throws KeyboardException exception code
	 */
	public void kbmute(byte flag) throws KeyboardException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.kbmute(flag);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new KeyboardException(e.getMessage());
			}catch(UnsatisfiedLinkError e){
				throw new KeyboardException((byte) 100);
			}
		}
	}
    
	/**
	 * Runs only while mRpcClient is non-null. It unregisters, releases the client and clears the
	 * singleton; any Throwable becomes code 99.
	 */
	@Override
	public void finalize() throws KeyboardException {
		try {
			if(mRpcClient != null){
				System.out.println("KeyboardManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new KeyboardException((byte) 99);
		}
	}


}
