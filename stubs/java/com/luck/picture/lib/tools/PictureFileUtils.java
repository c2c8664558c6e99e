// Stand-in for PictureSelector 2.x's com.luck.picture.lib.tools.PictureFileUtils (no registry serves
// the 2.x line). Picked media are copied into the picker's cache folder (cache/picture_cache, one
// sub-folder per pick) so the app gets plain file paths; deleteCacheDirFile empties that folder.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PictureFileUtils {

    private static final String CACHE_DIR = "picture_cache";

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

    /**
     * Copies each content into a new sub-folder of the cache folder under its display name and
     * returns the copies' paths. Content that cannot be read is left out.
     */
    public static ArrayList<String> copyToCache(Context context, List<Uri> uris) {
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(new File(context.getCacheDir(), CACHE_DIR), String.valueOf(System.currentTimeMillis()));
        dir.mkdirs();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String name = displayName(context, uri);
            if (!names.add(name)) {
                name = i + "_" + name;
            }
            File target = new File(dir, name);
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                paths.add(target.getAbsolutePath());
            } catch (IOException | RuntimeException e) {
                target.delete();
            }
        }
        return paths;
    }

    private static String displayName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "media" : new File(name).getName();
    }
}
