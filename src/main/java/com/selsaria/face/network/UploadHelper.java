/*
 * Uploads a list of files to one URL as parallel multipart POSTs through OkHttp, and reports once
 * through OnUploadCallBack after every file has either succeeded or failed. Each startUpload
 * starts a new batch: it increments batchId and resets the map and counters. Each request captures
 * the batch id, and responses whose id no longer matches are dropped. Counters and the map change
 * only under the helper's monitor. onUploadComplete compares the sum of successes and failures
 * with allFileCount.
 */
package com.selsaria.face.network;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadHelper {
    public static final String faceUploadUrl = "http://203.0.113.10:8091/adduserpic/firfox/userid";
    /**
     * Maps each file path to its response body, or "-1" on failure. The same map object goes to
     * the callback and is cleared by the next startUpload.
     */
    private Map<String, String> fileUrlMap = new HashMap<>();
    private int allFileCount = 0;
    private int successUploadCount = 0;
    private int failedUploadCount = 0;
    /**
     * Compared with each request's captured value, so results from a superseded batch never touch
     * the new counters.
     */
    private int batchId = 0;
    private OnUploadCallBack onUploadCallBack;
    private String url;

    private static UploadHelper instance;

    public static UploadHelper getInstance() {
        if (instance == null) {
            synchronized (UploadHelper.class) {
                instance = new UploadHelper();
            }
        }
        return instance;
    }

    private UploadHelper() {
    }

    /**
     * Holds the lock while enqueuing. OkHttp callbacks lock the same monitor, so none can count a
     * result before allFileCount is set and every file is queued. An empty list makes no request,
     * and the callback is never called.
     */
    public synchronized void startUpload(String url,List<File> fileList, OnUploadCallBack onUploadCallBack) {
        batchId++;
        fileUrlMap.clear();
        allFileCount = 0;
        successUploadCount = 0;
        failedUploadCount = 0;
        this.url = url;
        this.onUploadCallBack = onUploadCallBack;
        // Example: with three files, two successes and one failure, the third result makes 2+1 ==
        // 3, and onComplete(false, map) fires.
        allFileCount = fileList.size();
        for (int i = 0; i < fileList.size(); i++) {
            uploadImage(fileList.get(i));
        }
    }

    /**
     * One client shared by all uploads, with 30-second connect, read and write timeouts.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30,TimeUnit.SECONDS)
            .build();


    private void uploadImage(File file) {
        try {
            final File finalFile = file;
            // Captured at enqueue time, so the callbacks below can tell whether startUpload has
            // begun a newer batch since.
            final int batch = batchId;
            MediaType MEDIA_TYPE = MediaType.parse("image/*");//上传的图片类型
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file);

            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name", file.getName())
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();
            Request request = new Request.Builder()
                    .url(this.url)
                    .post(multipartBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    synchronized (UploadHelper.this) {
                        if (batch == batchId) {
                            onUploadError(finalFile.getPath());
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body;
                    try {
                        // A failure while reading the body counts as a failed upload for this
                        // file.
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        synchronized (UploadHelper.this) {
                            if (batch == batchId) {
                                onUploadError(finalFile.getPath());
                            }
                        }
                        return;
                    }
                    String headers = response.headers().toString();
                    Log.e("onResponse", "body:" + body + ", headers:" + headers);
                    // A 2xx response counts as success, and the raw body is stored as that file's
                    // value; any other status fails the file.
                    synchronized (UploadHelper.this) {
                        if (batch == batchId) {
                            if (response.isSuccessful()) {
                                onUploadSuccess(finalFile.getPath(), body);
                            } else {
                                onUploadError(finalFile.getPath());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or enqueuing counts as a failure at once. It runs inside
            // startUpload's lock, which is reentrant.
            onUploadError(file.getPath());
        }
    }

    private synchronized void onUploadError(String filePath) {
        // Two identical paths share one map entry but are still counted twice toward allFileCount.
        fileUrlMap.put(filePath, "-1");
        failedUploadCount++;
        onUploadComplete();
    }

    private synchronized void onUploadSuccess(String filePath, String fileUrl) {
        fileUrlMap.put(filePath, fileUrl);
        successUploadCount++;
        onUploadComplete();
    }

    private void onUploadComplete() {
        // Called only from the synchronized success and error methods, so the counts are read
        // under the lock.
        if (successUploadCount + failedUploadCount == allFileCount) {
            if (onUploadCallBack != null) {
                // allSuccess is true only when no file failed.
                onUploadCallBack.onComplete(failedUploadCount > 0 ? false : true, fileUrlMap);
            }
        }
    }
}
