/*
 * Shows a time axis inside a cell view. It inflates a layout holding a RecyclerView, configures it
 * from the cell's control settings, and fills a list of row maps from backend controls. One list
 * object is created in initWithCellCtrl and shared by the axis decoration and the adapter.
 * LoadTimeAxisDataFromBE refills that same list in place, then tells the adapter to refresh.
 * initWithCellCtrl configures mRecyclerView, so init must have set it first.
 */
package com.sk.ui.views.timeAxis;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.cynodex.SKControl;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.views.SKCellView;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class SKTimeAxis extends SKCellView {
    private RecyclerView mRecyclerView;
    private TimeAxisRecyclerAdapter mAdapter;
    /**
     * Each row maps TimeAxisConstants keys to String values; loading stores "" in place of null.
     */
    private ArrayList<HashMap<String, Object>> mListItem;

    public SKTimeAxis(Context context, CellCtrl cellCtrl) {
        super(context);
        // Colours and sizes come from cellCtrl; the recycler configured there was found in init.
        this.initWithCellCtrl(cellCtrl);
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Attaches the layout to this view so the RecyclerView can be looked up right after.
        LayoutInflater.from(context).inflate(R.layout.sk_time_axis, SKTimeAxis.this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_time_axis);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);

        // A fresh empty list, passed by reference to both the decoration and the adapter below;
        // replacing it later would leave them reading the old one.
        mListItem = new ArrayList<>();

        int clrBk = _cellctrl.getClrBK();
        int clrAxisFill = _cellctrl.getClrAxisFill();
        int clrPointFill = _cellctrl.getClrPointFill();
        int clrDateTime = _cellctrl.getClrDateTime();
        int clrTitle = _cellctrl.getClrTitle();
        int clrDetails = _cellctrl.getClrDetails();
        float nDateTimeHeight = _cellctrl.getDateTimeHeight();
        float nTitleHeight = _cellctrl.getTitleHeight();
        float nDetailsHeight = _cellctrl.getDetailsHeight();

        Log.e("SKTimeAxis", "clrBk:" + clrBk + ", clrAxisFill:" + clrAxisFill + ", clrPointFill:" + clrPointFill + ", clrDateTime:" + clrDateTime + ", clrTitle:" + clrTitle + ", clrDetails:" + clrDetails + ", nDateTimeHeight:" + nDateTimeHeight + ", nTitleHeight:" + nTitleHeight + ", nDetailsHeight:" + nDetailsHeight);
        setBackgroundColor(clrBk);

        // 使用线性布局，当然也可以是网格布局或瀑布布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // 绘制时间轴
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, mListItem, clrAxisFill, clrPointFill, clrDateTime, Math.abs(nDateTimeHeight)));

        // The adapter ignores a title or details colour of -1.
        mAdapter = new TimeAxisRecyclerAdapter(context, mListItem, clrTitle, clrDetails, Math.abs(nTitleHeight), Math.abs(nDetailsHeight));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 从BE加载数据显示到UI
     * @param bDataNotify 1:找不到未数据要显示toast提示
     */
    public void LoadTimeAxisDataFromBE(boolean bDataNotify){
        // The backend control is found by this view's id; without it the rows stay unchanged.
        SKJControl skjcontrol = SKControl.SynchSKJControl(this.getId());
        if (null == skjcontrol) {
            SKLogger.e(this, "LoadTimeAxisDataFromBE Can't find skjcontrol id: " + this.getId());
            return;
        }

        // Each column has its own type code: 133 ids, 135 titles, 136 details, 134 date-times, 137
        // statuses.
        SKJControl subIdCtrl = skjcontrol.getSubCtrlByType(133);
        SKJControl subTitleCtrl = skjcontrol.getSubCtrlByType(135);
        SKJControl subDetailsCtrl = skjcontrol.getSubCtrlByType(136);
        SKJControl subDateTimeCtrl = skjcontrol.getSubCtrlByType(134);
        SKJControl subStatusCtrl = skjcontrol.getSubCtrlByType(137);
        // All five are required; if any is missing, a toast is shown and the list is left as it
        // was.
        if (subIdCtrl == null || subTitleCtrl == null || subDetailsCtrl == null || subDateTimeCtrl == null || subStatusCtrl == null) {
            Toast.makeText(this.context, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // The id column sets the row count. A shorter column, or a null text, yields "" for that
        // row, which the decoration's casts and equals checks rely on.
        if (subIdCtrl.items.size() > 0) {
            // Cleared in place rather than replaced, because the adapter and decoration hold this
            // list.
            mListItem.clear();
            for (int i = 0; i < subIdCtrl.items.size(); ++i) {
                HashMap<String, Object> map = new HashMap<>();
                String id = subIdCtrl.items.get(i).getFormatText();
                map.put(TimeAxisConstants.ITEM_ID, id == null ? "" : id);

                String title = "";
                if(i < subTitleCtrl.items.size()){
                    title = subTitleCtrl.items.get(i).getFormatText();
                }
                map.put(TimeAxisConstants.ITEM_TITLE, title == null ? "" : title);

                String content = "";
                if(i < subDetailsCtrl.items.size()){
                    content = subDetailsCtrl.items.get(i).getFormatText();
                }
                map.put(TimeAxisConstants.ITEM_CONTEXT, content == null ? "" : content);

                String status = "";
                if(i < subStatusCtrl.items.size()){
                    status = subStatusCtrl.items.get(i).getFormatText();
                }
                map.put(TimeAxisConstants.ITEM_STATUS, status == null ? "" : status);

                String datetime = "";
                if(i < subDateTimeCtrl.items.size()){
                    datetime = subDateTimeCtrl.items.get(i).getFormatText();
                }
                map.put(TimeAxisConstants.ITEM_DATE, datetime == null ? "" : datetime);
                mListItem.add(map);
            }

            if (mAdapter != null) {
                // Called only after the list is complete, so rebinding and redrawing see every
                // row.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // With no ids, the old rows stay on screen; bDataNotify only decides whether the empty
            // result is reported.
            if(bDataNotify)
                Toast.makeText(this.context, "未查询到数据", Toast.LENGTH_SHORT).show();
        }
    }

}
