/*
 * Callback for a tree row click that carries the node, its position and the row view.
 */
package com.sk.ui.views.treeView;

import android.view.View;

/**
 * 列表item点击回调
 */
public interface OnTreeNodeClickListener {
    void onClick(Node node, int position, View view);
}
