/*
 * Draws a button background as two filled shapes: a frame-colored shape covering the whole view,
 * then a fill-colored shape inset by 5 px on each side, so a 5 px rim of frame color shows around
 * it. A style value of 2 draws circles, and any other value draws rounded rectangles with the
 * shared corner radius. The color and radius setters call invalidate so the next onDraw uses the
 * new values, but setBtnPicStyle only takes effect on the next redraw.
 */
package com.sk.ui.views.phone.skButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Class:ButtonBackground
 * @Description: 设置按钮的背景的自定义 View
 */

public class ButtonBackground extends View {

    private Context context;

    private String defColor = "#FF1c8af2";
    private int color;
    private int frameColor;
    private int radius;

    /**
     * Only compared against BTNPICSTYLE_ROUND, so 0, 1 and any unknown value all draw rounded
     * rectangles.
     */
    private int BtnPicStyle = 0;//定义背景的类型

    private int BTNPICSTYLE_RCTG = 0;

    private int BTNPICSTYLE_ROUNDRCTG = 1;

    private int BTNPICSTYLE_ROUND = 2;


    public ButtonBackground(Context context) {
        super(context);
    }

    public ButtonBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 背景的类型
     */
    public int getBtnPicStyle() {
        return BtnPicStyle;
    }
    public void setBtnPicStyle(int BtnPicStyle) {
        this.BtnPicStyle = BtnPicStyle;
    }


    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBackgroudColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    /**
     * The frame must be drawn before the center so that the center covers all of it except the 5
     * px rim.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        drawFrame(canvas, rect);
        drwaCenter(canvas, rect);

        canvas.save();
        canvas.translate(5,0);
        canvas.restore();
    }

    private void drwaCenter(Canvas canvas, RectF rect) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (this.BtnPicStyle == this.BTNPICSTYLE_ROUND) {
            // Half the shorter side less the 5 px frame, so the circle sits inside the frame: a
            // 100x40 view gives radius 15.
            float roundradius = (rect.width() > rect.height() ? rect.height() / 2 : rect.width() / 2) - 5;
            float width;
            // Both branches end with the same inset geometry, and the else branch edits rect in
            // place; because the inset is symmetric, the center point used below does not move.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                width = rect.width();
            } else {
                rect.left = 5;
                rect.top = 5;
                rect.right = rect.right - 5;
                rect.bottom = rect.bottom - 5;
                width = rect.width();
            }
            canvas.drawCircle(rect.centerX(), rect.centerY(), roundradius, paint);
        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(5, 5, rect.right - 5, rect.bottom - 5, radius, radius, paint);
        } else {
            rect.left = 5;
            rect.top = 5;
            rect.right = rect.right - 5;
            rect.bottom = rect.bottom - 5;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    private void drawFrame(Canvas canvas, RectF rect) {
        Paint paintFrame = new Paint();
        paintFrame.setColor(frameColor);
        paintFrame.setAntiAlias(true);
        if (this.BtnPicStyle == this.BTNPICSTYLE_ROUND) {
            // Unlike the center, this circle uses the full half of the shorter side, so a 100x40
            // view gives radius 20 against the center's 15.
            float roundradius = rect.width() > rect.height() ? rect.height() / 2 : rect.width() / 2;
            canvas.drawCircle(rect.width() / 2, rect.height() / 2, roundradius, paintFrame);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paintFrame);
        }
    }
}
