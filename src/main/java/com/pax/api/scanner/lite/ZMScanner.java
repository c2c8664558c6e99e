/*
 * Adapts the DecodeEngine barcode library to IScannerManager. init starts the engine with an SDK
 * path, turns every codec off and then switches the defaultCodes set on. The decode methods pass a
 * frame of the stored size to DecodeEngine.startDecode, strip a QR charset marker with
 * filterPrefix, and wrap the symbol in a result. startDecodeRawWithTimeout adds a watchdog on a
 * lazily started HandlerThread that kills the engine when a decode outlives the timeout;
 * decodeLock and the watchdog's done flag coordinate the two threads. unInit stops only that
 * thread.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.SymbologyData;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.UnsupportedEncodingException;

import pax.util.CharsetUtils;

class ZMScanner implements IScannerManager {
    private static String TAG = "ZMScanner";
    private int imgWidth = 1280;
    private int imgHeight = 720;

    //for timeout
    private HandlerThread mTimeOutBackgroudThread;
    private Handler mTimeOutBackgroundHandler;

    /**
     * The index is the codec number minus one, so codec 9 selects PDF417, 12 selects QR CODE and
     * 22 selects CodaBar; the 24 entries limit valid codec numbers to 1 through 24.
     */
    String[] codecNames = {"UPC", "C39", "C128",
            "I25", "C93",
            "GS1 DATABAR", "MSI",
            "CODEBLOCK F", "PDF417",
            "MICROPDF", "MAXICODE",
            "QR CODE", "DATA MATRIX",
            "AZTEC", "HAXIN",
            "MATRIX 25", "TRIOPTIC",
            "STRAIGHT 25",
            "TELEPEN", "C11",
            "NEC25", "CodaBar",
            "HK25", "Postal"
    };

    /**
     * Names that initCodec switches on after init has turned every codec off.
     */
    String[] defaultCodes = {"UPC", "C39", "C128",
            "I25", "C93",
            "GS1 DATABAR",
            "PDF417",
            "MICROPDF",
            "QR CODE",
            "DATA MATRIX",
            "CodaBar",
    };

    private SymbologySettingItem[] items = null;
    //sdk path
    private String mPath;

    public ZMScanner() {
    }

    public ZMScanner(String path) {
        mPath = path;
        Log.d("posapi", "Use ZMScanner");
    }

    void initCodec() {
        for (int i = 0; i < defaultCodes.length; i++) {
            DecodeEngine.setCodeTypeOn(defaultCodes[i]);
        }
        // Snapshot of the engine's code type list taken after the defaults are applied; later
        // enableCodec or disableCodec calls do not refresh it.
        items = DecodeEngine.GetCodeTypeList();
    }

    @Override
    public boolean init(Context ctx, int width, int height) {
        // Without an SDK path, as with the no-argument constructor, the engine is never started
        // and init returns false.
        if (mPath == null || mPath.equals("")) {
            return false;
        }

        DecodeEngine.init(ctx, "11111111111111111111111111111111", mPath);
        imgWidth = width;
        imgHeight = height;

        // Clears every codec in the numbering, 1 through 24, so only defaultCodes stay enabled
        // whatever state the engine was in before.
        for (int i = 1; i <= 24; i++) {
            disableCodec(i);
        }

        initCodec();
        return true;
    }

    @Override
    public void unInit() {
        if (mTimeOutBackgroudThread != null) {
            mTimeOutBackgroudThread.quit();
            mTimeOutBackgroudThread = null;
            mTimeOutBackgroundHandler = null;
        }
    }

    public synchronized void startTimeoutThread() {
        if (mTimeOutBackgroudThread == null) {
            // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND. The thread is created once and
            // reused, and the method is synchronized so that two concurrent timed decodes cannot
            // start two threads.
            mTimeOutBackgroudThread = new HandlerThread("timeOutThread", 10);
            mTimeOutBackgroudThread.start();
            mTimeOutBackgroundHandler = new Handler(mTimeOutBackgroudThread.getLooper());
        }
    }


    @Override
    public ScanResult startDecode(byte[] data) {
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        if (d != null) {
            filterPrefix(d);
            String code = new String(d.getBytes(), 0, d.getBytes().length);
            String temp = "";
            // Non-empty data is first read with the platform charset and read again as GBK when
            // the bytes are not valid UTF-8; null or empty data gives the text "Failed", but the
            // format name is still reported.
            if (d.getData() != null && d.getData().length() > 0) {
                temp = new String(d.getBytes(), 0, d.getBytes().length);
                try {
                    if (!CharsetUtils.isUTF8(d.getBytes())) {
                        temp = new String(d.getBytes(), "GBK");
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                temp = new String("Failed");
            }
            ScanResult rst = new ScanResult();
            rst.setContent(temp);
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        if (d != null) {
            filterPrefix(d);
            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    private final Object decodeLock = new Object();

    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
        startTimeoutThread();
        TimeOutRunnable watchdog = new TimeOutRunnable(decodeLock, timeOut);
        // The watchdog is posted before decoding starts so that its timer covers the whole decode
        // call.
        mTimeOutBackgroundHandler.post(watchdog);

        long start = System.currentTimeMillis();
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        long l = System.currentTimeMillis() - start;

        // Setting done and notifying under the lock ends the watchdog's wait early. If the
        // watchdog has not run yet, done makes it skip the wait entirely, so its elapsed time
        // stays under the timeout and no kill follows.
        synchronized (decodeLock) {
            watchdog.done = true;
            decodeLock.notify();
        }
        if (d != null) {
            filterPrefix(d);
            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    public class TimeOutRunnable implements Runnable {
        private Object obj;
        private long timeOutForkill;
        private boolean done;

        public TimeOutRunnable(Object obj, long timeOutForkill) {
            this.obj = obj;
            this.timeOutForkill = timeOutForkill;
        }

        @Override
        public void run() {
            long t1 = System.currentTimeMillis();
            try {
                synchronized (obj) {
                    // done is read under the same lock it is written under, so a notify can never
                    // come between this check and the wait and be lost.
                    if (!done) {
                        obj.wait(timeOutForkill);
                    }
                }
            } catch (InterruptedException ignored) {

            } finally {
                long t2 = System.currentTimeMillis() - t1;
                // Reaching the full wait means no notify arrived in time, so the engine is killed
                // twice, 10 ms apart. With timeOut 0, wait(0) blocks until notified and t2 >= 0
                // always holds, so kill also runs after a decode that completes normally.
                if (t2 >= timeOutForkill) {
                    Log.d("posapi", "Scan timeout and it takes " + t2);
                    try {
                        DecodeEngine.kill();
                        Thread.sleep(10);
                        DecodeEngine.kill();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Removes every callback still queued on the shared handler, including watchdogs
                // posted by other calls.
                if (mTimeOutBackgroundHandler != null) {
                    mTimeOutBackgroundHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    @Override
    public void enableCodec(int codec) {
        // Codec 1 maps to the four UPC/EAN names instead of codecNames[0]. Any other number must
        // be from 2 through 24, or the array lookup throws.
        if (codec == 1) {
            DecodeEngine.setCodeTypeOn("UPC-A", "UPC-E", "EAN-13", "EAN-8");
        } else {
            DecodeEngine.setCodeTypeOn(codecNames[codec - 1]);
        }

    }

    @Override
    public void disableCodec(int codec) {
        if (codec == 1) {
            DecodeEngine.setCodeTypeOff("UPC-A", "UPC-E", "EAN-13", "EAN-8");
        } else {
            DecodeEngine.setCodeTypeOff(codecNames[codec - 1]);
        }
    }

    private void filterPrefix(SymbologyData data) {
        // Both markers are seven characters long, a backslash followed by six digits, so removing
        // regexUTF8.length() characters strips either one.
        String regexUTF8 = "\\000026";
        String regexGBK = "\\000029";
        String content;
        byte[] bytes;
        if (data == null) return;

        if (data.getName() != null && "QR CODE".equals(data.getName())) {
            content = data.getData();
            if (content == null) return;

            // Only QR results that start with one of the two markers are changed; all other data
            // returns untouched.
            if (!content.startsWith(regexUTF8)) {
                if (content.startsWith(regexGBK)) {
                    //gbk
                } else {
                    //utf8
                    return;
                }
            }
            content = content.substring(regexUTF8.length());
            data.setmData(content);

            // The byte array is trimmed by the same seven positions, which requires the marker to
            // occupy seven single-byte characters at the start of getBytes.
            bytes = new byte[data.getBytes().length - regexUTF8.length()];
            System.arraycopy(data.getBytes(), regexUTF8.length(), bytes, 0, bytes.length);
            data.setmBytes(bytes);
        }
    }
}
