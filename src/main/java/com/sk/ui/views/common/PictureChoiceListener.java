package com.sk.ui.views.common;

/**
 * A control waiting for a picture: it gets the chosen file's path, or hears that the choice was
 * cancelled. getId names the control, so a result can be matched to the control that asked.
 */
public interface PictureChoiceListener {
    void onPictureChoiced(String path);

    void onPictureCancelled();

    int getId();
}
