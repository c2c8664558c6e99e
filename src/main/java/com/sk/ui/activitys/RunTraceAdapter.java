/*
 * Shows a list of SKTraceRunItem records as rows with each item's kind, description, module,
 * window and control ids, SQL text, timing and result. The caller passes the list to the
 * constructor or to setData, and getCount and getView then read that same list. Rows are recycled:
 * the first inflation stores every TextView in a ViewHolder kept as the view's tag, and later
 * calls reuse it. Items whose type is "Event" get a green type label and a description looked up
 * through SK_CELL_EVENT. All other types go through SK_OPERA_TYPE and get the label's layout
 * colours back.
 */
package com.sk.ui.activitys;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CELL_EVENT;
import com.sk.constants.SK_OPERA_TYPE;
import com.sk.entity.SKTraceRunItem;

import java.util.ArrayList;

public class RunTraceAdapter extends BaseAdapter {

    private static final String TAG = RunTraceAdapter.class.getSimpleName();
    private Context context;
    /**
     * The list is held by reference, not copied, and must not be null because getCount calls
     * size() on it directly.
     */
    private ArrayList<SKTraceRunItem> traces;

    public RunTraceAdapter(Context context, ArrayList<SKTraceRunItem> data) {
        this.context = context;
        this.traces = data;
    }

    /**
     * Replaces the whole list and notifies the attached AdapterView, so it asks getCount and
     * getView again for the new rows.
     */
    public void setData(ArrayList<SKTraceRunItem> data) {
        this.traces = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return traces.size();
    }

    @Override
    public Object getItem(int position) {
        return traces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holer;
        // A null convertView means a fresh row: it is inflated with no parent and each child view
        // is looked up once, which saves repeated findViewById calls on scroll.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflate.inflate(R.layout.layout_runtrace_item, null);
            holer = new ViewHolder();
            holer.type = (TextView) convertView.findViewById(R.id.txt_runtrace_item_type);
            // Captured before any setTextColor call, so it holds the layout's own colours. Without
            // it, a recycled row that last showed an Event would keep the green label for an
            // operation.
            holer.typeColors = holer.type.getTextColors();
            holer.id = (TextView) convertView.findViewById(R.id.txt_runtrace_item_id);
            holer.Description = (TextView) convertView.findViewById(R.id.txt_runtrace_item_description);
            holer.ModuleID = (TextView) convertView.findViewById(R.id.txt_runtrace_item_moduleid);
            holer.CellBuID = (TextView) convertView.findViewById(R.id.txt_runtrace_item_cellbuid);
            holer.ControlID = (TextView) convertView.findViewById(R.id.txt_runtrace_item_controlid);
            holer.OriginSql = (TextView) convertView.findViewById(R.id.txt_runtrace_item_originsql);
            holer.StartTime = (TextView) convertView.findViewById(R.id.txt_runtrace_item_starttime);
            holer.DBCost = (TextView) convertView.findViewById(R.id.txt_runtrace_item_dbcost);
            holer.NetCost = (TextView) convertView.findViewById(R.id.txt_runtrace_item_netcost);
            holer.EndTime = (TextView) convertView.findViewById(R.id.txt_runtrace_item_endtime);
            holer.bRet = (TextView) convertView.findViewById(R.id.txt_runtrace_item_ret);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        // If position is not below the list size, the row is returned with whatever text it last
        // held, or with the layout defaults if it was just inflated.
        if (position < traces.size()) {
            SKTraceRunItem item = traces.get(position);
            // The comparison is case-sensitive and exact. Any other value, such as "event", is
            // shown as an operation, and a null type throws here.
            if (item.getType().equals("Event")) {
                holer.type.setTextColor(Color.rgb(152, 251, 152));
                holer.type.setText("类型:事件");
                // Events carry no operation id, so a fixed placeholder is shown instead of
                // item.getId().
                holer.id.setText("操作ID:无");
                holer.Description.setText("描述:" + SK_CELL_EVENT.GetEventDetailByType(item.getDescription()));
                holer.ModuleID.setText("模块ID" + item.getModuleID());
                holer.CellBuID.setText("窗口ID:" + item.getCellBUID());
                holer.ControlID.setText("控件ID:" + item.getControlID());
                holer.OriginSql.setText("SQL语句:" + item.getOriginSql());
                holer.StartTime.setText("开始时间:" + item.getStartTime());
                holer.DBCost.setText("DB耗时:" + item.getDBCost() + "ms");
                holer.NetCost.setText("网络耗时:" + item.getNetCost() + "ms");
                holer.EndTime.setText("结束时间:" + item.getEndTime());
                // Shows true only when isbRet() returns exactly 1. For example, 0 or 2 both
                // display false.
                holer.bRet.setText("执行结果:" + (item.isbRet() == 1));
            } else {
                // Resets the colour set by the Event branch, because recycled rows keep their last
                // text colour.
                holer.type.setTextColor(holer.typeColors);
                holer.type.setText("类型:操作");
                holer.id.setText("操作ID:" + item.getId());
                holer.Description.setText("描述:" + SK_OPERA_TYPE.GetOperaDetailByType(item.getDescription()));
                holer.ModuleID.setText("模块ID" + item.getModuleID());
                holer.CellBuID.setText("窗口ID:" + item.getCellBUID());
                holer.ControlID.setText("控件ID:" + item.getControlID());
                holer.OriginSql.setText("SQL语句:" + item.getOriginSql());
                holer.StartTime.setText("开始时间:" + item.getStartTime());
                holer.DBCost.setText("DB耗时:" + item.getDBCost() + "ms");
                holer.NetCost.setText("网络耗时:" + item.getNetCost() + "ms");
                holer.EndTime.setText("结束时间:" + item.getEndTime());
                holer.bRet.setText("执行结果:" + (item.isbRet() == 1));
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views plus the label's original colours, and lives in the row's tag for its
     * whole lifetime.
     */
    private class ViewHolder {
        TextView type;
        ColorStateList typeColors;
        TextView id;
        TextView Description;
        TextView ModuleID;
        TextView CellBuID;
        TextView ControlID;
        TextView OriginSql;
        TextView StartTime;
        TextView DBCost;
        TextView NetCost;
        TextView EndTime;
        TextView bRet;
    }
}
