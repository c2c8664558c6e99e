/*
 * Wraps the soft-decoder scanner as one shared instance and turns its asynchronous decode callback
 * into a blocking startScan call. startScan clears the stored barcode and the ready flag, triggers
 * super.scan(), and then waits on objectLock. Barcode2DScanCallback2 runs when decoding finishes:
 * it stores the decoded text, sets the ready flag, wakes the waiter and clears the scanning flag.
 * open must succeed before scanning, because only then are both callbacks registered.
 */
package com.custom;

import android.content.Context;
import android.util.Log;

import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.concurrent.atomic.AtomicBoolean;

public class Barcode2DSoftHuace extends Barcode2DWithSoft {
    private static boolean debug = false;
    private static String TAG = "Barcode2DSoftToHuace";
    private static Barcode2DSoftHuace single = null;
    private AtomicBoolean scaning = new AtomicBoolean(false);
    private Barcode2DScanCallback2 barcode2DScanCallback2 = new Barcode2DScanCallback2();
    private Barcode2DScanCallback barcode2DScanCallback = new Barcode2DScanCallback();

    public static Barcode2DWithSoft getInstance() {
        return getInstance_2();
    }

    public synchronized static Barcode2DSoftHuace getInstance_2() {
        if (single == null) {
            synchronized (Barcode2DSoftHuace.class) {
                if (single == null) {
                    // Created lazily on first use; getInstance and getInstance_2 both return this
                    // one instance.
                    single = new Barcode2DSoftHuace();
                }
            }
        }
        return single;
    }

    @Override
    public synchronized boolean open(Context context) {
        boolean result = super.open(context);// 需要调用setScanCallback设置scanCallback
        if (result) {
            // Registered only when super.open succeeds, so a failed open leaves no callback to
            // deliver results.
            setScanCallback2(barcode2DScanCallback2);
            setScanCallback(barcode2DScanCallback);
        }
        return result;
    }

    @Override
    public synchronized boolean close() {
        boolean result = super.close();
        // Cleared here so isScaning reports false after close even if no decode callback ever
        // arrived.
        scaning.set(false);
        return result;
    }

    public String startScan() {
        scaning.set(true);
        // The barcode is reset to "" before scanning, so a timeout with no result returns ""
        // rather than an earlier code.
        setBarcodeData("");
        // The flag is cleared before super.scan(). A result that arrives before waitScanResult
        // locks then sets it to true, and the wait is skipped instead of being missed.
        scanResultReady = false;
        super.scan();
        return waitScanResult();
    }

    @Override
    public void stopScan() {
        super.stopScan();
    }

    public boolean isScaning() {
        return scaning.get();
    }

    /**
     * Registered in open but does nothing; results arrive only through Barcode2DScanCallback2.
     */
    private class Barcode2DScanCallback implements Barcode2DWithSoft.ScanCallback {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
        }
    }

    private class Barcode2DScanCallback2 implements BarcodeScanCallback {

        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            if (debug)
                Log.i(TAG, "onScanComplete length=" + length);
            // -3: DECODE_STATUS_MULTI_DEC_COUNT, keep waiting for the result
            if (length == -3) {
                Log.i(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }
            // Only a positive length stores data, using the platform default charset. Any other
            // length still notifies and returns the "" set by startScan.
            if (length >= 1) {
                setBarcodeData(new String(bytes, 0, length));
            }
            notifyScanResult();
            scaning.set(false);
        }
    }

    private String barcode = "";
    private Object objectLock = new Object();
    private volatile boolean scanResultReady = false;

    private String waitScanResult() {
        String tmpStr = null;
        synchronized (objectLock) {
            try {
                // Waits at most 10 000 ms. After a timeout it returns whatever barcode is stored,
                // which is "" when no decode arrived.
                if (!scanResultReady)
                    objectLock.wait(10 * 1000);
                tmpStr = getBarcodeData();

            } catch (InterruptedException e) {
                e.printStackTrace();
                return "";
            }
        }
        return tmpStr;
    }

    private void notifyScanResult() {
        synchronized (objectLock) {
            if (debug)
                Log.i(TAG, "notifyScanResult");
            scanResultReady = true;
            objectLock.notifyAll();
        }
    }

    private void setBarcodeData(String tmpStr) {
        if (debug)
            Log.i(TAG, "setBarcodeData barcode=" + tmpStr);
        barcode = tmpStr;
    }

    private String getBarcodeData() {
        if (debug)
            Log.i(TAG, "getBarcodeData barcode=" + barcode);
        return barcode;
    }
}
