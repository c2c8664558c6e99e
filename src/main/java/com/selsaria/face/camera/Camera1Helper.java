package com.selsaria.face.camera;

import android.app.Activity;
import android.graphics.RectF;
import android.view.SurfaceView;

/**
 * Camera for face lookup: preview and face check (see FaceCameraHelper), asking for a blink when
 * the eye positions are known. Progress goes to OnFaceIndentifyCallback; after onIndentified the
 * check waits until resetIdentify().
 */
public class Camera1Helper extends FaceCameraHelper {

    private final OnFaceIndentifyCallback indentifyCallback;
    private boolean historyInitFinish = false;

    public Camera1Helper(Activity activity, SurfaceView surfaceView, CallBack callBack,
                         OnFaceIndentifyCallback indentifyCallback) {
        super(activity, surfaceView, callBack);
        this.indentifyCallback = indentifyCallback;
    }

    /**
     * The local face history has been parsed (FaceHelper.parseHistory). The check does not wait
     * for it: the match itself is made by the face server.
     */
    public void setHistoryInitFinish() {
        historyInitFinish = true;
    }

    /** Starts the face check again, e.g. after a failed match. */
    public void resetIdentify() {
        resetCheck();
    }

    @Override
    protected void identifying() {
        indentifyCallback.onIndentifing();
    }

    @Override
    protected void ready(boolean eyesKnown) {
        indentifyCallback.indentifiedReady(eyesKnown);
    }

    @Override
    protected void identified(boolean eyesKnown, RectF face) {
        indentifyCallback.onIndentified(eyesKnown, face);
    }

    @Override
    protected boolean waitsForBlink() {
        return true;
    }
}
