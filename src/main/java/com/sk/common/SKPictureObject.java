/*
 * Keeps one shared PictureChoiceListener in a lazily created single instance; setting a listener
 * replaces the previous one for every caller.
 */
package com.sk.common;

import com.sk.ui.views.common.PictureChoiceListener;

public class SKPictureObject {
    public static SKPictureObject _instance = null;
    public PictureChoiceListener listener;

    public static SKPictureObject getInstance(){
        if(_instance == null)
            _instance = new SKPictureObject();
        return _instance;
    }

    public PictureChoiceListener getListener() {
        return listener;
    }

    public void setListener(PictureChoiceListener listener) {
        this.listener = listener;
    }
}
