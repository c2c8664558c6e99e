/*
 * Draws a watermark onto a plain black PNG and checks, by scanning pixels, where the text landed
 * and that the photo itself is untouched. Native graphics mode makes bitmaps really drawn,
 * compressed and decoded. The helper hasText looks for light pixels in a rectangle of the decoded
 * picture.
 */
package com.sk.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SKPictureUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Light pixels, i.e. text drawn on the black picture.
    private static boolean hasText(Bitmap bitmap, int x0, int y0, int x1, int y1) {
        // Covers x0 up to x1 and y0 up to y1, the upper ends excluded; any pixel with red above
        // 128 counts, since the black background has red 0.
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if (Color.red(bitmap.getPixel(x, y)) > 128)
                    return true;
        return false;
    }

    // The watermark goes into a copy in the upload folder, at the corner asked for; the picture
    // the user took stays as it was.
    @Test
    public void watermarkIsDrawnOnACopyAtTheCorner() throws Exception {
        // A static field, set to the temporary folder with a trailing slash; it stays set for
        // later tests in this process.
        SKPathConstants.PicturePath = tmp.getRoot().getPath() + "/";
        File photo = tmp.newFile("IMG_1.png");
        Bitmap black = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        FileOutputStream out = new FileOutputStream(photo);
        black.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        String path = SKPictureUtil.CreateWaterMark(photo.getPath(), "MMMM", 5, 5, false, 3);

        assertEquals(FileUtil.getUploadPath("watermark_IMG_1.png"), path);
        Bitmap marked = BitmapFactory.decodeFile(path);
        // The text must appear in the bottom-right quarter, 150 to 300 on both axes, and nowhere
        // in the top-left quarter.
        assertTrue(hasText(marked, 150, 150, 300, 300));
        assertFalse(hasText(marked, 0, 0, 150, 150));
        // The photo is decoded again from its own path and must still be all black.
        assertFalse(hasText(BitmapFactory.decodeFile(photo.getPath()), 0, 0, 300, 300));
    }
}
