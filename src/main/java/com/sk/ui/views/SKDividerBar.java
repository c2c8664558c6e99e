/*
 * Builds a horizontal bar inside an inflated container. It has a background, an optional square
 * head image and a text that fills the remaining width. The constructor does all the layout.
 * SetTextData and SetHeadBmp change content later, and RecycleRes clears the children and drops
 * the references.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.basectrl.ISKBaseProperty;
import com.sk.cfw.selsaria.R;
import com.sk.common.SkinInfo;
import com.sk.util.DensityUtil;
import com.sk.util.SKUIUtil;

public class SKDividerBar extends LinearLayout implements ISKBaseProperty {

    private Context _contContext = null;

    private View _root = null;
    private LinearLayout _rootContainer = null;
    private TextView _oTextViewText = null;
    private ImageView _oImgViewHead = null;

    public SKDividerBar(Context context, AttributeSet attrs, int nWidth, int nHeigth, Bitmap bmpHead, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable) {
        super(context, attrs);

        _contContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        _root = (ViewGroup) inflater.inflate(R.layout.sk_divider_bar, this, true);

        _rootContainer = (LinearLayout) _root.findViewById(R.id.id_divider_bar_root);
        // With no drawable passed in, the skin's "switch_on.png" is used as the background.
        if (null == bgDrawable) {
            // 默认Drawable
            Drawable drawable = SkinInfo.GetSkinDrawable(context, "switch_on.png");
            _rootContainer.setBackgroundDrawable(drawable);
        }
        else {
            // App自定义注入Drawable
            _rootContainer.setBackgroundDrawable(bgDrawable);
        }

        // 图片尺寸为高度减去上下边距
        int nImgViewSize = nHeigth - DensityUtil.dip2px(context, 12);
        _oImgViewHead = new ImageView(context);
        _oImgViewHead.setLayoutParams(new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize));
        _oImgViewHead.setScaleType(ImageView.ScaleType.FIT_XY);
        // With no bitmap, the head is still added but set to GONE. It takes no space, and
        // SetHeadBmp can show it later.
        if (null != bmpHead) {
            _oImgViewHead.setImageBitmap(bmpHead);
        }
        else {
            _oImgViewHead.setVisibility(GONE);
        }
        // These params are the ones addView applies, and they replace those set on the ImageView
        // above. The 6 dp right margin separates the head from the text.
        LinearLayout.LayoutParams lplp1 = new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize);
        lplp1.rightMargin = DensityUtil.dip2px(context, 6);
        _rootContainer.addView(_oImgViewHead, lplp1);

        _oTextViewText = new TextView(context); // LayoutParams直接由_rootContainer来赋值
        String strTxt = strData;
        if (strTxt == null) {
            strTxt = "";
        }
        _oTextViewText.setText(strTxt);
        _oTextViewText.setTextColor(nTextClr);
        _oTextViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, nTextSize);
        // A gravity of 0 or less keeps the TextView default. A positive one is ORed with vertical
        // centring; for example, Gravity.LEFT (3) gives 3 | 16 = 19.
        if (nTextGravity > 0) {
            _oTextViewText.setGravity(nTextGravity | Gravity.CENTER_VERTICAL); //垂直居中
        }
        // Weight 1 lets the text take whatever width the head leaves.
        LinearLayout.LayoutParams lplp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lplp2.weight = 1;
        _rootContainer.addView(_oTextViewText, lplp2);
    }

    public SKDividerBar(Context context, int nWidth, int nHeigth, Bitmap bmpHead, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable) {
        // The attrs argument is passed as null to the main constructor.
        this(context, null, nWidth, nHeigth, bmpHead, strData, nTextSize, nTextClr, nTextGravity, bgDrawable);
        _contContext = context;
    }

    /**
     * Does nothing after RecycleRes, because the text view reference is then null.
     */
    public void SetTextData(String strText) {
        if (null != _oTextViewText) {
            _oTextViewText.setText(strText);
        }
    }

    /**
     * Null hides the head, whether or not the bar is on screen now. A bitmap makes the head
     * visible again.
     */
    public void SetHeadBmp(Bitmap bmpHead) {
        if (null != _oImgViewHead) {
            if (null == bmpHead) { // 为null去隐藏ImageView
                if (_oImgViewHead.getVisibility() == VISIBLE) {
                    _oImgViewHead.setVisibility(GONE);
                }
            }
            else {
                _oImgViewHead.setVisibility(VISIBLE);
                _oImgViewHead.setImageBitmap(bmpHead);
            }
        }
    }

    @Override
    public void RecycleRes() {
        if (null != _rootContainer) {
            _rootContainer.removeAllViews();
        }
        _oTextViewText = null;
        SKUIUtil.safeRecycleImageViewBitmap(_oImgViewHead);
        _oImgViewHead = null;
        _contContext = null;
    }

}
