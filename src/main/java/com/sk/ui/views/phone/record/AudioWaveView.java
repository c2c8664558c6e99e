package com.sk.ui.views.phone.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sound wave beside the record button of RecordDialog (layout dialog_record). It only
 * shows that recording is running: RecordDialog makes it visible when recording starts. The bars
 * move while the view is shown and stop when it is hidden.
 */
public class AudioWaveView extends View {

    private static final int BAR_COUNT = 8;
    private static final long FRAME_DELAY = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame = 0;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Bars and gaps share the width equally. Each bar's height follows a sine wave that moves
        // one step per frame, so the wave travels along the bars.
        float slot = (float) w / (BAR_COUNT * 2 - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            double phase = (i + frame) * Math.PI / 4;
            float barHeight = (float) (h * (0.3 + 0.7 * Math.abs(Math.sin(phase))));
            float left = i * 2 * slot;
            float top = (h - barHeight) / 2;
            canvas.drawRect(left, top, left + slot, top + barHeight, paint);
        }
        if (getVisibility() == VISIBLE) {
            frame++;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
