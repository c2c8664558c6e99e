package com.selsaria.face.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the face module: the bundled hint sound, the pictures taken and the face
 * history downloaded from the face server (kept as files/face_history in the app's own storage).
 */
public class FileUtil {

    private static final String TAG = "FaceFileUtil";
    private static final String HISTORY_FILE = "face_history";

    /**
     * Copies the asset assetName into the folder dstDir (created if missing) under the same name,
     * replacing an older copy.
     */
    public static void copyAssetsToDst(Context context, String assetName, String dstDir) {
        File dir = new File(dstDir);
        dir.mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsToDst " + assetName + " -> " + dstDir, e);
        }
    }

    /**
     * The bitmap turned clockwise by degrees. A new bitmap replaces (and recycles) the given one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Writes the bitmap to path as a JPEG (quality 100), creating the folder if missing. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + path, e);
        }
    }

    /** The saved face history, or null when none has been saved. */
    public static File getHistory(Context context) {
        File file = new File(context.getFilesDir(), HISTORY_FILE);
        return file.exists() ? file : null;
    }

    /** Saves the face history text (UTF-8), replacing the earlier one. */
    public static void saveHistory(Context context, String history) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), HISTORY_FILE))) {
            out.write(history.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "saveHistory", e);
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
