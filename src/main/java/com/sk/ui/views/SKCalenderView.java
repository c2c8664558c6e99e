/*
 * Shows the current time in a TextView inflated from sk_textview and redraws it once a second from
 * a java.util.Timer. nSimpleDisplayModel, taken from the CellCtrl, picks the format: 1 shows the
 * time only and 2 shows date and time. With 0 no timer is scheduled; with any other value the task
 * runs but returns without writing anything. initWithCellCtrl starts the timer after a one-second
 * delay. Detaching cancels the timer and drops it, and reattaching starts a new Timer that runs
 * the same task body at once and then every second.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日期时间带有秒的日历View！
 */
public class SKCalenderView extends SKCellView {
    
    private TextView textView;
    private int nSimpleDisplayModel;
    private Timer timer = new Timer();
    
    /**
     * Runs on the Timer's own thread; it formats with the default locale and time zone and then
     * posts the string to the view.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            SimpleDateFormat sdf = null;
            if(nSimpleDisplayModel == 1){   //Format 1：只显示时间
                sdf = new SimpleDateFormat("HH:mm:ss");
            }else if(nSimpleDisplayModel == 2){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            
            // Display models other than 1 and 2 leave sdf null and write nothing.
            if(sdf == null){return;}
            
            // The timer's thread may not touch the view: the text is set on the UI thread.
            final String strTime = sdf.format(new Date());
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(strTime);
                }
            });
            Log.e("1111", "date:"+sdf.format(new Date()));
        }
    };
    
    public SKCalenderView(Context context) {
        super(context);
    }
    
    /**
     * The display model has to be copied here, before initWithCellCtrl runs, because that method
     * uses it to decide whether to start the timer.
     */
    public SKCalenderView(Context context, CellCtrl cellCtrl){
        super(context);
        this.nStyle = cellCtrl.getStyle();
        this.nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
        this.nSimpleDisplayModel = cellCtrl.getSimpleDisplayModel();
    }
    
    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_textview, this, true);

        textView = (TextView) findViewById(R.id.skview_textview);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        
        
        // A gravity of zero or below keeps the layout's own gravity.
        if(clCtrl.GetGravity() > 0) {
            textView.setGravity(clCtrl.GetGravity());
        }

        if (clCtrl.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        }
        
        // Calls the override below, so the big-screen black-to-white rule also applies to the
        // first colour.
        this.SetTextColor(clCtrl.getTextColor());

        textView.setClickable(clCtrl.isEnable());

        textView.setTypeface(clCtrl.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
        
        Log.e("SKCalenderView", "nSimpleDisplayModel:"+nSimpleDisplayModel);
        adjustGravity(clCtrl.GetGravity());
        // The first tick comes one second after setup, so the text keeps the layout's content
        // until then.
        if(nSimpleDisplayModel != 0)   //Format 0 ：不显示
        timer.schedule(task,1000,1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back on screen after a detach: a cancelled timer cannot run again, so a new one ticks
        // the same task's work from now on.
        if (timer == null && nSimpleDisplayModel != 0) {
            timer = new Timer();
            // A fresh TimerTask wraps task because a TimerTask instance can be scheduled only
            // once; scheduling task again would throw IllegalStateException.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen the clock stops, so its thread no longer holds the view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Gravity.CENTER is 0x11, so it passes the first test and only CENTER_IN_PARENT is added.
     * CENTER_HORIZONTAL is 0x01, a bit that LEFT (0x03) and RIGHT (0x05) also carry, so those pass
     * the horizontal test and get both centering rules. RIGHT then gets ALIGN_RIGHT as well.
     */
    protected void adjustGravity(int gravity) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }

        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
        }

        textView.setLayoutParams(layoutParams);
    }

    /**
     * The parent receives the original colour, and only the TextView gets the big-screen white in
     * place of black.
     */
    @Override
    public void SetTextColor(int nTextClr) {    //重载文字颜色设置
        super.SetTextColor(nTextClr);
        if(GlobalData.getInstance().isBigScreen() && nTextClr == Color.BLACK)   //大屏模式下黑色文字改为白色
            nTextClr = Color.WHITE;
        textView.setTextColor(nTextClr);
    }
}
