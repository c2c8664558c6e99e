/*
 * Prepares a list of file paths for upload off the UI thread. The path list comes from the
 * constructor, and the arguments passed to execute are ignored. The result array matches the input
 * in length and index, and each entry holds the compressed copy, the original path, or null.
 * onPostExecute passes the array to the handler only if one has been set.
 */
package com.sk.ui.views.common;

import android.content.Context;
import android.os.AsyncTask;

import com.cynodex.data.GlobalData;
import com.sk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class CompressImagesTask extends AsyncTask<String, Void, String[]> {
    public interface ICompressImageTaskHandler {
        void onImageCompressedDone(String[] paths);
    }

    private ICompressImageTaskHandler handler;

    public void setHandler(ICompressImageTaskHandler handler) {
        this.handler = handler;
    }

    private ArrayList<String> paths;
    private Context mContext;

    public CompressImagesTask(ArrayList<String> paths, Context context) {
        this.paths = paths;
        mContext = context;
    }

    protected String[] doInBackground(String... params) {

        // A non-image path, or an image whose compression returned null, leaves null at its index.
        String[] newFiles = new String[paths.size()];

        for (int i = 0; i < paths.size(); i++) {
            String filePath = paths.get(i);

            if (FileUtil.isImageFile(filePath)) {
                if (GlobalData.isCompressImg) {
                    File newFile = FileUtil.compressBitmap(mContext, new File(filePath));

                    if (newFile != null) {
                        newFiles[i] = newFile.getPath();
                    }
                } else {
                    newFiles[i] = filePath;
                }
            }
        }

        return newFiles;
    }

    //异步任务结束之后调用，位于UI线程
    protected void onPostExecute(String[] bmps) {
        if (handler != null) {
            handler.onImageCompressedDone(bmps);
        }
    }
}
