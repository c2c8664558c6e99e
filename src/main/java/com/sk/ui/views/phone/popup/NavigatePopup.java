package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of the title bar's "more" menu (NavigateButtonPopup). The popup is as wide as its content,
 * and a plain ListView cannot measure that, so this one takes the width of its widest row (at
 * most what its parent allows).
 */
public class NavigatePopup extends ListView {

    public NavigatePopup(Context context) {
        super(context);
    }

    public NavigatePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigatePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (widthMode != MeasureSpec.EXACTLY && adapter != null) {
            int maxWidth = 0;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, this);
                row.measure(unspecified, unspecified);
                maxWidth = Math.max(maxWidth, row.getMeasuredWidth());
            }
            maxWidth += getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                maxWidth = Math.min(maxWidth, widthSize);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
