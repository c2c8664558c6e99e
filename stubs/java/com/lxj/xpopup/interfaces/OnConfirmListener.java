// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (no registry serves XPopup):
// called when the confirm button of a confirm popup is pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
