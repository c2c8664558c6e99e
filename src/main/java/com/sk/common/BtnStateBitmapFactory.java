package com.sk.common;

import android.graphics.Bitmap;

/**
 * Cuts the picture of one button state out of a button image that holds all the states side by
 * side, in STATE_COUNT equal columns from left to right: 0 normal, 1 selected (pressed), 2 hover,
 * 3 (not used by SkinInfo), 4 disabled. SkinInfo.CreateBtnListDrawable builds a button's state
 * list from these pieces.
 */
public class BtnStateBitmapFactory
{
	/** Number of state pictures in one button image; the highest state index is 4. */
	private static final int STATE_COUNT = 5;

	/**
	 * The column of nState as a new bitmap, width / STATE_COUNT wide and as high as the image.
	 * The piece is a copy, so the caller may recycle bmp afterwards (CommonTool does).
	 */
	public static Bitmap GetBitmap(Bitmap bmp, int nState)
	{
		int nWidth = bmp.getWidth() / STATE_COUNT;
		return Bitmap.createBitmap(bmp, nState * nWidth, 0, nWidth, bmp.getHeight());
	}
}
