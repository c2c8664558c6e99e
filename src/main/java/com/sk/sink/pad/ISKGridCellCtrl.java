/*
 * Paging and row contract for a grid-style card control. Callers set the rows per page, the
 * current page and the page count. They clear rows and add new ones keyed by row id with their
 * control values. They also drive row selection and batch deletion.
 */
package com.sk.sink.pad;

import android.view.View;

import com.cynodex.SKCtrlItem;

import java.util.ArrayList;
import java.util.HashMap;

//表格卡片控件需要实现
public interface ISKGridCellCtrl {
	/*
	 * 滚动表头的时候调用
	 */
	public void notifyGridScrollTop(int nRow);
	
	/*
	 * 每页要显示的总记录数，不是限制每页显示行数，如果显示行数大于要显示的总记录数则只显示实际记录数
	 */
	public int GetRowsOfOnePage();
	
	/*
	 * 设置每页总记录数
	 */
	public void SetRowsOfOnePage(int nRowsInOnePage);
	/*
	 * 设置当前第几页
	 */
	public void SetCurPageIndex(int iPageNum);
	/*
	 * 获取当前第几页
	 */
	public int GetCurPageIndex();

	/*
	 * 设置总页数
	 */
	public void SetPageNums(int iPageNums);

	/**
	 * Total record count across all pages, set apart from the page count and the rows per page.
	 */
	public void setRecordCount(int count);
	
	/*
	 * 该函数在设置某个web请求收到后处理
	 * 清空所有列表然后再添加
	 */
	public void RemoveAllRows();
	
	/*
	 * 添加一行
	 */
	public boolean AddNewGridRow(int rowId,HashMap<Integer, SKCtrlItem> pHashCtrlValue,boolean bintoHead) ;
	
	/**
	 * Returns the view shown in one picture cell, found by row and column.
	 */
	public View GetColPictureView(int row, int col);
	
	public void showEmptyView();
	
	//是否是左边的select状态
	public boolean IsSelectStatus();
		
	//接收到批量删除按钮时调用
	public void DeleteButtonClicked();
	
	
	//更改选择行的状态
	public void ChangeRowSelStatus(int row);
	
	//通知grid转到row这行
	public void notifyGridChangeSelRow(int nRow);
	
	//设置选择功能的状态，是否选中和操作的CellBUId
	public void SetSelectOperateStatus(boolean bRet,int CellBUId);
	
	/**
	 * Results are written into the list the caller passes in, so the caller creates and owns that
	 * list.
	 */
	public void GetSelectRows(ArrayList<Integer> pSelVector);
}
