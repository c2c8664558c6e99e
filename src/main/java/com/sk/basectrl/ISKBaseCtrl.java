/*
 * Common contract for controls: type and style codes, text, text colour and badge count.
 */
package com.sk.basectrl;

public interface ISKBaseCtrl {
	int GetCtrlType();

	int GetCtrlStyle();

	String GetText();

	void SetText(String str);

	void SetTextColor(int argb);

	void SetBadgeView(int num);
}
