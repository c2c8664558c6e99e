// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia (no registry serves the
// 2.x line): one picked file, by its path on the device.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
