/*
 * Shows a non-cancelable, full-width dialog at the bottom of the screen for recording one audio
 * clip. The record button toggles recording through AudioRecordUtil and starts a Timer that counts
 * seconds into recordTime, which the Handler writes to tv_time. Stopping checks that the recorded
 * file exists and passes its name and length in seconds to RecordListener; the cancel text passes
 * an empty name and 0. Both paths end in dismissDialog, which stops the recorder and throws away
 * the timer, task and handler.
 */
package com.sk.ui.views.phone.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsaria.skcommonui.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 从底部弹出的Dialog，显示录音相关的提示信息
 *
 */
public class RecordDialog {

    //dialog 状态
    public static final int TYPE_IDLE = 0;
    public static final int TYPE_RECORDING = 1;

    private Context mContext;

    private Dialog dialog;
    //录音时间单位：s
    int recordTime = -1;
    private AudioWaveView waveViewLeft;
    private AudioWaveView waveViewRight;

    private RecordListener mListener;

    private ImageView iv_record;
    private TextView tv_cancle;
    TextView tv_time;

    //录音计时器，每秒累加录音时间
    private Timer timer = new Timer();


    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The first tick runs with no delay, taking recordTime from -1 to 0 so the display
            // starts at 00:00; after n more seconds it holds n.
            recordTime++;
            handler.sendEmptyMessage(0);
        }
    };

    private AudioRecordUtil audioRecordUtil;

    public RecordDialog(Context context, RecordListener recordListener) {
        mContext = context;
        mListener = recordListener;
        audioRecordUtil = new AudioRecordUtil(context);
        initDialog();
    }

    /**
     * 初始化dialog 并做一些配置
     */
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.RecordDialogStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_record, null);
        iv_record = (ImageView) dialogView.findViewById(R.id.iv_record);
        tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        tv_time = (TextView) dialogView.findViewById(R.id.tv_time);

        waveViewLeft = dialogView.findViewById(R.id.waveViewLeft);
        waveViewRight = dialogView.findViewById(R.id.waveViewRight);

        dialog.setContentView(dialogView);

        // Back presses and outside touches do not close the dialog, so it closes only through the
        // two controls, both of which stop the recorder.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        // With gravity at the bottom-left, zero x and y offsets and full width, the window sits
        // flush on the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        iv_record.setTag(TYPE_IDLE);

        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) iv_record.getTag() == TYPE_IDLE) {
                    iv_record.setImageResource(R.drawable.ic_record_stop);
                    iv_record.setTag(TYPE_RECORDING);
                    waveViewLeft.setVisibility(View.VISIBLE);
                    waveViewRight.setVisibility(View.VISIBLE);
                    audioRecordUtil.startRecord(MediaRecorder.AudioSource.MIC);
                    Toast.makeText(mContext, "开始录制", Toast.LENGTH_SHORT).show();
                    // Ticks start at once and repeat every 1000 ms on the Timer thread.
                    timer.schedule(task, 0l, 1000l);
                } else {
                    iv_record.setImageResource(R.drawable.ic_record_start);
                    iv_record.setTag(TYPE_IDLE);
                    // Rebuilds the full path from the static fields set by startRecord; the
                    // recorder is still running here, since dismissDialog stops it only after the
                    // listener is called.
                    File audioFile = new File(AudioRecordUtil.AudioRecordFilePath + AudioRecordUtil.AudioRecordFileName);

                    // If startRecord failed, the name is empty. With an empty name the File is the
                    // record folder itself, which exists, so the name check is what rejects that
                    // case.
                    if (audioFile.exists() && (AudioRecordUtil.AudioRecordFileName != null) && !AudioRecordUtil.AudioRecordFileName.isEmpty()) {
                        if (mListener != null) {
                            // The listener gets the bare file name, without the folder, and the
                            // elapsed seconds.
                            mListener.stopRecord(AudioRecordUtil.AudioRecordFileName,
                                    recordTime);
                        }
                        dismissDialog();
                        Toast.makeText(mContext, "结束录制", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "录音失败：录音文件保存失败", Toast.LENGTH_SHORT).show();
                        dismissDialog();
                    }
                }
            }
        });


        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is stopped first; the listener then gets an empty name and 0
                // whether or not a file was written.
                dismissDialog();
                if (mListener != null) {
                    mListener.stopRecord("", 0);
                }
            }
        });
    }

    /**
     * 显示 Dialog
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * Bound to the looper of the thread that builds the dialog; the Timer thread only posts what
     * 0, and the text update runs here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    tv_time.setText(getTime(recordTime));
                }
                break;
            }
        }
    };

    public void dismissDialog() {
        // Each step checks for null, so a second call skips the already released timer, task and
        // handler; recordTime goes back to -1.
        recordTime = -1;
        if (audioRecordUtil != null) {
            audioRecordUtil.stopRecord();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            handler = null;
        }
    }


    /**
     * 时分秒转化
     *
     * @param second 秒数
     * @return 格式化后的时间
     */
    @SuppressLint("DefaultLocale")
    final String getTime(int second) {

        String tim = "";
        // Under a minute gives 00:ss, under an hour mm:ss, else hh:mm:ss: 45 gives 00:45, 125
        // gives 02:05, 3725 gives 01:02:05.
        if (second < 60) {
            tim = String.format("00:%02d", second % 60);
        } else {
            if (second < 3600) {
                tim = String.format("%02d:%02d", second / 60, second % 60);
            } else {
                tim = String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
            }
        }

        return tim;
    }


    public interface RecordListener {
        /**
         * 结束录音
         *
         * @param fileName   录音文件名
         * @param recordTime 录音文件时长
         */
        void stopRecord(String fileName, int recordTime);
    }
}
