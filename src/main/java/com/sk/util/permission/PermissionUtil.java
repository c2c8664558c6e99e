package com.sk.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sk.util.SKLogger;

import java.util.Arrays;

/**
 * Runtime permissions: whether one is granted, and asking the user for the camera, storage and
 * microphone. The screens check first and ask only when it is missing, then the user repeats his
 * action; nothing waits for the answer.
 * An activity asks through the system's permission dialog. Some views only have the application
 * context, from which no dialog can be shown: the app's page in the system settings is opened
 * instead, where the user grants the permission.
 */
public class PermissionUtil {

    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_STORAGE = 102;
    private static final int REQUEST_RECORD = 103;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /** Reading and writing the external storage (pictures, attachments, offline data). */
    public static void requestStoragePermission(Context context) {
        request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /** The microphone, for recording an audio attachment. */
    public static void requestRecordPermission(Context context) {
        request(context, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD);
    }

    /** Shows the system's dialog for the permissions, under requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        SKLogger.i(PermissionUtil.class, "requestPermissions " + Arrays.toString(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void request(Context context, String[] permissions, int requestCode) {
        if (context instanceof Activity) {
            requestPermissions((Activity) context, permissions, requestCode);
            return;
        }
        SKLogger.i(PermissionUtil.class, "no activity to ask for " + Arrays.toString(permissions)
                + ": the app's settings page is opened");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
