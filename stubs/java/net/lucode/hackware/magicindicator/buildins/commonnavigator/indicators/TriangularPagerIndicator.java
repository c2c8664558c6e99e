// Stand-in for MagicIndicator's buildins.commonnavigator.indicators.TriangularPagerIndicator (no
// registry serves MagicIndicator): a line along the bottom edge with an upward triangle on it under
// the middle of the current title, sliding as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the triangle's tip from the current title's centre toward the next one's by
 * positionOffset, over a full-width line. The library's version can also set a y offset, a
 * triangle width and a reversed, downward-pointing form, which this stub fixes at none, 14dp and
 * upward.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {

    private int mLineHeight;
    private int mTriangleHeight;
    private final int mTriangleWidth;
    private float mAnchorX;
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TriangularPagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mTriangleHeight = UIUtil.dip2px(context, 8);
        mTriangleWidth = UIUtil.dip2px(context, 14);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList.isEmpty()) {
            return;
        }
        int bottom = getHeight();
        canvas.drawRect(0, bottom - mLineHeight, getWidth(), bottom, mPaint);
        mPath.reset();
        mPath.moveTo(mAnchorX - mTriangleWidth / 2f, bottom - mLineHeight);
        mPath.lineTo(mAnchorX, bottom - mLineHeight - mTriangleHeight);
        mPath.lineTo(mAnchorX + mTriangleWidth / 2f, bottom - mLineHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList.isEmpty() || position < 0) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));
        mAnchorX = current.horizontalCenter()
                + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setTriangleHeight(int triangleHeight) {
        mTriangleHeight = triangleHeight;
    }
}
