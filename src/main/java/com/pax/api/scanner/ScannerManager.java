package com.pax.api.scanner;

import android.content.Context;

import com.pax.api.scanner.impl.ScannerManagerA920;
import com.pax.api.scanner.impl.ScannerManagerD800;

import pax.util.PaxUtil;

public class ScannerManager {

    public static final int SCANNER_TYPE_ZXING = 0;
    public static final int SCANNER_TYPE_CORTEX = 1;
    public static final int SCANNER_TYPE_SANIT = 2;
    public static final int SCANNER_TYPE_SCANS = 3;

    static ScannerManager instance = null;
    static ScannerManagerA920 instanceA920 = null;
    static ScannerManagerD800 instanceD800 = null;

    private ScannerManager() {
    }

    public static ScannerManager getInstance(Context ctx) {
        if (instance == null) {
            if (PaxUtil.isD800()){
                instanceD800 = ScannerManagerD800.getInstance(ctx);
            }
            else{
                instanceA920 = ScannerManagerA920.getInstance(ctx);
            }
            instance = new ScannerManager();
        }
        if (instanceA920 != null) {
            instanceA920.setCtx(ctx);
        }else if(instanceD800 != null){
            instanceD800.setCtx(ctx);
        }
        return instance;
    }

    /**
     * Open device
     */
    public boolean scanOpen() {
        return  PaxUtil.isD800()?instanceD800.scanOpen():instanceA920.scanOpen();
    }
    /**
     * Close device
     */
    public boolean scanClose() {
        return PaxUtil.isD800()?instanceD800.scanClose():instanceA920.scanClose();
    }

    /**
     * Set batch scan mode
     * This function can be called with scanOpen
     * function together, the scanOpen fucntion prior to this function.
     * After setBatchScanMode has been set succesfully, scanallowed in
     * normal scanning mode until scan maxScanItems is reached.
     */
    public boolean setBatchScanMode(int maxScanItems) {
        return PaxUtil.isD800()?instanceD800.setBatchScanMode(maxScanItems):instanceA920.setBatchScanMode(maxScanItems);
    }

    /**
     * Set perio of continue scan
     * Call this functionprior to Start-Read.
     * The period after one scan finished, the scan will continue until Stop Read is called.
     */
    public void setContinuousScanPeriod(int periodMs){
        if(!PaxUtil.isD800()){
            instanceA920.setContinuousScanPeriod(periodMs);
        }
    }

    /**
     * Set time out of scan.
     * Call this functionprior to Start-Read.
     * The time to stop scan without scan success.
     * @param timeOut only applied if greater than 0
     */
    public void setTimeOut(int timeOut) {
        if(!PaxUtil.isD800()){
            instanceA920.setTimeOut(timeOut);
        }
    }

    /**
     * Set whether to use front cdd.
     */
    public void setUseFrontCcd(boolean useFrontCcd) {
        if(!PaxUtil.isD800()){
            instanceA920.setUseFrontCcd(useFrontCcd);
        }
    }

    /**
     * Set scanner installed type.
     */
    public boolean setScannerType(int type) {
        if(!PaxUtil.isD800()){
            return instanceA920.setScannerType(type);
        }
        return false;
    }

    /**
     * Start scan
     * After calling this function, if the scan is successful, the
     * scanOnRead will be notified, if the scan is canceled, the
     * scanOnCancel will be notified.
     */
    public boolean scanStart(ScannerListener callback) {
        try {
            return PaxUtil.isD800()?instanceD800.scanStart(callback):instanceA920.scanStart(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Stop scan
     */
    public void scanStop() {
        if(PaxUtil.isD800()){
            instanceD800.scanStop();
        }else{
            instanceA920.scanStop();
        }
    }

    /**
     * Get current tuning parameters.
     * Configuration parameters for the current scanning framework.
     */
    public BarcodeParam getBarcodeParam() {
        return PaxUtil.isD800()?instanceD800.getBarcodeParam():instanceA920.getBarcodeParam();
    }

    /**
     * Set tuning parameters.
     * The parameters list of supported scanning framework is support. Note
     * that this setting is not permanently effective, if the scan is closed the default configuration is restored.
     */
    public boolean setBarcodeParam(BarcodeParam barcodeParam) {
        return PaxUtil.isD800()?instanceD800.setBarcodeParam(barcodeParam):instanceA920.setBarcodeParam(barcodeParam);
    }

    /**
     * Set flash on/off
     */
    public boolean setFlashOn(boolean isOn) {
        if(!PaxUtil.isD800()){
            return instanceA920.setFlashOn(isOn);
        }
        return false;
    }
}
