/*
 * Shows backend tree data as a checkable, searchable list inside a cell view.
 * LoadTreeViewDataFromBE walks the control's nested sub-controls into flat nodes and keeps those
 * whose parent id exists or equals rootValue. It then calls screenTreeData with an empty condition
 * so every node is shown. The search button refilters by name and adds each match's ancestors so
 * the branches stay connected. When a global custom combo listener exists, checking a node sends
 * its name under the first sub-control's id and tells the cell's listener about the binding. Row
 * clicks raise a grid-row-clicked event.
 */
package com.sk.ui.views.treeView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CommonTool;
import com.sk.sink.ICustomComboListenr;
import com.sk.ui.views.SKCellView;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SKTreeView extends SKCellView {

    /**
     * 数据源
     * */
    private List<Node> mAllDataList;
    //整理后的节点数据
    private List<Node> mListItem;
    /**
     * This is the list of shown nodes, passed to the adapter at construction. screenTreeData
     * clears and refills it before calling addDataAll.
     */
    private List<Node> mUIDataList;
    private ListView mListView;
    private ListViewAdapter mAdapter;
    //如果是自定义combo的组件 初始化就绑定
    private ICustomComboListenr listenr;
    //Tree类型筛选条件
    private RelativeLayout rl_search_group_tree;
    private EditText edit_search_tree;
    private TextView tv_search_tree;
    //后台传递过来的SKJ结构中第一个子控件的ctrlid
    private int nSubCtrlID = -1;
    /**
     * This is the parent id that marks a top-level node: isChild accepts any pid equal to it.
     */
    private String rootValue = "-1";

    public SKTreeView(Context context, CellCtrl cellCtrl) {
        super(context);
        // initWithCellCtrl uses the views found in init, so init must already have run by this
        // point. nStyle becomes 0 when the border is hidden and 0x0f otherwise, and the frame
        // colour is opaque light grey.
        this.initWithCellCtrl(cellCtrl);
        //边框样式
        boolean bNoBorder = false;
        bNoBorder = cellCtrl.isHideBorder();
        nStyle = bNoBorder ? 0 : 0x0f;
        nCtrlFrameClr = 0xffcccccc;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the findViewById calls below search the tree just inflated into
        // this view.
        inflater.inflate(R.layout.sk_tree_view, this, true);
        mListView = (ListView) findViewById(R.id.list_tree_view);
        rl_search_group_tree = (RelativeLayout) findViewById(R.id.rl_search_group_tree);
        edit_search_tree = (EditText) findViewById(R.id.edit_search_tree);
        tv_search_tree = (TextView) findViewById(R.id.tv_search_tree);
        //初始化数据容器
        mAllDataList = new ArrayList<>();
        mListItem = new ArrayList<>();
        mUIDataList = new ArrayList<>();
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        //得到是否为多选
        boolean bMultiSelect = clCtrl.isMultiSelect();
        boolean bisShowSearchBar = clCtrl.isShowSearchBar();
        rl_search_group_tree.setVisibility(bisShowSearchBar ? VISIBLE : GONE);

        // The global listener is read only once, here. If it is set later, this tree keeps the
        // adapter built without combo binding and the callback below stays inert.
        listenr = GlobalData.getInstance().custom_combo_listener;
        if (listenr != null) {
            //has CustomComboBind -> true
            mAdapter = new ListViewAdapter(mListView, context, mUIDataList, 99,
                    R.drawable.bt_arrow_up, R.drawable.bt_arrow_down, bMultiSelect, true);
        } else {
            //no CustomComboBind -> false
            mAdapter = new ListViewAdapter(mListView, context, mUIDataList, 99,
                    R.drawable.bt_arrow_up, R.drawable.bt_arrow_down, bMultiSelect, false);
        }
        mListView.setAdapter(mAdapter);

        // Only the parent is told not to intercept, so the list can scroll inside a scrolling
        // parent. Returning false leaves the event itself to the ListView.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //中断父类touch事件传递(解决表视图滑动冲突)
                mListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        tv_search_tree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw edit text is used as the condition, so an empty box shows every node
                // again.
                String condition = edit_search_tree.getText().toString();
                screenTreeData(condition);
            }
        });

        mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node node, int currPos, boolean isChecked) {
                //框框选中回调绑定
                if (listenr != null) {
                    // Only checking pushes text, while unchecking still notifies the cell
                    // listener. nSubCtrlID stays -1 until a load has found at least one
                    // sub-control.
                    if (isChecked) {
                        SKLogger.i(SKTreeView.class, "onCheckChange");
                        //将选中节点的文本绑定到子控件
                        HashMap<Integer, String> m_map_bindctrl = new HashMap<Integer, String>();
                        m_map_bindctrl.put(nSubCtrlID, node.getName());
                        listenr.OnCtrlTextSelect(m_map_bindctrl);
                    }
                    //在combo自定义绑定后 要通知上一层做些事情
                    if (_cellctrl.getListenr() != null) {
                        _cellctrl.getListenr().OnCustomComboBind();
                    }
                }
            }
        });

        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                //发送行点击事件
                CommonTool.sendGridRowClickedEvent(getId(), position, getCellbuID());
            }
        });
    }

    /**
     * 按条件筛选树数据
     */
    private void screenTreeData(String condition) {
        SKLogger.i(this, "screenTreeData condition: " + condition);
        Log.e("SKTreeView", "in screenTreeData");
        // level ends as the level of the last matching node in mListItem and is passed to
        // addDataAll, staying 0 for an empty condition. For example, matches "ab" at level 2
        // followed by "cab" at level 1 give level 1.
        int level = 0;
        mUIDataList.clear();
        if (condition.isEmpty()) {
            //未输入条件 全部显示输出
            mUIDataList.addAll(mListItem);
        } else {
            //输入了筛选条件
            for (int i = 0; i < mListItem.size(); i++) {
                Node node = mListItem.get(i);
                // This is a case-sensitive substring test. The containment check skips a match
                // already added as an earlier match's ancestor.
                if (node.getName().contains(condition)) {
                    if (!isContainTheNode(node)) {
                        mUIDataList.add(node);
                    }
                    level = node.getLevel();
                    Log.e("SKTreeView", "name is " + node.getName());
                    Log.e("SKTreeView", "level is " + node.getLevel());
                    Log.e("SKTreeView", "id is " + node.getId());
                    getTreeParent(node);
                }
            }
        }
        SKLogger.i(this, "screenTreeData size: " + mUIDataList.size() + ", level:" + level);
        if (mAdapter != null) {
            mAdapter.addDataAll(mUIDataList, level);
        }
    }

    /**
     * This walks up until isRootNode, adding each ancestor not yet shown. The recursion continues
     * past parents that were already present, up to the root.
     */
    private void getTreeParent(Node node) {
        SKLogger.i(this, "isRootNode:" + node.isRootNode());
        if (!node.isRootNode()) {
            Node parent = node.getParent();
            if (!isContainTheNode(parent)) {
                mUIDataList.add(parent);
            }
            getTreeParent(parent);
        }
    }

    /**
     * This is a linear scan by id over the shown nodes, so each match and each ancestor costs one
     * pass.
     */
    private boolean isContainTheNode(Node node) {
        boolean result = false;
        for (int i = 0; i < mUIDataList.size(); i++) {
            if (node.getId() == mUIDataList.get(i).getId()) {
                return true;
            }
        }
        return result;
    }

    /**
     * Nothing happens unless bDataNotify is true. mListItem is cleared, and nSubCtrlID taken from
     * the first sub-control, only when the control has at least one sub-control.
     */
    public void LoadTreeViewDataFromBE(boolean bDataNotify) {
        if(!bDataNotify){
            return;
        }
        SKJControl skjcontrol = SKControl.SynchSKJControl(_cellctrl.GetID());
        if (skjcontrol == null) {
            SKLogger.e(this, "LoadTreeViewDataFromBE Can't find skjcontrol id: " + getId());
            return;
        }
        if (skjcontrol.subCtrls.size() > 0) {
            nSubCtrlID = skjcontrol.subCtrls.get(0).getCtrlId();
            mListItem.clear();
        }
        Log.e("reloadData", "rootValue:" + rootValue);
        // The order matters: getAllData fills mAllDataList, arrangeData filters it into mListItem
        // and empties it, and screenTreeData then rebuilds the shown list from mListItem.
        getAllData(skjcontrol);
        arrangeData();
        for (int i = 0; i < mListItem.size(); i++) {
            Node node = mListItem.get(i);
        }
        screenTreeData("");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取所有数据
     */
    private void getAllData(SKJControl personControl) {
        // The walk is depth-first: each sub-control's items are added before its own sub-controls
        // are visited, so node order follows the control nesting.
        for (int i = 0; i < personControl.subCtrls.size(); i++) {
            SKJControl skjControl = personControl.subCtrls.get(i);
            for (int j = 0; j < skjControl.items.size(); j++) {
                SKCtrlItem skCtrlItem = skjControl.items.get(j);
                String text = skCtrlItem.getText();
                String id = skCtrlItem.getSelfID();
                String pid = skCtrlItem.getParentID();
                SKLogger.i(SKTreeView.class, "getAllData text " + text + " selfid " + id);
                Node Node = new Node(id, pid, text);
                Node.setExpand(skCtrlItem.isExpanded());
                Node.setChecked(skCtrlItem.isTreeChecked());
                Node.setIndex(skCtrlItem.getItemIndex());
                mAllDataList.add(Node);
            }
            if (skjControl.subCtrls.size() > 0) {
                getAllData(skjControl);
            }
        }
        Log.e("getAllData", "allDataSize:" + mAllDataList.size());
    }

    /**
     * 整理一下数据、
     */
    private void arrangeData() {
        // Nodes whose parent id matches no loaded node and is not rootValue are dropped here.
        for (int i = 0; i < mAllDataList.size(); i++) {
            Node node = mAllDataList.get(i);
            if (isChild(node.getPid())) {
                mListItem.add(node);
            }
        }
        Log.e("arrangeData", "mListItem:" + mListItem.size());
        // The list is emptied because getAllData only appends, so the next load starts from
        // nothing.
        mAllDataList.clear();
    }

    /**
     * The rootValue test sits inside the loop, so it needs a non-empty mAllDataList. For example,
     * pid "-1" passes at once, and pid "7" passes only if some loaded node has id "7".
     */
    private boolean isChild(String pid) {
        for (int i = 0; i < mAllDataList.size(); i++) {
            if (mAllDataList.get(i).getId().equals(pid) || pid.equals(rootValue)) {
                return true;
            }
        }
        return false;
    }
}
