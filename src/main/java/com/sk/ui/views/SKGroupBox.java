package com.sk.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Frame of a group box control (type 23): a plain view showing the frame drawable that the
 * control record describes (border colour, fill, corners). The controls it frames are siblings
 * in the screen's root group; the cell handler moves and sizes the box around them.
 */
public class SKGroupBox extends View {

    public SKGroupBox(Context context, Drawable background) {
        super(context);
        setBackground(background);
    }
}
