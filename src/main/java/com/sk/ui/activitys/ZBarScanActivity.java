/*
 * Barcode scanning screen that shows a CameraPreview with an animated scan line over a crop area.
 * The animator is built once the window first gains focus, because the crop height is only
 * measured then. onResume restarts scanning only after that point, and onPause stops both the
 * preview and the animation. Calls from focus, resume and the restart button go to
 * startScanUnKnowPermission, while startScanWithPermission is where the preview and animator are
 * started. A decoded result stops scanning, is re-decoded for character sets and is shown as a
 * toast.
 */
package com.sk.ui.activitys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selsaria.skinfoplatformui.R;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ZBarScanActivity extends AppCompatActivity {

    private CameraPreview mPreviewView;
    private RelativeLayout mScanCropView;
    private ImageView mScanLine;
    private ValueAnimator mScanAnimator;

    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // Stops the preview and the line first, so a result is not reported repeatedly while
            // the toast shows.
            stopScan();
            try {
                System.out.println("ZBarScanActivity result is "+result);
                String needEncodeCode = "ISO-8859-1";
                try {//处理乱码问题
                    // If the text fits in ISO-8859-1, its bytes are reread as UTF-8; a string of
                    // Latin-1 characters that actually holds UTF-8 bytes becomes the intended
                    // multi-byte text.
                    if (Charset.forName(needEncodeCode).newEncoder().canEncode(result)){
                        result = new String(result.getBytes(needEncodeCode),"UTF-8");
                    }
                    needEncodeCode = "UTF-8";
                    // The UTF-8 round trips here and below encode and decode with the same
                    // charset, which returns equal text for well-formed strings.
                    if (Charset.forName(needEncodeCode).newEncoder().canEncode(result)){
                        result = new String(result.getBytes(needEncodeCode),"UTF-8");
                    }
                    needEncodeCode = "UTF-8";
                    if (Charset.forName(needEncodeCode).newEncoder().canEncode(result)){
                        result = new String(result.getBytes(needEncodeCode),"UTF-8");
                    }
                    needEncodeCode = "UTF-8";
                    if (Charset.forName(needEncodeCode).newEncoder().canEncode(result)){
                        result = new String(result.getBytes(needEncodeCode),"UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String str = new String(result.getBytes("UTF-8"),"UTF-8");
                System.out.println("ZBarScanActivity str is "+str);
                Toast.makeText(ZBarScanActivity.this, str, Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_scan);

        mPreviewView = (CameraPreview) findViewById(R.id.capture_preview);
        mScanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        mScanLine = (ImageView) findViewById(R.id.capture_scan_line);

        mPreviewView.setScanCallback(resultCallback);

        findViewById(R.id.capture_restart_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanUnKnowPermission();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mScanAnimator is null until the first window focus, so restarting on resume waits for
        // onWindowFocusChanged to create it.
        if (mScanAnimator != null) {
            startScanUnKnowPermission();
        }
    }

    private void startScanUnKnowPermission() {
    }

    @Override
    public void onPause() {
        // Stops before super.onPause so the camera preview is released while the activity is still
        // pausing.
        stopScan();
        super.onPause();
    }

    /**
     * 开始扫描。
     */
    private void startScanWithPermission() {
        // Assumes mScanAnimator already exists. If the preview fails to start, a non-cancelable
        // dialog offers only OK, which finishes the activity.
        if (mPreviewView.start()) {
            mScanAnimator.start();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("扫描失败")
                    .setMessage("扫描失败")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 停止扫描。
     */
    private void stopScan() {
        // The null check covers a pause that comes before the first focus, when no animator exists
        // yet.
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        mPreviewView.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mScanAnimator == null) {
            // The height is measured only after layout, so it is read on focus. For example, a 600
            // px crop view lets the line travel from 0 to 575 px.
            int height = mScanCropView.getMeasuredHeight() - 25;

            mScanAnimator = ObjectAnimator.ofFloat(mScanLine, "translationY", 0.0F, height)
                    .setDuration(3000L);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            // An infinite repeat in reverse mode makes the line sweep down and back up, each pass
            // taking 3000 ms.
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);

            startScanUnKnowPermission();
        }
    }
}
