// Stand-in for PictureSelector 2.x's com.luck.picture.lib.tools.PictureFileUtils (no registry serves
// the 2.x line). Picked media are copied into the picker's cache folder (cache/picture_cache, one
// sub-folder per pick, by standin.picker.PickedFiles) so the app gets plain file paths; deleteCacheDirFile empties that folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    public static final String CACHE_DIR = "picture_cache";

    public static void deleteCacheDirFile(Context context) {
        delete(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
