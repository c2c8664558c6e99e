/*
 * Builds a clickable navigation row: a background, a head image, a stretching text and a
 * fixed-size corner image at the tail. Clicks on the inner container arrive at onClick, which
 * passes them to the listener stored by the overridden setOnClickListener, with the button itself
 * as the source view. As an ISKBaseCtrl it reports fixed type and style codes and lets callers get
 * and set the text. RecycleRes clears the children and drops the references.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.basectrl.ISKBaseCtrl;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.cfw.selsaria.R;
import com.sk.common.SkinInfo;
import com.sk.util.DensityUtil;
import com.sk.util.SKUIUtil;

public class SKNavigateBtn extends LinearLayout implements View.OnClickListener, ISKBaseCtrl, ISKBaseProperty {

    private Context _contContext = null;

    private View _root = null;
    private LinearLayout _rootContainer = null;
    private ImageView _oImgViewHead = null;
    private TextView _oTextViewText = null;
    private ImageView _oImgViewTail = null;

    /**
     * Set only through the overridden setOnClickListener; it is the one receiver of clicks relayed
     * from the container.
     */
    private OnClickListener _listenr = null;

    public SKNavigateBtn(Context context, AttributeSet attrs, int nWidth, int nHeigth, Bitmap bmpHead, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable) {
        super(context, attrs);

        _contContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        _root = inflater.inflate(R.layout.sk_navigate_btn, this, true);

        _rootContainer = (LinearLayout) _root.findViewById(R.id.id_navigate_root);
        // With no drawable passed in, a gray-and-white rectangle drawable from SkinInfo becomes
        // the background.
        if (null == bgDrawable) {
            // 默认Drawable
            Drawable drawable = SkinInfo.GetRectangleListDrawable(context, 2, Color.GRAY, Color.WHITE, Color.GRAY, 0, 0, 0, 0);
            _rootContainer.setBackgroundDrawable(drawable);
        } else {
            // App自定义注入Drawable
            _rootContainer.setBackgroundDrawable(bgDrawable);
        }
        // The container, not the button, is registered with the framework. Its clicks come back
        // through onClick below.
        _rootContainer.setOnClickListener(this);

        // 图片尺寸为高度减去上下边距
        int nImgViewSize = nHeigth - DensityUtil.dip2px(context, 12);
        _oImgViewHead = new ImageView(context);
        // A null bitmap shows the skin's "rowitemhead.png". The head is never hidden here.
        if (null == bmpHead) { // 没有头
            // 默认头像
            _oImgViewHead.setImageBitmap(SkinInfo.GetSkinBitmap(context, "rowitemhead.png"));
        }
        else {
            _oImgViewHead.setImageBitmap(bmpHead);
        }
        _oImgViewHead.setLayoutParams(new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize));
        _oImgViewHead.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lplp1 = new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize);
        _rootContainer.addView(_oImgViewHead, lplp1);

        _oTextViewText = new TextView(context); // LayoutParams直接由_rootContainer来赋值
        String strTxt = strData;
        if (strTxt == null) {
            strTxt = "";
        }
        _oTextViewText.setText(strTxt);
        _oTextViewText.setTextColor(nTextClr);
        _oTextViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, nTextSize);
        if (nTextGravity > 0) {
            _oTextViewText.setGravity(nTextGravity | Gravity.CENTER_VERTICAL); //垂直居中
        }
        // With WRAP_CONTENT width and weight 1, the text takes the space left between head and
        // tail, and has 6 dp margins on each side.
        LinearLayout.LayoutParams lplp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lplp2.weight = 1;
        lplp2.leftMargin = DensityUtil.dip2px(context, 6);  // 左边视觉上看起来宽一点
        lplp2.rightMargin = DensityUtil.dip2px(context, 6); // 右边视觉上看起来宽一点
        _rootContainer.addView(_oTextViewText, lplp2);

        _oImgViewTail = new ImageView(context);
        _oImgViewTail.setBackgroundResource(R.drawable.corner);
        // The tail size is 23x31 raw pixels and is not converted from dp, so it looks smaller on
        // denser screens.
        _oImgViewTail.setLayoutParams(new LinearLayout.LayoutParams(23, 31));
        _oImgViewTail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lplp3 = new LinearLayout.LayoutParams(23, 31);
        _rootContainer.addView(_oImgViewTail, lplp3);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        _listenr = l;
    }

    @Override
    public void onClick(View v) {
        if (_listenr != null) {
            _listenr.onClick(this);
        }
    }

    public SKNavigateBtn(Context context, int nWidth, int nHeigth, Bitmap bmpHead, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable) {
        this(context, null, nWidth, nHeigth, bmpHead, strData, nTextSize, nTextClr, nTextGravity, bgDrawable);
        _contContext = context;
    }

    public void SetTextData(String strText) {
        if (null != _oTextViewText) {
            _oTextViewText.setText(strText);
        }
    }

    /**
     * A null bitmap clears the head image but leaves the view in place, so its space stays in the
     * row.
     */
    public void SetHeadBmp(Bitmap bmp) {
        if (null != _oImgViewHead) {
            _oImgViewHead.setImageBitmap(bmp);
        }
    }

    @Override
    public int GetCtrlType() {
        return 2;
    }

    @Override
    public int GetCtrlStyle() {
        return 1;
    }

    @Override
    public void SetText(String strText) {
        if (null != _oTextViewText) {
            _oTextViewText.setText(strText);
        }
    }

    @Override
    public String GetText() {
        if (null != _oTextViewText) {
            return _oTextViewText.getText().toString();
        }

        return "";
    }

    @Override
    public void SetTextColor(int nTextClr) {
        if (null != _oTextViewText) {
            _oTextViewText.setTextColor(nTextClr);
        }
    }

    @Override
    public void SetBadgeView(int nCount) {
    }


    @Override
    public void RecycleRes() {
        if (null != _rootContainer) {
            _rootContainer.removeAllViews();
        }
        _oTextViewText = null;
        SKUIUtil.safeRecycleImageViewBitmap(_oImgViewHead);
        _oImgViewHead = null;
        SKUIUtil.safeRecycleImageViewBitmap(_oImgViewTail);
        _oImgViewTail = null;

        _contContext = null;
    }

}
