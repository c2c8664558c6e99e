package com.cynodex;

/**
 * Parameters of one control event for the engine (SKCynoDex.HandleCellCtrlEvent, in the order of
 * JniHandleCellCtrlEvent). Callers always set cell BU, control and event; the rest are set only by
 * the events that use them. Unset indexes (line, column, page) are -1, as SK_CONST's
 * SK_ROWINDEX_INVALID marks no row; unset paging (start, count) and the ids no caller sets (post,
 * workflow task, transaction type, connection) are 0.
 */
public class SKEventParam {
	private int cellBUId = -1;
	private int controlId = -1;
	private int postId = 0;
	private int wfTaskId = 0;
	private int startIndex = 0;
	private int recordCount = 0;
	private int lineIndex = -1;
	private int colIndex = -1;
	private int tranType = 0;
	private int dwConnID = 0;
	private int pageIndex = -1;
	private int event = -1;

	public int getCellBUId() {
		return cellBUId;
	}

	public void setCellBUId(int cellBUId) {
		this.cellBUId = cellBUId;
	}

	public int getControlId() {
		return controlId;
	}

	public void setControlId(int controlId) {
		this.controlId = controlId;
	}

	public int getPostId() {
		return postId;
	}

	public int getWfTaskId() {
		return wfTaskId;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	public int getColIndex() {
		return colIndex;
	}

	public int getTranType() {
		return tranType;
	}

	public int getDwConnID() {
		return dwConnID;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}
}
