package com.sk.sink;

/**
 * The row selection tool of a grid (SKTableViewSelTool): shown for a grid, and closed again.
 */
public interface ISKGridSelectSink {

	/**
	 * 显示选择工具，nGridID为表格控件ID
	 */
	public void Show(int nGridID);

	/**
	 * 关闭选择工具，返回其表格控件ID
	 */
	public int Destroy();
}
