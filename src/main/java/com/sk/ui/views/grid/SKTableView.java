/*
 * Shows a backend-driven grid as a RecyclerView with a top toolbar, a paging bar, an empty view
 * and an optional keyword search bar. initWithCellCtrl reads the CellCtrl description once. It
 * orders the visible columns, picks the adapter and layout manager for the grid style, hooks up
 * load-more scrolling and builds the query buttons. LoadGridDataFromBE then pulls the current rows
 * from SKControl, updates the paging text, row count and selection, swaps between the list and the
 * empty view, and resizes the view within maxHeight. Further pages are requested through
 * loadMoreData, and delete mode gathers rows from one page before DeleteButtonClicked sends them
 * to the backend.
 */
package com.sk.ui.views.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKIntelligenceCtrl;
import com.cynodex.data.SKJControl;
import com.grafixartist.gallery.GallerySpacesItemDecoration;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CommonTool;
import com.sk.common.GridQueryStyle;
import com.sk.sink.ISKCustomCombo;
import com.sk.sink.pad.ISKGridCellCtrl;
import com.sk.ui.activitys.SKGridAdvancedQueryPop;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.SKCheckBox;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.common.AutoAdjustHeightHander;
import com.sk.ui.views.navigatebutton.NavigateButtonActionItem;
import com.sk.ui.views.navigatebutton.NavigateButtonPopup;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the data source for its own adapter, as the listener for the toolbar's delete button,
 * and as the page-scroll listener that the load-more scroll listeners call back into.
 */
public class SKTableView extends SKCellView implements ISKGridCellCtrl, SKTableViewTopTool.DeleteButtonClickedListener, SKTableViewAdapter.SKTableViewDataSource,
        SKTableViewListeners.SKTableViewScrollPageLister {
    private View mainView, head_line;
    private View emptyView;
    private TextView pageTextView, pageDragView;
    private RecyclerView recyclerView;

    private ImageView table_intelligence_dropdown;
    private ImageView table_intelligence_advancesearch;
    private LinearLayout ll_Layout;

    private LinearLayout table_intelligence_search_area;

    private EditText table_intelligence_search_box;
    private ImageView table_intelligence_clearall;
    private LinearLayout table_intelligence;

    private View pageToolBar;
    private LinearLayout pcHeadView, pcTotalView;
    private SKTableViewAdapter recyclerAdapter;
    private SKTableViewTopTool topToolBar;

    private RecyclerView.LayoutManager laytouManager;

    /**
     * Guard against overlapping page requests: loadMoreData sets it, and only LoadGridDataFromBE
     * with bDataNotify clears it. While it is set, loadMoreData returns at once and taps do not
     * move the row selection.
     */
    private boolean isLoadingMoreData = false;
    /**
     * True while the grid is in multi-select delete mode, toggled only through
     * SetSelectOperateStatus.
     */
    private boolean isEditeStatus = false;
    /**
     * Page index of the rows now picked for deletion, or -1 while none are picked; every picked
     * row must come from this one page.
     */
    private int selectedEditingPage = -1;

    /**
     * Corner radius applied to all four corners of each border drawable built in initWithCellCtrl.
     */
    private int GridRoundRdius = 10;

    /**
     * Adapter positions picked in delete mode. DeleteButtonClicked uses them directly as item
     * indexes of the type-35 sub-control.
     */
    ArrayList<Integer> arrSelectRowsID = new ArrayList<Integer>();
    /**
     * Rows now loaded, taken from the item count of the type-35 sub-control; loadMoreData compares
     * it with totalRecordCount.
     */
    private int rowCount = 0;

    /**
     * True for mobile and free grid styles; isFreeGridStyle returns it, so both styles take the
     * free-grid paths on click.
     */
    private boolean isListStyle = false;
    private int gridQueryType = 0;
    /**
     * Action entries (add, modify, delete, details, import, submit) that the query style enables.
     * It must be filled before addIntelligenceView runs, because that method reads its size to set
     * up the dropdown.
     */
    private ArrayList<SKGridAdvancedQueryItem> otherQueryButtons = new ArrayList<>();

    private List<SKIntelligenceCtrl> m_listIntelligence;
    private List<SKIntelligenceCtrl> m_listAdvancedQuery;
    /**
     * Advanced-query columns whose control type is 28, 29 or 30; the whole list is handed to the
     * advanced query activity.
     */
    private ArrayList<SKGridAdvancedQueryItem> m_listSKGridAdvancedQueryItem = new ArrayList<>();

    private NavigateButtonPopup intelligence_popup;

    private ISKCustomCombo ISKComboListenr = null;
    private RecyclerView.OnScrollListener loadMoreListener = null;
    private boolean isWithOutHead = false;

    /**
     * Page index reported by the backend; loadMoreData asks for the page after it.
     */
    private int currentPageIndex = 0;
    /**
     * Total records on the backend side; once rowCount reaches it, loadMoreData stops asking.
     */
    private int totalRecordCount = 0;
    /**
     * Receives the message 1999 posted from onLayout when the parent is an AbsoluteLayout.
     */
    private AutoAdjustHeightHander handler = new AutoAdjustHeightHander();

    /**
     * Height limit set in convertCellCtrlRect. resetLayoutParams shares it out among the toolbar,
     * the list and the paging bar, and uses it as the lowest total height.
     */
    private int maxHeight = 0;

    /**
     * Set by startLoading and read and reset by stopLoading, so the selection is re-synced only
     * after a loading cycle.
     */
    private boolean loading = false;
    private List<SKTextView> subTotalCellCtrls = new ArrayList<>();
    /**
     * Columns shown by the adapter: in backend order for the mobile style, otherwise sorted by
     * grid column order index.
     */
    private final ArrayList<CellCtrl> listSubCellCtrl = new ArrayList<CellCtrl>();

    public SKTableView(Context context) {
        super(context);
    }

    /**
     * Copies the style and frame colour from the description into inherited fields, before
     * initWithCellCtrl runs.
     */
    public SKTableView(Context context, CellCtrl cellCtrl) {
        super(context);

        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Attaches the table layout to this view; every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.sk_tableview, this, true);

        ll_Layout = (LinearLayout) findViewById(R.id.skview_table);

        topToolBar = (SKTableViewTopTool) findViewById(R.id.table_toptool);
        topToolBar.setDeleteButtonClickedListener(this);

        pageToolBar = findViewById(R.id.table_pagetool);
        // The paging bar and the empty view start hidden; LoadGridDataFromBE decides later whether
        // to show them.
        pageToolBar.setVisibility(View.GONE);
        // The paging bar, its text and its drag prompt share this listener, so a tap on any of
        // them asks for the next page.
        View.OnClickListener loadmoreLier = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreData();
            }
        };
        pageToolBar.setOnClickListener(loadmoreLier);

        pageTextView = (TextView) findViewById(R.id.table_pagetextview);
        pageDragView = (TextView) findViewById(R.id.table_dragpage);
        pageTextView.setOnClickListener(loadmoreLier);
        pageDragView.setOnClickListener(loadmoreLier);

        recyclerView = (RecyclerView) findViewById(R.id.table_recyclerview);

        emptyView = findViewById(R.id.table_emptyview);
        emptyView.setVisibility(View.GONE);
        mainView = findViewById(R.id.table_mainview);
        head_line = findViewById(R.id.head_line);

        pcHeadView = (LinearLayout) findViewById(R.id.table_pcheadview);
        pcTotalView = (LinearLayout) findViewById(R.id.table_pctotalview);

        table_intelligence = (LinearLayout) findViewById(R.id.table_intelligence);

        // The divider stays hidden on every device. On big screens the header and total rows also
        // get a transparent background.
        head_line.setVisibility(View.GONE);
        if (GlobalData.getInstance().isBigScreen()) {
            pcHeadView.setBackgroundColor(Color.TRANSPARENT);
            pcTotalView.setBackgroundColor(Color.TRANSPARENT);
            head_line.setVisibility(View.GONE);
        }

    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);

        // Kept for OnBindItemClick, which notifies it after the bound values are passed on.
        ISKComboListenr = clCtrl.getListenr();

        // Bordered grids get a white body with a grey 2px frame, grey header and total rows and a
        // white paging bar, all sharing the same corner radius.
        if (!clCtrl.isHideBorder()) {
            float[] radius = {GridRoundRdius, GridRoundRdius, GridRoundRdius, GridRoundRdius};
            ll_Layout.setBackground(SKUIUtil.createRectangleDrawable(radius, Color.parseColor("#FFFFFFFF"), 2, "#A9A9A9"));
            pcHeadView.setBackground(SKUIUtil.createRectangleDrawable(radius, Color.parseColor("#eeeeee"), 0, "#FFFFFFFF"));
            pcTotalView.setBackground(SKUIUtil.createRectangleDrawable(radius, Color.parseColor("#eeeeee"), 0, "#FFFFFFFF"));
            pageToolBar.setBackground(SKUIUtil.createRectangleDrawable(radius, Color.parseColor("#FFFFFFFF"), 0, "#FFFFFFFF"));
        }

        if (clCtrl.isMobileGridStyle() || clCtrl.isFreeGridStyle()) {
            isListStyle = true;
        }
        if (topToolBar != null) {
            topToolBar.setCellbuID(clCtrl.getCellbeID());
            topToolBar.setTextSize(clCtrl.getTextSize());
        }

        isWithOutHead = clCtrl.isGridWithoutHead();

        // Each column takes the current visibility of this view. The non-mobile path is an
        // insertion sort that puts a column after any with an equal order index. For example,
        // order indexes arriving as 2, 0, 1 give [2], then [0, 2], then [0, 1, 2].
        for (CellCtrl subCellCtrl : clCtrl.GetSubArray()) {
            int nType = subCellCtrl.getoCellTag().getnCtrlType();
            subCellCtrl.setVisible(getVisibility() == View.VISIBLE);
            // these control types are not shown as grid columns
            if (nType == 39 || nType == 41 || nType == 117
                    || nType == 40 || nType == 84)
                continue;

            if (clCtrl.isMobileGridStyle()) {
                listSubCellCtrl.add(subCellCtrl);
            } else {
                boolean isinsert = false;
                for (int i = 0; i < listSubCellCtrl.size(); i++) {
                    CellCtrl cellCtrl_i = listSubCellCtrl.get(i);
                    if (subCellCtrl.getGridColOrderIndex() < cellCtrl_i.getGridColOrderIndex()) {
                        isinsert = true;
                        listSubCellCtrl.add(i, subCellCtrl);
                        break;
                    }
                }
                if (!isinsert) {
                    listSubCellCtrl.add(subCellCtrl);
                }
            }
        }

        // Mobile style uses the pad adapter only when the grid has a picture column on a pad,
        // otherwise the free adapter. Both get a staggered grid whose span count is the adapter's
        // items per row, so the adapter must exist before the layout manager.
        if (clCtrl.isMobileGridStyle()) {
            boolean isPad = clCtrl.isContainPictureCloumn() && DeviceInfo.isPad();
            recyclerAdapter = (isPad ? new SKTableViewPadAdapter(this) : new SKTableViewFreeAdapter(this));
            recyclerView.setAdapter(recyclerAdapter);

            laytouManager = new StaggeredGridLayoutManager(recyclerAdapter.getItemSizeOneRow(),
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(laytouManager);

            loadMoreListener = new SKTableViewListeners.SKTableViewStaggeredGridListener(this);
        } else if (!clCtrl.isFreeGridStyle()) {
            SKTableViewListAdapter listAdapter = new SKTableViewListAdapter(this);
            if (!isWithOutHead)
                listAdapter.setHeadView(pcHeadView);
            if (_cellctrl.hasGridTotalLine()) {
                listAdapter.setStatsLineType(_cellctrl.getnColumnTotalType());
                listAdapter.setTotalView(pcTotalView);
            }
            recyclerAdapter = listAdapter;
            laytouManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(laytouManager);
            recyclerView.setAdapter(recyclerAdapter);
            loadMoreListener = new SKTableViewListeners.SKTableViewLinearListener(this);
        } else {
            recyclerAdapter = new SKTableViewFreeAdapter(this);
            recyclerView.setAdapter(recyclerAdapter);
            laytouManager = new StaggeredGridLayoutManager(recyclerAdapter.getItemSizeOneRow(),
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(laytouManager);
            loadMoreListener = new SKTableViewListeners.SKTableViewStaggeredGridListener(this);
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new GallerySpacesItemDecoration(0, 0, true));

        // The backend's page size comes from the adapter, so loadMoreData's start index and the
        // backend paging agree.
        SKControl.Ctrl_SetPerPageCount(getId(), recyclerAdapter.getSizeInOnePage());
        // Scroll-triggered loading is hooked up only for multi-page grids; RecycleRes removes the
        // listener again.
        if (clCtrl.isGridMutilPage()) {
            recyclerView.addOnScrollListener(loadMoreListener);
        }

        gridQueryType = clCtrl.getGridQueryType();

        // Each enabled query style adds one button entry. The fixed order of these checks is the
        // order the popup shows them.
        if (GridQueryStyle.GRID_QUERY_ADD.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_add), GridQueryStyle.GRID_QUERY_ADD.getValue(), GridQueryStyle.GRID_QUERY_ADD.getImageResID()));
        }

        if (GridQueryStyle.GRID_QUERY_MODIFY.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_modify), GridQueryStyle.GRID_QUERY_MODIFY.getValue(), GridQueryStyle.GRID_QUERY_MODIFY.getImageResID()));
        }

        if (GridQueryStyle.GRID_QUERY_DELETE.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_delete), GridQueryStyle.GRID_QUERY_DELETE.getValue(), GridQueryStyle.GRID_QUERY_DELETE.getImageResID()));
        }

        if (GridQueryStyle.GRID_QUERY_DETAILS.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_detail), GridQueryStyle.GRID_QUERY_DETAILS.getValue(), GridQueryStyle.GRID_QUERY_DETAILS.getImageResID()));
        }

        if (GridQueryStyle.GRID_QUERY_IMPORT.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_import), GridQueryStyle.GRID_QUERY_IMPORT.getValue(), GridQueryStyle.GRID_QUERY_IMPORT.getImageResID()));
        }

        if (GridQueryStyle.GRID_QUERY_SUBMIT.isQuerySupportFrom(gridQueryType)) {
            otherQueryButtons.add(new SKGridAdvancedQueryItem(context.getString(R.string.senior_command_submit), GridQueryStyle.GRID_QUERY_SUBMIT.getValue(), GridQueryStyle.GRID_QUERY_SUBMIT.getImageResID()));
        }

        // The search bar is built only when keyword search is enabled; otherwise it is hidden. It
        // relies on otherQueryButtons being filled above.
        if (GridQueryStyle.GRID_QUERY_INTELLIGENCE.isQuerySupportFrom(gridQueryType)) {
            int id = getId();

            SKLogger.i(SKTableView.class, "bIntelligence Id is " + id);
            m_listIntelligence = SKControl.Ctrl_GetIntelligenceBindExp(getId(), false);

            addIntelligenceView(clCtrl.GetRect().width);
        } else {
            table_intelligence.setVisibility(View.GONE);
        }

        // Of the advanced-query bind expressions, only those whose column record exists and has
        // type 28, 29 or 30 become items for the advanced query screen.
        if (GridQueryStyle.GRID_QUERY_ADVANCE.isQuerySupportFrom(gridQueryType)) {
            m_listAdvancedQuery = SKControl.Ctrl_GetIntelligenceBindExp(getId(), true);
            int nstrMaxLength = 0;

            for (int i = 0; i < m_listAdvancedQuery.size(); i++) {
                SKIntelligenceCtrl item = m_listAdvancedQuery.get(i);

                if (nstrMaxLength < item.getStrAliasName().length())
                    nstrMaxLength = item.getStrAliasName().length();

                SKJControl skjControl = getJControl(item.getnColID());

                if (skjControl != null) {
                    int ctrlType = skjControl.getType();

                    switch (ctrlType) {
                        case 28:
                        case 29:
                        case 30: {
                            SKGridAdvancedQueryItem mQueryItem = new SKGridAdvancedQueryItem();

                            mQueryItem.set_nCtrlID(m_listAdvancedQuery.get(i).getnColID());
                            mQueryItem.set_strAlias(m_listAdvancedQuery.get(i).getStrAliasName());

                            m_listSKGridAdvancedQueryItem.add(mQueryItem);
                        }
                        break;
                        default:
                            break;
                    }

                }
            }

            // Asks the backend to add its conditions once the advanced-query items are collected.
            SKControl.AddConditionFromBE(getId());
        }
    }

    @Override
    public void RemoveAllRows() {
        rowCount = 0;

        topToolBar.reload(true);
    }

    @Override
    public void showEmptyView() {
        if (_cellctrl.isMobileGridStyle()) {
            mainView.setVisibility(View.GONE);
        }
        pageToolBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerAdapter.notifyDataSetChanged();
        topToolBar.reload(true);
    }

    /**
     * Shows the list and redraws it, and shows the paging bar only for multi-page grids. The
     * adapter check covers calls made before initWithCellCtrl has created it.
     */
    private void removeEmptyView() {
        mainView.setVisibility(View.VISIBLE);
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }

        emptyView.setVisibility(View.GONE);
        if (_cellctrl.isGridMutilPage()) {
            pageToolBar.setVisibility(View.VISIBLE);
        } else {
            pageToolBar.setVisibility(View.GONE);
        }
        topToolBar.reload(false);
    }

    @Override
    public void SetPageNums(int nPageNums) {

    }

    @Override
    public void SetCurPageIndex(int nCurPageIndex) {
        this.currentPageIndex = nCurPageIndex;
    }

    @Override
    public int GetCurPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void SetRowsOfOnePage(int nRowsOfOnePage) {

    }

    @Override
    public void GetSelectRows(ArrayList<Integer> arrRowsID) {

    }

    /**
     * Does nothing when the state does not change, so a repeated call keeps the current selection.
     * Otherwise it clears the selection and swaps the top toolbar (INVISIBLE, so it keeps its
     * space) and the paging bar for the adapter's select mode.
     */
    @Override
    public void SetSelectOperateStatus(boolean bSel, int btnType) {
        if (bSel == isEditeStatus) return;
        clearSelectedData();
        this.isEditeStatus = bSel;

        if (isEditeStatus) {
            topToolBar.setVisibility(View.INVISIBLE);
            if (_cellctrl.isGridMutilPage())
                pageToolBar.setVisibility(View.GONE);
        } else {
            topToolBar.setVisibility(View.VISIBLE);
            if (_cellctrl.isGridMutilPage())
                pageToolBar.setVisibility(View.VISIBLE);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public int GetRowsOfOnePage() {
        return 0;
    }

    @Override
    public void setRecordCount(int recordCount) {
        this.totalRecordCount = recordCount;
    }

    @Override
    public boolean IsSelectStatus() {
        return false;
    }

    @Override
    public void ChangeRowSelStatus(int nRowID) {

    }

    @Override
    public boolean AddNewGridRow(int nGridRowID, HashMap<Integer, SKCtrlItem> arrColumnItems, boolean bLastRow) {
        return false;
    }

    /**
     * The adapter finds the view of the given column in the row at that index.
     */
    @Override
    public View GetColPictureView(int itemIndex, int colCtrlID) {
        return recyclerAdapter.getSubView(itemIndex, colCtrlID);
    }


    /**
     * Also tells the toolbar to show or hide its load-more state.
     */
    public void setLoadingMoreData(boolean loadingMoreData) {
        SKLogger.i(this, "setLoadingMoreData:" + loadingMoreData);
        isLoadingMoreData = loadingMoreData;

        if (topToolBar != null)
            topToolBar.setLoadMore(loadingMoreData);
    }

    @Override
    public boolean draggingToLastVisibleItem(int lastVisibleItem, int totalItemCount) {
        return lastVisibleItem >= totalItemCount - recyclerAdapter.getItemSizeOneRow();
    }

    /**
     * Skips the request while one is pending, in delete mode, or when every record is loaded.
     * Otherwise it asks for the page after the current one; with page 0 and 20 per page it sets
     * page 1 and start index 20, then sends event 8. The guard is cleared only when
     * LoadGridDataFromBE is called with bDataNotify.
     */
    @Override
    public void loadMoreData() {
        if (isLoadingMoreData)
            return;
        if (isEditeStatus()) return;

        if (getRowCount() >= totalRecordCount) return;

        setLoadingMoreData(true);

        pageDragView.setText(R.string.loading_prompt);
        int currentPage = GetCurPageIndex() + 1;
        int perPageCount = recyclerAdapter.getSizeInOnePage();

        SKLogger.i(this, "loadMoreData nextPage:" + currentPage + ",perPageCount:" + perPageCount + ",getCellbuID():" + getCellbuID() + ",getId():" + getId());

        SKControl.Ctrl_SetCurPage(getId(), currentPage);

        SKEventParam CellEvent = new SKEventParam();

        CellEvent.setCellBUId(getCellbuID());
        CellEvent.setControlId(getId());
        CellEvent.setRecordCount(perPageCount);
        CellEvent.setStartIndex(currentPage * perPageCount);
        CellEvent.setEvent(8);

        SKCynoDex.HandleCellCtrlEvent(CellEvent);
    }

    public LinearLayout getHeadView() {
        return pcHeadView;
    }

    public SKTableViewAdapter getRecyclerAdapter() {
        return recyclerAdapter;
    }


    /**
     * Rebuilds the view from the backend's grid record. It does nothing while the cell is hidden,
     * and only when bDataNotify is set does it clear the load-more guard, show the empty view and
     * recompute column values.
     */
    public void LoadGridDataFromBE(int controlID, int modifyControlID, int ot, boolean bDataNotify) {

        if (!_cellctrl.isVisible()) return;

        long startTime = System.currentTimeMillis();
        if (bDataNotify)
            setLoadingMoreData(false);
        SKJControl skjcontrol = SKControl.GetGridDataToSKJ(this.getId());

        if (skjcontrol == null) {
            SKLogger.e(this, "LoadGridDataFromBE Can't find skjcontrol id: " + this.getId());
            return;
        }

        int nRows = 0;
        // The row count is the item count of the type-35 sub-control; without one the grid counts
        // as empty.
        SKJControl subAutoCheckCtrl = skjcontrol.getSubCtrlByType(35);
        if (subAutoCheckCtrl != null) {
            nRows = subAutoCheckCtrl.items.size();
        }

        // Multi-page grids take the record count and page index from the backend. Every "0" in the
        // count text resource becomes a %d, filled with the loaded rows and the total in that
        // order. The drag prompt tells the user whether more records remain.
        if (skjcontrol.isMutilPage()) {
            final int nRecordCount = skjcontrol.getRecordCount();
            setRecordCount(nRecordCount);
            SetCurPageIndex(skjcontrol.getCurrentPage());

            if (nRecordCount == 0)
                pageTextView.setText(getContext().getResources().getString(R.string.grid_scrollmun1));
            else
                pageTextView.setText(String.format(getContext().getResources().getString(R.string.grid_scrollmun).replace("0", "%d"), nRows, nRecordCount));

            pageDragView.setText((nRecordCount > nRows) ? R.string.grid_callscroll : R.string.grid_callnotscroll);
            _cellctrl.setGridMutilPage(true);
        } else {
            _cellctrl.setGridMutilPage(false);
            // A single-page grid that shows totals keeps the paging bar only as a count label, so
            // its click listeners are removed.
            if (_cellctrl.isGridShowTotalItems()) {
                pageDragView.setVisibility(View.GONE);
                pageToolBar.setVisibility(View.VISIBLE);
                pageToolBar.setOnClickListener(null);
                pageDragView.setOnClickListener(null);
                pageTextView.setOnClickListener(null);

                pageTextView.setText(String.format(getContext().getResources().getString(R.string.grid_scrollmun1).replace("0", "%d"), nRows));
            } else {
                pageToolBar.setVisibility(View.GONE);
            }
        }
        // Resets the row count before the empty check, so an empty result leaves rowCount at 0 and
        // loadMoreData stops.
        this.RemoveAllRows();

        // An empty result still resizes the view, but shows the empty view only when bDataNotify
        // is set.
        if (nRows < 1) {
            SKLogger.d(this, "LoadGridDataFromBE: noData  nRows:" + nRows);
            if (bDataNotify)
                showEmptyView();
            resetLayoutParams();
            return;
        }

        setRowCount(nRows);

        SKLogger.i(this, "LoadGridDataFromBE singleindex " + skjcontrol.getSingleIndex());
        // Passes on the backend's selected row, with -1 meaning no row selected.
        if (skjcontrol.getSingleIndex() == -1)
            recyclerAdapter.setGridSelectSingleIndex(-1);
        else
            recyclerAdapter.setGridSelectSingleIndex(skjcontrol.getSingleIndex());

        SKLogger.d(this, "LoadGridDataFromBE，controlID：" + controlID + " subCtrl,num=" + skjcontrol.subCtrls.size() + ";nRows=" + nRows + ",ot:" + ot);

        // Sub-total labels reload their values from the backend on every load.
        if (getSubTotalViews() != null) {
            for (int i = 0; i < getSubTotalViews().size(); i++) {
                getSubTotalViews().get(i).loadStaticDataFromBE(false);
            }
        }
        // Types 40 and 84 are skipped outright. A column's value is recalculated when the whole
        // grid was modified (controlID equals modifyControlID) or when it is the modified column,
        // and only on a data notification.
        for (SKJControl subjctrl : skjcontrol.subCtrls) {
            int nType = subjctrl.getType();
            if (nType == 40 || nType == 84) continue;
            int id = subjctrl.getCtrlId();

            if (nType == 39
                    || nType == 41
                    || nType == 117) {
                // The button takes the column's full record (visible, name, picture); the
                // grid's shape record here carries none of them.
                if (_cellctrl.enableCMDButton())
                    topToolBar.setButtonColumnInfo(getJControl(id));
                continue;
            }

            if (controlID == modifyControlID || (id == modifyControlID)) {
                if (bDataNotify) {
                    SKLogger.i(this, "LoadGrid JniCalculateControlValue id:" + id + ",modifyControlID:" + modifyControlID);
                    GlobalData.getInstance().JniCalculateControlValue(id, -1, false);
                }
            }
        }
        // Reached only with at least one row, so the list replaces the empty view before the
        // resize.
        removeEmptyView();

        resetLayoutParams();
        long endTime = System.currentTimeMillis();
        SKLogger.i(this, "LoadGridDataFromBE span time " + (endTime - startTime) + "ms");
    }

    @Override
    public void onTableViewDeleteButtonClicked() {
        SetSelectOperateStatus(true, 0);
        notifyTableViewEditSelectTool(true);
    }

    @Override
    public void RecycleRes() {
        super.RecycleRes();

        notifyTableViewEditSelectTool(false);

        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }

        SKControl.cleanStorage();
    }

    @Override
    public void DeleteButtonClicked() {
        if (arrSelectRowsID.isEmpty()) {
            return;
        }

        SKJControl autoControl = getJControlByType(35);
        for (int i = 0; i < arrSelectRowsID.size(); i++) {
            int nIndex = arrSelectRowsID.get(i);

            SKCtrlItem item = autoControl.items.get(nIndex);
            item.setChecked(true);
            SKControl.SetItem(autoControl.getCtrlId(), nIndex, item);
        }

        SKEventParam cellEvent = new SKEventParam();

        cellEvent.setCellBUId(getCellbuID());
        cellEvent.setControlId(getId());
        cellEvent.setPageIndex(selectedEditingPage);
        cellEvent.setEvent(15);
        SKCynoDex.HandleCellCtrlEvent(cellEvent);
    }

    @Override
    public void notifyGridChangeSelRow(int index) {
        recyclerAdapter.setGridSelectSingleIndex(index);
        CommonTool.sendGridRowClickedEvent(getId(), index, getCellbuID());
    }

    @Override
    public void notifyGridScrollTop(int index) {
        recyclerView.smoothScrollToPosition(index);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both halves of the delete selection together, so selectedEditingPage is -1 whenever
     * the list is empty.
     */
    private void clearSelectedData() {
        arrSelectRowsID.clear();
        selectedEditingPage = -1;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public SKJControl getJControl(int ctrlID) {
        SKJControl skjControl = SKControl.GetSKJControl(getId());
        if (skjControl == null) return null;
        for (SKJControl subjcontrol : skjControl.subCtrls) {
            if (subjcontrol.getCtrlId() == ctrlID)
                return subjcontrol;
        }

        return SKControl.GetSKJControl(ctrlID);
    }

    @Override
    public void syncJControl() {
        SKControl.SynchSKJControl(getId());
    }

    @Override
    public Collection<CellCtrl> getSubCellCtrls() {
        return listSubCellCtrl;
    }

    /**
     * Returns the first sub-control of the grid record with the given type. If there is none, it
     * finds the first column in listSubCellCtrl whose tag has that type and fetches its record
     * through getJControl; otherwise it returns null.
     */
    public SKJControl getJControlByType(int ctrlTpe) {
        SKJControl skjControl = SKControl.GetSKJControl(getId());

        for (SKJControl subjcontrol : skjControl.subCtrls) {
            if (subjcontrol.getType() == ctrlTpe) {
                return subjcontrol;
            }
        }

        for (int i = 0; i < listSubCellCtrl.size(); i++) {
            CellCtrl cellCtrl_i = listSubCellCtrl.get(i);
            if (cellCtrl_i.getoCellTag().getnCtrlType() == ctrlTpe) {
                return getJControl(cellCtrl_i.GetID());
            }
        }

        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (recyclerAdapter == null) return;

        if (w != oldw) {
            recyclerAdapter.onSizeChanged(w, h, oldw, oldh, listSubCellCtrl);
        }
    }

    @Override
    public boolean hasEditStatus() {
        return _cellctrl.enableCMDButton();
    }

    @Override
    public boolean isEditeStatus() {
        return isEditeStatus;
    }

    @Override
    public boolean onClickAtPosition(int position) {

        if (!isFreeGridStyle()) {
            OnBindItemClick(position);
        }


        if (_cellctrl.isEnable()) {
            if (isEditeStatus()) {
                int positionPage = recyclerAdapter.getPositionPageIndex(position);
                // Boxed on purpose: remove(Integer) removes by value, whereas remove(int) would
                // remove by list index.
                Integer rowID = position;

                if (isSelectedPosition(position)) {
                    arrSelectRowsID.remove(rowID);

                    if (arrSelectRowsID.isEmpty()) {
                        selectedEditingPage = -1;
                    }
                } else {
                    // Picking rows on page 0 and then tapping a row the adapter places on page 1
                    // shows the toast, because one delete event carries a single page index.
                    if (selectedEditingPage == -1 || selectedEditingPage == positionPage) {
                        selectedEditingPage = positionPage;
                        arrSelectRowsID.add(rowID);
                    } else {
                        SKUIUtil.showCustomToast(getContext(), R.string.delete_in_same_color);
                        return false;
                    }
                }
                return true;
            } else {
                if (!isLoadingMoreData) {
                    recyclerAdapter.setGridSelectSingleIndex(position);
                    if (isFreeGridStyle()) {
                        isReadOnlyGrid();
                    }
                    CommonTool.sendGridRowClickedEvent(getId(), position, getCellbuID());
                }
            }
        }

        return false;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        Integer rowID = position;
        return arrSelectRowsID.contains(rowID);
    }

    @Override
    public boolean isFreeGridStyle() {
        return isListStyle;
    }

    @Override
    public float getCustomGirdHeight() {
        return _cellctrl.getCustomGirdHeight();
    }

    @Override
    public boolean isNumber() {
        return _cellctrl.isnNumber();
    }

    /**
     * Gives the adapter the height left after the toolbar and paging bar (the whole bar for
     * multi-page grids, just the count text when totals are shown). The total never drops below
     * maxHeight. For example, with maxHeight 600, a 50px toolbar, a 40px bar and an adapter height
     * of 300, the sum of 390 is raised to 600.
     */
    private void resetLayoutParams() {
        int listTitleHeight = topToolBar.getPerfectHeight();
        int listPageHeight = 0;
        if (_cellctrl.isGridMutilPage()) {
            listPageHeight = pageToolBar.getHeight();
        } else if (_cellctrl.isGridShowTotalItems()) {
            listPageHeight = pageTextView.getHeight();
        }
        int listViewHeight = recyclerAdapter.getPerfectHeight(maxHeight - listPageHeight - listTitleHeight);
        int totalHeight = listViewHeight + listTitleHeight + listPageHeight;

        ViewGroup.LayoutParams selfLayoutParams = getLayoutParams();
        SKLogger.d(this, "resetLayoutParams: totalHeight=" + totalHeight + "; listViewHeight:" + listViewHeight + ",listPageHeight:" + listPageHeight + "; listTitleHeight= " + listTitleHeight + ",maxHeight:" + maxHeight + ",selfLayoutParams.height:" + selfLayoutParams.height);
        if (totalHeight < maxHeight) totalHeight = maxHeight;

        // New layout params are set only when the height differs from the current one.
        if (selfLayoutParams.height != totalHeight) {
            SKLogger.i(this, "resetLayoutParams: listViewHeight=" + listViewHeight + "; maxHeight:" + maxHeight + ",listPageHeight:" + listPageHeight + "; totalHeight= " + totalHeight);
            selfLayoutParams.height = totalHeight;
            setLayoutParams(selfLayoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            ViewParent parentLayout = getParent();
            if (parentLayout instanceof AbsoluteLayout) {
                handler.setSkview(this);
                Message msg = handler.obtainMessage(
                        1999, 0, 0, new Rect(l, t, r, b));
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void convertCellCtrlRect(CellCtrl cellCtrl) {
        super.convertCellCtrlRect(cellCtrl);
        if ((cellCtrl.getExtend() & 8) == 8) {
            maxHeight = cellCtrl.GetRect().y < GlobalData.getInstance().getCurWindowHeight() ?
                    GlobalData.getInstance().getCurWindowHeight() - cellCtrl.GetRect().y
                    : GlobalData.getInstance().getCurWindowHeight();
            if (cellCtrl.GetRect().height > maxHeight) {
                cellCtrl.GetRect().height = maxHeight;
            }
        } else {
            maxHeight = cellCtrl.GetRect().height;
        }

    }

    @Override
    public void onCheckedChanged(SKCheckBox skCheckBox, boolean isChecked) {
        SKJControl skjControl = getJControl(skCheckBox.getId());
        if (skjControl != null) {
            SKCtrlItem item = skjControl.getItemAtRow(skCheckBox.getRowIndex());
            if (item != null) {
                item.setChecked(isChecked);
                skCheckBox.setChecked(isChecked);
            }
        }
    }

    @Override
    public void startLoading() {
        loading = true;
    }

    @Override
    public void stopLoading() {
        if (loading && recyclerAdapter != null) {
            int oldselectindex = recyclerAdapter.getGridSelectSingleIndex();
            SKJControl skjcontrol = SKControl.SynchSKJControl(getId());
            if (skjcontrol != null && oldselectindex != skjcontrol.getSingleIndex()) {
                SKLogger.e(this, "skjcontrol ID:" + skjcontrol.getCtrlId() + ", index:" + skjcontrol.getSingleIndex());

                recyclerAdapter.setGridSelectSingleIndex(skjcontrol.getSingleIndex());
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        loading = false;
    }

    @Override
    public boolean isReadOnlyGrid() {
        return _cellctrl.getGridStyle() == 1;
    }

    @Override
    public void setSubTotalViews(List<SKTextView> subTotalCellCtrls) {
        this.subTotalCellCtrls = subTotalCellCtrls;
    }

    @Override
    public List<SKTextView> getSubTotalViews() {
        return subTotalCellCtrls;
    }

    @Override
    public int getTextSize() {
        return _cellctrl.getTextSize();
    }

    /**
     * Builds the hint by joining the alias names with "/", so aliases A, B and C give "A/B/C". The
     * search area takes 8/10 of the width when the dropdown shows, 9/10 when it is hidden, and the
     * box 7/10. For example, at 500px that is 400 or 450px and 350px.
     */
    public void addIntelligenceView(int nWidth) {
        table_intelligence_search_box = (EditText) findViewById(R.id.table_intelligence_search_box);
        table_intelligence_search_area = (LinearLayout) findViewById(R.id.table_intelligence_search_area);
        table_intelligence_dropdown = (ImageView) findViewById(R.id.table_intelligence_dropdown);
        table_intelligence_advancesearch = (ImageView) findViewById(R.id.table_intelligence_advancesearch);
        table_intelligence_clearall = (ImageView) findViewById(R.id.table_intelligence_clearall);

        table_intelligence_clearall.setVisibility(GONE);
        String strPlaceHolder = "";

        for (int i = 0; i < m_listIntelligence.size(); i++) {
            strPlaceHolder += i != (m_listIntelligence.size() - 1) ?
                    m_listIntelligence.get(i).getStrAliasName() + "/" : m_listIntelligence.get(i).getStrAliasName();
        }

        SKLogger.i(SKTableView.class, "strPlaceHolder is " + strPlaceHolder);

        boolean needHideDropDownButton = otherQueryButtons.isEmpty();
        int search_area_width_weight = !needHideDropDownButton ? 8 : 9;
        // With no query buttons the dropdown is hidden; with exactly one, it shows that button's
        // icon and a tap runs it directly.
        if (needHideDropDownButton) {
            table_intelligence_dropdown.setVisibility(GONE);
        } else if (otherQueryButtons.size() == 1) {
            table_intelligence_dropdown.setImageResource(otherQueryButtons.get(0).getResID());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth * search_area_width_weight / 10, ViewGroup.LayoutParams.MATCH_PARENT);
        table_intelligence_search_area.setLayoutParams(params);
        table_intelligence_search_box.setWidth(nWidth * 7 / 10);
        table_intelligence_search_box.setHint(strPlaceHolder);
        table_intelligence_search_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search key runs a query, but every editor action is reported as
                // consumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    CommonTool.hideSoftInputFromWindow(getContext(), false,null);
                    table_intelligence_search_box.clearFocus();
                    IntelligenceSearch();
                }
                return true;
            }
        });

        table_intelligence_search_box.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                SKLogger.i(SKTableView.class, "onFoucusChange focus is " + b);

                // The clear button is visible only while the box has focus.
                table_intelligence_clearall.setVisibility(b ? VISIBLE : GONE);

            }
        });

        // Captured by the listener below, which needs an effectively final copy of the hint.
        String finalStrPlaceHolder = strPlaceHolder;
        table_intelligence_clearall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonTool.hideSoftInputFromWindow(getContext(), false,null);
                table_intelligence_search_box.setText("");
                table_intelligence_search_box.setHint(finalStrPlaceHolder);
            }
        });

        // The popup is built only for two or more buttons, matching the dropdown's click handling
        // in initDropdown.
        if (otherQueryButtons.size() > 1) initPopup();
        initDropdown();
    }

    private boolean shouldShowEditOption() {
        return isFreeGridStyle() && !isReadOnlyGrid();
    }

    /**
     * Both buttons hide the keyboard and drop focus from the box before acting. The advanced
     * search button is hidden when advanced query is not enabled.
     */
    private void initDropdown() {

        table_intelligence_advancesearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonTool.hideSoftInputFromWindow(getContext(), false,null);
                table_intelligence_search_box.clearFocus();
                AdvancedSearch();
            }
        });

        table_intelligence_dropdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonTool.hideSoftInputFromWindow(getContext(), false,null);
                table_intelligence_search_box.clearFocus();
                if (otherQueryButtons.size() > 1) {
                    intelligence_popup.show(view);
                } else if (otherQueryButtons.size() == 1) {
                    onOtherQueryButtonClicked(otherQueryButtons.get(0).get_nCtrlID());
                }
            }
        });

        if (!GridQueryStyle.GRID_QUERY_ADVANCE.isQuerySupportFrom(gridQueryType)) {
            table_intelligence_advancesearch.setVisibility(GONE);
        }
    }

    /**
     * An empty keyword sends nothing. Otherwise event 65 is sent only if the backend accepted the
     * keyword as a query condition.
     */
    private void IntelligenceSearch() {
        String strKeyWord = table_intelligence_search_box.getText().toString();

        if (!"".equals(strKeyWord)) {
            boolean result = SKControl.BuildQueryCondition(getId(), strKeyWord, 65);

            if (result) {
                SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 65);
            }

        }

        table_intelligence_search_box.clearFocus();
    }

    /**
     * Opens the advanced query screen with the collected column items and the IDs it needs to
     * address this grid.
     */
    private void AdvancedSearch() {
        Intent intent = new Intent(context, SKGridAdvancedQueryPop.class);

        intent.putExtra("itemList", m_listSKGridAdvancedQueryItem);
        intent.putExtra("ctrlID", getId());
        intent.putExtra("cellbuID", getCellbuID());

        context.startActivity(intent);
    }

    private void ShowCheckBox() {
        getRecyclerAdapter().setbAUTO_CHECKBOX_SHOW(true);
        getRecyclerAdapter().notifyDataSetChanged();
    }


    /**
     * One popup entry per query button, each carrying the button's style value as its control ID
     * for onOtherQueryButtonClicked.
     */
    private void initPopup() {
        intelligence_popup = new NavigateButtonPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (SKGridAdvancedQueryItem item : otherQueryButtons) {
            intelligence_popup.addAction(new NavigateButtonActionItem(getContext(), item.get_strAlias(), getContext().getDrawable(item.getResID()), item.get_nCtrlID(), null, ""));
        }

        intelligence_popup.setItemOnClickListener(new NavigateButtonPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(NavigateButtonActionItem item, int position) {
                onOtherQueryButtonClicked(item.mCtrlID);
            }
        });
    }

    /**
     * Maps each query style value to its cell event: add 67, modify 68, delete 69, submit 70,
     * import 71, details 72. Any other value sends nothing.
     */
    public void onOtherQueryButtonClicked(int ctrlID) {
        if (ctrlID == GridQueryStyle.GRID_QUERY_ADD.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 67);

        } else if (ctrlID == GridQueryStyle.GRID_QUERY_MODIFY.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 68);

        } else if (ctrlID == GridQueryStyle.GRID_QUERY_DELETE.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 69);

        } else if (ctrlID == GridQueryStyle.GRID_QUERY_SUBMIT.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 70);

        } else if (ctrlID == GridQueryStyle.GRID_QUERY_IMPORT.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 71);

        } else if (ctrlID == GridQueryStyle.GRID_QUERY_DETAILS.getValue()) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 72);
        }
    }

    /**
     * This method and the two below change the adapter's per-column state and then redraw all
     * rows.
     */
    public void HideOrEnableGridSubCtrl(int subctrlId, boolean isHide)
    {
        getRecyclerAdapter().HideOrEnableSubCtrl(subctrlId,isHide);
        getRecyclerAdapter().notifyDataSetChanged();
    }

    public void DisableSubCtrl(int subctrlId)
    {
        getRecyclerAdapter().DisableSubCtrl(subctrlId);
        getRecyclerAdapter().notifyDataSetChanged();
    }

    public void HandleNotiMsg(int subctrlId, int nCount, String text)
    {
        getRecyclerAdapter().HandleNotiMsg(subctrlId, nCount, text);
        getRecyclerAdapter().notifyDataSetChanged();
    }

    /**
     * Collects the formatted text of every column at the tapped row, keyed by column ID, after
     * re-syncing each column's record. Columns with no record or no item at that row are left out.
     * The map goes only to the global combo listener, and this grid's own listener is notified
     * only when that global listener exists.
     */
    private void OnBindItemClick(int bindpos) {
        SKLogger.i(SKTableView.class, "bindpos is " + bindpos);
        HashMap<Integer, String> m_map_bindctrl = new HashMap<>();

        Collection<CellCtrl> subCellCtrls = getSubCellCtrls();
        for (CellCtrl subCellCtrl : subCellCtrls) {
            SKJControl skjControl = SKControl.SynchSKJControl(subCellCtrl.GetID());
            if (skjControl != null) {
                SKCtrlItem item = skjControl.getItemAtRow(bindpos);
                if (item != null) {
                    String val = item.getFormatText();

                    m_map_bindctrl.put(subCellCtrl.GetID(), val);

                    int i = subCellCtrl.GetID();
                    SKLogger.i(SKTableView.class, "id is " + i + " val is " + val);
                }
            }
        }
        if (GlobalData.getInstance().custom_combo_listener != null) {
            GlobalData.getInstance().custom_combo_listener.OnCtrlTextSelect(m_map_bindctrl);
            if (ISKComboListenr != null) ISKComboListenr.OnCustomComboBind();
        }
    }

}
