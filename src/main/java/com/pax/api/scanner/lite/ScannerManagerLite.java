/*
 * Chooses one scanner backend on the first getInstance call and then fronts it with argument and
 * state checks. The backend, the singleton and the isInit flag are all static, so the backend
 * choice and the init state apply to the whole process. Each other method checks for a backend,
 * checks isInit, validates its argument and then forwards to the backend. A failed check logs and
 * returns false, null or nothing. init must be called before decoding or codec calls reach the
 * backend, and unInit clears the flag so that init can run again.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.File;

public class ScannerManagerLite implements IScannerManager {

    private static final String TAG = "ScannerManagerLite";

    private static ScannerManagerLite mInstance;

    private static IScannerManager scannerEx = null;
    private static boolean isInit = false;

    private static final String AP_LIC0 = "/data/resource/public";
    private static final String AP_LIC = "/cache/data/license";

    private ScannerManagerLite() {}

    /**
     * Checks files in a fixed order. /dev/sha204 selects CHScanner. Otherwise lic.data under
     * AP_LIC0, then under AP_LIC, selects a ZMScanner built with that directory, and if neither
     * exists ZBarScanner is used. The choice is made only while scannerEx is null, so file changes
     * after the first call have no effect.
     */
    public static IScannerManager getInstance() {
        if (scannerEx == null)
        {
            File f = new File("/dev/sha204");
            if (f.exists())
            {
                scannerEx = new CHScanner();
            }
            else
            {
                f = new File(AP_LIC0+"/lic.data");
                if (f.exists())
                {
                    scannerEx = new ZMScanner(AP_LIC0);
                }
                else
                {
                    f = new File(AP_LIC+"/lic.data");
                    if (f.exists())
                    {
                        scannerEx = new ZMScanner(AP_LIC);
                    }
                    else
                    {
                        scannerEx = new ZBarScanner();
                    }
                }
            }
        }

        if (scannerEx == null)
        {
            return null;
        }

        if (mInstance == null)
        {
            mInstance = new ScannerManagerLite();
        }
        return mInstance;
    }

    @Override
    public boolean init(Context context, int width, int height) {
        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return false;
        }

        // Only 1280x720 and 640x480 are accepted; for example, 800x600 logs and returns false.
        // While isInit is true, a second call returns false without reaching the backend. isInit
        // is set before the backend's init runs. If that init returns false, unInit must be called
        // before init can be tried again.
        if ((width == 1280 && height == 720) || (width == 640 && height == 480))
        {
            if (isInit)
            {
                return false;
            }

            isInit = true;
            return scannerEx.init(context, width, height);
        }
        else
        {
            Log.e(TAG, "The param data is invalid!");
            return false;
        }
    }

    @Override
    public void unInit() {
       if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return;
        }

        // The flag is cleared only after the backend's unInit has run.
        scannerEx.unInit();
        isInit = false;
    }

    @Override
    public ScanResult startDecode(byte[] data) {
        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return null;
        }

        if (data == null)
        {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }

        return scannerEx.startDecode(data);
    }

    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return null;
        }

        if (data == null)
        {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }

        return scannerEx.startDecodeRaw(data);
    }

    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeout) {
        // instanceof is false for null, so with no backend this check returns before the null
        // check below.
        if (!(scannerEx instanceof ZMScanner))
        {
            Log.e("posapi", "This interface only supports ZMScanner");
            return null;
        }

        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return null;
        }

        if (data == null)
        {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }

        // Timeouts under 500 are raised to 500. For example, 200 becomes 500, while 800 passes
        // unchanged.
        if (timeout < 500) {
            timeout = 500;
        }

        return ((ZMScanner)scannerEx).startDecodeRawWithTimeout(data, timeout);
    }

    @Override
    public void enableCodec(int codec) {
        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return;
        }

        // Only codecs 0x01 to 0x18 (1 to 24) reach the backend; 0 or 25, for example, only log.
        if (codec >= 0x01 && codec <= 0x18)
        {
            scannerEx.enableCodec(codec);
        }
        else
        {
            Log.e(TAG, "The param codec should be 1~24!");
        }
    }

    @Override
    public void disableCodec(int codec) {
        if (scannerEx == null)
        {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }

        if (!isInit)
        {
            Log.e(TAG, "init() has not be called!");
            return;
        }

        // Uses the same 1 to 24 range as enableCodec, so the two calls accept exactly the same
        // codec numbers.
        if (codec >= 0x01 && codec <= 0x18)
        {
            scannerEx.disableCodec(codec);
        }
        else
        {
            Log.e(TAG, "The param codec should be 1~24!");
        }
    }
}
