package com.sk.common;

import android.graphics.Bitmap;

/**
 * A module or cell BU as the engine describes it in JSON (SKUtil.getIconsByJson): id, name,
 * parent module id, and its normal, small and big icons. A library icon ("ext" is "1") is named
 * by path; otherwise the icon is an engine image with that extension.
 */
public class SKObject {
	public String id;
	public String name;
	public String parentID;

	public boolean isNormalLibraryIcon;
	public String normalIconExt;
	public String normalIconPath;
	public Bitmap normalIconBitmap;

	public boolean isSmallLibraryIcon;
	public String smallIconExt;
	public String smallIconPath;

	public boolean isBigLibraryIcon;
	public String bigIconExt;
	public String bigIconPath;
	public Bitmap bigIconBitmap;

	@Override
	public String toString() {
		return "SKObject{id=" + id + ", name=" + name + ", parentID=" + parentID
				+ ", normalIcon=" + isNormalLibraryIcon + "/" + normalIconExt + "/" + normalIconPath
				+ ", smallIcon=" + isSmallLibraryIcon + "/" + smallIconExt + "/" + smallIconPath
				+ ", bigIcon=" + isBigLibraryIcon + "/" + bigIconExt + "/" + bigIconPath + "}";
	}
}
