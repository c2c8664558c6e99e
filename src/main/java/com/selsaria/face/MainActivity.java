/*
 * Runs a full-screen camera screen that either registers the user's face or matches it, chosen by
 * the isRegister intent extra, and reports the outcome to its caller through setResult. onCreate
 * reads the user, server and storage settings from the intent, writes the server addresses into
 * ApiService's shared static fields, sizes the preview, and creates one camera helper for the
 * chosen mode. In registration mode each delivered picture is decoded, rotated, saved under
 * DirPath and uploaded by registerFace; in matching mode the picture is also compressed and then
 * uploaded by findFace. A registration reply, a match success, or a match failure once the retries
 * are used up sets the result and ends the activity, and onDestroy releases the camera and sound
 * resources.
 */
package com.selsaria.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsaria.face.camera.Camera1Helper;
import com.selsaria.face.camera.CameraRegHelper;
import com.selsaria.face.camera.FrameView;
import com.selsaria.face.camera.OnFaceIndentifyCallback;
import com.selsaria.face.camera.OnRegFaceIndentifyCallback;
import com.selsaria.face.network.ApiService;
import com.selsaria.face.network.ReqCallBack;
import com.selsaria.face.network.RequestManager;
import com.selsaria.face.util.FileUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.sk.manager.ShareManager;
import com.sk.util.CompressUtil;
import com.sk.util.SKLogger;
import com.sk.util.WindowUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity {

    private SurfaceView surfaceView;
    private ImageView btnCancel, btnConfirm;
    private FrameView frameView;
    private Camera1Helper cameraHelper;
    private CameraRegHelper cameraRegHelper;
    private BasePopupView loadingPopupView;
    private TextView tvHint;
    /**
     * Read from the intent and sent with every registration and match upload.
     */
    private String userId = "";
    private String name = "";
    /**
     * Overwritten in onCreate from the intent, where a missing extra gives false, so the screen
     * then runs in matching mode.
     */
    private boolean isRegister = true;
    private String company = "";
    private String faceServer = "";
    private boolean isRegFinish = false;
    /**
     * Counts follow-up shots in registration; each picture that arrives while it is below 5
     * requests one more, so this callback asks for at most five extra shots.
     */
    private int RegFaceCount = 0;
    private int FindFaceCount = 0;
    /**
     * Folder prefix for saved pictures; picture file names are appended to it directly, while the
     * hint sound is read from a "/Hint.mp3" path under it.
     */
    private String DirPath = "";
    /**
     * -1 when the intent has no faceport, which makes setFaceUrl leave ApiService unchanged.
     */
    private int port;

    /**
     * Holds the raw match reply; it stays empty until a match succeeds, and handlerFindResult
     * reports success only when it is non-empty.
     */
    private String findResult = "";
    private String status = "0";
    private SoundPool soundPool;
    /**
     * Suffix counter for registration file names, so pictures saved within the same second still
     * get distinct names such as _1 and _2; it is atomic because each picture is saved on its own
     * thread.
     */
    private final AtomicInteger regShotSeq = new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        faceServer = getIntent().getStringExtra("faceServer");
        port = getIntent().getIntExtra("faceport",-1);
        company = getIntent().getStringExtra("company");
        DirPath = getIntent().getStringExtra("filepath");
        // Runs before either camera helper is created, so the upload addresses are in place before
        // any picture can be taken.
        setFaceUrl(faceServer, company,port);
        // Copies the hint sound asset into DirPath on a background thread, keeping the file copy
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyAssetsToDst(getApplicationContext(), "Hint.mp3", DirPath);
            }
        }).start();
        setContentView(R.layout.activity_face);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        btnConfirm = (ImageView) findViewById(R.id.btnConfirm);
        frameView = (FrameView) findViewById(R.id.frameView);
        tvHint = (TextView) findViewById(R.id.tvHint);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Sizes the preview to 9:16 portrait from the window width: a 1080-pixel-wide window gives
        // a 1920-pixel-tall preview. The overlay frame gets the same params object, so its drawing
        // lines up with the preview.
        layoutParams.height = WindowUtils.getWindowWidth(this) * 16 / 9;
        layoutParams.width = WindowUtils.getWindowWidth(this);
        surfaceView.setLayoutParams(layoutParams);
        frameView.setLayoutParams(layoutParams);
        // The confirm button is hidden in both modes; only the helper for the chosen mode is
        // built, so the other helper field stays null.
        if (isRegister) {
            btnConfirm.setVisibility(View.GONE);
            initRegCamera();
        } else {
            btnConfirm.setVisibility(View.GONE);
            initCamera();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports whatever findResult holds; in registration mode findFace
                // never runs, so it is empty and the caller sees isSuccess false.
                handlerFindResult();
                finish();
            }
        });
    }

    /**
     * Builds a one-stream sound pool for music playback and plays the hint once loading finishes;
     * any earlier pool is released first, so repeated calls keep only one pool alive.
     */
    private void playHintMusic() {
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入音频数量
        builder.setMaxStreams(1);
        //AudioAttributes是一个封装音频各种属性的方法
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = builder.build();
        // Loading is asynchronous, so the returned sample ID is kept for the listener, which plays
        // it only when status is 0, at full volume on both channels, with no loop and at normal
        // rate.
        final int voiceid = soundPool.load(DirPath + "/Hint.mp3", 1);
        //异步需要等待加载完成，音频才能播放成功
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    Log.e("playHintMusic", "load music complete");
                    soundPool.play(voiceid, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            }
        });
    }

    /**
     * 初始化人脸识别摄像头
     */
    private void initCamera() {
        // In matching, indentifiedReady plays the hint and asks the user to blink, onIndentified
        // requests a picture, and onTakePic processes that picture and passes it to findFace.
        cameraHelper = new Camera1Helper(this, surfaceView, new Camera1Helper.CallBack() {
            @Override
            public void onPreviewFrame(byte[] data) {

                Log.e("initCamera", "in PreviewFrame");
            }

            @Override
            public void onTakePic(final byte[] data) {
                // Decoding, rotating, saving and compressing run on a new thread so the camera
                // callback returns at once; findFace is also started from this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = false;
                        Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        File file = new File(DirPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
                        // The bitmap is rotated by 270 degrees before saving, so both the saved
                        // file and its compressed copy carry the rotated image.
                        rawBitmap = FileUtil.rotateBitmap(rawBitmap, 270);
                        FileUtil.saveBitmap(file.getAbsolutePath(), rawBitmap);
                        // The compressed copy, not the full-size file, is what gets uploaded; the
                        // bitmap is recycled only after both files have been written.
                        File compressFile = CompressUtil.CompressBitmap(MainActivity.this, file);
                        rawBitmap.recycle();
                        Long time1 = System.currentTimeMillis();
                        findFace(compressFile);
                        Long time2 = System.currentTimeMillis();
                    }
                }).start();

            }

            @Override
            public void onFaceDetect(List<RectF> faces) {
            }
        }, new OnFaceIndentifyCallback() {
            @Override
            public void onIndentified(boolean isSupportFindEye, RectF rectF) {
                // cameraHelper is assigned only after the constructor returns, so this check
                // covers a callback made before then.
                if (cameraHelper != null) {
                    cameraHelper.takePic();
                }

            }

            @Override
            public void onIndentifing() {
                tvHint.setText("");
            }

            @Override
            public void indentifiedReady(boolean isSupportFindEye) {
                // Posted to the main thread because it changes a view and starts playback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSupportFindEye == true) {
                            playHintMusic();
                        } else {
                            playHintMusic();
                        }
                        tvHint.setText("请眨眼");

                    }
                });

            }
        });
    }

    /**
     * 初始化人脸注册摄像头
     */
    private void initRegCamera() {
        cameraRegHelper = new CameraRegHelper(this, surfaceView, new CameraRegHelper.CallBack() {
            @Override
            public void onPreviewFrame(byte[] data) {

            }

            @Override
            public void onTakePic(final byte[] data) {
                // Each of the first five pictures asks for another, chaining shots; every picture,
                // later ones included, is still saved and registered below.
                if (RegFaceCount < 5) {
                    cameraRegHelper.takePic();
                    RegFaceCount++;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = false;
                        Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        // The name joins a second-level timestamp with the sequence number, so two
                        // shots in the same second do not overwrite each other.
                        File file = new File(DirPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + regShotSeq.incrementAndGet() + ".jpg");
                        rawBitmap = FileUtil.rotateBitmap(rawBitmap, 270);
                        String filepath = DirPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                        SKLogger.i(MainActivity.class, "filepath is " + filepath);
                        String fileabspath = file.getAbsolutePath();
                        SKLogger.i(MainActivity.class, "fileabspath is " + fileabspath);
                        // The file is written before the bitmap is recycled, and registerFace then
                        // uploads that file.
                        FileUtil.saveBitmap(file.getAbsolutePath(), rawBitmap);
                        rawBitmap.recycle();
                        registerFace(file);
                    }
                }).start();
            }

            @Override
            public void onFaceDetect(List<RectF> faces) {
            }
        }, new OnRegFaceIndentifyCallback() {
            @Override
            public void onIndentified(RectF rectF) {
                Log.i("initRegCamera", "in onIndentified");
                if (cameraRegHelper != null) {
                    cameraRegHelper.takePic();
                }
            }

            @Override
            public void onIndentifing() {
                tvHint.setText("");

            }

            @Override
            public void indentifiedReady() {
                Log.i("initRegCamera", "in indentifiredReady");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvHint.setText("请继续保持姿势");
                    }
                });
            }
        });
    }

    /**
     * 校验历史记录MD5，不一致时重新下载
     */
    private void contrastMd5() {
        if (isRegister == false) {
        new RequestManager(MainActivity.this).requestAsyn("https://face-server.example:8410/face", "checkfile/" + ApiService.company, null, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                dismissLoading();
                if (result.equals(ShareManager.getFaceMd5(MainActivity.this)) && FileUtil.getHistory(MainActivity.this) != null) {
                    final File file = FileUtil.getHistory(MainActivity.this);
                    if (file != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FaceHelper.parseHistory(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isRegister == false) {
                                            cameraHelper.setHistoryInitFinish();
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        showToast("初始化异常");
                    }
                } else {
                    downloadHistory(result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("加载失败");
            }
        });
        }
    }

    /**
     * 下载历史记录
     *
     * @param md5 历史记录MD5
     */
    private void downloadHistory(final String md5) {

        new RequestManager(MainActivity.this).requestAsyn("https://face-server.example:8410/face", "downfile/" + ApiService.company, null, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                //保存文件
                FileUtil.saveHistory(MainActivity.this, result);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File file = FileUtil.getHistory(MainActivity.this);
                        if (file != null) {
                            final int result = FaceHelper.parseHistory(file.getAbsolutePath());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result == 0) {
                                        ShareManager.setFaceMd5(MainActivity.this, md5);
                                        cameraHelper.setHistoryInitFinish();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("初始化失败");
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("更新失败");
                dismissLoading();
            }
        });
    }

    /**
     * 查找人脸
     *
     * @param file 待查找文件
     */
    private void findFace(File file) {

            // When a match fails, the identifier is reset and another photo is requested.
            // FindFaceCount runs from 0 to 4, which allows five retries, so there are at most six
            // uploads in all. The error text is not kept in findResult, so a failure (or a cancel
            // between retries) is reported as isSuccess false.
            new RequestManager(MainActivity.this).requestPostFindFaceAsyn(ApiService.MATCH_FACE, "", ApiService.company, userId, file.getName(), file, new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    // findResult must be set before handlerFindResult, which reads it to build the
                    // returned intent.
                    findResult = result;
                    handlerFindResult();
                    finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    cameraHelper.resetIdentify();
                    if (FindFaceCount < 5) {
                        cameraHelper.takePic();
                        FindFaceCount++;
                        return;
                    } else {
                        handlerFindResult();
                        finish();
                    }
                }
            });

    }

    /**
     * 注册人脸
     *
     * @param file 原始图片文件
     */
    private void registerFace(File file) {
        // A null file is ignored, and no result is set for it.
        if (file != null) {
            final String fileName = file.getName();
            // The upload is started from the main thread, even though this method is called from
            // the worker thread that saved the picture.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    List<File> fileList = new ArrayList<File>();
                    fileList.add(file);
                    HashMap<String, String> params = new HashMap<>();

                    String facereg = ApiService.FACE_REG;

                    SKLogger.i(MainActivity.class,"registerFace facereg is " + facereg);
                    // Any reply ends the screen: success deletes the uploaded file and reports
                    // true, while failure keeps the file and reports false. With several pictures
                    // uploading, the first reply to arrive sets the result and finishes the
                    // activity.
                    new RequestManager(MainActivity.this).requestPostAsyn(ApiService.FACE_REG, "", ApiService.company, userId, fileName, file, new ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            Log.e("onReqSuccess", "result:" + result);
                            FileUtil.deleteFile(file);
                            isRegFinish = true;
                            if (isRegFinish == true) {
                                handlerRegResult(true);
                                finish();
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            Log.e("onReqFailed", "errorMsg:" + errorMsg);
                            isRegFinish = true;
                            if (isRegFinish == true) {
                                handlerRegResult(false);
                                finish();
                            }


                        }
                    });
                }
            });

        }
    }
    /**
     * RESULT_OK is sent for success and failure alike, so callers must read the isSuccess extra to
     * tell them apart.
     */
    private void handlerRegResult(boolean bSucc) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", bSucc);
        this.setResult(RESULT_OK, intent);
    }
    /**
     * 处理识别结果，同于回调信息到调用页面
     */
    private void handlerFindResult() {
        // isSuccess is true exactly when findResult is non-empty, and faceData carries the raw
        // reply text, which is empty after a failure or a cancel.
        Intent intent = new Intent();
        intent.putExtra("isSuccess", !TextUtils.isEmpty(findResult));
        intent.putExtra("faceData", findResult);
        this.setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the base class handling and is reported as unhandled, so it does not
        // close the screen through this path; leaving goes through the cancel button, which sets a
        // result first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the helper for the active mode is non-null; soundPool is set to null after release
        // so it is not released twice.
        if (cameraHelper != null) {
            cameraHelper.releaseCamera();
        }
        if (cameraRegHelper != null) {
            cameraRegHelper.releaseCamera();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void showLoading(String content) {
        dismissLoading();
        loadingPopupView = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading(content)
                .show();
    }

    /**
     * Dismisses directly when already on the main thread and otherwise posts the dismissal there;
     * it does nothing when no popup exists.
     */
    private void dismissLoading() {
        if (loadingPopupView != null) {
            if (Looper.getMainLooper() == Looper.myLooper())
                loadingPopupView.dismiss();
            else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopupView.dismiss();
                    }
                });
        }
    }

    /**
     * Shows a short centered toast, posting it to the main thread when called from another thread.
     */
    private void showToast(final String content) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast toast = Toast.makeText(MainActivity.this, content, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(MainActivity.this, content, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    /**
     * Builds both service addresses from the server and port and stores them, with company, in
     * ApiService's static fields. With server S and port 8080, registration goes to
     * S:8080/ck/service/facereg and matching to S:8080/ck/service/findface. A null or empty
     * server, or a port of -1, returns early and leaves the earlier values, company included,
     * untouched.
     */
    public void setFaceUrl(String faceServer, String company,int port) {
        if (faceServer == null) {
            return;
        }
        if ("".equals(faceServer)) {
            return;
        }

        if(port == -1){
            return;
        }
        ApiService.FACE_REG = faceServer + ":" + String.valueOf(port) + "/ck/service/facereg";
        ApiService.MATCH_FACE = faceServer + ":" + String.valueOf(port) + "/ck/service/findface";
        ApiService.company = company;

        SKLogger.i("faceServer","FACE_REG=="+ApiService.FACE_REG + " MATCH_FACE==" + ApiService.MATCH_FACE + " company==" + ApiService.company );
    }

}
