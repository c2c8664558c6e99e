/*
 * Reads and writes PUK records through the native OsPaxApi calls, as a lazily created singleton
 * bound to the shared RpcClient. Each call runs under the RpcClient lock mLock, so PUK operations
 * never overlap other calls holding that lock. A nonzero native result becomes a PukException with
 * that code, an I/O failure is mapped through PukException.getPukException, and a missing native
 * library gives NO_SUPPORT_ERROR (100). finalize unregisters the manager and clears the singleton,
 * so the next getInstance builds a new one.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class PukManager {
	
    private static final String TAG="PukManager";
	
    private static PukManager uniqueInstance = null;

	private RpcClient mRpcClient;
	
    /**
     * A failed RpcClient connection surfaces as CONN_ERROR; only on success is this manager
     * registered with RpcClient.
     */
    private PukManager() throws PukException {
    	try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PukException(PukException.CONN_ERROR);
		}
		
		RpcClient.synManagersStatus(this, true);
		
	}
    
    
    public static synchronized PukManager getInstance() throws PukException {
    	if (uniqueInstance == null) { 
    		uniqueInstance = new PukManager(); 
        }
        return uniqueInstance; 
    }
    
    public PukInfo readPuk(final byte pukId) throws PukException {    
    	// The 264-byte key and 27-byte signature buffers of PukInfo are handed to the native read
    	// and returned in this same object.
    	PukInfo pukInfo = new PukInfo();
    	
    	synchronized (mRpcClient.mLock) {
    		try {
    			int ret = OsPaxApi.ReadPuk(pukId, pukInfo.pubKey, pukInfo.sigInfo);
    			if (ret != 0) {
    				throw new PukException(ret);
    			}
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    			throw PukException.getPukException(e.getMessage());
    		} catch (UnsatisfiedLinkError ule) {
    			throw new PukException(PukException.NO_SUPPORT_ERROR);
    		}
    	}

    	return pukInfo;
    }
    
    public void writePuk(final byte pukId, final byte[] data) throws PukException {
    	int result = 0;
    	
    	// Null data gives PUK_RET_NULL_ERR (-2) and an empty array gives PUK_RET_PARAM_ERR (-1),
    	// both before the lock is taken.
    	if (data == null){
    		throw new PukException(PukException.PUK_RET_NULL_ERR);
    	} else if (data.length <= 0) {
    		throw new PukException(PukException.PUK_RET_PARAM_ERR);
    	}

    	synchronized (mRpcClient.mLock) {
    		try {
    			result = OsPaxApi.WritePuk(pukId, data, data.length);
    			if (result != 0) {
    				throw new PukException(result);
    			}
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    			throw PukException.getPukException(e.getMessage());
    		} catch (UnsatisfiedLinkError ule) {
    			throw new PukException(PukException.NO_SUPPORT_ERROR);
    		}
    	}
    }
	
	public void finalize() throws PukException  {
		 try {	            
			// Since mRpcClient is cleared below, a second finalize does nothing.
			if (mRpcClient != null) {
				System.out.println("PukManager finalize()");
				
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();	
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
			
		 } catch (Throwable t) {
			t.printStackTrace();
			throw new PukException(PukException.CONN_ERROR);
		}
	};
	
    /**
     * Puk information
     *
     */
    public class PukInfo {    	
    	/** puk public key */
    	public byte[] pubKey = null;
    	/** signature information */
    	public byte[] sigInfo = null;
    	
    	public PukInfo() {
    		pubKey = new byte[264];
    		sigInfo = new byte[27];
    	}
    }    
}
