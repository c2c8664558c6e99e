package com.sk.ui.views.treeView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Adapter that shows a flat list of nodes as a tree in a ListView. The nodes are linked by id and
 * parent id; a node whose parent is not in the list is a root. Rows are in tree order (each node
 * followed by its children, in list order), and a row shows only while all its ancestors are
 * expanded. Tapping a row with children expands or collapses it, then the click listener hears of
 * the tap. Rows are indented by level; subclasses build the row view (getConvertView).
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    protected Context mContext;
    /** All nodes, in tree order. */
    private final List<Node> mAllNodes = new ArrayList<Node>();
    /** The nodes shown: those whose ancestors are all expanded. */
    private final List<Node> mVisibleNodes = new ArrayList<Node>();
    private final int iconExpand;
    private final int iconNoExpand;
    private final int indent;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * defaultExpandLevel: nodes above this level start expanded (see addDataAll). iconExpand and
     * iconNoExpand: arrow pictures of an expanded and a collapsed node with children.
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        indent = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        buildTree(datas, defaultExpandLevel);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mVisibleNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refreshVisibleNodes();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position, view);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    /**
     * Shows the nodes of datas instead of the old ones. Nodes above level expandLevel are
     * expanded (so a search result at that level shows with its ancestors); the others keep their
     * own expanded state.
     */
    public void addDataAll(List<Node> datas, int expandLevel) {
        buildTree(datas, expandLevel);
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks node, and with withChildren all nodes below it as well. The rows are
     * redrawn only when a state changed.
     */
    public void setChecked(Node node, boolean checked, boolean withChildren) {
        boolean changed = node.isChecked() != checked;
        node.setChecked(checked);
        if (withChildren) {
            changed |= setChildrenChecked(node, checked);
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    private boolean setChildrenChecked(Node node, boolean checked) {
        boolean changed = false;
        for (Node child : node.getChildren()) {
            changed |= child.isChecked() != checked;
            child.setChecked(checked);
            changed |= setChildrenChecked(child, checked);
        }
        return changed;
    }

    private void buildTree(List<Node> datas, int expandLevel) {
        // The same node listed twice is taken once.
        List<Node> nodes = new ArrayList<Node>(new LinkedHashSet<Node>(datas));
        for (Node node : nodes) {
            node.setParent(null);
            node.getChildren().clear();
        }
        for (Node node : nodes) {
            for (Node other : nodes) {
                if (other != node && other.getId() != null && other.getId().equals(node.getPid())) {
                    node.setParent(other);
                    other.getChildren().add(node);
                    break;
                }
            }
        }
        mAllNodes.clear();
        for (Node node : nodes) {
            if (node.isRootNode()) {
                addWithChildren(node);
            }
        }
        for (Node node : mAllNodes) {
            if (node.getLevel() < expandLevel) {
                node.setExpand(true);
            }
        }
        refreshVisibleNodes();
    }

    private void addWithChildren(Node node) {
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addWithChildren(child);
        }
    }

    private void refreshVisibleNodes() {
        mVisibleNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isLeaf()) {
                node.setIcon(-1);
            } else {
                node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
            }
            if (isShown(node)) {
                mVisibleNodes.add(node);
            }
        }
    }

    private boolean isShown(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        view.setPadding(node.getLevel() * indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    /**
     * Builds the row of node at position.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
