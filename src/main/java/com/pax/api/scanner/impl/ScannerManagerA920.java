/*
 * Drives barcode scanning on non-D800 terminals by launching an external scanner activity through
 * an intent action and receiving its events over a broadcast. scanOpen must come first, because it
 * registers the receiver that turns incoming broadcasts into scanOnRead, scanOnCancel and
 * scanOnComplete calls on the listener saved by scanStart. Batch size, timeout, camera and flash
 * are held in fields and passed as intent extras when scanStart launches the activity, and
 * scanStop cancels it by broadcast. scanClose stops any running scan, clears per-session settings
 * and unregisters the receiver from the same context it was registered with.
 */
package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.Log;

import com.pax.api.scanner.BarcodeParam;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;
import com.pax.api.scanner.ScannerManager;

import java.io.File;
import java.util.HashMap;

import pax.util.PaxUtil;

public class ScannerManagerA920 {
    private static final String TAG = "PAX_ScannerManager";

    private final static String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";
    private final static String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";
    private final static String BARCODE_CORTEX_ACTION = "com.pax.codecorp.CortexScan";
    private final static String BARCODE_SANIT_ACTION = "com.pax.scanner.SanIt";
    private final static String BARCODE_SCANS_ACTION = "com.pax.scanner.Scans";
    private final static String BARCODE_RECEIVER = "com.pax.barcode.receiver"; // Used for receive broadcast from Scanner App.

    private static final int CAMERA_BACK = 0;
    private static final int CAMERA_FRONT = 1;
    private BroadcastReceiver barcodeRec = null;
    private boolean isScanerOpened = false;
    private boolean isScannerStarted = false;
    private boolean isScanAppDestroyed = true;
    private ScanResult scanResult = null;
    private Context ctx = null;
    /**
     * -1 means no batch limit has been set; it is restored on open, stop and close, so
     * setBatchScanMode must be called again before each scanStart.
     */
    private int scanBatchItems = -1;
    private int scanContinuePeriod = 0;
    private ScannerListener callback = null;
    /**
     * Becomes true when the scanner app broadcasts resume; scanStop uses it to decide whether to
     * wait before cancelling.
     */
    private boolean startCompleted = false;
    private boolean useFrontCcd = false;
    private static ScannerManagerA920 instance = null;
    private int timeOut = 0;
    private boolean flashOn = false;
    /**
     * Scanner action chosen by setScannerType; null means getBarcodeAction detects one on each
     * start. Cleared by scanClose.
     */
    private String mAction = null;

    public void setCtx(Context ctx) {
        // The receiver is registered on the old context and can only be unregistered through it,
        // so an opened scanner is closed before the context is replaced.
        if (this.ctx != null && this.ctx != ctx) {
            if (isScanerOpened) {
                scanClose();
            }
        }
        this.ctx = ctx;
    }

    /**
     * An explicit type wins; otherwise detection runs in the fixed order Cortex, SanIt, Scans,
     * with zxing as the fallback. Example: with both a matching .lic file and /dev/sha204 present,
     * the Cortex action is returned.
     */
    private String getBarcodeAction() {
        String barParam = BARCODE_CCD_ACTION; // Default action is used for zxing package.
        if (mAction != null) {
            return mAction;
        }
        if (isCodeLicExists()) {
            barParam = BARCODE_CORTEX_ACTION;
        } else if (isSanItExists()) {
            barParam = BARCODE_SANIT_ACTION;
        } else if (isScansExists()) {
            barParam = BARCODE_SCANS_ACTION;
        }
        return barParam;
    }

    private boolean isCodeLicExists() {
        String strBase = "/data/resource/public";
        final File resource = new File(strBase);
        // Needs ctx to be set, since the Android ID is read through its content resolver; a match
        // is a file whose name starts with the lowercase ID and an underscore and ends in .lic.
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (resource != null) {
            String[] fileList = resource.list();
            // list() returns null when the directory is missing or unreadable, which counts as no
            // license.
            if (fileList != null) {
                for (String s : fileList) {

                    if (s.startsWith(androidId.toLowerCase() + "_") && s.endsWith(".lic")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isSanItExists() {
        File file = new File("/dev/sha204");
        return file.exists();
    }

    private boolean isScansExists() {
        boolean ret = false;
        String strBase = "/data/resource/public";
        File resource = new File(strBase);

        if (resource != null) {
            String[] fileList = resource.list();
            if (fileList != null) {
                for (String s : fileList) {
                    if (s.equalsIgnoreCase("lic.data")) {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    private boolean isZxingExists() {
        boolean ret = false;
        if (ctx != null && PaxUtil.checkAppInstalled(ctx, "com.google.zxing.client.android")) {
            ret = true;
        }

        return ret;
    }

    private ScanResult getScanResult(Intent in) {
        ScanResult scanResult = new ScanResult();
        scanResult.setFormat(in.getStringExtra("format"));
        scanResult.setContent(in.getStringExtra("content"));
        return scanResult;
    }

    /**
     * Every call updates the context, so a call with a different context closes a scanner opened
     * under the previous one.
     */
    public static ScannerManagerA920 getInstance(Context ctx) {
        if (instance == null) {
            instance = new ScannerManagerA920();
        }
        instance.setCtx(ctx);
        return instance;
    }


    /**
     * Open device
     */
    public boolean scanOpen() {
        // The last result is cleared even when the call fails because the device is already open;
        // a second open returns false and keeps the existing receiver.
        scanResult = null;

        if (isScanerOpened) {
            return false;
        }

        scanBatchItems = -1;
        flashOn = false;
        isScanerOpened = true;
        barcodeRec = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent in) {
                if (in != null) {
                    // An action extra marks a control event from the scanner app; a broadcast
                    // without one is a decoded barcode, read from its format and content extras.
                    String action = in.getStringExtra("action");
                    if (action != null) {
                        // Event names are compared exactly as written, so they must match what the
                        // scanner app sends.
                        if (action.equals("setPrefs")) {
                            // Preference updates are ignored here.
                        } else if (action.equals("destory")) {
                            isScanAppDestroyed = true;
                            if (callback != null) {
                                callback.scanOnComplete();
                            }
                        } else if (action.equals("resume")) {
                            isScanAppDestroyed = false;
                            startCompleted = true;
                        } else if (action.equals("cancel")) {
                            if (callback != null) {
                                callback.scanOnCancel();
                            }
                        }
                    } else {
                        scanResult = getScanResult(in);
                        if (callback != null) {
                            callback.scanOnRead(scanResult);
                        }
                    }
                }
            }
        };

        registerBarcodeReceiver(barcodeRec);

        return true;
    }

    /**
     * Close device
     */
    public boolean scanClose() {
        // Stopping first sends the cancel broadcast while ctx and the receiver are still in place.
        if (isScannerStarted){
            scanStop();
        }

        // Camera choice, timeout and continuous period are not reset here, so they carry over to
        // the next open.
        mAction = null;
        scanBatchItems = -1;
        flashOn = false;

        if (isScanerOpened) {
            isScanerOpened = false;

            if (ctx != null && barcodeRec != null) {
                try {
                    ctx.unregisterReceiver(barcodeRec);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                barcodeRec = null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set batch scan mode
     * This function can be called with scanOpen
     * function together, the scanOpen fucntion prior to this function.
     * After setBatchScanMode has been set succesfully, scanallowed in
     * normal scanning mode until scan maxScanItems is reached.
     */
    public boolean setBatchScanMode(int maxScanItems) {
        if (!isScanerOpened) {
            return false;
        }

        // Zero is accepted and stored; a negative count returns false and keeps the previous
        // value. Example: setBatchScanMode(5) sends MaxScanBatchItems 5 on the next start.
        if (maxScanItems >= 0) {
            scanBatchItems = maxScanItems;
            return true;
        }

        return false;
    }

    /**
     * Set perio of continue scan
     * Call this functionprior to Start-Read.
     * The period after one scan finished, the scan will continue until Stop Read is called.
     */
    public void setContinuousScanPeriod(int periodMs) {
        // Only positive periods are stored, and nothing else writes this field, so once set it
        // stays for later scans.
        if (periodMs > 0) {
            scanContinuePeriod = periodMs;
        }
    }

    /**
     * Start scan
     * After calling this function, if the scan is successful, the
     * scanOnRead will be notified, if the scan is canceled, the
     * scanOnCancel will be notified.
     */
    public boolean scanStart(ScannerListener callback) {
        if (isScanerOpened) {
            if (!isScannerStarted) {
                // A device with a single camera is forced to the back camera, and this change
                // persists for later starts.
                if (Camera.getNumberOfCameras() == 1) {
                    useFrontCcd = false;
                }

                startCompleted = false;
                // Marking the scan as started before launching makes a second scanStart return
                // false until scanStop runs.
                isScannerStarted = true;
                this.callback = callback;

                Intent in = new Intent();
                String action = getBarcodeAction();

                in.putExtra("MaxScanBatchItems", scanBatchItems);
                in.putExtra("scanContinuePeriod", scanContinuePeriod);
                in.putExtra("cameraId", useFrontCcd ? CAMERA_FRONT : CAMERA_BACK);
                in.putExtra("timeOut", timeOut);
                in.putExtra("flashOn", flashOn);
                in.setAction(action);
                // NEW_TASK lets the launch work from a non-Activity context such as an application
                // context.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ctx.startActivity(in);

                return true;
            }
        }

        return false;
    }

    private void registerBarcodeReceiver(BroadcastReceiver receiver) {
        // Register broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BARCODE_RECEIVER);

        ctx.registerReceiver(receiver, filter);
    }

    /**
     * Stop scan
     */
    public void scanStop() {
        // Batch and flash are reset even when no scan is running.
        scanBatchItems = -1;
        flashOn = false;
        if (!isScannerStarted) {
            return;
        }

        // If the scanner app has not yet reported resume, waiting one second gives it time to
        // start before it is told to cancel; this blocks the calling thread.
        if (!startCompleted) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The cancel request is broadcast under its own action, and the started flag is cleared at
        // once without waiting for any reply from the app.
        Intent in = new Intent("com.pax.barcode.Action");
        in.putExtra("action", "cancel");
        ctx.sendBroadcast(in);

        isScannerStarted = false;
    }

    /**
     * Get current tuning parameters.
     * Configuration parameters for the current scanning framework.
     */
    public BarcodeParam getBarcodeParam() {
        BarcodeParam bp = new BarcodeParam();
        bp.paramMap = new HashMap<String, Object>();
        bp.paramMap.put("preferences_use_front_ccd", useFrontCcd);
        return bp;
    }

    /**
     * Set tuning parameters.
     * The parameters list of supported scanning framework is support. Note
     * that this setting is not permanently effective, if the scan is closed the default configuration is restored.
     */
    public boolean setBarcodeParam(BarcodeParam barcodeParam) {
        if (!isScanerOpened) {
            return false;
        }

        if (barcodeParam != null && barcodeParam.paramMap != null) {
            if (barcodeParam.paramMap.containsKey("preferences_use_front_ccd")) {
                // The value is unboxed as a Boolean, so a non-Boolean value throws
                // ClassCastException and null throws NullPointerException; maps without this key
                // return false.
                useFrontCcd = (boolean) barcodeParam.paramMap.get("preferences_use_front_ccd");
                return true;
            }
        }

        return false;
    }

    /**
     * Set time out of scan.
     * Call this functionprior to Start-Read.
     * The time to stop scan without scan success.
     * @param timeOut only applied if greater than 0
     */
    public void setTimeOut(int timeOut) {
        // Zero or negative values are ignored, so timeOut keeps its last positive value; 0 is only
        // its initial state.
        if (timeOut > 0) {
            this.timeOut = timeOut;
        }
    }

    /**
     * Set whether to use front cdd.
     */
    public void setUseFrontCcd(boolean useFrontCcd) {
        this.useFrontCcd = useFrontCcd;
    }

    /**
     * Set scanner installed type.
     */
    public boolean setScannerType(int type) {
        // Types outside 0 to 3 are rejected before the switch, so the default branch is not
        // reached.
        if (type < 0 || type > 3) {
            return false;
        }
        switch (type) {
            case ScannerManager.SCANNER_TYPE_ZXING:
                if (isZxingExists()) {
                    mAction = BARCODE_CCD_ACTION;
                } else {
                    Log.e(TAG, "Scanner type Zxing cannot be used!");
                    return false;
                }

                break;

            case ScannerManager.SCANNER_TYPE_CORTEX:
                if (isCodeLicExists()) {
                    mAction = BARCODE_CORTEX_ACTION;
                } else {
                    Log.e(TAG, "Scanner type CORTEX cannot be used!");
                    return false;
                }
                break;

            case ScannerManager.SCANNER_TYPE_SANIT:
                if (isSanItExists()) {
                    mAction = BARCODE_SANIT_ACTION;
                } else {
                    Log.e(TAG, "Scanner type SANIT cannot be used!");
                    return false;
                }
                break;

            // Scans is chosen without checking for its license file, unlike the other types.
            case ScannerManager.SCANNER_TYPE_SCANS:
                mAction = BARCODE_SCANS_ACTION;
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Set flash on/off
     */
    public boolean setFlashOn(boolean isOn) {

        // Flash is reset by scanOpen, scanStop and scanClose, so it must be set after opening and
        // before each start.
        if (!isScanerOpened) {
            return false;
        }

        flashOn = isOn;

        return true;
    }

}
