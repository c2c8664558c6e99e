// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener (no registry serves XPopup):
// called when the cancel button of a confirm popup is pressed.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
