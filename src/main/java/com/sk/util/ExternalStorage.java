package com.sk.util;

import android.os.Environment;

/**
 * The shared external storage (SD card) that the app's folders in SKPathConstants sit on.
 */
public class ExternalStorage {

    /**
     * Root of the external storage with a trailing "/", so folder names can be appended
     * directly, e.g. getSdCardPath() + "selsaria/log/".
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * True when the external storage is mounted for reading and writing.
     */
    public static boolean hasSdcard() {
        return SystemInfoUtil.isSDCardMounted();
    }
}
