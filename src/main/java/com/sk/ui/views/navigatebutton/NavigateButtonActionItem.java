package com.sk.ui.views.navigatebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Data for one entry of the navigate popup. The popup reads these public fields directly.
 */
@SuppressWarnings("ALL")
public class NavigateButtonActionItem
{
	// 显示内容Text
	public CharSequence mTitle;
	public Drawable mDrawable;
	public int mCtrlID = 0;
	/**
	 * Items start enabled. The popup shows disabled ones in grey with their text disabled.
	 */
	public boolean mIsEnable = true;
	public int nQueryID;
	public Drawable mSvgBitmap;
	/**
	 * Icon file name. The popup draws it only when the part after the first dot is "svg".
	 */
	public String mImageIcon_MD5;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param titleId
	 *            action item title resource id
	 * @param drawableId
	 *            action item icon resource id
	 */
	@SuppressWarnings({ "deprecation" })
	public NavigateButtonActionItem(Context context, int titleId, int drawableId)
	{
		// Resources.getDrawable(int) is deprecated, which the annotation on this constructor
		// suppresses.
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param title
	 *            action item title
	 * @param drawableId
	 *            action item icon resource id
	 */
	public NavigateButtonActionItem(Context context, CharSequence title, int drawableId)
	{
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}

	@SuppressWarnings({ "unused", "deprecation" })
	public NavigateButtonActionItem(Context context, CharSequence title, Drawable drawable, int nCtrlID, Drawable SvgBitmap, String ImageIcon_MD5)
	{
		mTitle = title;
		mDrawable = drawable;
		mCtrlID = nCtrlID;
		mSvgBitmap = SvgBitmap;
		mImageIcon_MD5 = ImageIcon_MD5;
	}

	@SuppressWarnings({ "unused", "deprecation" })
	public NavigateButtonActionItem(Context context, CharSequence title, Drawable drawable, int nCtrlID, Drawable SvgBitmap, String ImageIcon_MD5, int nQueryID)
	{
		mTitle = title;
		mDrawable = drawable;
		mCtrlID = nCtrlID;
		mSvgBitmap = SvgBitmap;
		mImageIcon_MD5 = ImageIcon_MD5;
		this.nQueryID = nQueryID;
	}
	/**
	 * Constructor
	 * 
	 * @param drawable
	 *            {@link Drawable} action item icon
	 * @param title
	 *            action item title
	 */
	@SuppressWarnings("unused")
	public NavigateButtonActionItem(Drawable drawable, CharSequence title)
	{
		// mCtrlID stays 0 here, so EnableAction(0, …) also affects items built this way.
		mDrawable = drawable;
		mTitle = title;
	}

}
