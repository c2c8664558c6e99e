package com.sk.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures of QR codes and bar codes (CODE 128) for the code control (SKQRBarCodeView), drawn
 * black on white with zxing. Null when the text is empty, the size is not positive or the text
 * cannot be coded (a bar code takes ASCII text only).
 */
public class ZxingQrCodeUtil {

    /**
     * A QR code of size x size pixels holding text (UTF-8).
     */
    public static Bitmap createQRCodeForBitmap(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of four, so the code fills the control.
        hints.put(EncodeHintType.MARGIN, 1);
        return encode(text, BarcodeFormat.QR_CODE, size, size, hints);
    }

    /**
     * A CODE 128 bar code of width x height pixels holding text.
     */
    public static Bitmap createQRBarForBitmap(String text, int width, int height) {
        return encode(text, BarcodeFormat.CODE_128, width, height, null);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height,
                                 Map<EncodeHintType, Object> hints) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            SKLogger.e(ZxingQrCodeUtil.class, "cannot code \"" + text + "\" as " + format + ": " + e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
