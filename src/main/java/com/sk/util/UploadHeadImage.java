package com.sk.util;

import com.cynodex.data.GlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Changes the user's own avatar (the picture he picks in the phone's drawer, MainActivity_Phone):
 * the picture becomes the local avatar file HeadImagePath/<domain id>/<own id>.png, which the
 * drawer shows from then on, and is sent to the domain's web server, from which the avatars are
 * downloaded (SKPictureView: SK_CFW_Servlet.do?method=downAvatar&domainid=..&filename=<id>.png).
 * The upload is the same servlet's "upAvatar" with the same domainid and filename, and the
 * picture as the multipart part "file". It runs in the background; its result is only logged.
 */
public class UploadHeadImage {

    private static UploadHeadImage instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized UploadHeadImage getInstance() {
        if (instance == null) {
            instance = new UploadHeadImage();
        }
        return instance;
    }

    private UploadHeadImage() {
    }

    /**
     * Keeps file as the own avatar of domain domainId and uploads it to strWebServer (the
     * domain's web server address, with or without a final "/"). Returns at once.
     */
    public void uploadImage(File file, String strWebServer, int domainId) {
        String fileName = GlobalData.getInstance().GetSelfID() + ".png";
        saveLocal(file, SKPathConstants.HeadImagePath + domainId + "/" + fileName);

        String server = strWebServer.endsWith("/") ? strWebServer.substring(0, strWebServer.length() - 1) : strWebServer;
        final String url = server + "/SK_CFW_Servlet.do?method=upAvatar&domainid=" + domainId + "&filename=" + fileName;
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        SKLogger.i(UploadHeadImage.class, "uploadImage " + file.getAbsolutePath() + " to " + url);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SKLogger.e(UploadHeadImage.class, "uploadImage failed: " + url + ", " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    SKLogger.i(UploadHeadImage.class, "uploadImage done: " + url);
                } else {
                    SKLogger.e(UploadHeadImage.class, "uploadImage " + url + " answered " + response.code());
                }
                response.close();
            }
        });
    }

    // Copies the picture to the local avatar file, making its folder when missing.
    private void saveLocal(File file, String strPath) {
        FileUtil.createFolderIfNotExisted(strPath);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new FileOutputStream(strPath);
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            SKLogger.e(UploadHeadImage.class, "cannot keep the avatar as " + strPath + ": " + e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
