package com.sk.sink;

/**
 * Actions of the main screen's menu, implemented by MainActivity_Phone and MainActivity_Pad and
 * called from the menu list and the module and cell BU pages.
 */
public interface ISKLeftMenuAction {

	public void LeftMainMenuClick(int position);

	public void LogoutClick();

	public void showLeftMainMenu();

	public void showFirstPage();

	public void onSubModuleItemClickedAt(int skID);
}
