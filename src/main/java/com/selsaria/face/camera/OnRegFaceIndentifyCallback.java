package com.selsaria.face.camera;

import android.graphics.RectF;

/**
 * Progress of the face check in CameraRegHelper (registration mode). All calls arrive on the main
 * thread.
 */
public interface OnRegFaceIndentifyCallback {
    /** The face held still long enough and a picture may be taken; rectF is in view coordinates. */
    void onIndentified(RectF rectF);

    /** A face came into the frame and is being checked. */
    void onIndentifing();

    /** The face has held still in the frame; it has to keep the pose a little longer. */
    void indentifiedReady();
}
