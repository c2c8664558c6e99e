package com.sk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cynodex.SKCellBU;
import com.cynodex.SKControl;
import com.sk.common.SkinInfo;
import com.sk.ui.activitys.PreviewPicturesActivity;
import com.sk.ui.activitys.SKMSDocActivity;
import com.sk.ui.views.phone.record.MusicPlayerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the app: file types by extension, sizes, deleting, the attachment folders,
 * decoding bitmaps from files, assets, streams and the engine's content objects, and sharing a
 * file.
 */
public class FileUtil {

    /**
     * {extension, MIME type}. CommonTool.isImageFile reads rows 35 to 39 as the image types, so
     * the image rows must stay there; add new rows at the end.
     */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".asf", "video/x-ms-asf"},
            {".avi", "video/x-msvideo"},
            {".bin", "application/octet-stream"},
            {".c", "text/plain"},
            {".conf", "text/plain"},
            {".cpp", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".gz", "application/x-gzip"},
            {".h", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".java", "text/plain"},
            {".log", "text/plain"},
            {".m4a", "audio/mp4a-latm"},
            {".amr", "audio/amr"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".mpeg", "video/mpeg"},
            {".mov", "video/quicktime"},
            {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"},
            {".rtf", "application/rtf"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".wma", "audio/x-ms-wma"},
            {".xml", "text/xml"},
            {".zip", "application/zip"},
            // rows 35 to 39: the images
            {".bmp", "image/bmp"},
            {".gif", "image/gif"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"},
            {".wmv", "video/x-ms-wmv"},
            {".aac", "audio/aac"},
            {".csv", "text/plain"},
    };

    /**
     * MIME type from the extension of the file name, compared without case, e.g. "a/IMG.JPG"
     * gives "image/jpeg". A name without a known extension gives the wildcard type (star slash
     * star).
     */
    public static String getMIMEType(String filePath) {
        String type = "*/*";
        String name = getFileNameByFilePath(filePath);
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = name.substring(dotIndex).toLowerCase();
        for (String[] row : MIME_MapTable) {
            if (end.equals(row[0])) {
                type = row[1];
                break;
            }
        }
        return type;
    }

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    // 是否是图片文件
    public static boolean isImageFile(String filePath) {
        return getMIMEType(filePath).startsWith("image/");
    }

    // 是否是录音(音频)文件
    public static boolean isRecoedFile(String filePath) {
        return getMIMEType(filePath).startsWith("audio/");
    }

    // 是否是视频文件
    public static boolean isVideoFile(String filePath) {
        return getMIMEType(filePath).startsWith("video/");
    }

    /**
     * Any other file whose type is known from MIME_MapTable (documents, text, archives).
     */
    public static boolean isFile(String filePath) {
        return !getMIMEType(filePath).equals("*/*");
    }

    /**
     * The part after the last "/", e.g. "/sdcard/a/b.txt" gives "b.txt".
     */
    public static String getFileNameByFilePath(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * An empty or null path counts as missing.
     */
    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * True only when the file exists and has exactly size bytes, so a partly downloaded file
     * counts as missing.
     */
    public static boolean isFileExist(String filePath, long size) {
        return isFileExist(filePath) && new File(filePath).length() == size;
    }

    /**
     * Size in bytes; 0 for a missing file or an empty path.
     */
    public static long GetFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        return new File(filePath).length();
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).delete();
    }

    /**
     * Creates the folders that the file at filePath will sit in.
     */
    public static void createFolderIfNotExisted(String filePath) {
        File folder = new File(filePath).getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Total bytes of all files under the folder, counted through every sub folder. A plain file
     * gives its own size and a missing one 0.
     */
    public static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside the folder, and the folder itself when deleteThisPath is true.
     * Returns false when something could not be deleted; a missing folder has nothing to delete
     * and gives true.
     */
    public static boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        boolean result = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    result &= deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            result &= file.delete();
        }
        return result;
    }

    /**
     * Bytes as text in steps of 1024 with two decimals above a kilobyte: 512 gives "512B", 1536
     * gives "1.50KB" and 1572864 gives "1.50MB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            return (long) size + "B";
        }
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + units[unit];
    }

    /**
     * Local file of a server attachment: the attachment id's own folder in the domain's picture
     * folder, keeping the file name so its type stays known.
     */
    public static String getATMPath(String atmId, String fileName) {
        return SKPathConstants.getPicturePath() + "atm/" + atmId + "/" + fileName;
    }

    /**
     * Local file of an attachment that is still to be uploaded.
     */
    public static String getUploadPath(String fileName) {
        return SKPathConstants.getPicturePath() + "upload/" + fileName;
    }

    /**
     * File path of a picked file: the path of a file:// uri, or the file column of a content://
     * uri. Null when the provider gives no file path.
     */
    public static String getPathByUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    public static Bitmap getBitmapFromPath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Decodes the whole picture. Null when the file is missing, is no picture or does not fit in
     * memory.
     */
    public static Bitmap safeDecodeFile(String filePath) {
        return safeDecodeFile(filePath, 0, 0);
    }

    /**
     * Decodes the picture scaled down by a power of two while it stays at least width x height,
     * e.g. a 4000x3000 photo for 500x500 is read at 1000x750. A width or height of 0 reads it
     * whole. Null when the file is missing, is no picture or does not fit in memory.
     */
    public static Bitmap safeDecodeFile(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            SKLogger.e(FileUtil.class, "safeDecodeFile out of memory: " + filePath);
            return null;
        }
    }

    /**
     * Reads the stream and decodes it scaled down like safeDecodeFile(String,int,int), so a large
     * picture shown small takes little memory. The stream is left open; null when it cannot be
     * read or holds no picture.
     */
    public static Bitmap decodeBitmapMemOpt(InputStream is, int width, int height) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return decodeBytes(data, width, height);
    }

    /**
     * Picture from the app's assets, e.g. "skin0/btn_ok.png". Null when the asset is missing or
     * is no picture.
     */
    public static Bitmap getAssetBitmap(AssetManager assetManager, String fileName) {
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            SKLogger.e(FileUtil.class, "getAssetBitmap failed: " + fileName);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills stateListDrawable from a big image that holds the pictures of all button states, cut
     * the same way as SkinInfo.CreateBtnListDrawable cuts the button images (normal, pressed,
     * focused or hovered, and disabled). resources is not needed for that.
     */
    public static void getStateListDrawableFromBigImage(Resources resources, Bitmap bitmap,
                                                        StateListDrawable stateListDrawable) {
        // The state list from SkinInfo is added as the one catch-all entry; a StateListDrawable
        // passes the view's state on to it, so it picks the picture of each state.
        stateListDrawable.addState(new int[]{}, SkinInfo.CreateBtnListDrawable(bitmap));
    }

    /**
     * Picture that the engine keeps for a control (a button or picture without an image name),
     * stored under the control id as "<id>.png", scaled down to about width x height.
     */
    public static Bitmap imageFromContentObjectByName(int ctrlID, int width, int height) {
        byte[] data = SKControl.ImageFromContentObjectByName(ctrlID, ctrlID + ".png");
        return decodeBytes(data, width, height);
    }

    /**
     * Picture that the engine keeps under a name and no control, such as the module and cell BU
     * icons of the home page ("normal_image_module12.png").
     */
    public static Bitmap imageFromContentObjectByNameNoCtrl(String imageName) {
        // Type 1 asks for a home page picture; no control is involved, so the control id is 0.
        byte[] data = SKControl.ImageFromContentObjectByName(0, imageName, 1);
        return decodeBytes(data, 0, 0);
    }

    /**
     * Background picture of a cell BU, kept by the engine as "<cellBuId>.png".
     */
    public static Bitmap imageFromContentObjectByNameCellBu(int cellBuId) {
        byte[] data = SKCellBU.ImageFromContentObjectByName(cellBuId);
        return decodeBytes(data, 0, 0);
    }

    /**
     * Compressed copy of a picture (quality 90), see CompressUtil.CompressBitmap. Null on failure.
     */
    public static File compressBitmap(Context context, File file) {
        return CompressUtil.CompressBitmap(context, file);
    }

    /**
     * Opens the system's share chooser for the file, e.g. after an attachment has been sent or
     * downloaded. From Android 7 the file goes out through the app's FileProvider
     * (authority "<package>.provider", as UpdateAppTool uses it).
     */
    public static void showOriginSendFile(String filePath, Context context) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(getMIMEType(file));
        Intent chooser = Intent.createChooser(intent, null);
        // The context may be a view's or the application's, not only an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The documents that SKMSDocActivity shows (its reader takes these types).
     */
    private static final List<String> DOC_TYPES = Arrays.asList(
            ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt");

    /**
     * Shows a local file of a control (a picture, an attachment, a downloaded file): a picture in
     * PreviewPicturesActivity, which offers to delete it when isCouldDeleteImage is true; a
     * recording (a voice note of RecordDialog, any audio file) in the app's player,
     * MusicPlayerDialog; a document (DOC_TYPES) in SKMSDocActivity; any other file in an app of
     * the device that opens its type, chosen by the user.
     */
    public static void showOriginFile(String filePath, boolean isCouldDeleteImage, Context context) {
        if (isImageFile(filePath)) {
            goPreviewPic(filePath, isCouldDeleteImage, context);
            return;
        }
        if (isRecoedFile(filePath)) {
            new MusicPlayerDialog(context, filePath).showDialog();
            return;
        }
        String name = getFileNameByFilePath(filePath);
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex >= 0 && DOC_TYPES.contains(name.substring(dotIndex).toLowerCase())) {
            Intent intent = new Intent(context, SKMSDocActivity.class);
            intent.putExtra("filePath", filePath);
            // The reader's work folder.
            intent.putExtra("tempPath", SKPathConstants.DataPath + "TbsReaderTemp");
            startActivity(context, intent);
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getShareUri(context, file, intent), getMIMEType(file));
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * Shows the picture at filePath in PreviewPicturesActivity (extras "file" and
     * "isCouldDeleteImage"); with isCouldDeleteImage its menu and a long press offer to delete it.
     */
    public static void goPreviewPic(String filePath, boolean isCouldDeleteImage, Context context) {
        Intent intent = new Intent(context, PreviewPicturesActivity.class);
        intent.putExtra("file", filePath);
        intent.putExtra("isCouldDeleteImage", isCouldDeleteImage);
        startActivity(context, intent);
    }

    // The context may be a view's or the application's, not only an activity.
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // The uri another app reads the file through: from Android 7 the app's FileProvider
    // (authority "<package>.provider"), which intent is allowed to read.
    private static Uri getShareUri(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    private static Bitmap decodeBytes(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // Largest power of two that keeps the picture at least width x height; 1 when no size is
    // asked for or the size is unknown.
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        if (width <= 0 || height <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= width
                && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
