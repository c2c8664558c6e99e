// Shared by the stand-ins of the pickers (PictureSelector 2.x, LFilePicker): what the system's picker
// hands back is copied into the app's cache as plain files, and the result reaches the activity's
// onActivityResult under the caller's request code, as the real pickers' own screens would hand it.
package standin.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PickedFiles {

    /**
     * Copies each content into a new sub-folder of cache/cacheDir under its display name (or
     * fallbackName) and returns the copies' paths. Content that cannot be read is left out.
     */
    public static ArrayList<String> copyToCache(Context context, List<Uri> uris, String cacheDir, String fallbackName) {
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(new File(context.getCacheDir(), cacheDir), String.valueOf(System.currentTimeMillis()));
        dir.mkdirs();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String name = displayName(context, uri, fallbackName);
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

    private static String displayName(Context context, Uri uri, String fallbackName) {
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
        return name == null ? fallbackName : new File(name).getName();
    }

    /**
     * Hands the result to the activity's onActivityResult, as the framework would for a result
     * of its own; the method is protected in Activity, hence the reflection.
     */
    public static void deliver(Activity activity, int requestCode, int resultCode, Intent result) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, result);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
