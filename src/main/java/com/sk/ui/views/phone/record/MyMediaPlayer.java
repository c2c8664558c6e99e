/*
 * Extends MediaPlayer to play a local file asynchronously and report progress to a
 * MyMediaPlayerListener. When preparation finishes it starts playback, passes the duration, and
 * schedules a Timer task that posts the current position to the listener's Handler every 10 ms;
 * completion posts WHAT_SEEK_COMPLETE instead. The isStopPlay flag, flipped by the
 * playback-control overrides, decides whether the timer thread sends anything.
 */
package com.sk.ui.views.phone.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MyMediaPlayer extends MediaPlayer {

    /**
     * Set to true by pause, stop, release and completion. The timer keeps running until release
     * cancels it, but sends no messages while this is true.
     */
    private boolean isStopPlay = false;

    private Timer timer = new Timer();

    private MyMediaPlayerListener mediaPlayerListener;

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread; locking the player means that once release has set
            // the flag under the same lock, no later run calls getCurrentPosition.
            synchronized (MyMediaPlayer.this) {
                if (this != null && !isStopPlay) {
                    Message message = new Message();
                    message.arg1 = getCurrentPosition();
                    message.what = MusicPlayerDialog.WHAT_CURRENT_DURATION;
                    mediaPlayerListener.getHandler().sendMessage(message);
                }
            }
        }
    };

    public MyMediaPlayer(MyMediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public void play(Context context, String path) {
        try {
            // If setDataSource throws, the catch below skips the listener setup, so nothing is
            // reported to the dialog.
            Uri uri = Uri.fromFile(new File(path));
            setDataSource(context, uri);
            prepareAsync();
            /**
             * 设置上音频暂未开始或者刚开始的监听器
             */
            setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    start();
                    mediaPlayerListener.setDuration(player.getDuration() + 10);
                    // First run at once, then every 10 ms. Timer.schedule rejects a task that was
                    // already scheduled or cancelled, so preparation must complete only once per
                    // player.
                    timer.schedule(task, 0l, 10l);
                }
            });
            /**
             * 播放完毕的监听器
             */
            setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the timer's position messages before the dialog is told to rewind.
                    isStopPlay = true;
                    Message message = new Message();
                    message.what = MusicPlayerDialog.WHAT_SEEK_COMPLETE;
                    mediaPlayerListener.getHandler().sendMessage(message);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        isStopPlay = false;
        super.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        isStopPlay = true;
        super.pause();
    }

    @Override
    public void release() {
        synchronized (this) {
            isStopPlay = true;
        }
        // The timer is cancelled before the native player is released.
        releaseTimer();
        super.release();
    }

    @Override
    public void stop() throws IllegalStateException {
        isStopPlay = true;
        super.stop();
    }

    /**
     * 释放定时器资源
     */
    public void releaseTimer() {
        // Cancels the Timer and the task, then clears the references.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public interface MyMediaPlayerListener {
        void setDuration(int duration);
        Handler getHandler();
    }

}
