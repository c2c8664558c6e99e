/*
 * Records audio from a chosen source into AAC files in an app-specific folder, with one
 * MediaRecorder per recording. The folder path and the latest file name are kept in public static
 * fields, so any caller can rebuild a recording's full path, as RecordDialog does. Calls must
 * pair: startRecord builds and starts a recorder, and stopRecord stops and releases it.
 */
package com.sk.ui.views.phone.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.sk.util.SKLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecordUtil {

    private static final String TAG = "AudioRecordUtil";
    public static String AudioRecordFilePath = Environment.getExternalStorageDirectory().getPath() + "/selsaria/data/record/";
    public static String AudioRecordFileName = "";//音频文件名
    private MediaRecorder mMediaRecorder;
    private String FolderPath;//存放音频文件的文件夹路径
    private String filePath;//音频文件所在路径

    public AudioRecordUtil(Context context) {
        this(AudioRecordFilePath, context);
    }

    /**
     * The FolderPath argument is overwritten with the app-specific path before it is stored, so
     * every instance writes to the same folder, and each construction resets the static
     * AudioRecordFilePath to it.
     */
    private AudioRecordUtil(String FolderPath, Context context) {
        AudioRecordFilePath = context.getApplicationContext().getExternalFilesDir("").getAbsolutePath() + "/selsaria/data/record/";
        FolderPath = AudioRecordFilePath;
        SKLogger.i(AudioRecordUtil.class, "AudioRecordFilePath=" + AudioRecordFilePath);
        File path = new File(FolderPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        this.FolderPath = FolderPath;
    }


    /**
     * 开始录音
     *
     * @param AudioSource 录音类型
     */
    public void startRecord(int AudioSource) {
        Log.i(TAG, "startRecord() start" + " audioSource : " + AudioSource);

        mMediaRecorder = new MediaRecorder();

        try {
            // 设置音频来源
            mMediaRecorder.setAudioSource(AudioSource);
            // MediaRecorder needs this order: source, then output format, then encoder, then
            // output file, then prepare and start.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // Names are a 14-digit local timestamp to the second plus .aac, so two recordings
            // started within one second get the same name.
            AudioRecordFileName = simpleDateFormat.format(date) + ".aac";
            Log.i(TAG, AudioRecordFileName + AudioRecordFileName);
            filePath = FolderPath + AudioRecordFileName;
            Log.i(TAG, "startRecord() filePath:" + filePath);
            mMediaRecorder.setOutputFile(filePath);

            mMediaRecorder.prepare();
            mMediaRecorder.start();
            Log.i(TAG, "startRecord() end");
        } catch (Exception e) {
            // mMediaRecorder stays set after a failure, so a later stopRecord still reaches it
            // and, if stop throws, resets and releases it in its catch branch.
            e.printStackTrace();
            Log.e(TAG, "startRecord error:" + e);
            // No recording: the empty name tells RecordDialog so when it stops.
            AudioRecordFileName = "";
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        Log.i(TAG, "stopRecord() start");
        // A null recorder means nothing was started or it was already stopped, so repeated calls
        // return at once.
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            filePath = "";
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            filePath = "";
            Log.e(TAG, "stopRecord error:" + e);
        }
        Log.i(TAG, "stopRecord() end");
    }
}
