package com.sk.common;

/**
 * Tag set on every control view: the control type, the grid row the view stands in, and the y and
 * height the control had before the view extended it. -1 means not set (no row, no origin).
 */
public class CellCtrlTag {
	private int nCtrlType;
	private int nGridRowID = -1;
	private int originY = -1;
	private int originHeight = -1;

	public CellCtrlTag(int nCtrlType) {
		this.nCtrlType = nCtrlType;
	}

	public CellCtrlTag(CellCtrlTag tag) {
		CopyData(tag);
	}

	public void CopyData(CellCtrlTag tag) {
		this.nCtrlType = tag.nCtrlType;
		this.nGridRowID = tag.nGridRowID;
		this.originY = tag.originY;
		this.originHeight = tag.originHeight;
	}

	public int getnCtrlType() {
		return nCtrlType;
	}

	public void setnCtrlType(int nCtrlType) {
		this.nCtrlType = nCtrlType;
	}

	public int getnGridRowID() {
		return nGridRowID;
	}

	public void setnGridRowID(int nGridRowID) {
		this.nGridRowID = nGridRowID;
	}

	public int getOriginY() {
		return originY;
	}

	// Returns this so the callers can chain setOriginY(..).setOriginHeight(..).
	public CellCtrlTag setOriginY(int originY) {
		this.originY = originY;
		return this;
	}

	public int getOriginHeight() {
		return originHeight;
	}

	public CellCtrlTag setOriginHeight(int originHeight) {
		this.originHeight = originHeight;
		return this;
	}
}
