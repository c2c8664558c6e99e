// Stand-in for ZzHorizontalProgressBar's me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar
// (no registry serves it): a horizontal bar with round ends, the background colour along its whole
// length and the progress colour over progress / max of it.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads nothing from attrs, so colours, max and progress set in XML have no effect;
     * the library reads them here from its styleable attributes.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (max <= 0 || progress <= 0) {
            return;
        }
        float fraction = Math.min(1f, (float) progress / max);
        rect.right = getWidth() * fraction;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
        invalidate();
    }

    public void setBgColor(int bgColor) {
        bgPaint.setColor(bgColor);
        invalidate();
    }
}
