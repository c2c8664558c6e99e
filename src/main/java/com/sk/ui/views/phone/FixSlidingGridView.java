package com.sk.ui.views.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that shows all its rows at full height instead of scrolling on its own. It sits inside the
 * scrolling cell screen (the attachment control's list), where a grid that scrolls by itself
 * would be cut to one row and fight the outer scroll.
 */
public class FixSlidingGridView extends GridView {

    public FixSlidingGridView(Context context) {
        super(context);
    }

    public FixSlidingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixSlidingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, with AT_MOST: the grid takes the height of
        // all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
