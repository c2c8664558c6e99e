package com.selsaria.face.camera;

import android.app.Activity;
import android.graphics.RectF;
import android.view.SurfaceView;

/**
 * Camera for face registration: preview and face check (see FaceCameraHelper) without a blink,
 * the face only has to keep its pose. Progress goes to OnRegFaceIndentifyCallback; onIndentified
 * comes once, further pictures are asked for with takePic().
 */
public class CameraRegHelper extends FaceCameraHelper {

    private final OnRegFaceIndentifyCallback indentifyCallback;

    public CameraRegHelper(Activity activity, SurfaceView surfaceView, CallBack callBack,
                           OnRegFaceIndentifyCallback indentifyCallback) {
        super(activity, surfaceView, callBack);
        this.indentifyCallback = indentifyCallback;
    }

    @Override
    protected void identifying() {
        indentifyCallback.onIndentifing();
    }

    @Override
    protected void ready(boolean eyesKnown) {
        indentifyCallback.indentifiedReady();
    }

    @Override
    protected void identified(boolean eyesKnown, RectF face) {
        indentifyCallback.onIndentified(face);
    }

    @Override
    protected boolean waitsForBlink() {
        return false;
    }
}
