/*
 * Callback for when a tree row's checkbox moves to a state different from its node's.
 */
package com.sk.ui.views.treeView;

public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node node, int currPos, boolean isChecked);
}
