/*
 * Shows a horizontal progress bar with a percentage label drawn on top of it. init(Context)
 * inflates the layout. initWithCellCtrl then reads the upper bound, current value and colour
 * strings from the CellCtrl, applies the colours and maximum through init(), and shows the current
 * value. Later values come from the engine as text through LoadProgressDataFromBE and are parsed
 * by setProgress(String).
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.cynodex.SKUtil;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.util.SKLogger;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class SKProgressBar extends SKCellView {

    //进度条组件
    private ZzHorizontalProgressBar SKProgressBar;
    //进度条上显示的百分比
    private TextView tv_skprogress;
    private double ProgressUper;//进度最大值上限
    private double ProgressLower;//进度最小值下限
    private double ProgressCurrent;//进度当前值
    private String ProgressBarClr;//进度条颜色
    private String ProgressBkClr;//进度条后面底色

    /**
     * Used when the matching colour string is empty.
     */
    private int DEFAULT_PROG_BARCLR = Color.rgb(0x1c, 0x8a, 0xf2);//进度条默认颜色
    private int DEFAULT_PROG_BKCLR = Color.rgb(0xee, 0xee, 0xee);//进度条后面底色默认颜色

    public SKProgressBar(Context context) {
        super(context);
    }

    public SKProgressBar(Context context, CellCtrl cellCtrl) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_progressbar, this, true);
        SKProgressBar = (ZzHorizontalProgressBar) findViewById(R.id.pb_skprogress);
        tv_skprogress = (TextView) findViewById(R.id.tv_skprogress);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);

        ProgressUper = clCtrl.getnProgressUper();
        ProgressLower = clCtrl.getnProgressLower();
        ProgressCurrent = clCtrl.getnProgressCurrent();
        ProgressBarClr = clCtrl.getnProgressBarClr();
        ProgressBkClr = clCtrl.getnProgressBkClr();
        // A zero upper bound becomes 100. This also keeps the percentage division in setProgress
        // from dividing by zero.
        if (ProgressUper == 0) {
            ProgressUper = 100;
        }

        SKLogger.i(SKProgressBar.class, "initWithCellCtrl::Uper=" + ProgressUper + " Lower=" + ProgressLower + " Current=" + ProgressCurrent);
        //初始化进度条颜色
        init();
        setProgress(ProgressCurrent);
    }

    //进度条控制
    public void setProgress(double nProgress) {
        SKProgressBar.setProgress((int) nProgress);
        if (nProgress == 0) {
            tv_skprogress.setText("0%");
        } else {
            double realProgress = (nProgress / ProgressUper) * 100;
            tv_skprogress.setText(String.format("%.2f", realProgress) + "%");
        }
        tv_skprogress.bringToFront();
    }

    public void setProgress(String strProgress) {
        // A null, empty or non-numeric string means 0.
        if (strProgress == null || strProgress.equals("")) {
            ProgressCurrent = 0;
        } else {
            try {
                // The parsed value is also kept in ProgressCurrent before it is shown.
                ProgressCurrent = Double.valueOf(strProgress);
            } catch (NumberFormatException e) {
                ProgressCurrent = 0;
            }
        }
        SKLogger.i(SKProgressBar.class, "setProgress strProgress=" + strProgress + " ProgressCurrent=" + ProgressCurrent + " id:=" + String.valueOf(getTag()));
        setProgress(ProgressCurrent);
    }

    /**
     * An empty colour string uses the matching default, and any other string is converted by
     * SKUtil.strColor2Color. The max is truncated, so an upper bound of 99.9 becomes 99.
     */
    public void init() {
        if (ProgressBarClr.equals("")) {
            SKProgressBar.setProgressColor(DEFAULT_PROG_BARCLR);
        } else {
            SKProgressBar.setProgressColor(SKUtil.strColor2Color(ProgressBarClr));
        }
        if (ProgressBkClr.equals("")) {
            SKProgressBar.setBgColor(DEFAULT_PROG_BKCLR);
        } else {
            SKProgressBar.setBgColor(SKUtil.strColor2Color(ProgressBkClr));
        }
        SKProgressBar.setMax((int) ProgressUper);
    }

    public void LoadProgressDataFromBE(int ot, boolean bDataNotify) {
        SKLogger.i(SKProgressBar.class, "LoadProgressDataFromBE bDataNotify is " + bDataNotify);

        // The notify step runs first, so when ot is 10 the later reset to 0 wins over any text
        // just loaded.
        if (bDataNotify) {
            String nProgress = SKControl.GetCtrlText(getId());
            SKLogger.i(SKProgressBar.class, "LoadProgressDataFromBE nProgress is " + nProgress);
            setProgress(nProgress);
        }

        if(ot == 10) {
            ProgressCurrent = 0;
            setProgress(0);
        }
    }
}
