/*
 * Shows the child cells of one module in one of three layouts, chosen by the module's view style:
 * pager tabs for styles 3 and 4, a grid for 0 and 2, and a list for 1. Callers set the module id
 * and optionally its child list through setCurrentModuleID before the view is built. getLayoutRes
 * stores the style that initView then branches on. initDatas fills cellBUList, and the adapters or
 * pager read that list. A module id of -1 marks the "more" tab, which instead collects the
 * top-level entries beyond those shown elsewhere. Tapping a cell opens a cell screen or a nested
 * list, and tab pages nest further fragments built by createFragment.
 */
package com.sk.ui.activitys.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cynodex.SKBusinessModule;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.common.CommonTool;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.ui.activitys.baseFragment.LazyLoadBaseFragment;
import com.sk.ui.adapter.ListViewAdapter;
import com.sk.ui.adapter.ModuleListGridAdapter;
import com.sk.ui.views.phone.SKTitleBar;
import com.sk.util.SKLogger;
import com.sk.util.badge.ShareBadgeUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ModuleListFragment extends LazyLoadBaseFragment {
    private SKTitleBar titleBar;
    private GridView gridview;
    /**
     * When true, or on the more tab, the title bar is shown and wired; otherwise initTitleBar
     * hides it.
     */
    private boolean isMainTabView = false;
    /**
     * Cells on screen. It stays null until initDatas runs, unless a caller supplied it; the pager,
     * adapters and click handling all index into it.
     */
    private ArrayList<CellInfoEntity> cellBUList;
    /**
     * -1 means the more tab; see isMoreTab.
     */
    private int currentModuleID;
    private ModuleListGridAdapter girdAdapter;
    private ListViewAdapter listViewAdapter;
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter pagerAdapter;
    private String title = "";
    /**
     * Overwritten by getLayoutRes; initView branches on this stored value, so the layout and the
     * view setup agree.
     */
    private int viewStyle = 2;

    public void setMainTabView(boolean mainTabView) {
        isMainTabView = mainTabView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null list is passed here so that initDatas fetches the children again from
            // GlobalData by id; only the id and title survive in the bundle.
            setCurrentModuleID(savedInstanceState.getInt("EXA_KEY_MODULE_ID"), null);
            title = savedInstanceState.getString("EXA_KEY_MODULE_TITLE");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        // The more tab always uses the grid style 2, whatever its module config says.
        viewStyle = isMoreTab() ? 2 : SKBusinessModule.getModuleViewstyle(currentModuleID);
        Log.e("getLayoutRes()", "viewStyle:" + viewStyle);
        // styles 3 and 4 use tab pages, 0 and 2 a grid, anything else a list
        if (viewStyle == 3
                || viewStyle == 4) {
            return R.layout.vp_indicator;
        } else if (viewStyle != 2 &&
                viewStyle != 0) {
            return R.layout.listview_style;
        } else {
            return R.layout.activity_module_grid;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (viewStyle == 3 || viewStyle == 4) {
            mViewPager = (ViewPager) view.findViewById(R.id.id_vp);
            mIndicator = (MagicIndicator) view.findViewById(R.id.id_indicator);

            initDatas(viewStyle);
            bindTabData();
        } else if (viewStyle == 2 || viewStyle == 0) {
            initGridView(view);
            setRetainInstance(true);
            initDatas(viewStyle);
            initGirdViewDatas();
        } else if (viewStyle == 1) {
            intiListViewStyle(view);
            initDatas(viewStyle);
            initListViewDatas();
        } else {
            // Styles outside 0 to 4 return here, so the title bar is never looked up or wired for
            // them.
            return;
        }
        initTitleBar(viewStyle);
    }

    private void intiListViewStyle(View view) {
        listViewAdapter = new ListViewAdapter(getActivity(), R.layout.listview_style_item);
        ListView listView = view.findViewById(R.id.listview_style_list);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onDestroyView() {
        SKLogger.d(this, "onDestroyView,title:" + title + ",currentModuleID:" + currentModuleID);
        super.onDestroyView();
    }


    public void initDatas(int viewstyle) {
        SKLogger.d(this, "ModuleListFragment initDatas,currentModuleID:" + currentModuleID + ",viewstyle:" + viewstyle);
        // The more tab skips the first nMax-1 top-level entries. With seven entries and no IM
        // config, nMax is 5 and the loop takes indices 4, 5 and 6. With IM config it also takes
        // index 3.
        int nMax = 5;
        if (GlobalData.getInstance().hasIMConfig()) {
            nMax = 4;
        }
        if (isMoreTab()) {
            // The more tab's list is rebuilt on every call, unlike the module case below.
            cellBUList = new ArrayList<CellInfoEntity>();
            CellInfoList infoList = GlobalData.getInstance().getInfo();
            if (infoList != null) {
                for (int j = nMax - 1; j < infoList.getSize(); j++) {
                    CellInfoEntity entity = infoList.getObjectByIndex(j);
                    cellBUList.add(entity);
                }
            }
        } else {
            // A list preset through setCurrentModuleID is kept. Otherwise the children of
            // currentModuleID are fetched, or an empty list is used when GlobalData has no info.
            if (this.cellBUList == null) {
                CellInfoList infoList = GlobalData.getInstance().getInfo();
                this.cellBUList = infoList != null ? infoList.getChildrenById(currentModuleID) : new ArrayList<CellInfoEntity>();
            }
        }
        SKLogger.d(this, "initFragment current module is: " + currentModuleID + ",cellBUList:" + this.cellBUList.size());
    }

    private void initListViewDatas() {
        if (listViewAdapter != null)
            listViewAdapter.resetAdapterData(cellBUList);
    }

    private void initGirdViewDatas() {
        if (girdAdapter != null)
            girdAdapter.resetAdapterData(cellBUList);
    }

    /**
     * The list may be null; initDatas then loads it by id. A non-null list is used as is.
     */
    public void setCurrentModuleID(int currentModuleID, ArrayList<CellInfoEntity> _cellBUList) {
        this.currentModuleID = currentModuleID;
        this.cellBUList = _cellBUList;
    }

    public int getCurrentModuleID() {
        return currentModuleID;
    }

    public SKTitleBar getTitleBar() {
        return titleBar;
    }


    private void initTitleBar(int viewstyle) {
        // titleBar is assigned before the visibility check, so it is non-null even when hidden.
        // This keeps the reconnect handlers working.
        titleBar = (SKTitleBar) rootView.findViewById(R.id.titlebar);
        if (isMainTabView || isMoreTab()) {
            titleBar.setLeftBackgroundResource(R.drawable.sort_title_left);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            return;
        }
        // For tab styles the title bar carries the tab titles and drives mViewPager, so the
        // fragment's own MagicIndicator is hidden.
        if (viewstyle == 3 ||
                viewstyle == 4) {
            titleBar.clearTabs();
            mIndicator.setVisibility(View.GONE);
            for (CellInfoEntity cellInfoEntity : cellBUList) {
                titleBar.addTab(cellInfoEntity.getTitle());
            }
            titleBar.updateNavigatorTab();
            titleBar.bindTabData(mViewPager);
        } else {
            titleBar.setTitle(this.title);
        }

        titleBar.setLeftBackgroundResource(R.drawable.sort_title_left);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLeftFragment();
            }
        });

        titleBar.setOnRightClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CommonTool.hideSoftInputFromWindow(getContext(), false, null);
            }
        });
    }

    /**
     * Shared by the grid and the list. After a click it pushes cellBUList to whichever adapter
     * exists, since the other stays null.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
            handleClickEvent(position);

            initListViewDatas();
            initGirdViewDatas();
        }
    }

    private void initGridView(View view) {
        gridview = view.findViewById(R.id.grid_detail_cell_ctl);
        girdAdapter = new ModuleListGridAdapter(getActivity());
        gridview.setAdapter(girdAdapter);
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Types 0 and 2 are groups: one child opens directly, any other count opens a nested list
     * screen. Type 1 opens the cell itself and clears its badge. Other types do nothing.
     */
    private void handleClickEvent(final int index) {
        CellInfoEntity clickedCell = cellBUList.get(index);
        SKLogger.i(ModuleListFragment.this, "The cell is selected: title=" + clickedCell.getTitle() + "; id= " + clickedCell.getId() + "; type=" + clickedCell.getCellType());
        switch (clickedCell.getCellType()) {
            case 0:
            case 2:
                ArrayList<CellInfoEntity> children = clickedCell.getChildren();
                // An empty children list falls through to the list screen, which then gets no
                // cells.
                if (children.size() == 1) { // There is just one cell
                    CellInfoEntity entity = children.get(0);
                    SKLogger.i(ModuleListFragment.this, "The module has one child: title=" + entity.getTitle());
                    CommonTool.goCellBuActivity(entity.getId(), getActivity());
                } else {
                    showCellBUlistView(clickedCell);
                }

                break;

            case 1:
                CommonTool.goCellBuActivity(clickedCell.getId(), getActivity());
                ShareBadgeUtil.setCellBuBadge(getContext(), String.valueOf(clickedCell.getId()), 0);
                GlobalData.getInstance().FindMsgIDByCellBU(clickedCell.getId());
                GlobalData.getInstance().Fresh_Noti_Msg(clickedCell.getId());
                break;
            default:
        }
    }

    private void showCellBUlistView(CellInfoEntity clickedCell) {
        // The children travel through GlobalData, while only the id and title go into the extras,
        // under the keys "MoudleID" and "MoudleTitle".
        GlobalData.getInstance().setCurrentCellList(clickedCell.getChildren());

        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("MoudleID", clickedCell.getId());
        bundle.putString("MoudleTitle", clickedCell.getTitle());
        intent.putExtras(bundle);

        intent.setClass(getActivity(), CellBUListActivity.class);
        startActivity(intent);
    }

    protected void showLeftFragment() {
        // A host activity that does not implement ISKLeftMenuAction makes the left button do
        // nothing.
        if (getActivity() instanceof ISKLeftMenuAction) {
            ((ISKLeftMenuAction) getActivity()).showLeftMainMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreateView.
        outState.putInt("EXA_KEY_MODULE_ID", currentModuleID);
        outState.putString("EXA_KEY_MODULE_TITLE", this.title);
        super.onSaveInstanceState(outState);
        SKLogger.d(this, "ModuleListFragment onSaveInstanceState currentModuleID: " + currentModuleID);

    }

    private boolean isMoreTab() {
        return currentModuleID == -1;
    }

    private void bindTabData() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tolerates a null list and reports zero tabs, whereas the pager adapter below
                // calls size() directly.
                if (cellBUList == null) {
                    return 0;
                } else {
                    return cellBUList.size();
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(getTabTitle(i));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap moves the pager; ViewPagerHelper.bind below feeds pager
                        // scrolls back to the indicator.
                        mViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                indicator.setLineColor(Color.parseColor("#FF1c8af2"));
                indicator.setLineHeight(0);
                indicator.setTriangleHeight(20);
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);

        // The adapter is created once and kept across view rebuilds. It reads cellBUList at each
        // call, not at creation.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return cellBUList.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return createFragment(cellBUList.get(position));
                }
            };
        }
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps the fragment of every tab alive instead of
        // recreating it on swipe.
        mViewPager.setOffscreenPageLimit(cellBUList.size());
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private String getTabTitle(int index) {
        String title = cellBUList.get(index).getTitle();
        if (TextUtils.isEmpty(title)) {
            // Cells with an empty title show a "loading" placeholder text instead.
            title = "加载中..";
        }
        SKLogger.d(this, "getTabTitle() tab:[" + index + "," + title + "]");
        return title;
    }


    /**
     * Type 1 becomes a cell fragment. Any other type becomes a nested ModuleListFragment with its
     * children preset, so its initDatas skips the GlobalData lookup.
     */
    private Fragment createFragment(CellInfoEntity infoEntity) {
        if (infoEntity.getCellType() == 1) {
            SKCellBuFragment fragment = SKCellBuFragment.newInstance(infoEntity);
            return fragment;
        } else {
            ModuleListFragment modulefragment = new ModuleListFragment();
            modulefragment.setTitle(infoEntity.getTitle());
            ArrayList<CellInfoEntity> childrenCellBUList = infoEntity.getChildren();
            modulefragment.setCurrentModuleID(infoEntity.getId(), childrenCellBUList);
            return modulefragment;
        }
    }

    public void OnNetReconnecting() {
        // titleBar stays null before initView and for unhandled styles, so these calls are then
        // ignored.
        if (titleBar != null) {
            titleBar.setTitle("重连中...");
        }
    }

    public void OnNetReconnected() {
        if (titleBar != null) {
            // Restores the stored module title that the reconnecting text replaced.
            titleBar.setTitle(title);
        }
    }

}
