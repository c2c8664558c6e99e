package com.sk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;

import com.caverock.androidsvg.SVG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picture helpers: SVG icons drawn to bitmaps, picture watermarks, scaling, and the camera
 * output uri shared between the picture control and CommonTool.onActivityResult.
 */
public class SKPictureUtil {

    /**
     * File the camera writes to for request code 9; set by SKPictureView before it starts the
     * camera and read back by CommonTool.onActivityResult.
     */
    public static Uri tempUri = null;

    /**
     * Output file of request code 10 (read by CommonTool.onActivityResult).
     */
    public static Uri uritempFile = null;

    /**
     * The SVG file name of the current domain (under SKPathConstants.SvgPath, where the engine
     * keeps the domain's pictures, e.g. "3f2a....svg") drawn at its own size. Null when the file
     * is missing or is no SVG.
     */
    public static Bitmap getBitmapForSvgName(String name) {
        try {
            InputStream is = new FileInputStream(SKPathConstants.SvgPath + name);
            try {
                return svgToBitmap(SVG.getFromInputStream(is));
            } finally {
                is.close();
            }
        } catch (Exception e) {
            SKLogger.e(SKPictureUtil.class, "getBitmapForSvgName failed: " + name + ", " + e);
            return null;
        }
    }

    /**
     * The SVG asset path drawn at its own size. Null when the asset is missing or is no SVG.
     */
    public static Bitmap getSVGBitmapForAsset(AssetManager assetManager, String path) {
        try {
            return svgToBitmap(SVG.getFromAsset(assetManager, path));
        } catch (Exception e) {
            SKLogger.e(SKPictureUtil.class, "getSVGBitmapForAsset failed: " + path + ", " + e);
            return null;
        }
    }

    // The document's width and height (or its viewBox with one of them) give the size.
    private static Bitmap svgToBitmap(SVG svg) {
        Picture picture = svg.renderToPicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        return bitmap;
    }

    /**
     * Writes text (and, with showTime, the current time on a second line) onto a copy of the
     * picture at path and returns the copy's path: "watermark_<name>" in the upload folder
     * (FileUtil.getUploadPath), which is what the picture and attachment controls then upload.
     * pos is the corner: 0 top left, 1 top right, 2 bottom left, anything else bottom right;
     * xMargin and yMargin are the pixels between the text and the picture's edges there.
     * When the picture cannot be read or the copy cannot be written, path is returned unchanged.
     */
    public static String CreateWaterMark(String path, String text, int xMargin, int yMargin, boolean showTime, int pos) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            SKLogger.e(SKPictureUtil.class, "CreateWaterMark can't read " + path);
            return path;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();

        String[] lines = showTime
                ? new String[]{text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())}
                : new String[]{text};

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 30f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;

        float blockWidth = 0;
        for (String line : lines) {
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        float blockHeight = lineHeight * lines.length;

        boolean left = pos == 0 || pos == 2;
        boolean top = pos == 0 || pos == 1;
        float x = left ? xMargin : bitmap.getWidth() - xMargin - blockWidth;
        float y = top ? yMargin : bitmap.getHeight() - yMargin - blockHeight;

        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + i * lineHeight - fm.ascent, paint);
        }

        String outPath = FileUtil.getUploadPath("watermark_" + new File(path).getName());
        FileUtil.createFolderIfNotExisted(outPath);
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(outPath);
            try {
                bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            SKLogger.e(SKPictureUtil.class, "CreateWaterMark can't write " + outPath + ", " + e);
            return path;
        } finally {
            bitmap.recycle();
        }
        return outPath;
    }

    /**
     * The bitmap as PNG bytes (the thumbnail of a WeChat share).
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * File path of a picked picture's uri; see FileUtil.getPathByUri.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtil.getPathByUri(context, uri);
    }

    /**
     * bitmap stretched to exactly width x height.
     */
    public static Bitmap scaleMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
