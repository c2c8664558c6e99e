/*
 * Button view for a CellCtrl that shows either an ImageButton with a state drawable, or a
 * CustomButton with text, an optional icon and colours taken from the CellCtrl. Touches switch the
 * custom button between hover and default colours. A release on an enabled control either opens
 * CellCtrlGroup_Dialog for the bound window (control style 7) or reports event code 2 to
 * SKCynoDex, at most once per 500 ms. setEnabled(false) greys the button, and setEnabled(true)
 * restores the default colours.
 */
package com.sk.ui.views.skButton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.cynodex.SKCynoDex;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.common.CommonTool;
import com.sk.ui.activitys.phone.CellCtrlGroup_Dialog;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.phone.skButton.BitmapMargin;
import com.sk.ui.views.phone.skButton.CustomButton;
import com.sk.ui.views.phone.skButton.SKButtonType;
import com.sk.util.DensityUtil;
import com.sk.util.SKPictureUtil;

public class SKButton_New extends SKCellView {

    private ImageButton skview_imagebutton;
    private String defColor = "#FF1c8af2";//默认颜色
    private String defCheckColor = "#5BADFF";//默认颜色
    public static final long TIME_INTERVAL = 500L;//两次事件间隔间隔；
    private CustomButton button;
    /**
     * A CellCtrl colour-change flag equal to this value means the built-in defColor or
     * defCheckColor is used instead of the CellCtrl colour.
     */
    private int IS_DEFAULT_COLOR = 0;
    private int BtnPicStyle = 0;
    /**
     * Starting at 0 lets the first release always pass the interval check.
     */
    private long mLastClickTime = 0;

    public SKButton_New(Context context) {
        super(context);
    }


    public SKButton_New(Context context, CellCtrl cellCtrl) {
        super(context);

        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_button_new, this, true);
        button = (CustomButton) findViewById(R.id.skview_button);
        skview_imagebutton = (ImageButton) findViewById(R.id.skview_imagebutton);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        skview_imagebutton.setOnClickListener(this);
        SetText(clCtrl.GetStrText());

        if (clCtrl.GetGravity() > 0) {
            button.setBtnTextGravity(clCtrl.GetGravity());
        }
        BtnPicStyle = clCtrl.getBtnPicStyle();
        button.setBtnTextSize(clCtrl.getTextSize());
        button.setBtnPicStyle(BtnPicStyle);


        // The image-button path is chosen only when a state drawable exists and no svg bitmap is
        // set; every other case uses the custom button.
        if (clCtrl.getDrawableCtrlBgState() != null && clCtrl.getSvgBitmap() == null) {
            skview_imagebutton.setImageDrawable(clCtrl.getDrawableCtrlBgState());
            button.setVisibility(GONE);
        } else {
            skview_imagebutton.setVisibility(GONE);
            if (clCtrl.getButtonExStyle() == SKButtonType.BUTTON_STYLE_ROUND) {
                button.setBtnRadius(10);
            }
            CellCtrlRect rect = clCtrl.GetRect();
            // A ready svg bitmap is drawn with zero margins, while an icon loaded by name below
            // uses the CellCtrl's margins.
            if (clCtrl.getSvgBitmap() != null) {
                button.setBtnTextDrawable(clCtrl.getSvgBitmap(), clCtrl.getButtonExPicShowStyle(), rect.height, rect.width, clCtrl.GetStrText(), new BitmapMargin(0, 0, 0, 0));
            } else {
                String imageIcon_md5 = clCtrl.getImageIcon_MD5();
                // A null icon name skips the icon, and the default colours and typeface below are
                // still applied.
                // Takes the text after the first dot. "a.svg" passes, but "a.b.svg" gives "b.svg"
                // and fails. A name without a dot is compared whole, so only "svg" itself passes.
                if (imageIcon_md5 != null && imageIcon_md5.length() > 0 && imageIcon_md5.substring(imageIcon_md5.indexOf(".") + 1).equals("svg")) {
                    Bitmap svgBitmap = SKPictureUtil.getBitmapForSvgName(clCtrl.getImageIcon_MD5());
                    // If no bitmap is found for the name, the button shows text only.
                    if (svgBitmap != null) {
                        Drawable drawable = new BitmapDrawable(svgBitmap);
                        button.setBtnTextDrawable(drawable, clCtrl.getButtonExPicShowStyle(), rect.height, rect.width, clCtrl.GetStrText(), new BitmapMargin(clCtrl.getButtonExLeftMargin(), clCtrl.getButtonExRightMargin(), clCtrl.getButtonExTopMargin(), clCtrl.getButtonExBottomMargin()));
                    }
                }
            }
            // Default colours and typeface are applied on both custom-button paths, whether or not
            // an icon was set.
            setDefColor();
            if (clCtrl.isBold())
                button.setBtnTextTypeFace(Typeface.defaultFromStyle(Typeface.BOLD));
            else
                button.setBtnTextTypeFace(Typeface.DEFAULT);
        }

        if (button.getDrawingCache() != null)
            button.getDrawingCache().recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled means a #c0c0c0 frame and background with white text; re-enabling only
        // reapplies the default colours.
        if (enabled == false) {
            button.setEnabled(false);
            button.setBtnFrameColor(Color.parseColor("#c0c0c0"));
            button.setBtnBackgroundColor(Color.parseColor("#c0c0c0"));
            SetTextColor(Color.WHITE);
        } else {
            setDefColor();
        }
    }

    @Override
    public void SetText(String strText) {
        super.SetText(strText);
        button.setBtnText(strText);
    }

    @Override
    public void SetTextColor(int nTextClr) {
        // Does not call super, so only the inner button's text is coloured.
        button.setBtnTextColor(nTextClr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Touches on a disabled control return false, so they are not consumed.
        if (!_cellctrl.isEnable()) {
            return false;
        }
        switch (action) {
            // Down and move show hover colours; cancel and up restore the default ones.
            case MotionEvent.ACTION_DOWN:
                setCheckedColor();
                break;
            case MotionEvent.ACTION_MOVE:
                setCheckedColor();
                break;
            case MotionEvent.ACTION_CANCEL:
                setDefColor();
                break;
            case MotionEvent.ACTION_UP:
                setDefColor();
                if (isEnabled()) {
                    notifyTableViewEditSelectTool(false);// notify displayLayer
                    CommonTool.hideSoftInputFromWindow(getContext(), false, null);
                    if (_cellctrl != null) {
                        // control style 7 opens the bound window instead of sending a click
                        if (_cellctrl.getCtrlStyle() == 7) {
                            goBindActivity(_cellctrl.getBindWindowID(), event.getRawX(), event.getRawY());
                        } else {


                            // Example: releases at 1000 and 1300 ms pass once, because 300 is not
                            // over 500 and mLastClickTime stays 1000; a release at 1600 passes
                            // again. The style 7 path above is not throttled.
                            long nowTime = System.currentTimeMillis();
                            if (nowTime - mLastClickTime > TIME_INTERVAL) {
                                mLastClickTime = nowTime;

                                SKCynoDex.HandleCellCtrlEvent(_cellctrl.getCellbeID(), getId(), 2);
                                // Clears the badge count after the click is reported.
                                SetBadgeView(0);
                            }
                        }
                    }
                }
                break;
        }
        // Redraws after each handled event so colour changes show; every event of an enabled
        // control is consumed.
        invalidate();
        return true;
    }

    private void goBindActivity(int bindWindowID, float motionX, float motionY) {
        // -1 means no bound window, so nothing opens.
        if (bindWindowID == -1) return;
        int[] location2 = new int[2];
        getLocationOnScreen(location2);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("id", bindWindowID);
        bundle.putInt("MotionX", ((int) motionX));
        // Shifts the passed Y up by 40 dp in pixels; at density 2 a raw Y of 500 becomes 420.
        bundle.putInt("MotionY", ((int) motionY) - DensityUtil.dip2px(context, 40));
        intent.putExtras(bundle);
        intent.setClass(context, CellCtrlGroup_Dialog.class);
        context.startActivity(intent);
    }

    private void setDefColor() {
        // Example: with frame flag 0 and background flag 1, the frame gets defColor and the
        // background gets the CellCtrl's default background colour.
        if (_cellctrl.getDefFrameClrChange() == IS_DEFAULT_COLOR) {
            button.setBtnFrameColor(Color.parseColor(defColor));
        } else {
            button.setBtnFrameColor(_cellctrl.getButtonExDefFrameClr());
        }
        if (_cellctrl.getDefBKClrChange() == IS_DEFAULT_COLOR) {
            button.setBtnBackgroundColor(Color.parseColor(defColor));
        } else {
            button.setBtnBackgroundColor(_cellctrl.getButtonExDefBkClr());
        }
        SetTextColor(_cellctrl.getButtonExDefForeClr());
    }

    private void setCheckedColor() {
        if (_cellctrl.getHoverFrameClrChange() == IS_DEFAULT_COLOR) {
            button.setBtnFrameColor(Color.parseColor(defCheckColor));
        } else {
            button.setBtnFrameColor(_cellctrl.getButtonExHoverFrameClr());
        }
        if (_cellctrl.getHoverBKClrChange() == IS_DEFAULT_COLOR) {
            button.setBtnBackgroundColor(Color.parseColor(defCheckColor));
        } else {
            button.setBtnBackgroundColor(_cellctrl.getButtonExHoverBkClr());
        }
        SetTextColor(_cellctrl.getButtonExHoverForeClr());
    }

    @Override
    public void SetBadgeView(int nCount) {
        super.SetBadgeView(nCount);
    }

}
