/*
 * Checks the tree adapters against a real ListView in Robolectric. For addDataAll, nodes given
 * child first must be listed in tree order, with ancestors opened down to the level passed. A tap
 * on an open node must fold it while the click listener still runs. For ListViewAdapter, a child's
 * unchecked state must survive a rebuild of its parent's row.
 */
package com.sk.ui.views.treeView;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreeListViewAdapterTest {

    /**
     * Rows are plain TextViews holding the node's name, so the tests depend only on the adapter's
     * ordering and folding, not on a row layout.
     */
    private static TreeListViewAdapter newAdapter(ListView listView, List<Node> nodes) {
        return new TreeListViewAdapter(listView, RuntimeEnvironment.getApplication(), nodes, 0, 1, 2) {
            @Override
            public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(mContext);
                row.setText(node.getName());
                return row;
            }
        };
    }

    // The tree search (SKTreeView) hands over a match with its ancestors and the match's level:
    // collapsed ancestors must open so the match shows, under its parent.
    @Test
    public void searchResultShowsWithItsAncestorsInTreeOrder() {
        Node root = new Node("1", "-1", "root");
        Node child = new Node("2", "1", "child");
        Node grandchild = new Node("3", "2", "grandchild");
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        TreeListViewAdapter adapter = newAdapter(listView, new ArrayList<Node>());

        // Nodes are passed child first, and at level 0 only the root is visible.
        adapter.addDataAll(Arrays.asList(grandchild, child, root), 0);
        assertEquals(1, adapter.getCount());

        // The level is read from grandchild after the first call has linked the nodes, and the
        // last assertion expects it to be 2. At that level all three rows show, with the root
        // first.
        adapter.addDataAll(Arrays.asList(grandchild, child, root), grandchild.getLevel());
        assertEquals(3, adapter.getCount());
        assertEquals(root, adapter.getItem(0));
        assertEquals(child, adapter.getItem(1));
        assertEquals(grandchild, adapter.getItem(2));
        assertEquals(2, grandchild.getLevel());
    }

    // A tap on a row with children folds it; the click listener still hears the tap.
    @Test
    public void tapOnExpandedNodeFoldsItsChildren() {
        Node root = new Node("1", "-1", "root");
        Node child = new Node("2", "1", "child");
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        TreeListViewAdapter adapter = newAdapter(listView, new ArrayList<Node>());
        adapter.addDataAll(Arrays.asList(root, child), 1);
        final List<Node> clicked = new ArrayList<Node>();
        adapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                clicked.add(node);
            }
        });

        // The click goes to the list view, whose item click the adapter built with it handles by
        // hiding the root's child, so the count drops to one.
        listView.performItemClick(null, 0, 0);

        assertEquals(1, adapter.getCount());
        assertEquals(Arrays.asList(root), clicked);
    }

    // A child unchecked under a checked node stays unchecked when the node's row is built again.
    @Test
    public void rebuiltCheckedRowKeepsItsChildrenAsSet() {
        Node root = new Node("1", "-1", "root");
        Node child = new Node("2", "1", "child");
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        ListViewAdapter adapter = new ListViewAdapter(listView, RuntimeEnvironment.getApplication(),
                new ArrayList<Node>(Arrays.asList(root, child)), 1, 1, 2, true, false);
        adapter.setChecked(root, true, true);

        // Clicking the child's checkbox unchecks it after setChecked above, and then the root's
        // row is built again, which must not check the child once more.
        adapter.getView(1, null, listView).findViewById(com.sk.cfw.selsaria.R.id.cb_item_treeview).performClick();
        adapter.getView(0, null, listView);

        assertEquals(false, child.isChecked());
    }
}
