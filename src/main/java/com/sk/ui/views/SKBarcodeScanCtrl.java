/*
 * Builds a single-row input control inside the container from sk_barcode_scan_ctrl: a square icon
 * picked by control type, a borderless EditText filling the rest of the row, and a small corner
 * image. The control is its own TextWatcher. afterTextChanged passes edits to the registered
 * ITextChangeListener only while the field has focus, or once when _nOperateType is 1.
 * RequestFocus and ClearFocus switch the field between the input type last given to SetInputType
 * and TYPE_NULL, so it takes typed input only while focused. After RecycleRes the child views are
 * gone and the null checks turn the edit setters into no-ops.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.sk.basectrl.ISKBaseProperty;
import com.sk.basectrl.ISKEdit;
import com.sk.cfw.selsaria.R;
import com.sk.common.SkinInfo;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.util.DensityUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

public class SKBarcodeScanCtrl extends LinearLayout implements ISKEdit, TextWatcher, ISKBaseProperty
{
    /**
     * Values for nCtrlType: only TWODIMENCODE_SCANNING selects the twodimencode icon, and every
     * other value shows the barcode icon.
     */
    public static final int BARCODE_SCANNING = 0;
    public static final int TWODIMENCODE_SCANNING = 1;

    private Context _contContext = null;
    private View _root = null;
    private LinearLayout _rootContainer = null;
    private ImageView _oImgViewHead = null;
    private EditText _oEditTextView = null;
    private ImageView _oImgViewTail = null;
    private int _nWidth = -1;
    private int _nTextSize = -1;
    private View.OnClickListener _listenr = null;
    private ITextChangeListener _TextChangeListener = null;
    /**
     * Input type that RequestFocus puts back after ClearFocus has switched the field to TYPE_NULL;
     * it starts as plain text.
     */
    private int _nInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * When 1, the next text change is forwarded even without focus and the value goes back to -1;
     * at -1 only focused edits are forwarded.
     */
    private int _nOperateType = -1;
    private int _nCtrlType = 0; // barcode

    public SKBarcodeScanCtrl(Context context, AttributeSet attrs, int nCtrlType, int nWidth, int nHeigth, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable)
    {
        super(context, attrs);
        _nWidth = nWidth;
        _nTextSize = nTextSize;
        _nCtrlType = nCtrlType;
        _contContext = context;

        _root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sk_barcode_scan_ctrl, this, true);
        _rootContainer = (LinearLayout) _root.findViewById(R.id.id_barcode_root);
        // A null bgDrawable gets a default rectangle background built by SkinInfo from gray and
        // white.
        if (bgDrawable == null)
        {
            _rootContainer.setBackgroundDrawable(SkinInfo.GetRectangleListDrawable(context, 2, Color.GRAY, Color.WHITE, Color.GRAY, 0, 0, 0, 0));
        } else
        {
            _rootContainer.setBackgroundDrawable(bgDrawable);
        }

        // imgview
        int nImgViewSize = nHeigth - DensityUtil.dip2px(context, 6);

        // The icon is square, with each side equal to nHeigth minus 6 dp as converted by
        // DensityUtil, so it fits inside the row's height.
        _oImgViewHead = new ImageView(context);
        _oImgViewHead.setImageBitmap(_nCtrlType == SKBarcodeScanCtrl.TWODIMENCODE_SCANNING ? BitmapFactory.decodeResource(context.getResources(), R.drawable.twodimencode) : BitmapFactory.decodeResource(context.getResources(), R.drawable.barcode));
        _oImgViewHead.setLayoutParams(new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize));
        _oImgViewHead.setScaleType(ScaleType.FIT_XY);
        // addView uses these params, which replace the ones set above and add vertical centering.
        LinearLayout.LayoutParams lplp1 = new LinearLayout.LayoutParams(nImgViewSize, nImgViewSize);
        lplp1.gravity = Gravity.CENTER_VERTICAL;
        _rootContainer.addView(_oImgViewHead, lplp1);

        // edit
        _oEditTextView = new EditText(context);
        // Removing the EditText's own background drops its underline, so only the container
        // background shows.
        _oEditTextView.setBackgroundDrawable(null);
        _oEditTextView.setText(strData == null ? "" : strData);
        _oEditTextView.setTextColor(nTextClr);
        _oEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nTextSize);
        // A gravity of zero or below falls back to LEFT|BOTTOM; the same rule sets the layout
        // gravity below.
        _oEditTextView.setGravity(nTextGravity > 0 ? nTextGravity : Gravity.LEFT | Gravity.BOTTOM);
        // The listener is attached after the initial text is set, so strData never reaches
        // afterTextChanged.
        _oEditTextView.addTextChangedListener(this);
        LinearLayout.LayoutParams lplp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lplp2.gravity = nTextGravity > 0 ? nTextGravity : Gravity.LEFT | Gravity.BOTTOM;
        // With weight 1 the EditText takes whatever width the icon and the corner image leave.
        lplp2.weight = 1;
        lplp2.leftMargin = DensityUtil.dip2px(context, 1);
        lplp2.rightMargin = DensityUtil.dip2px(context, 6);
        _rootContainer.addView(_oEditTextView, lplp2);

        _oImgViewTail = new ImageView(context);
        _oImgViewTail.setBackgroundResource(R.drawable.corner);
        _oImgViewTail.setLayoutParams(new LinearLayout.LayoutParams(23, 31));
        _oImgViewTail.setScaleType(ScaleType.FIT_XY);
        // The corner image is 23 by 31 raw pixels and is not scaled for screen density.
        LinearLayout.LayoutParams lplp3 = new LinearLayout.LayoutParams(23, 31);
        lplp3.gravity = Gravity.CENTER_VERTICAL;
        _rootContainer.addView(_oImgViewTail, lplp3);
    }

    /**
     * Same as the full constructor with null attributes.
     */
    public SKBarcodeScanCtrl(Context context, int nCtrlType, int nWidth, int nHeigth, String strData, int nTextSize, int nTextClr, int nTextGravity, Drawable bgDrawable)
    {
        this(context, null, nCtrlType, nWidth, nHeigth, strData, nTextSize, nTextClr, nTextGravity, bgDrawable);
        _contContext = context;
    }

    public void SetTextChangedListener(ITextChangeListener ol)
    {
        _TextChangeListener = ol;
    }

    /**
     * Changes made while the field is unfocused, such as SetText from code, are forwarded only
     * when _nOperateType is 1; with no listener, nothing is forwarded and _nOperateType stays
     * unchanged.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        SKLogger.i(this, "afterTextChanged");
        if (_TextChangeListener != null)
        {
            if ((_nOperateType == 1))
            {
                _TextChangeListener.TextChanged(this, s);
                _nOperateType = -1;
            } else if (_oEditTextView != null && _oEditTextView.isFocused())
            {
                _TextChangeListener.TextChanged(this, s);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        SKLogger.i(this, "onTextChanged s:" + s + ",start:" + start + ",before:" + before + ",count:" + count);
    }

    @Override
    public int GetCtrlType()
    {
        return 4;
    }

    @Override
    public int GetCtrlStyle()
    {
        return 1;
    }

    @Override
    public void SetText(String strText)
    {
        if (_oEditTextView != null)
        {
            _oEditTextView.setText(strText);
        }
    }

    @Override
    public String GetText()
    {
        return _oEditTextView != null ? _oEditTextView.getText().toString() : "";
    }

    /**
     * Puts back the stored input type before focusing, then places the cursor after the text; for
     * example, text "12345" gives selection 5.
     */
    @Override
    public void RequestFocus()
    {
        if (_oEditTextView != null)
        {
            _oEditTextView.setInputType(_nInputType);
            int nSize = _oEditTextView.getText().length();
            _oEditTextView.requestFocus();
            _oEditTextView.setSelection(nSize);
        }
    }

    /**
     * With TYPE_NULL the unfocused field accepts no typed input until RequestFocus restores the
     * stored type.
     */
    @Override
    public void ClearFocus()
    {
        if (_oEditTextView != null)
        {
            _oEditTextView.setInputType(InputType.TYPE_NULL);
            _oEditTextView.clearFocus();
        }
    }

    @Override
    public void SetTextColor(int nTextClr)
    {
        if (_oEditTextView != null)
        {
            _oEditTextView.setTextColor(nTextClr);
        }
    }

    @Override
    public void SetBadgeView(int nCount)
    {
    }

    /**
     * The type is stored only while the EditText exists, so RequestFocus later reapplies the same
     * value.
     */
    @Override
    public void SetInputType(int nType)
    {
        if (_oEditTextView != null)
        {
            _oEditTextView.setInputType(nType);
            _nInputType = nType;
        }
    }

    @Override
    public boolean IsDisableTextChange()
    {
        return false;
    }

    /**
     * The views are removed from the container before their bitmaps are released; afterwards
     * GetText returns "" and the edit setters do nothing.
     */
    @Override
    public void RecycleRes()
    {
        if (_rootContainer != null)
            _rootContainer.removeAllViews();
        _oEditTextView = null;
        SKUIUtil.safeRecycleImageViewBitmap(_oImgViewHead);
        _oImgViewHead = null;
        SKUIUtil.safeRecycleImageViewBitmap(_oImgViewTail);
        _oImgViewTail = null;
        _contContext = null;
    }
}
