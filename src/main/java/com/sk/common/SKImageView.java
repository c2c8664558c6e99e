package com.sk.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Picture cell of the album control's page grid (AlbumPagerAdapter). A picture marked for
 * deletion (setDelete(true), while the album is in delete mode) is drawn under a dark veil, so
 * the marked pictures stand out from the others.
 */
public class SKImageView extends ImageView {

    private static final int DELETE_VEIL = Color.argb(0x80, 0, 0, 0);

    private boolean isDelete = false;

    public SKImageView(Context context) {
        super(context);
    }

    public void setDelete(boolean isDelete) {
        if (this.isDelete != isDelete) {
            this.isDelete = isDelete;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDelete) {
            canvas.drawColor(DELETE_VEIL);
        }
    }
}
