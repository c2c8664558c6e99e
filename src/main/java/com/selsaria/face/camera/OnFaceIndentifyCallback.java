package com.selsaria.face.camera;

import android.graphics.RectF;

/**
 * Progress of the face check in Camera1Helper (lookup mode). All calls arrive on the main thread.
 */
public interface OnFaceIndentifyCallback {
    /**
     * The face passed the check and a picture may be taken. isSupportFindEye tells whether the
     * check included a blink (eye positions known); rectF is the face in view coordinates.
     */
    void onIndentified(boolean isSupportFindEye, RectF rectF);

    /** A face came into the frame and is being checked. */
    void onIndentifing();

    /**
     * The face has held still in the frame. With isSupportFindEye the helper now waits for a
     * blink, otherwise for the face to keep still a little longer.
     */
    void indentifiedReady(boolean isSupportFindEye);
}
