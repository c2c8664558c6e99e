package com.selsaria.face.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera preview with face detection, shared by Camera1Helper (lookup) and CameraRegHelper
 * (registration).
 *
 * The front camera (else the first one) is opened on android.hardware.Camera when the SurfaceView's
 * surface is created and released when it goes away. Faces come from the camera's own face
 * detection, or, when the camera has none, from android.media.FaceDetector run on a preview frame
 * every FRAME_DETECT_INTERVAL ms on a worker thread. Both give android.hardware.Camera.Face values
 * in the camera's -1000..1000 coordinates; CallBack.onFaceDetect gets them mapped onto the view.
 *
 * The face check: the largest face must sit inside FrameView's guide frame and keep still for
 * STILL_MS; then it is "ready". A subclass that asks for a blink (and knows the eye positions)
 * then waits until the eyes close and open again, watched on the preview frames; otherwise the
 * face has to keep still HOLD_MS more. Then it is "identified" and stays so until resetCheck().
 * Moving or leaving the frame before that starts the check again.
 */
public abstract class FaceCameraHelper implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.FaceDetectionListener {

    private static final String TAG = "FaceCameraHelper";

    /** Largest preview and picture size used (area), 1920x1080. */
    private static final int MAX_AREA = 1920 * 1080;
    private static final long STILL_MS = 800;
    private static final long HOLD_MS = 1000;
    private static final long FRAME_DETECT_INTERVAL = 300;
    /** How far the face centre may move between two results and still count as keeping still. */
    private static final float STILL_MOVE = 0.15f;
    /** Eye contrast below this share of the open-eye contrast counts as closed, above OPEN_SHARE as open again. */
    private static final float CLOSED_SHARE = 0.6f;
    private static final float OPEN_SHARE = 0.85f;
    /** Frames measured after "ready" to learn the open-eye contrast. */
    private static final int BASELINE_FRAMES = 5;

    private static final int STATE_IDLE = 0;
    private static final int STATE_IDENTIFYING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_IDENTIFIED = 3;

    public interface CallBack {
        /** Every preview frame (NV21). */
        void onPreviewFrame(byte[] data);

        /** The JPEG of a picture asked for with takePic(), as the sensor sees it (not rotated). */
        void onTakePic(byte[] data);

        /** The faces found, in view coordinates. */
        void onFaceDetect(List<RectF> faces);
    }

    protected final Activity activity;
    protected final SurfaceView surfaceView;
    private final CallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private boolean frontFacing;
    private int displayOrientation;
    /** Clockwise turn that makes a preview frame upright. */
    private int uprightRotation;
    private Camera.Size previewSize;
    private boolean cameraFaceDetection;
    private boolean takingPicture = false;
    private HandlerThread detectThread;
    private Handler detectHandler;
    private boolean frameDetecting = false;
    private long lastFrameDetect = 0;

    private int state = STATE_IDLE;
    private RectF lastFace;
    private long stillSince;
    private long readySince;
    private boolean eyesKnown;
    /** Eye centres of the tracked face, in camera coordinates. */
    private Point leftEye, rightEye;
    private float openContrast;
    private int baselineCount;
    private boolean eyesClosed;

    FaceCameraHelper(Activity activity, SurfaceView surfaceView, CallBack callBack) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.callBack = callBack;
        surfaceView.getHolder().addCallback(this);
    }

    /** A face came into the frame (or moved) and the check starts. */
    protected abstract void identifying();

    /** The face kept still; eyesKnown tells whether a blink is now waited for. */
    protected abstract void ready(boolean eyesKnown);

    /** The check passed. */
    protected abstract void identified(boolean eyesKnown, RectF face);

    /** Whether the check asks for a blink when the eye positions are known. */
    protected abstract boolean waitsForBlink();

    /** Starts the check again from the beginning. */
    protected void resetCheck() {
        state = STATE_IDLE;
        lastFace = null;
    }

    /**
     * Takes a picture; the JPEG goes to CallBack.onTakePic after the preview has been started
     * again. Ignored while the camera is closed or a picture is being taken.
     */
    public void takePic() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        if (cameraFaceDetection) {
            camera.stopFaceDetection();
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                takingPicture = false;
                if (camera == null) {
                    return;
                }
                // Taking a picture stops the preview and the face detection.
                camera.startPreview();
                if (cameraFaceDetection) {
                    camera.startFaceDetection();
                }
                callBack.onTakePic(data);
            }
        });
    }

    /** Stops the preview and frees the camera; the next surface creation opens it again. */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (cameraFaceDetection) {
                camera.setFaceDetectionListener(null);
                camera.stopFaceDetection();
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (detectThread != null) {
            detectThread.quit();
            detectThread = null;
            detectHandler = null;
        }
        takingPicture = false;
        frameDetecting = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open camera " + cameraId, e);
            camera = null;
            return;
        }

        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (frontFacing) {
            uprightRotation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - uprightRotation) % 360;
        } else {
            uprightRotation = (info.orientation - degrees + 360) % 360;
            displayOrientation = uprightRotation;
        }
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters params = camera.getParameters();
        // The preview view is 9:16 upright, so a 16:9 sensor size fills it.
        previewSize = chooseSize(params.getSupportedPreviewSizes(), 16f / 9f);
        params.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = chooseSize(params.getSupportedPictureSizes(),
                (float) previewSize.width / previewSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(params);
        cameraFaceDetection = params.getMaxNumDetectedFaces() > 0;

        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (cameraFaceDetection) {
            camera.setFaceDetectionListener(this);
            camera.startFaceDetection();
        } else {
            detectThread = new HandlerThread("face-detect");
            detectThread.start();
            detectHandler = new Handler(detectThread.getLooper());
        }
        resetCheck();
    }

    /** The size nearest to the ratio, the largest of those, within MAX_AREA when any is. */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width * size.height > MAX_AREA) {
                continue;
            }
            if (best == null) {
                best = size;
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - ratio);
            float bestDiff = Math.abs((float) best.width / best.height - ratio);
            if (diff < bestDiff - 0.01f
                    || (diff <= bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera cam) {
        handleFaces(Arrays.asList(faces));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        callBack.onPreviewFrame(data);
        if (state == STATE_READY && eyesKnown && waitsForBlink()) {
            watchBlink(data);
        }
        long now = SystemClock.uptimeMillis();
        if (!cameraFaceDetection && detectHandler != null && !frameDetecting
                && now - lastFrameDetect >= FRAME_DETECT_INTERVAL) {
            frameDetecting = true;
            lastFrameDetect = now;
            final byte[] frame = data;
            final int width = previewSize.width;
            final int height = previewSize.height;
            detectHandler.post(new Runnable() {
                @Override
                public void run() {
                    final List<Camera.Face> faces = detectInFrame(frame, width, height);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            frameDetecting = false;
                            if (camera != null) {
                                handleFaces(faces);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Finds faces in an NV21 frame with android.media.FaceDetector (which wants an upright RGB_565
     * bitmap of even width) and gives them as Camera.Face in the camera's -1000..1000 coordinates,
     * with the eye centres set.
     */
    private List<Camera.Face> detectInFrame(byte[] nv21, int width, int height) {
        List<Camera.Face> result = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 80, out);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = Math.max(1, Math.min(width, height) / 240);
        Bitmap frame = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), opts);
        if (frame == null) {
            return result;
        }
        Matrix toUpright = new Matrix();
        toUpright.postRotate(uprightRotation);
        RectF bounds = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        toUpright.mapRect(bounds);
        toUpright.postTranslate(-bounds.left, -bounds.top);
        Bitmap upright = Bitmap.createBitmap(Math.round(bounds.width()) & ~1, Math.round(bounds.height()),
                Bitmap.Config.RGB_565);
        new Canvas(upright).drawBitmap(frame, toUpright, null);

        FaceDetector.Face[] found = new FaceDetector.Face[3];
        int count = new FaceDetector(upright.getWidth(), upright.getHeight(), found.length).findFaces(upright, found);

        // upright bitmap -> sampled frame -> camera coordinates
        Matrix back = new Matrix();
        toUpright.invert(back);
        back.postScale(2000f / frame.getWidth(), 2000f / frame.getHeight());
        back.postTranslate(-1000f, -1000f);
        for (int i = 0; i < count; i++) {
            PointF mid = new PointF();
            found[i].getMidPoint(mid);
            float d = found[i].eyesDistance();
            float[] points = {mid.x - d / 2, mid.y, mid.x + d / 2, mid.y};
            back.mapPoints(points);
            // A face is about two eye distances wide, the eyes a little above its middle.
            RectF rect = new RectF(mid.x - d, mid.y - d, mid.x + d, mid.y + 1.5f * d);
            back.mapRect(rect);
            Camera.Face face = new Camera.Face();
            face.rect = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
            face.score = Math.max(1, Math.round(found[i].confidence() * 100));
            face.leftEye = new Point(Math.round(points[0]), Math.round(points[1]));
            face.rightEye = new Point(Math.round(points[2]), Math.round(points[3]));
            result.add(face);
        }
        frame.recycle();
        upright.recycle();
        return result;
    }

    /** Maps the faces onto the view, reports them and moves the check on. Main thread. */
    private void handleFaces(List<Camera.Face> faces) {
        int viewWidth = surfaceView.getWidth();
        int viewHeight = surfaceView.getHeight();
        Matrix toView = new Matrix();
        toView.setScale(frontFacing ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(viewWidth / 2000f, viewHeight / 2000f);
        toView.postTranslate(viewWidth / 2f, viewHeight / 2f);

        List<RectF> rects = new ArrayList<>();
        Camera.Face largest = null;
        RectF largestRect = null;
        for (Camera.Face face : faces) {
            RectF rect = new RectF(face.rect);
            toView.mapRect(rect);
            rects.add(rect);
            if (largestRect == null || rect.width() * rect.height() > largestRect.width() * largestRect.height()) {
                largest = face;
                largestRect = rect;
            }
        }
        callBack.onFaceDetect(rects);
        if (state == STATE_IDENTIFIED) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        RectF frame = FrameView.getFrameRect(viewWidth, viewHeight);
        if (largestRect == null || !frame.contains(largestRect.centerX(), largestRect.centerY())) {
            state = STATE_IDLE;
            lastFace = null;
            return;
        }
        boolean still = lastFace != null
                && Math.abs(largestRect.centerX() - lastFace.centerX()) <= STILL_MOVE * lastFace.width()
                && Math.abs(largestRect.centerY() - lastFace.centerY()) <= STILL_MOVE * lastFace.height();
        lastFace = largestRect;
        updateEyes(largest);
        if (!still) {
            state = STATE_IDENTIFYING;
            stillSince = now;
            identifying();
            return;
        }
        if (state == STATE_IDENTIFYING && now - stillSince >= STILL_MS) {
            state = STATE_READY;
            readySince = now;
            baselineCount = 0;
            openContrast = 0;
            eyesClosed = false;
            ready(eyesKnown);
        } else if (state == STATE_READY && !(eyesKnown && waitsForBlink()) && now - readySince >= HOLD_MS) {
            state = STATE_IDENTIFIED;
            identified(eyesKnown, largestRect);
        }
    }

    /** Keeps the eye centres of the tracked face (camera coordinates). */
    private void updateEyes(Camera.Face face) {
        if (state != STATE_READY) {
            // Whether eyes are known is settled when the face becomes ready.
            eyesKnown = face.leftEye != null && face.rightEye != null;
        }
        if (face.leftEye != null && face.rightEye != null) {
            leftEye = new Point(face.leftEye);
            rightEye = new Point(face.rightEye);
        }
    }

    /**
     * An open eye (dark iris, white eyeball) shows much more contrast in the luminance than a
     * closed lid. The open-eye contrast is learnt over the first frames after "ready"; a drop
     * below CLOSED_SHARE of it followed by a rise above OPEN_SHARE is a blink.
     */
    private void watchBlink(byte[] nv21) {
        if (leftEye == null || rightEye == null) {
            return;
        }
        PointF left = toFrame(leftEye);
        PointF right = toFrame(rightEye);
        // windows about as wide as an eye: 2/5 of the distance between the eyes
        int half = Math.max(2, Math.round((float) Math.hypot(left.x - right.x, left.y - right.y) / 5));
        float contrast = (contrast(nv21, left, half) + contrast(nv21, right, half)) / 2;
        if (baselineCount < BASELINE_FRAMES) {
            openContrast = (openContrast * baselineCount + contrast) / (baselineCount + 1);
            baselineCount++;
            return;
        }
        if (!eyesClosed && contrast < CLOSED_SHARE * openContrast) {
            eyesClosed = true;
        } else if (eyesClosed && contrast > OPEN_SHARE * openContrast) {
            state = STATE_IDENTIFIED;
            identified(true, lastFace);
        }
    }

    /** A point in camera coordinates as preview frame pixels. */
    private PointF toFrame(Point point) {
        return new PointF((point.x + 1000f) * previewSize.width / 2000f, (point.y + 1000f) * previewSize.height / 2000f);
    }

    /** Standard deviation of the luminance (the NV21 Y plane) in the window round the point. */
    private float contrast(byte[] nv21, PointF centre, int half) {
        int left = Math.max(0, Math.round(centre.x) - half);
        int right = Math.min(previewSize.width - 1, Math.round(centre.x) + half);
        int top = Math.max(0, Math.round(centre.y) - half);
        int bottom = Math.min(previewSize.height - 1, Math.round(centre.y) + half);
        long sum = 0, sumSq = 0;
        int n = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int lum = nv21[y * previewSize.width + x] & 0xff;
                sum += lum;
                sumSq += lum * lum;
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        float mean = (float) sum / n;
        return (float) Math.sqrt(Math.max(0, (float) sumSq / n - mean * mean));
    }
}
