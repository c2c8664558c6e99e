/*
 * Fills the whole view with an anti-aliased rounded rectangle whose corner radius and color come
 * from the setters. Each setter stores its value and calls invalidate, so the next onDraw repaints
 * with it.
 */
package com.sk.ui.views.backgroundView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SKBackgroundView extends View {

    /**
     * Both default to 0: until setBackgroudColor is called, the color is fully transparent, and a
     * radius of 0 draws square corners.
     */
    private int radius;
    private int color;

    private Context context;

    public SKBackgroundView(Context context) {
        super(context);
    }

    public SKBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBackgroudColor(int color) {
        this.color = color;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        drwaCenter(canvas, rect);
        canvas.save();
        canvas.translate(5, 0);
        canvas.restore();
    }

    private void drwaCenter(Canvas canvas, RectF rect) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);//抗锯齿
        // Both branches cover the same area, because the rect always starts at 0,0 and spans the
        // view's current width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0f, 0f, rect.right, rect.bottom, radius, radius, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
