// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType (no registry serves
// the 2.x line): the kinds of media a picker can be opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }
}
