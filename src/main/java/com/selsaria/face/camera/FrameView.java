package com.selsaria.face.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide laid over the camera preview (same size as it): the oval the face is to be held in, the
 * rest dimmed. The face check (FaceCameraHelper) counts a face only when its centre lies in
 * getFrameRect of the preview's size.
 */
public class FrameView extends View {

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The guide frame of a view of this size: 70% of the width, 1.2 times as tall, in the upper middle. */
    public static RectF getFrameRect(int width, int height) {
        float frameWidth = width * 0.7f;
        float frameHeight = frameWidth * 1.2f;
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) * 0.4f;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = getFrameRect(getWidth(), getHeight());
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addOval(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawOval(frame, borderPaint);
    }
}
