/*
 * Shows one configured cell as text inside an inflated layout, keeping the cell's colors, gravity,
 * link target and click handling on an inner TextView. initWithCellCtrl applies a cell's settings,
 * and initWithHyperlinkCellCtrl runs it first and then replaces the text with a URL span. Clicks
 * reach onClick through the inner view and are routed by grid mode and control type. Data loaded
 * by id can later replace the text and colors, and getTextViewMHeight measures text height with a
 * per-width cache.
 */
package com.sk.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CommonTool;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.HashMap;

public class SKTextView extends SKCellView
{
    /**
     * Inner view inflated in init; most text, color and listener calls are forwarded to it.
     */
    private TextView textView;
    private boolean isGridCell = false;
    /**
     * Last listener passed to setOnClickListener, kept so onClick and setEnabled can forward
     * clicks or detach them.
     */
    private OnClickListener clickListener;

    /**
     * Used only for control type 11 links; opens whatever the cell's link holds in a browsing
     * activity, not the span's URL.
     */
    private View.OnClickListener mLinkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Uri uri = Uri.parse(_cellctrl.GetLink());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    };

    public SKTextView(Context context)
    {
        super(context);
    }

    public SKTextView(Context context, CellCtrl cellCtrl)
    {
        super(context);
        // Style and frame color are copied from the cell straight away, so the superclass init
        // already has them.
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context)
    {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_textview, this, true);
        textView = (TextView) findViewById(R.id.skview_textview);
        // Anti-aliasing smooths the glyph edges on the inner view's paint.
        textView.getPaint().setAntiAlias(true);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl)
    {
        super.initWithCellCtrl(clCtrl);
        // Only enabled cells make the inner view clickable.
        textView.setClickable(clCtrl.isEnable());
        //  grid cell text view
        if (clCtrl.GetCtrlType() == 28)
        {
            setGridCell(true);
            textView.setEnabled(true);
            // Type 28 is the grid cell: its text view is always enabled, and long clicks on the
            // cell follow the cell's enable flag.
            if (clCtrl.isEnable())
                setLongClickable(true);
            else
                setLongClickable(false);
        }
        // A gravity or text size of zero or less keeps the layout default.
        if (clCtrl.GetGravity() > 0)
            textView.setGravity(clCtrl.GetGravity());
        if (clCtrl.getTextSize() > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        SetTextColor(clCtrl.getTextColor());
        textView.setTypeface(clCtrl.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
        // The inner view's clicks come back into this class's onClick, which decides where they
        // go.
        textView.setOnClickListener(this);
        if (clCtrl.GetStrText() != null)
            textView.setText(clCtrl.GetStrText());

        textView.setAutoLinkMask(Linkify.WEB_URLS);
        // This replaces the web-only mask, so phone numbers are detected as well as URLs.
        if (clCtrl.isIdentifyPhoneNumbe())
            textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        adjustGravity(clCtrl.GetGravity());
    }

    /**
     * Places the inner view inside its relative-layout parent to match the text gravity: full
     * centre, horizontal centre (also centred vertically when no vertical gravity is given),
     * vertical centre, and right alignment.
     */
    protected void adjustGravity(int gravity)
    {
        //  进行重新布局（主要为文字）
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Gravity.CENTER sets both the horizontal and vertical centre bits, so both must be
        // present to centre fully.
        if ((gravity & Gravity.CENTER) == Gravity.CENTER)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        else
        {
            //  水平居中
            if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL)
            {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            //  垂直居中
            if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        //  右对齐
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);

        textView.setLayoutParams(layoutParams);
    }

    /**
     * Applies the normal cell settings first, then replaces the shown text with the cell's default
     * value linked to the cell text as URL. Disabled cells keep the text from initWithCellCtrl
     * with link clicks turned off.
     */
    public void initWithHyperlinkCellCtrl(CellCtrl clCtrl)
    {
        initWithCellCtrl(clCtrl);
        if (clCtrl.isEnable())
        {
            // The span covers the whole default value. An empty or missing value gets no span.
            String defValue = clCtrl.getStrDefValue();
            if (defValue == null)
                defValue = "";
            int endLength = defValue.length();

            // The URL comes from the cell text, while the visible text is the default value.
            URLSpan urlSpan = new URLSpan(clCtrl.GetStrText());
            setTextLinkAttr(textView, urlSpan, 0, endLength, defValue);
            textView.getPaint().setAntiAlias(true);
            //  hyperlink
            if (11 == clCtrl.GetCtrlType())
            {
                // Type 11 hyperlinks take every link kind, and taps on the view go to
                // mLinkClickListener instead of this class's onClick.
                textView.setAutoLinkMask(Linkify.ALL);
                textView.setOnClickListener(mLinkClickListener);
                boolean enable = clCtrl.isEnable();
                int nID = clCtrl.GetID();
                SKLogger.d(CommonTool.class, "getCellHyperlink, CellType: CELL_HYPERLINK enable=" + enable + "; nID= " + nID + "," +
                        "setOnClickListener");
            }
            //  grid hyperlink
            else if (43 == clCtrl.GetCtrlType())
            {
                // Type 43 grid hyperlinks only log here, so the click handling set up earlier
                // stays.
                boolean enable = clCtrl.isEnable();
                int nID = clCtrl.GetID();
                String text = clCtrl.GetStrText();
                SKLogger.d(CommonTool.class, "getCellHyperlink, CellType: CELL_GRID_HYPERLINK enable=" + enable + "; nID= " + nID + "; text= " + text + "," +
                        "setOnClickListener");
            } else
            {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            textView.setLinksClickable(true);
        } else
            textView.setLinksClickable(false);

        adjustGravity(clCtrl.GetGravity());
    }

    /**
     * Spans start to end only when the range is non-empty; for example a default value of "abc"
     * spans 0 to 3, while an empty one is shown as plain text.
     */
    private void setTextLinkAttr(TextView view, ParcelableSpan span, int start, int end, String tvStr)
    {
        SpannableString sp = new SpannableString(tvStr);

        if (end > start)
            sp.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(sp);
        // URL spans need the link movement method, or tapping them does nothing.
        if (span instanceof URLSpan)
            view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Restores the text color configured on the cell, used when loaded data sends -1.
     */
    public void resetTextColor()
    {
        SetTextColor(_cellctrl.getTextColor());
    }

    public void resetBackgroundColor()
    {
        setBackgroundColor(_cellctrl.getBackgroundColor());
    }

    public void addLinks(int links)
    {
        Linkify.addLinks(textView, links);
    }

    /**
     * Sets the resource text on the view, then copies the resolved string into the superclass
     * through SetText.
     */
    public void setText(int resid)
    {
        textView.setText(resid);
        SetText(textView.getText().toString());
    }

    public void setText(CharSequence text)
    {
        // The superclass copy is set before the view; a null text throws here.
        SetText(text.toString());
        textView.setText(text);
    }

    public void setTextSize(int size)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLinksClickable(boolean linksClickable)
    {
        textView.setLinksClickable(linksClickable);
    }

    public void setTypeface(Typeface tf)
    {
        textView.setTypeface(tf);
    }

    @Override
    public void SetTextColor(int nTextClr)
    {
        // The superclass records the requested color, while the view may show a different one.
        super.SetTextColor(nTextClr);

        int color = nTextClr;
        // On big screens black text becomes white; every other color is shown unchanged.
        if (GlobalData.getInstance().isBigScreen() && nTextClr == Color.BLACK)
            color = Color.WHITE;

        textView.setTextColor(color);
    }

    @Override
    public void onClick(View v)
    {
        // Grid cells skip the superclass handling; an editable grid consumes the click, otherwise
        // the stored listener gets it with this view as source.
        if (isGridCell)
        {
            if (isGridEditable())
                return;

            // The self check stops the listener from calling back into this same onClick.
            if (clickListener != null && clickListener != this)
                clickListener.onClick(this);
        } else
        {
            // Type 11 cells open their link and skip the superclass click handling.
            if (_cellctrl.GetCtrlType() == 11)
            {
                RedirectWebPage();
                return;
            }
            super.onClick(v);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt where)
    {
        textView.setEllipsize(where);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        textView.setOnFocusChangeListener(listener);
    }

    public void setGridCell(boolean gridCell)
    {
        isGridCell = gridCell;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l)
    {
        // The listener is also kept so setEnabled can reattach it to the inner view.
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // textView is assigned only in init, so calls before that touch just the superclass.
        if (textView != null)
        {
            textView.setEnabled(enabled);
            // Disabling removes the inner view's click listener, and enabling restores the stored
            // one.
            textView.setOnClickListener(enabled ? clickListener : null);
        }
    }

    public void loadStaticDataFromBE(boolean dataNotify)
    {
        // Fetches the data stored for this view's id; a null result leaves the view untouched.
        byte[] dbData = SKCynoDex.LoadStaticDataDeal(getId(), dataNotify, 0);

        //  文本时, 只需要更新显示字符串
        if (dbData != null)
        {
            parseLoadDataFromBE(dbData, true);
            if (dataNotify)
                GlobalData.getInstance().CalcBingValue(getId(), -1, false);
        }
    }

    //  显示BE回传的数据(如果changeText为true, 则把strText作为显示字符串显示)
    private void parseLoadDataFromBE(byte[] data, boolean changeText)
    {
        if (data == null)
            return;
        // Expected layout is text color int, background color int, then the display string.
        SGByteStream bytes = new SGByteStream(data, 0, data.length, true);
        int clrText = bytes.readInt();
        int clrBack = bytes.readInt();
        String strText = bytes.readString();

        //  设置文本
        if (changeText)
            setText(strText);

        //  设置文本颜色
        if (clrText != -1)
        {
            SetTextColor(SKUIUtil.convertBEColor(clrText));
        } else
        {
            //  恢复并设置
            resetTextColor();
        }

        //  设置背景颜色
        if (clrBack != -1)
        {
            setBackgroundColor(SKUIUtil.convertBEColor(clrBack));
        } else
        {
            //  恢复并设置
            resetBackgroundColor();
        }

    }

    //  measured heights per text, valid for measureWidth
    private HashMap<String, Integer> measureHeights = new HashMap<>();
    /**
     * Width the cached heights were measured for; any other width clears the cache.
     */
    private int measureWidth = 0;

    /**
     * Returns the height of the current text at the given width plus a gap, measuring only on a
     * cache miss. Results are keyed by the text and reused while the width stays the same.
     */
    public int getTextViewMHeight(int widht)
    {
        String key = textView.getText().toString();
        if (widht != measureWidth)
        {
            measureWidth = widht;
            measureHeights.clear();
        }
        if (measureHeights.containsKey(key))
            return measureHeights.get(key);

        // A separate TextView with the same text and pixel text size is measured, so the shown
        // view's layout is not changed.
        TextView cp = new TextView(getContext());
        cp.setText(textView.getText().toString());
        cp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
        // AT_MOST lets the copy wrap lines within the width, and UNSPECIFIED lets its height grow
        // freely.
        int w = MeasureSpec.makeMeasureSpec(widht, MeasureSpec.AT_MOST);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        cp.measure(w, h);
        int gap = getGap(widht);
        int mHeight = cp.getMeasuredHeight() + gap;
        measureHeights.put(key, mHeight);

        return mHeight;
    }

    /**
     * Returns extra spacing from the first line: twice the distance from its baseline to its
     * bottom, or 8 when that can't be found. Example: a line from 0 to 40 with baseline 30 gives 2
     * × 10 = 20.
     */
    public int getGap(int widht)
    {
        Rect bounds = new Rect(0, 0, widht, Integer.MAX_VALUE);
        // getLineBounds sets the line's top and bottom into bounds and returns the baseline.
        int oneHeight = textView.getLineBounds(0, bounds);
        int gap = 8;
        // A height still at Integer.MAX_VALUE means the bounds were never filled in, so the
        // default gap is kept.
        if (bounds.height() != Integer.MAX_VALUE && bounds.height() > oneHeight)
        {
            int maxte = bounds.height() - oneHeight;
            gap = maxte * 2;
        }
        return gap;
    }

    @Override
    public void setGravity(int gravity)
    {
        super.setGravity(gravity);
        textView.setGravity(gravity);
        // Gravity is applied to the text inside the view and to the view's position in its parent.
        adjustGravity(gravity);
    }

    public void setsingleLine(boolean isSingleLine)
    {
        // Passing false changes nothing, so a single-line view stays single-line.
        if (isSingleLine)
        {
            this.textView.setEllipsize(TextUtils.TruncateAt.END);
            this.textView.setSingleLine(true);
        }
    }

    public void SetHyperLinkText(String strHyperLink)
    {
        _cellctrl.SetLink(strHyperLink);
    }

    public String GetHyperLinkText()
    {
        return _cellctrl.GetLink();
    }

    /**
     * Opens the cell's link in a view-intent activity; this is the path for type 11 clicks.
     */
    public void RedirectWebPage()
    {
        _cellctrl.GetLink();
        Uri uri = Uri.parse(_cellctrl.GetLink());
        if (uri != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
