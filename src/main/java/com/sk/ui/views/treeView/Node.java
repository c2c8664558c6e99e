package com.sk.ui.views.treeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree control: the id and parent id of an engine item (strings) and its text.
 * TreeListViewAdapter links nodes to their parent and children; a node whose parent is not in the
 * adapter's list is a root. The level is the depth below the root (a root is 0).
 */
public class Node {

    private String id;
    private String pid;
    private String name;
    private boolean isExpand = false;
    private boolean isChecked = false;
    /** Index of the engine item the node came from. */
    private int index;
    /** Arrow picture of the row: set by the adapter, -1 for a node without children. */
    private int icon = -1;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();

    public Node(String id, String pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    List<Node> getChildren() {
        return children;
    }

    public boolean isRootNode() {
        return parent == null;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }
}
