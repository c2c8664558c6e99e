/*
 * Builds a modal tip dialog with a title, message and up to two buttons, through chained setters
 * on one object. Builder must run first, because it inflates the layout, hides every part and
 * creates the dialog, and the setters use those views. Each setter sets text and a flag; show then
 * turns the flags into visibility and button backgrounds before displaying. Button clicks run the
 * caller's listener, then dismiss the dialog.
 */
package com.sk.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;

public class TipDialog
{
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Default display, read once in the constructor and used to size the dialog width.
     */
    private Display display;
    /**
     * Title and message flags start true, while the buttons start hidden until their setters run.
     */
    private boolean showTitle = true;
    private boolean showMsg = true;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public TipDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates fresh views and a new dialog on each call, so any earlier setters are lost.
     */
    public TipDialog Builder()
    {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.deltip_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.IOSAlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public TipDialog setTitle(String title)
    {
        showTitle = true;
        // An empty title gets placeholder text from the code instead of a blank title.
        if ("".equals(title))
        {
            txt_title.setText("标题");
        } else
        {
            txt_title.setText(title);
        }
        return this;
    }

    public TipDialog setMsg(String msg)
    {
        showMsg = true;
        if ("".equals(msg))
        {
            txt_msg.setText("内容");
        } else
        {
            txt_msg.setText(msg);
        }
        return this;
    }

    public TipDialog setCancelable(boolean cancel)
    {
        dialog.setCancelable(cancel);
        return this;
    }

    public TipDialog setPositiveButton(String text,
                                       final View.OnClickListener listener)
    {
        showPosBtn = true;
        if ("".equals(text))
        {
            btn_pos.setText("确定");
        } else
        {
            btn_pos.setText(text);
        }
        // The caller's listener runs before the dismiss; a null listener throws and the dialog
        // stays open.
        btn_pos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public TipDialog setNegativeButton(String text,
                                       final View.OnClickListener listener)
    {
        showNegBtn = true;
        if ("".equals(text))
        {
            btn_neg.setText("取消");
        } else
        {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Turns the flags into visibility just before showing, so setters may be called in any order
     * after Builder.
     */
    private TipDialog setLayout()
    {
        if (!showTitle && !showMsg)
        {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle)
        {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg)
        {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // Both buttons are shown side by side with a divider when both were set; a single button is shown alone.
        if (showPosBtn && showNegBtn)
        {
            btn_pos.setVisibility(View.VISIBLE);
            // With two buttons the positive one takes the left-side background and the negative
            // one the right-side one, with the divider image between them.
            btn_pos.setBackgroundResource(R.drawable.deltip_left_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.deltip_right_selector);
            img_line.setVisibility(View.VISIBLE);
        } else if (showPosBtn)
        {
            btn_pos.setVisibility(View.VISIBLE);
        } else if (showNegBtn)
        {
            btn_neg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show()
    {
        setLayout();
        // setLayout must come first, or the parts hidden by Builder stay hidden.
        dialog.show();
    }

    public void dismiss()
    {
        // Safe before Builder, since the dialog is created there.
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isShowing()
    {
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }
}
