/*
 * Builds each row of a tree list by inflating the row layout, filling in the node's name and
 * expand icon, choosing checkbox visibility from the multi-select and custom-combo flags, and
 * shading the background by the node's checked state. A checkbox change that differs from the
 * node's stored state goes to the inherited setChecked and then to the optional
 * OnTreeNodeCheckedChangeListener, which SKTreeView uses to bind the selected text. The widget
 * fields are reassigned on every getConvertView call, so they only ever refer to the row built
 * last.
 */
package com.sk.ui.views.treeView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.util.SKLogger;

import java.util.List;

public class ListViewAdapter extends TreeListViewAdapter {
    /**
     * These row widgets are reassigned for each row, so code outside getConvertView should not
     * expect them to point at any particular row.
     */
    private CheckBox cb_item_treeview;
    private TextView tv_name_item_treeview;
    private ImageView iv_icon_item_treeview;
    private ImageView iv_expand_item_treeview;
    private OnTreeNodeCheckedChangeListener checkedChangeListener;
    //是否为多选 多选时框框显示 否则不显示
    private boolean isMultiSelect = false;
    //自定义的是否要绑定框框
    private boolean bCustomComboBind = false;

    /**
     * The list, expand level and the two icons go to the base adapter. The two flags only decide
     * checkbox visibility and the third argument passed to setChecked.
     */
    public ListViewAdapter(ListView mTree, Context context, List<Node> trees, int defaultExpandLevel, int iconExpand, int iconNoExpand, boolean isMultiSelect, boolean bCustomBind) {
        super(mTree, context, trees, defaultExpandLevel, iconExpand, iconNoExpand);
        this.isMultiSelect = isMultiSelect;
        this.bCustomComboBind = bCustomBind;
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        //每次都重新加载行布局
        convertView = View.inflate(mContext, R.layout.sk_item_treeview, null);
        cb_item_treeview = (CheckBox) convertView.findViewById(R.id.cb_item_treeview);
        tv_name_item_treeview = (TextView) convertView.findViewById(R.id.tv_name_item_treeview);
        iv_expand_item_treeview =
                (ImageView) convertView.findViewById(R.id.iv_expand_item_treeview);
        iv_icon_item_treeview = (ImageView) convertView.findViewById(R.id.iv_icon_item_treeview);
        tv_name_item_treeview.setText(node.getName());

        if (isMultiSelect) {
            //多选时框框显示
            cb_item_treeview.setVisibility(View.VISIBLE);
        } else {
            //如果是自定义combo 也要框框
            if (bCustomComboBind) {
                //自定义combo 框框显示
                cb_item_treeview.setVisibility(View.VISIBLE);
            } else {
                //不显示框框
                cb_item_treeview.setVisibility(View.GONE);
            }
        }
        // An icon of -1 marks a node with no expand arrow. INVISIBLE, unlike GONE, still keeps the
        // arrow's space in the row.
        if (node.getIcon() == -1) {
            iv_expand_item_treeview.setVisibility(View.INVISIBLE);
        } else {
            iv_expand_item_treeview.setVisibility(View.VISIBLE);
            iv_expand_item_treeview.setImageResource(node.getIcon());
        }

        // The listener is attached before the initial check state is set below. That setChecked
        // call only shows the node's own state, so the callback passes it over.
        cb_item_treeview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                SKLogger.i(ListViewAdapter.class, "onCheckedChanged isChecked " + b);
                if (b == node.isChecked()) {
                    return;
                }
                //自定义combo时第三个参数传入false 否则传入true
                setChecked(node, b, bCustomComboBind ? false : true);
                //for MultiSelect Combo status
                if (checkedChangeListener != null) {
                    // position is this row's adapter position, captured when the row was built, so
                    // it travels with the callback.
                    checkedChangeListener.onCheckChange(node, position, b);
                }
            }
        });

        //初始化控件View默认的背景
        int color_res = -1;
        // The background follows the node's stored state rather than the checkbox, so a checked
        // node gets sktableview_item_bg_two and an unchecked one gets sktableview_item_bg_one.
        if (node.isChecked()) {
            cb_item_treeview.setChecked(true);
            //选中
            color_res = R.drawable.sktableview_item_bg_two;
        } else {
            cb_item_treeview.setChecked(false);
            //未选中
            color_res = R.drawable.sktableview_item_bg_one;
        }
        //设置背景
        convertView.setBackgroundResource(color_res);
        return convertView;
    }
}
