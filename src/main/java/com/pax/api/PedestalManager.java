package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.BASE_EX_INFO;

import java.io.IOException;

import pax.util.OsPaxApi;

/**
 * PedestalManager is the manager to managing pedestal.
 * 
 */
public class PedestalManager {

    private static final String TAG = "PedestalManager";
	private static PedestalManager uniqueInstance = null;

	/**
	 * Construct a PedestalManager.
	 * 
     * @throws PedestalException
	 */
	private PedestalManager() throws PedestalException {
	}

	/**
	 * @brief Get a Instance of PedestalManager.
	 * 
     * @throws PedestalException
	 */
	public static PedestalManager getInstance() throws PedestalException {
		// Created on the first call. Later calls return the same instance.
		if (uniqueInstance == null) {
            uniqueInstance = new PedestalManager();
		}

		return uniqueInstance;
	}

    /**
     * Get the base mainboard information
     *
     * @return {@link BASE_EX_INFO}
     * @throws PedestalException
     */
    public BASE_EX_INFO getBaseExInfo() throws PedestalException {
        try {
            // An UnsatisfiedLinkError maps to code 100, "Not Support for this device".
            return OsPaxApi.getPaxBaseExInfo();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // The String constructor drops this text, so the thrown message is the code 1 or code
            // 100 lookup, not the IOException message.
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError e){
            throw new PedestalException((byte) 100);
        }
    }

    /**
     * Update pedestal main firmware
     *
     * @param firmwarePath String value for Firmware Path.
     * @throws PedestalException if the firmwarePath is empty or the update returns an error code.
     */
    public void updateBaseFirmware(String firmwarePath) throws PedestalException {
        if (TextUtils.isEmpty(firmwarePath)) {
            throw new PedestalException((byte) 98);
        }
        try {
            // The path is NUL-terminated and encoded with the platform default charset before it
            // goes to OsPaxApi.
            byte[] path = (firmwarePath + '\0').getBytes();
            int ret = OsPaxApi.FileToBaseMonitor(path);
            // Any nonzero result is a failure passed on as a byte. FTO codes -1 to -14 have
            // messages, and other values show as their number.
            if(ret != 0){
                throw new PedestalException((byte)ret);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new PedestalException((byte) 100);
        }
        return;
    }

    /**
     * Let pedestal reboot.
     *
     * @throws PedestalException if exception happen.
     */
    public void baseReboot() throws PedestalException {
        try {
            OsPaxApi.BaseReboot();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new PedestalException((byte) 100);
        }
    }

    /**
     * Get the value of the specified key
     *
     * @param key the name of the configuration item
     * @return key value
     * @throws PedestalException if exception happen.
     */
    public String getBaseCfgValue(String key) throws PedestalException {
        if (TextUtils.isEmpty(key)) {
            throw new PedestalException((byte) 98);
        }
        // The value buffer is fixed at 256 bytes.
        final int MAX_CFG_VALUE_LEN = 256;
        byte[] bKey = (key + '\0').getBytes();
        byte[] bValue = new byte[MAX_CFG_VALUE_LEN];
        int ret;
        try {
            ret = OsPaxApi.GetPaxBaseCfgValue(bKey, bValue);
            if(ret <= 0){
                Log.e(TAG, "GetPaxBaseCfgValue error: " + ret);
                // A result of -2 becomes -100, "Not Support for this config key". Every other
                // result of zero or below becomes -99.
                if(ret == -2) {
                    throw new PedestalException(PedestalException.FTO_RET_NOT_SUPPORT_CFG_KEY);
                }else{
                    throw new PedestalException(PedestalException.FTO_RET_GET_CFG_ERROR);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError e){
            throw new PedestalException((byte) 100);
        }
        // Zero bytes left in the buffer decode to NUL characters. trim removes them along with any
        // leading or trailing spaces of the value.
        String strValue = new String(bValue).trim();
        return strValue;
    }

}
