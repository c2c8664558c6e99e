package com.sk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The built-in printer of the POS devices (model "V1-M-S"), reached through its printer service
 * (package and action woyou.aidlservice.jiuiv5...IWoyouService). MainActivity_Phone binds it at
 * start and keeps the instance in GlobalData; when the engine asks to print a cell BU
 * (SKCellCtrlHandler.onBEMgrPrintCellbu), the snapshot of the form, scaled to the paper
 * (scaleImage), is printed through iWoyouService with callback.
 * iWoyouService is null until the service is connected and after it went away.
 */
public class SKPrintUtil {

    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    /** Width of the printer's paper in dots (58 mm at 8 dots a millimetre). */
    private static final int PAPER_WIDTH = 384;

    /** Whether the last bindService found the printer service. */
    private static boolean isBind = false;

    public IWoyouService iWoyouService = null;

    /** Logs what the printer service reports. */
    public ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) {
            SKLogger.i(SKPrintUtil.class, "onRunResult " + isSuccess);
        }

        @Override
        public void onReturnString(String result) {
            SKLogger.i(SKPrintUtil.class, "onReturnString " + result);
        }

        @Override
        public void onRaiseException(int code, String msg) {
            SKLogger.e(SKPrintUtil.class, "onRaiseException " + code + ", " + msg);
        }
    };

    private final Context context;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iWoyouService = IWoyouService.Stub.asInterface(service);
            SKLogger.i(SKPrintUtil.class, "printer service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iWoyouService = null;
            SKLogger.i(SKPrintUtil.class, "printer service disconnected");
        }
    };

    public SKPrintUtil(Context context) {
        // The binding lives as long as the app, not the activity that made it.
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the printer service; false when the device has none. The service is connected
     * afterwards (iWoyouService).
     */
    public boolean bindService() {
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        boolean bBound = context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        SKLogger.i(SKPrintUtil.class, "bindService " + bBound);
        return bBound;
    }

    public static boolean isIsBind() {
        return isBind;
    }

    public static void setIsBind(boolean bBind) {
        isBind = bBind;
    }

    /**
     * The picture scaled to the width of the paper, keeping its proportions, e.g. 768x1000 gives
     * 384x500. Null for no picture.
     */
    public static Bitmap scaleImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return null;
        }
        int height = Math.max(1, bitmap.getHeight() * PAPER_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, PAPER_WIDTH, height, true);
    }
}
