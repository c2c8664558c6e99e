package com.sk.util;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZxingQrCodeUtilTest {

    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    // The code control must show a code that a scanner reads back as the control's text.
    @Test
    public void codesReadBackAsTheirText() throws Exception {
        Bitmap qr = ZxingQrCodeUtil.createQRCodeForBitmap("工单 A-1024", 200);
        assertEquals(200, qr.getWidth());
        assertEquals("工单 A-1024", read(qr));
        assertEquals("A-1024", read(ZxingQrCodeUtil.createQRBarForBitmap("A-1024", 300, 80)));
    }

    // A text a bar code cannot hold gives no picture, so the control keeps its old one.
    @Test
    public void barCodeOfNonAsciiTextGivesNothing() {
        assertNull(ZxingQrCodeUtil.createQRBarForBitmap("工单", 300, 80));
    }
}
