// Stand-in for the wheelview library's com.wx.wheelview.widget.WheelView (no registry serves
// com.wx.wheelview). A ListView showing wheelSize rows of the adapter's items (45 dp each), with
// blank rows above and below so the first and last item can reach the middle row. When scrolling
// stops it snaps to the nearest row; the item in the middle row is the selection, reported to the
// listener whenever it changes. The Holo skin draws two lines around the middle row; the extra
// text is drawn right of the middle row's centre.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {
        Holo
    }

    /** Colours and sizes (sp) of the item texts; -1 leaves the adapter's own. */
    public static class WheelViewStyle {
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> mWheelAdapter;
    private List<T> mList;
    private int mWheelSize = 3;
    private int mSelection = 0;
    private final int mItemH;
    private Skin mSkin;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private String mExtraText;
    private int mExtraMargin;
    private final Paint mExtraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHoloPaint = new Paint();
    private OnWheelItemSelectedListener<T> mOnWheelItemSelectedListener;
    private final RowAdapter mRowAdapter = new RowAdapter();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemH = (int) (45 * density);
        mHoloPaint.setColor(Color.LTGRAY);
        mHoloPaint.setStrokeWidth(Math.max(1, density));
        mExtraPaint.setTextAlign(Paint.Align.CENTER);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setAdapter(mRowAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshStyles();
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        if (mList != null) {
            mWheelAdapter.setData(mList);
        }
        mRowAdapter.notifyDataSetChanged();
    }

    public void setWheelData(List<T> list) {
        mList = list;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(list);
        }
        mRowAdapter.notifyDataSetChanged();
        // A shorter list keeps the selection on its last item.
        if (list != null && mSelection >= list.size()) {
            mSelection = Math.max(0, list.size() - 1);
            super.setSelection(mSelection);
        }
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        refreshStyles();
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        mRowAdapter.notifyDataSetChanged();
        requestLayout();
    }

    /** Extra text beside the middle row: colour, size in px, distance in px right of the centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        mExtraText = text;
        mExtraPaint.setColor(textColor);
        mExtraPaint.setTextSize(textSize);
        mExtraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mOnWheelItemSelectedListener = listener;
    }

    /** Selects an item at once; the wheel turns to it once laid out and the listener hears of it. */
    @Override
    public void setSelection(final int selection) {
        mSelection = selection;
        post(new Runnable() {
            @Override
            public void run() {
                // Row i at the top puts item i in the middle, below the blank rows.
                WheelView.super.setSelection(mSelection);
                refreshStyles();
                notifySelected();
            }
        });
    }

    public T getSelectionItem() {
        if (mList != null && mSelection >= 0 && mSelection < mList.size()) {
            return mList.get(mSelection);
        }
        return null;
    }

    private int half() {
        return mWheelSize / 2;
    }

    private int itemCount() {
        return mList == null ? 0 : mList.size();
    }

    private void settle() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // How far the rows have moved past the top row: whole rows, and the part of one.
        int offset = -first.getTop();
        int rest = offset % mItemH;
        if (rest != 0) {
            smoothScrollBy(rest < mItemH / 2 ? -rest : mItemH - rest, 50);
            return;
        }
        int selection = getFirstVisiblePosition() + offset / mItemH;
        if (selection != mSelection && selection < itemCount()) {
            mSelection = selection;
            refreshStyles();
            notifySelected();
        }
    }

    private void notifySelected() {
        if (mOnWheelItemSelectedListener != null && getSelectionItem() != null) {
            mOnWheelItemSelectedListener.onItemSelected(mSelection, getSelectionItem());
        }
    }

    /** Styles each visible item, the one nearest the middle row as selected. */
    private void refreshStyles() {
        int middle = mItemH * half() + mItemH / 2;
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle(getChildAt(i), i == nearest);
        }
    }

    private void applyStyle(View view, boolean selected) {
        TextView tv = findTextView(view);
        if (tv == null || mStyle == null) {
            return;
        }
        int color = selected ? mStyle.selectedTextColor : mStyle.textColor;
        int size = selected ? mStyle.selectedTextSize : mStyle.textSize;
        if (color != -1) {
            tv.setTextColor(color);
        }
        if (size != -1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemH * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = mItemH * half();
        int bottom = top + mItemH;
        if (mSkin == Skin.Holo) {
            canvas.drawLine(0, top, getWidth(), top, mHoloPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mHoloPaint);
        }
        if (mExtraText != null) {
            Paint.FontMetrics fm = mExtraPaint.getFontMetrics();
            float y = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mExtraText, getWidth() / 2f + mExtraMargin, y, mExtraPaint);
        }
    }

    /** The items with half the wheel size of blank rows before and after them. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWheelAdapter == null ? 0 : itemCount() + 2 * half();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - half();
            return index >= 0 && index < itemCount() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - half();
            View view;
            if (getItemViewType(position) == 0) {
                view = mWheelAdapter.getView(index, convertView, parent);
                applyStyle(view, index == mSelection);
            } else {
                view = convertView != null ? convertView : new View(getContext());
            }
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemH));
            return view;
        }
    }
}
