/*
 * Shows a full-width dialog that plays one audio file and displays its name, elapsed time, total
 * time and a seek bar. MyMediaPlayer drives the display: once prepared it calls setDuration, then
 * its timer posts the position in milliseconds to the Handler from getHandler about every 10 ms.
 * On completion it posts WHAT_SEEK_COMPLETE, which rewinds and pauses. Playback starts in
 * showDialog, and dismissing the dialog releases the player.
 */
package com.sk.ui.views.phone.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsaria.skcommonui.R;

public class MusicPlayerDialog implements MyMediaPlayer.MyMediaPlayerListener {

    //dialog 状态
    public static final int TYPE_PLAYING = 0;
    public static final int TYPE_PAUSE = 1;

    /**
     * Message codes for the handler; with WHAT_CURRENT_DURATION, arg1 carries the position in
     * milliseconds.
     */
    public static final int WHAT_CURRENT_DURATION = 0;
    public static final int WHAT_SEEK_COMPLETE = 1;

    private Dialog dialog;
    private Context mContext;
    private ImageView iv_music_play;
    private ImageView iv_music_stop;
    private TextView tv_current_duration;
    private TextView tv_title;
    private TextView tv_total_duration;
    private SeekBar seekBar;
    private MyMediaPlayer mediaPlayer;
    private String path = "";

    public MusicPlayerDialog(Context context, String musicPath) {
        mContext = context;
        path = musicPath;
        initDialog();
    }

    /**
     * 初始化dialog 并做一些配置
     */
    private void initDialog() {
        dialog = new Dialog(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_music_player, null);
        iv_music_play = (ImageView) dialogView.findViewById(R.id.iv_music_play);
        iv_music_stop = (ImageView) dialogView.findViewById(R.id.iv_music_stop);
        tv_current_duration = (TextView) dialogView.findViewById(R.id.tv_current_duration);
        tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        // Keeps the text after the last slash, lowercased; with no slash, lastIndexOf gives -1, so
        // the whole path is used. For example, /x/Rec.AAC becomes rec.aac.
        final String fileName = new String(path.substring(path.lastIndexOf("/") + 1, path.length())).toLowerCase();
        tv_title.setText(fileName);
        tv_total_duration = (TextView) dialogView.findViewById(R.id.tv_total_duration);
        seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar_music);

        seekBar.getThumb().setColorFilter(Color.parseColor("#1c8af2"), PorterDuff.Mode.SRC_ATOP);
        seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#1c8af2"), PorterDuff.Mode.SRC_ATOP);


        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);

        mediaPlayer = new MyMediaPlayer(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        // The tag records what the next click does rather than the current state: TYPE_PAUSE means
        // audio is playing and a click will pause. It starts as TYPE_PAUSE because showDialog
        // begins playback.
        iv_music_play.setTag(TYPE_PAUSE);
        iv_music_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) iv_music_play.getTag() == TYPE_PAUSE) {
                    iv_music_play.setImageResource(R.mipmap.music_play);
                    iv_music_play.setTag(TYPE_PLAYING);
                    mediaPlayer.pause();
                } else {
                    iv_music_play.setImageResource(R.mipmap.music_pause);
                    iv_music_play.setTag(TYPE_PAUSE);
                    mediaPlayer.start();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's setProgress calls also reach this listener
                // with fromUser false, and skipping them keeps the player from seeking to its own
                // reported position every 10 ms. Progress is in milliseconds because setDuration
                // sets the max to the duration.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        iv_music_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPlayerState();
            }
        });


        // Releasing the player on dismiss also cancels its timer. After that, showDialog
        // no longer plays anything.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
        });

    }

    /**
     * Rewinds and pauses, leaves the button ready to play, and posts position 0 so the time shows
     * 00:00 and the bar returns to its start. Pause also stops the timer's position messages. The
     * UI is reset even when the player is already released.
     */
    private void resetPlayerState() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
        iv_music_play.setImageResource(R.mipmap.music_play);
        iv_music_play.setTag(TYPE_PLAYING);
        Message message = new Message();
        message.arg1 = 0;
        message.what = WHAT_CURRENT_DURATION;
        handler.sendMessage(message);

    }

    /**
     * 显示 Dialog 并播放音乐
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
        if (mediaPlayer != null) {
            mediaPlayer.play(mContext, path);
        }
    }


    /**
     * Created with no Looper argument, so it is bound to the thread that builds the dialog; the
     * timer thread posts here, and the view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CURRENT_DURATION: {
                    int current = msg.arg1;
                    tv_current_duration.setText(getTime(current));
                    seekBar.setProgress(current);
                }
                break;
                case WHAT_SEEK_COMPLETE: {
                    resetPlayerState();
                }
                break;
            }
        }
    };

    @Override
    public void setDuration(int duration) {
        Log.e("setDuration", "duration:" + duration);
        // The duration passed in already has 10 ms added, which the rounding in getTime absorbs.
        // For example, 4,010 ms shows as "00:04".
        tv_total_duration.setText(getTime(duration));
        seekBar.setMax(duration);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }


    /**
     * ms转为 分 ：秒
     */
    private String getTime(int ms) {
        String time = "";
        // Rounds to the nearest second before splitting: 65,600 ms gives 66 s, shown as 01:06.
        // Minutes are not wrapped into hours, so 3,600,000 ms shows 60:00.
        long totalSeconds = Math.round((float) ms / 1000);
        long minute = totalSeconds / 60;
        long second = totalSeconds % 60;

        if (minute < 10) {
            time += "0";
        }
        time += (minute) + ":";

        if (second < 10) {
            time += "0";
        }
        time += second + "";
        return time;
    }

}
