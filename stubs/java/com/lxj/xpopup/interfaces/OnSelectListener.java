// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener (no registry serves XPopup):
// called with the index and text of the row picked in a list popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
