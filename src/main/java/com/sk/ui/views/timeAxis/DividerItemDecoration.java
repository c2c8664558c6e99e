/*
 * Draws the time axis in a gutter to the left of each RecyclerView row. getItemOffsets shifts
 * every row right by leftInterval to make room. onDraw then paints, for each row on screen, a
 * status circle, the line segments above and below it, and the row's date text. Row data is read
 * by adapter position from the list given to the constructor. That list is kept by reference, so
 * entries added to it later are seen on the next draw.
 */
package com.sk.ui.views.timeAxis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.sk.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 时间轴View绘制类，实现接口RecyclerView.ItemDecoration
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    // item总数据
    private ArrayList<HashMap<String, Object>> mListDate = new ArrayList<>();

    // 上下文对象Context
    private Context mContext;

    // 用于绘制线
    private Paint mLinePaint;
    // 用于绘制圈
    private Paint mCirclePaint;
    // 用于绘制时间text
    private TextPaint mTimeTextPaint;
    // 用于绘制日期text
    private TextPaint mDateTextPaint;
    private Bitmap mIcon;

    // leftInterval值是左边view的宽度，用于绘制线，圈，text
    private int leftInterval;
    // topInterval是绘制线，圈，text，等Y坐标的偏移量
    private int topInterval;

    // 圆心半径
    private int circleRadius;

    /**
     * 构造器
     *
     * @param context 上下文对象
     */
    public DividerItemDecoration(Context context, ArrayList<HashMap<String, Object>> listDate, int clrFill, int clrCircleFill, int clrDateTime, float nDateTime) {
        mContext = context;
        // Keeps the caller's list itself, not a copy; adapter positions from
        // getChildAdapterPosition index straight into it, so it must be the same list the adapter
        // reads.
        mListDate = listDate;
        mLinePaint = new Paint();
        mLinePaint.setColor(clrFill);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(clrCircleFill);

        mTimeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setColor(clrDateTime);
        mTimeTextPaint.setTextSize(DensityUtil.sp2px(context, nDateTime));

        mDateTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mDateTextPaint.setColor(Color.LTGRAY);
        mDateTextPaint.setTextSize(DensityUtil.sp2px(context, nDateTime));

        // Gutter width is six text heights plus 10 px: a text size of 30 px gives 190 px. The
        // circle and date text are placed at fixed offsets left of each row, so they stay inside
        // the gutter only if it is this wide.
        leftInterval = DensityUtil.sp2px(context, nDateTime) * 6 + 10;
        topInterval = 0;

        // Pixels, not density-scaled; the line segments stop this far above and below the centre
        // so they meet the circle's edge.
        circleRadius = 10;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only a left inset is added; top is topInterval (0) and bottom is 0, so rows touch and
        // the axis segments join from row to row.
        outRect.set(leftInterval, topInterval, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Adapter position, used both to index the list and to detect the first and last rows.
            int index = parent.getChildAdapterPosition(child);  // 获取位置
            // The circle sits 20 px left of the row's left edge, inside the gutter opened by
            // getItemOffsets.
            float centerx = child.getLeft() - 20;    // 绘制圈中心坐标x值
            // With topInterval 0 this is the row's vertical middle: top 100 and height 60 give
            // 130.
            float centery = (child.getTop() - topInterval) + (child.getHeight() + topInterval) / 2; // 绘制圈中心坐标Y值
            String staus = (String) mListDate.get(index).get(TimeAxisConstants.ITEM_STATUS);
            // Status "1" fills the circle; any other value, including "", draws a 5 px ring. The
            // style is set on every row because the paint is shared and would otherwise keep the
            // previous row's style.
            if (staus.equals(TimeAxisConstants.STATUS_CHECKED)) {
                mCirclePaint.setStyle(Paint.Style.FILL);  // 填充
            } else {
                mCirclePaint.setStyle(Paint.Style.STROKE);  // 空心
                mCirclePaint.setStrokeWidth(5);
            }

            c.drawCircle(centerx, centery, circleRadius, mCirclePaint);  // 绘制圈

            // 上方线的起始点坐标
            float upLine_up_x = centerx;
            float upLine_up_y = (child.getTop() - topInterval);
            // 上方线的终点坐标
            float upLine_bottom_x = centerx;
            float upLine_bottom_y = centery - circleRadius;
            // Skipping the upper segment at position 0 and the lower one at the last position
            // makes the axis start and end at a circle.
            if (index != 0)  // 第一个上方没有线
            {
                c.drawLine(upLine_up_x, upLine_up_y, upLine_bottom_x, upLine_bottom_y, mLinePaint);  // 绘制上方线
            }

            // 下方线的起始点坐标
            float bottomLine_up_x = centerx;
            float bottom_up_y = centery + circleRadius;
            // 下方线的终点坐标
            float bottomLine_bottom_x = centerx;
            float bottomLine_bottom_y = (child.getBottom());
            if (index != mListDate.size() - 1) // 最后一个下方没有线
            {
                c.drawLine(bottomLine_up_x, bottom_up_y, bottomLine_bottom_x, bottomLine_bottom_y, mLinePaint);  // 绘制下方线
            }

            // 绘制时间
            String text = (String) mListDate.get(index).get(TimeAxisConstants.ITEM_DATE);
            // Runs of whitespace separate the pieces, and each piece is drawn on its own line.
            String[] strList = text.split("[\\s]+");
            if(strList.length == 1 && text.indexOf('-') > 4 && text.indexOf('-') < text.length()){
                int ix = text.indexOf('-');
                // A single token whose first '-' is past index 4 is broken four characters before
                // that dash: "ABCDE1234-56" has '-' at 9, giving the lines "ABCDE" and "1234-56".
                String newstr = text.substring(0, ix - 4);

                Rect bounds = new Rect();
                mDateTextPaint.getTextBounds(newstr, 0, newstr.length(), bounds);
                int margin = 20;    // margin value
                // Right-aligns the text 40 px left of the row's edge, which leaves 10 px between
                // its end and the circle's left side.
                float x = (child.getLeft() - bounds.width() - margin) - margin;
                // The first baseline sits 5 px above the circle centre.
                float y = centery - 5;
                c.drawText(newstr, x, y, mDateTextPaint);

                // centery is local to this row and the circle and lines are already drawn, so
                // moving it down only places the second baseline.
                centery += bounds.height();
                newstr = text.substring(ix - 4, text.length());

                mDateTextPaint.getTextBounds(newstr, 0, newstr.length(), bounds);
                x = (child.getLeft() - bounds.width() - margin) - margin;

                c.drawText(newstr, x, centery, mDateTextPaint);
            }else{
                for (String item : strList) {
                    Rect bounds = new Rect();
                    mDateTextPaint.getTextBounds(item, 0, item.length(), bounds);
                    int margin = 20;    // margin value
                    float x = (child.getLeft() - bounds.width() - margin) - margin;
                    float y = centery - 5;
                    c.drawText(item, x, y, mDateTextPaint);
                    // Each next baseline drops by the height of the token just drawn, stacking the
                    // pieces downward.
                    centery += bounds.height();
                }
            }
        }
    }
}
