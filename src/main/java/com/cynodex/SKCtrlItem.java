package com.cynodex;

import com.sk.util.Constants;
import com.sk.util.SKPathConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One item (row, picture, attachment, tree node) of a control, as SKControl reads it from the
 * engine and writes it back. atmID, itemIndex and the special colours are -1 while unset (no
 * attachment, no row, no colour); the strings start empty, as SKControl writes them to the engine
 * stream as they are.
 */
public class SKCtrlItem {
	private int atmID = -1;
	private boolean isRemote;
	private boolean isUpLoaded;
	private boolean isDelete;
	private boolean expanded;
	private boolean treeChecked;
	private boolean checked;
	private int itemIndex = -1;
	private String selfID = "";
	private String parentID = "";
	private String sortID = "";
	private String text = "";
	private String atmFilePath = "";
	private String atmFileName = "";
	private int dataLength;
	private final List<String> vctPszText = new ArrayList<String>();
	private String formatText = "";
	private int specialTextColor = -1;
	private int specialBgColor = -1;
	// The control type, kept for the attachment icon (SKControl sets it).
	private int type;

	/**
	 * Local file of the item's picture on the server: the thumbnail (bThumb) or the original, in
	 * the domain's picture folder under "small/" or "origin/", named by attachment id and file
	 * name, e.g. ".../domain_1/small/25_photo.jpg". This is the path the engine is asked to
	 * download to; it does not depend on atmFilePath, which the views overwrite.
	 */
	public String getPictureFilePath(boolean bThumb) {
		return SKPathConstants.getPicturePath() + (bThumb ? Constants.THUMB_PICTRUE : Constants.ORIGIN_PICTRUE)
				+ "/" + atmID + "_" + atmFileName;
	}

	public int getAtmID() {
		return atmID;
	}

	public void setAtmID(int atmID) {
		this.atmID = atmID;
	}

	public boolean isIsRemote() {
		return isRemote;
	}

	public void setIsRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public boolean isIsUpLoaded() {
		return isUpLoaded;
	}

	public void setIsUpLoaded(boolean isUpLoaded) {
		this.isUpLoaded = isUpLoaded;
	}

	public boolean isIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isTreeChecked() {
		return treeChecked;
	}

	public void setTreeChecked(boolean treeChecked) {
		this.treeChecked = treeChecked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getSelfID() {
		return selfID;
	}

	public void setSelfID(String selfID) {
		this.selfID = selfID;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAtmFilePath() {
		return atmFilePath;
	}

	public void setAtmFilePath(String atmFilePath) {
		this.atmFilePath = atmFilePath;
	}

	public String getAtmFileName() {
		return atmFileName;
	}

	public void setAtmFileName(String atmFileName) {
		this.atmFileName = atmFileName;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public List<String> getVctPszText() {
		return vctPszText;
	}

	public String getFormatText() {
		return formatText;
	}

	public void setFormatText(String formatText) {
		this.formatText = formatText;
	}

	public int getSpecialTextColor() {
		return specialTextColor;
	}

	public void setSpecialTextColor(int specialTextColor) {
		this.specialTextColor = specialTextColor;
	}

	public int getSpecialBgColor() {
		return specialBgColor;
	}

	public void setSpecialBgColor(int specialBgColor) {
		this.specialBgColor = specialBgColor;
	}

	public void setType(int type) {
		this.type = type;
	}
}
