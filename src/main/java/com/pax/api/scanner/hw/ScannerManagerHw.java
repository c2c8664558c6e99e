package com.pax.api.scanner.hw;

import android.util.Log;

import com.pax.api.scanner.ScanResult;

import java.io.IOException;

import pax.util.OsPaxApi;

public class ScannerManagerHw {
    private static final String TAG = "ScannerManagerHw";
    private static ScannerManagerHw mInstance = null;

    private ScannerManagerHw(){

    }

    public static ScannerManagerHw getInstance(){
        if(mInstance == null)
            mInstance = new ScannerManagerHw();
        return mInstance;
    }

    /**
     * Open scanner device<br>
     * Before you use the QR code scan module, you must open it first. After used, you need to close it.
     * @exception ScannerHwException open failed.
     */
    public void scanOpen()  throws ScannerHwException {
        try {
            byte ret = (byte)OsPaxApi.ScanOpenHW();
            if(ret != 0)
                throw new ScannerHwException(ret);
        } catch (IOException e) {
            Log.e(TAG,e.getMessage());
            throw new ScannerHwException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
        	throw new ScannerHwException(ScannerHwException.NO_SUPPORT_ERROR);
        }
    }

    /**
     * Close scanner device<br>
     * Before you end your scanner operation. You must close the scanner device
     * @exception ScannerHwException close failed
     */
    public void scanClose() throws ScannerHwException {
        try {
            byte ret = (byte)OsPaxApi.ScanCloseHW();
            if(ret != 0)
                throw new ScannerHwException(ret);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
        	throw new ScannerHwException(ScannerHwException.NO_SUPPORT_ERROR);
        }
    }

    /**
     * Read scan result within timeOut
     *
     * [param]timeOut : scale is millisecond, range is 0~120000
     *
     * @return	ScanResult : if scan is successful, ScanResult is not null
     * @exception ScannerHwException
     */
    public ScanResult scanRead(int timeOut) throws ScannerHwException {
        ScanResult scanResult  = null;
        byte[] sBarCodeValue = new byte[8192];
        byte[] barcodeType = new  byte[128];

        if(timeOut < 0 || timeOut > 120000)
            throw new ScannerHwException(ScannerHwException.ERR_INVALID_ARGUMENT);
        try {
            int ret = OsPaxApi.ScanReadHW(sBarCodeValue, barcodeType, timeOut);
            if (ret == 0)
                throw new ScannerHwException(ScannerHwException.OUT_OF_TIME);
            else if(ret == -1)
                throw new ScannerHwException(ScannerHwException.SEND_SIGNAL_ERROR);
            else if(ret == -2)
                throw new ScannerHwException(ScannerHwException.COMMUNICATION_ERROR);
            else if(ret == -3)
                throw new ScannerHwException(ScannerHwException.OUT_OF_TIME);
            else if(ret == -4)
                throw new ScannerHwException(ScannerHwException.NO_MODULE_ERROR);
            else if(ret < 0)
                throw new ScannerHwException((byte)ret);
            else if( ret > 0){
                scanResult = new ScanResult();
                scanResult.setContent(new String(sBarCodeValue).trim());
                scanResult.setFormat(new String(barcodeType).trim());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new ScannerHwException(ScannerHwException.NO_SUPPORT_ERROR);
        }
        return scanResult;
    }


    /**
     * Stop Scan<br>
     * Normally, the decoding is able to exit normally when get results.
     */
    public void scanStop() throws ScannerHwException {
        try {
            byte ret =(byte)OsPaxApi.ScanStopHW();
            if(ret != 0)
                throw new ScannerHwException(ret);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
        	throw new ScannerHwException(ScannerHwException.NO_SUPPORT_ERROR);
        }
    }
}
