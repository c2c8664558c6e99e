/*
 * Hook asked to bind content into a custom combo control, returning a boolean result.
 */
package com.sk.sink;

public interface ISKCustomCombo {

	/**
	 * Customcombo控件需要绑定内容的时候调用
	 */
	public boolean OnCustomComboBind();
}
