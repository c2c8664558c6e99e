package com.sk.ui.views.phone.signatureInputView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad of ESignatureDialog (layout dialog_signature): the finger draws black strokes,
 * clear wipes them, and save writes them as a PNG into a folder. The file is named
 * "<i><SigtureInputConstants.signatureInputName>"; the caller (SKPictureView) builds the same name
 * and counts i up after each successful save, so every signature gets its own file.
 */
public class HandWriteView extends View {

    /** Number of the next signature file. */
    public static int i = 0;

    /**
     * Gives the background opacity of the saved picture, 0 (transparent, only the strokes) to 1
     * (white).
     */
    public interface OnAlphaChanedListener {
        Float getAlpha();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isSign = false;
    private OnAlphaChanedListener onAlphaChanedListener;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnAlphaChanedListener(OnAlphaChanedListener listener) {
        onAlphaChanedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // A touch alone leaves a dot, so it counts as signing.
                path.lineTo(x, y);
                isSign = true;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Wipes the strokes; the pad counts as unsigned again.
     */
    public void clear() {
        path.reset();
        isSign = false;
        invalidate();
    }

    /**
     * True once something was drawn since the pad was shown or cleared.
     */
    public boolean isSign() {
        return isSign;
    }

    /**
     * Writes the strokes at the pad's size into dir (created when missing) as
     * "<i><signatureInputName>". The background is white at the listener's opacity (transparent
     * without a listener). Returns whether the PNG was written.
     */
    public boolean save(String dir) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float alpha = 0.f;
        if (onAlphaChanedListener != null) {
            alpha = onAlphaChanedListener.getAlpha();
        }
        canvas.drawColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        canvas.drawPath(path, paint);
        File file = new File(folder, i + SigtureInputConstants.signatureInputName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
