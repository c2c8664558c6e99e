package com.sk.common;

/**
 * Header of an engine operation (window, module, control, grid row, opera id and type, event
 * type, size), handed back to the engine by SKCynoDex.RestartOperaQueue. Nothing in the code
 * builds one; only the getters are read.
 */
public class BE_PDU_HEADER {
	private int bWinId;
	private int cellEventType;
	private int ctrlID;
	private int gridIndex;
	private int moduleId;
	private int operaId;
	private int operaType;
	private int size;

	public int getBWinId() {
		return bWinId;
	}

	public int getCellEventType() {
		return cellEventType;
	}

	public int getCtrlID() {
		return ctrlID;
	}

	public int getGridIndex() {
		return gridIndex;
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getOperaId() {
		return operaId;
	}

	public int getOperaType() {
		return operaType;
	}

	public int getSize() {
		return size;
	}
}
