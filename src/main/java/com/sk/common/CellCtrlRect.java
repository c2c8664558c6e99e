package com.sk.common;

/**
 * Position and size of a control as the engine gives them (x, y, width, height). The fields are
 * changed in place by the views that extend or move a control.
 */
public class CellCtrlRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public CellCtrlRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "CellCtrlRect{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
	}
}
