package com.sk.entity;

/**
 * One partition of a cell BU (SKCellBU.getPartitionArray): icon extension and md5, name, row
 * index, top y and header height. endY, where the partition ends, is set afterwards: the next
 * partition's y, or the layout height for the last one.
 */
public class PartitionItem {
	private String ext;
	private String md5;
	private String name;
	private int rowIndex;
	private int y;
	private int height;
	private int endY;

	public PartitionItem(String ext, String md5, String name, int rowIndex, int y, int height) {
		this.ext = ext;
		this.md5 = md5;
		this.name = name;
		this.rowIndex = rowIndex;
		this.y = y;
		this.height = height;
	}

	public String getExt() {
		return ext;
	}

	public String getMd5() {
		return md5;
	}

	public String getName() {
		return name;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return height;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
}
