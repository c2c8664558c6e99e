package com.sk.util;

import android.app.Application;
import android.content.Intent;

import com.sk.ui.activitys.PreviewPicturesActivity;
import com.sk.ui.activitys.SKMSDocActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // CommonTool.isImageFile reads rows 35 to 39 as the image types; FileUtil.isImageFile must
    // agree with it, so those rows and only those hold image types.
    @Test
    public void imageTypesSitInRows35To39() {
        String[][] table = FileUtil.MIME_MapTable;
        for (int i = 0; i < table.length; i++) {
            assertEquals(table[i][0], i >= 35 && i <= 39, table[i][1].startsWith("image/"));
        }
        assertTrue(FileUtil.isImageFile("/sdcard/DCIM/IMG_01.JPG"));
        assertFalse(FileUtil.isImageFile("/sdcard/record/0101.aac"));
    }

    // A partly downloaded attachment must count as missing, so that it is downloaded again.
    @Test
    public void fileOfAnotherSizeCountsAsMissing() throws IOException {
        File file = tmp.newFile("a.pdf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        assertTrue(FileUtil.isFileExist(file.getPath(), 10));
        assertFalse(FileUtil.isFileExist(file.getPath(), 20));
    }

    @Test
    public void deleteFolderFileKeepsTheFolderUnlessAsked() throws IOException {
        File folder = tmp.newFolder("picture");
        new File(folder, "sub").mkdir();
        new File(folder, "sub/a.png").createNewFile();
        assertTrue(FileUtil.deleteFolderFile(folder.getPath(), false));
        assertTrue(folder.exists());
        assertEquals(0, folder.list().length);
        assertTrue(FileUtil.deleteFolderFile(folder.getPath(), true));
        assertFalse(folder.exists());
    }

    // A control's file opens where it can be shown: a picture in the preview, which offers the
    // delete only when asked, a document in the document reader.
    @Test
    public void aPictureOpensInThePreviewAndADocumentInTheReader() {
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.showOriginFile("/sdcard/a/IMG_1.JPG", true, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewPicturesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/a/IMG_1.JPG", intent.getStringExtra("file"));
        assertTrue(intent.getBooleanExtra("isCouldDeleteImage", false));

        FileUtil.showOriginFile("/sdcard/a/plan.DOCX", false, app);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SKMSDocActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/a/plan.DOCX", intent.getStringExtra("filePath"));
    }
}
