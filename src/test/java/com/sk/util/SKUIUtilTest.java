/*
 * Checks that SKUIUtil.changeDrawableColor gives back a tinted drawable while the drawable passed
 * in, and another built from its shared state, keep no colour filter.
 */
package com.sk.util;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SKUIUtilTest {

    // SKCheckBox shows sk_checkbox untinted beside tinted copies of it: tinting one drawable of a
    // resource must leave the others that share its state alone.
    @Test
    public void tintingLeavesTheOtherDrawablesOfTheResourceAlone() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Drawable drawable = new BitmapDrawable(res, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Built from the same ConstantState, so it starts out sharing state with the first
        // drawable.
        Drawable sharing = drawable.getConstantState().newDrawable(res);

        Drawable tinted = SKUIUtil.changeDrawableColor(res, drawable, Color.RED);

        // As the input must stay unfiltered while the result has a filter, the result cannot be
        // the same object as the input.
        assertNotNull(tinted.getColorFilter());
        assertNull(drawable.getColorFilter());
        assertNull(sharing.getColorFilter());
    }
}
