/*
 * Composite button that inflates a layout holding a ButtonBackground and a TextView into itself.
 * Its setters forward shape and color settings to the background and text settings to the label.
 * setBtnTextDrawable sizes an icon from the button size, the label's measured text and a
 * BitmapMargin, then attaches it to the label as a compound drawable. Only the two-argument
 * constructor inflates the layout and keeps the context, so the setters and dip2px depend on that
 * constructor being used.
 */
package com.sk.ui.views.phone.skButton;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsaria.skcommonui.R;
import com.sk.util.SKLogger;

/**
 * @Class:CustomButton
 * @Description: 自定义 Button
 */

public class CustomButton extends RelativeLayout {

    private Context context;

    private ButtonBackground btn_bg;

    private TextView tv_custom;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_custom_button, this);

        btn_bg = v.findViewById(R.id.btn_bg);
        tv_custom = v.findViewById(R.id.tv_custom);
    }

    /**
     * 设置背景
     */
    public void setBtnPicStyle(int BtnPicStyle){
        this.btn_bg.setBtnPicStyle(BtnPicStyle);
    }

    /**
     * 设置背景颜色
     */
    public void setBtnBackgroundColor(int color){
        btn_bg.setBackgroudColor(color);
    }

    /**
     * 设置边框颜色
     */
    public void setBtnFrameColor(int color){
        btn_bg.setFrameColor(color);
    }

    /**
     * 设置边框圆角
     */
    public void setBtnRadius(int radius){
        this.btn_bg.setRadius(radius);
    }

    /**
     * 设置按钮文字
     */
    public void setBtnText(String text){
        tv_custom.setText(text);
    }

    /**
     * 设置文字颜色
     */
    public void setBtnTextColor(int color){
        tv_custom.setTextColor(color);
    }

    /**
     * 设置文字大小
     */
    public void setBtnTextSize(int size){
        tv_custom.setTextSize(size);
    }

    /**
     * 设置文字类型
     */
    public void setBtnTextTypeFace(Typeface tf){
        tv_custom.setTypeface(tf);
    }

    /**
     * 设置按钮文字对齐方式
     */
    public void setBtnTextGravity(int gravity){
        tv_custom.setGravity(gravity);
    }

    /**
     * @Tag:setBtnTextDrawable
     * @Description: 设置metro按钮中的图片
     */
    public void setBtnTextDrawable(Drawable drawable,int  PicShowStyle, int btnHeight, int btnWidth,
                                   String strText, BitmapMargin margin){
        // The log line calls margin.toString before the NO_PIC check, so margin must be non-null
        // for every style.
        SKLogger.i(this,"setBtnTextDrawable  position:"+PicShowStyle+
                ", height:"+btnHeight+", width:"+btnWidth+"\n"+" margin:"+margin.toString());


        if (PicShowStyle == SKButtonType.PicShowStyle.NO_PIC) {
            return;
        }

        // Measures the text already in the label rather than strText, so setBtnText must run first
        // for the icon size to allow for the text.
        Paint paint = tv_custom.getPaint();
        int textLength = tv_custom.getText().length();
        float widthHelp = paint.measureText(tv_custom.getText().toString(), 0, textLength);

        Rect rect = new Rect();
        paint.getTextBounds(tv_custom.getText().toString(), 0, textLength, rect);
        float heightHelp = rect.height();

        float height; // top,bottom
        float width;  // left,right

        int verticalWidth = margin.getTopMargin() + margin.getBottomMartin(); // 上下间距
        int horizontalWidth = margin.getLeftMargin() + margin.getRightMargin(); // 左右间距
        // Example: margins 5,5,4,4 give horizontal 10 and vertical 8, so padding is 10, and that
        // single value is taken off both sides of a square icon.
        int padding = 0; // 取 verticalWidth或着horizontalWidth 中最大的
        if (verticalWidth > horizontalWidth) {
            padding = verticalWidth;
        } else {
            padding = horizontalWidth;
        }

        // Example: height 100, width 80 and text height 15 give 85; since 100 is not below 80 and
        // 85 exceeds 80, the icon becomes 80 minus padding, which is 70x70 for padding 10.
        if (PicShowStyle == SKButtonType.PicShowStyle.TOP_OF_TEXT || PicShowStyle == SKButtonType.PicShowStyle.BOTTOM_OF_TEXT) {
            // 图片在文字的上方或者下方
            // 需要剪出文字的高度
            height = btnHeight - heightHelp;
            if (btnHeight < btnWidth) {
                height = height - padding;
                width = height;
            } else {
                if (height > btnWidth) {
                    width = height = btnWidth - padding;
                } else {
                    width = height = height - padding;
                }
            }
        } else if (PicShowStyle == SKButtonType.PicShowStyle.LEFT_OF_TEXT || PicShowStyle == SKButtonType.PicShowStyle.RIGHT_OF_TEXT) {
            // 图片在文字的左方或者右方
            // 需要剪出文字的宽度
            width = btnWidth - widthHelp;
            // Example: width 200, height 60 and text width 120 leave 80; the button is wider than
            // tall and 80 exceeds 60, so the icon is 60 minus padding.
            if (btnHeight < btnWidth) {
                if (width > btnHeight) {
                    width = height = btnHeight - padding;
                } else {
                    height = width = width - padding;
                }
            } else {
                height = width - padding;
                width = height;
            }
        } else if (PicShowStyle == SKButtonType.PicShowStyle.FIT_XY) {
            // The only branch that can give a non-square icon, since it subtracts the vertical and
            // horizontal margins separately.
            height = btnHeight - verticalWidth;
            width = btnWidth - horizontalWidth;
        } else if (PicShowStyle == SKButtonType.PicShowStyle.NO_FIT) {
            // 取最矮的为宽高
            if (btnHeight < btnWidth) {
                width = height = btnHeight - padding;
            } else {
                height = width = btnWidth - padding;
            }
        } else {
            // Any other style, FIT_CENTER included, falls back to the same square as NO_FIT.
            if (btnHeight < btnWidth) {
                width = height = btnHeight - padding;
            } else {
                height = width = btnWidth - padding;
            }
        }

        Log.e("setBtnTextDrawable", "iconWidth:" + width + ", iconHeight:" + height);
        //指定图标的大小
        drawable.setBounds(0, 0, (int) width, (int) height);

        //分别是是获取左边，上边，右边，下边,分别使用来表示
        if (PicShowStyle == SKButtonType.PicShowStyle.TOP_OF_TEXT) {
            // setCompoundDrawables uses the bounds set above rather than the drawable's intrinsic
            // size.
            tv_custom.setCompoundDrawables(null, drawable, null, null);

        } else if (PicShowStyle == SKButtonType.PicShowStyle.BOTTOM_OF_TEXT) {
            tv_custom.setCompoundDrawables(null, null, null, drawable);

        } else if (PicShowStyle == SKButtonType.PicShowStyle.LEFT_OF_TEXT) {
            tv_custom.setCompoundDrawables(drawable, null, null, null);

        } else if (PicShowStyle == SKButtonType.PicShowStyle.RIGHT_OF_TEXT) {
            tv_custom.setCompoundDrawables(null, null, drawable, null);

        } else {
            // Fill styles clear the label text and show the icon alone in the left slot.
            tv_custom.setText("");
            tv_custom.setCompoundDrawables(drawable, null, null, null);
        }

        // strText only picks the gap, 0 dp when empty and 3 dp otherwise, and it must be non-null.
        if (strText.equals("")) {
            tv_custom.setCompoundDrawablePadding(dip2px(context, 0));
        } else {
            tv_custom.setCompoundDrawablePadding(dip2px(context, 3));
        }
    }

    /**
     * dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
