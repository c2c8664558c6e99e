/*
 * A top tab made of a label and an image button, inflated from top_tab_button into this
 * RelativeLayout. The tab is made clickable and focusable so the whole tab takes touches. The two
 * setText overloads put either a literal string or a string resource into the label, and both must
 * run on the UI thread.
 */
package com.sk.ui.views.pad;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;

/**
 *  顶部的一个选项卡
 */

public class SKTopTabButton extends RelativeLayout {
    private TextView textView;
    private ImageButton tab_imagebutton;

    private final int TAB_ICON_SIZE = 56;


    public SKTopTabButton(Context context) {

        super(context, null);
        initButton(context);
    }

    private void initButton(Context context){
        LayoutInflater.from(context).inflate(R.layout.top_tab_button, this,
                true);
        textView = (TextView)findViewById(R.id.tv_tab);
        tab_imagebutton = (ImageButton)findViewById(R.id.tab_imagebutton);
        this.setClickable(true);
        this.setFocusable(true);
    }

    @UiThread
    public void setText(String txt)
    {
        textView.setText(txt);
    }
    @UiThread
    public void setText(@StringRes int id)
    {
        textView.setText(id);
    }


}
