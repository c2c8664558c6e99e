package com.sk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Small view helpers: tinted icons, engine colours, rounded frames, bitmap recycling and toasts.
 */
public class SKUIUtil {

    /**
     * The drawable resId tinted with the colour resource colorResId.
     */
    public static Drawable changeDrawableColor(Context context, int resId, int colorResId) {
        Resources resources = context.getResources();
        return changeDrawableColor(resources, resources.getDrawable(resId), resources.getColor(colorResId));
    }

    /**
     * A copy of drawable with every drawn pixel in color (alpha kept). Drawables of one resource
     * share their state, so the copy is made on its own state and the resource's other users
     * (e.g. the untinted sk_checkbox beside its tinted copies in SKCheckBox) keep their look.
     */
    public static Drawable changeDrawableColor(Resources resources, Drawable drawable, int color) {
        Drawable copy = drawable.getConstantState().newDrawable(resources).mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return copy;
    }

    /**
     * Engine colour (0xRRGGBB) as an opaque Android colour, the same rule as
     * GlobalData.Clo24ToClr32. Callers handle the engine's -1 (no colour) before calling.
     */
    public static int convertBEColor(int nColor) {
        return 0xFF000000 | (nColor & 0x00FFFFFF);
    }

    /**
     * A rectangle filled with fillColor and framed strokeWidth px wide in strokeColor ("#RRGGBB"
     * or "#AARRGGBB"). radius holds one radius per corner: top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static Drawable createRectangleDrawable(float[] radius, int fillColor, int strokeWidth, String strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        drawable.setCornerRadii(new float[]{radius[0], radius[0], radius[1], radius[1],
                radius[2], radius[2], radius[3], radius[3]});
        return drawable;
    }

    /**
     * Recycles bitmap unless it is null or already recycled.
     */
    public static void safeRecycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Takes the image out of imageView and recycles its bitmap, so the view never draws a recycled
     * bitmap. Only a BitmapDrawable's bitmap is recycled, so the callers' views hold bitmaps of
     * their own (setImageBitmap); a null view or another kind of drawable is left alone.
     */
    public static void safeRecycleImageViewBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            imageView.setImageDrawable(null);
            safeRecycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public static void showCustomToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
