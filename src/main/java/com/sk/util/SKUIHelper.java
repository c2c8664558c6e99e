package com.sk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pictures of views, e.g. the form to print (SKCellCtrlHandler.onBEMgrPrintCellbu).
 */
public class SKUIHelper {

    /**
     * A picture of the view on white. Of a scroll view it is the whole content, also the part
     * scrolled out of sight. Null when there is no view or it has not been laid out (no size).
     */
    public static Bitmap getBitmapByView(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (view instanceof ScrollView) {
            ViewGroup group = (ViewGroup) view;
            height = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                height += group.getChildAt(i).getHeight();
            }
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // A view draws its children at their own places, from the top of the content whatever
        // it is scrolled to: the scrolling is applied by its parent, not by draw.
        view.draw(canvas);
        return bitmap;
    }
}
