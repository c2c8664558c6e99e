package com.selsaria.face.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests to the face server. The address is the base url, plus "/" and the action
 * path when that is not empty. A reply with a 2xx status is a success and hands over its body;
 * any other status hands over the body (or, if empty, "HTTP " and the status) as the failure,
 * and a failed connection its message. Callbacks come on the main thread of the given context.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler okHttpHandler;

    public RequestManager(Context context) {
        okHttpHandler = new Handler(context.getMainLooper());
    }

    /**
     * GET of the action, with the parameters (may be null) as query parameters.
     */
    public void requestAsyn(String actionUrl, String actionPath, HashMap<String, String> paramsMap,
                            ReqCallBack<String> callBack) {
        HttpUrl url = HttpUrl.parse(buildUrl(actionUrl, actionPath));
        if (url == null) {
            failedCallBack("bad url: " + buildUrl(actionUrl, actionPath), callBack);
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).get().build(), callBack);
    }

    /**
     * Registers a face: posts the picture with the company and user id as a multipart form
     * (fields "company", "userId" and the file part "file" named fileName).
     */
    public void requestPostAsyn(String actionUrl, String actionPath, String company, String userId,
                                String fileName, File file, ReqCallBack<String> callBack) {
        postFile(actionUrl, actionPath, company, userId, fileName, file, callBack);
    }

    /**
     * Looks a face up: posts the picture the same way as requestPostAsyn; the server tells the two
     * apart by the url. The success body is the match the server found.
     */
    public void requestPostFindFaceAsyn(String actionUrl, String actionPath, String company, String userId,
                                        String fileName, File file, ReqCallBack<String> callBack) {
        postFile(actionUrl, actionPath, company, userId, fileName, file, callBack);
    }

    private void postFile(String actionUrl, String actionPath, String company, String userId,
                          String fileName, File file, ReqCallBack<String> callBack) {
        String url = buildUrl(actionUrl, actionPath);
        if (HttpUrl.parse(url) == null) {
            failedCallBack("bad url: " + url, callBack);
            return;
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("company", company != null ? company : "")
                .addFormDataPart("userId", userId != null ? userId : "")
                .addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE_IMAGE, file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private static String buildUrl(String actionUrl, String actionPath) {
        if (actionPath == null || actionPath.isEmpty()) {
            return actionUrl;
        }
        return actionUrl.endsWith("/") ? actionUrl + actionPath : actionUrl + "/" + actionPath;
    }

    private void enqueue(Request request, final ReqCallBack<String> callBack) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + call.request().url(), e);
                failedCallBack(e.toString(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    Log.e(TAG, "reading reply failed: " + call.request().url(), e);
                    failedCallBack(e.toString(), callBack);
                    return;
                }
                Log.i(TAG, call.request().url() + " -> " + response.code() + " " + body);
                if (response.isSuccessful()) {
                    successCallBack(body, callBack);
                } else {
                    failedCallBack(body.isEmpty() ? "HTTP " + response.code() : body, callBack);
                }
            }
        });
    }

    private void successCallBack(final String result, final ReqCallBack<String> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(result);
            }
        });
    }

    private void failedCallBack(final String errorMsg, final ReqCallBack<String> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }
}
