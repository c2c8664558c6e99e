/*
 * Lists the child cell BUs of one module on a pad. init stores the module entity, and onCreateView
 * builds a ListView whose adapter is filled from that entity's children. A tap on a row reports
 * the chosen child's id to the menu callback, and a touch on the page asks it to show the left
 * main menu.
 */
package com.sk.ui.activitys.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynodex.SKBusinessModule;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.ui.adapter.ListViewAdapter;
import com.sk.util.SKLogger;

import java.util.ArrayList;

public class PadModuleDetailFragment extends PadDetailFragment implements AdapterView.OnItemClickListener{

    private CellInfoEntity moduleInfoEntity;
    private int currentModuleID = -1;
    private int viewStyle = 1;
    private ArrayList<CellInfoEntity> cellBUList = new ArrayList<>();
    private ListViewAdapter listViewAdapter;

    /**
     * Summary:
     *   当前界面所所对应的子模块
     */
    @Override
    public int getCellBuID() {
        // Always -1: this fragment lists a module's children instead of showing one cell BU.
        return -1;
    }
    @Override
    public boolean init(CellInfoEntity _cellInfoEntity) {
        moduleInfoEntity = _cellInfoEntity;
        currentModuleID = moduleInfoEntity.getId();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Computed before the saved id is restored, so it uses the id from init; a more tab always
        // gets style 2.
        viewStyle = isMoreTab() ? 2 : SKBusinessModule.getModuleViewstyle(currentModuleID);
        if (savedInstanceState != null) {
            // Only currentModuleID comes from saved state; the rows still come from
            // moduleInfoEntity.
            currentModuleID = savedInstanceState.getInt("EXA_KEY_MODULE_ID");
        }

        SKLogger.d(this, "onCreateView viewstyle: " + viewStyle + ",currentModuleID:" + currentModuleID+",isVisible:"+isVisible);
        View view = inflater.inflate(R.layout.listview_style, container, false);
        view.findViewById(R.id.titlebar).setVisibility(View.GONE);
                listViewAdapter = new ListViewAdapter(getActivity(),
                        R.layout.listview_style_item);
        ListView listView = (ListView) view.findViewById(R.id.listview_style_list);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(this);
        // Runs after the adapter is created, because initDatas pushes the list into it.
        initDatas();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(_menuAction!=null) {
                    _menuAction.showLeftMainMenu();
                }
                return false;
            }
        });
        return view;

    }
    public void initDatas(){
        SKLogger.d(this, "initDatas,currentModuleID:" + currentModuleID);
        // Clearing first means repeated calls replace the rows instead of appending duplicates; a
        // null entity leaves the list empty.
        cellBUList.clear();
        if(moduleInfoEntity == null){

            SKLogger.e(this, "initDatas,moduleInfoEntity is null:" + currentModuleID);
            return;
        }
        cellBUList.addAll(moduleInfoEntity.getChildren());
        listViewAdapter.resetAdapterData(cellBUList);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(_menuAction!=null) {
            // Position i indexes cellBUList directly, which matches the rows because the adapter
            // was reset from this same list.
            _menuAction.onSubModuleItemClickedAt(cellBUList.get(i).getId());
        }
    }

}
