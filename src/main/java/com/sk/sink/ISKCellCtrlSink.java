/*
 * Contract a host screen implements so card controls can reach its data loader, layout containers,
 * scroll view, navigation indicator and buttons. It also receives text-change and custom-combo
 * callbacks through the two interfaces it inherits.
 */
package com.sk.sink;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.phone.scrollView.MyScrollView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public interface ISKCellCtrlSink extends ITextChangeListener, ISKCustomCombo {
	CellCtrlLoadData getCellCtrlData();

	LinearLayout getGroupTopToolbar();

	int getCellBuID();

	MyScrollView getScrollView();

	View getMainView();

	AbsoluteLayout getRootGroupLayout();

	View findSubViewById(int id);

	/**
	 * btnType is a boxed Boolean, so callers can pass null, and the implementation must handle
	 * that case.
	 */
	void enableNavigateButtonById(int id, Boolean btnType);
	
	Context getContext();
	
	Activity getActivity();
	
	/**
	 * 设置卡片搜索的按钮可用或者不可用
	 * 
	 * @param bEnable
	 *            true表示可用
	 */
	void setSearchButtonEnable(boolean bEnable);

	MagicIndicator getPartitionNavigation();
	
	void initNavigateButton();
	
	//卡片编辑结束后的后续处理
	void onCellEventEnd();	
	
	/**
	 * Height of the layout that getRootGroupLayout returns, as the implementation measures it.
	 */
	public int getRootGroupLayoutHeight();
}
