/*
 * Serializable holder for one advanced-query choice: the control's alias, the id of the control it
 * selects, and an image resource id. Only the three-argument constructor sets the resource id, and
 * no setter exists for it, so an item built with the empty constructor returns 0 from getResID.
 */
package com.sk.ui.views.grid;

import java.io.Serializable;

public class SKGridAdvancedQueryItem implements Serializable {
	private String _strAlias;		// 控件的别名
	private int    _nCtrlID;		// 用于选中的控件
	/**
	 * @return resID
	 */
	public int getResID() {
		return _nResID;
	}

	private int    _nResID;			// 控件图片resID

	/**
	 * @return _strAlias
	 */
	public String get_strAlias() {
		return _strAlias;
	}

	/**
	 * @param _strAlias
	 *            要设置的 _strAlias
	 */
	public void set_strAlias(String _strAlias) {
		this._strAlias = _strAlias;
	}

	/**
	 * @return _nCtrlID
	 */
	public int get_nCtrlID() {
		return _nCtrlID;
	}

	/**
	 * @param _nCtrlID
	 *            要设置的 _nCtrlID
	 */
	public void set_nCtrlID(int _nCtrlID) {
		this._nCtrlID = _nCtrlID;
	}

	public SKGridAdvancedQueryItem() {
		super();
	}

	public SKGridAdvancedQueryItem(String strAlias, int nCtrlID,int resID) {
		super();
		this._strAlias = strAlias;
		this._nCtrlID = nCtrlID;
		this._nResID = resID;
	}

}
