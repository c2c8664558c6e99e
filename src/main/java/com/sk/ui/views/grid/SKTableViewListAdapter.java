/*
 * Lays out a grid control as a one-column list where each row is a horizontal LinearLayout of
 * cells sized from each CellCtrl's rect, with an optional header row and totals row supplied by
 * the host. onSizeChanged must run before the header and totals exist: it rescales cell widths to
 * fill the view width, rebuilds the header and totals cells and records their heights.
 * getPerfectHeight then combines those heights with per-row heights to size the list.
 * onBindViewHolder fills the totals row when row 0 is bound, and row cells are sized through the
 * holder's addSubView and updateViewLayout hooks.
 */
package com.sk.ui.views.grid;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.ui.views.SKCheckBox;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.editText.SKEditText_New;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SKTableViewListAdapter extends SKTableViewAdapter {

    /**
     * Header row container set by setHeadView; while it is null, no header cells are built or
     * measured.
     */
    private LinearLayout hHeadView;
    /**
     * Totals row container set by setTotalView; while it is null, totals cells are neither built
     * nor filled in onBindViewHolder.
     */
    private LinearLayout hTotalView;
    /**
     * Tallest measured text header, reset to 0 and rebuilt on every onSizeChanged; check box
     * headers do not add to it.
     */
    private int headHeight = 0;
    /**
     * Totals row height, read from the list_tool_height dimension each time a totals cell is
     * added; stays 0 if no totals view is set.
     */
    private int totalHeight = 0;
    private int statsLineType = 0;
    /**
     * String resource for the totals label, chosen by setStatsLineType; 0 means no label is
     * written.
     */
    private int statsLineTextResID = 0;
    public SKTableViewListAdapter(SKTableViewDataSource _dataSource) {
        super(_dataSource);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a horizontal strip, so cells added by addSubView line up left to right at
        // their rect widths.
        LinearLayout holderView = new LinearLayout(parent.getContext());
        holderView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holderView.setLayoutParams(layoutParams);

        SKTableViewHolder holder = new SKTableViewListHolder(holderView);
        holder.resetBackground();
        // The holder is kept in the inherited viewHolders list as well as returned to the
        // RecyclerView.
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The totals row is refreshed only when row 0 binds, so it is updated once per pass
        // through the list instead of once per row.
        if (hTotalView != null&&position == 0){
            boolean setTotalText=false;
            Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
            List<SKTextView> subTotalViews = new ArrayList<>();
            // For each sub control, looks up the totals cell carrying its ID; controls without a
            // text totals cell are skipped.
            for (CellCtrl subCellCtrl : subCellCtrls) {
                View view =hTotalView.findViewById(subCellCtrl.GetID());
                if (!(view instanceof SKTextView)){
                    continue;
                }
                SKTextView textView = (SKTextView)view;
                // A total cell with ID 0 shows the stats line label when a label type was set.
                if (subCellCtrl.GetID() == 0){
                    setTotalText = true;
                    if (statsLineTextResID != 0){
                        textView.setText(statsLineTextResID);
                    }
                }else{
                    // A non-zero ID takes its total from the matching data control's text;
                    // non-empty text is shown and the cell collected for the data source.
                    SKJControl skjControl = dataSource.getJControl(subCellCtrl.GetID());
                    if (skjControl == null){
                        continue;
                    }
                    if (skjControl.getCtrlText().length()>0){
                        textView.setText(skjControl.getCtrlText());
                        subTotalViews.add((SKTextView) view);
                    }else{
                        // An empty total shows the stats label, but only in the first such cell
                        // and only if no ID 0 cell already took it.
                        if (!setTotalText&&statsLineTextResID!=0){
                            setTotalText = true;
                            textView.setText(statsLineTextResID);
                        }
                    }
                }
            }
            if (subTotalViews!=null){
                // Hands the cells that received a value to the data source; the list may be empty.
                dataSource.setSubTotalViews(subTotalViews);
            }
        }
    }

    @Override
    public int getPerfectHeight(int maxListHeight) {

        int itemHeight = 0;

        // Starts from the tallest control rect height as a uniform row height; with no rows that
        // height alone is returned.
        Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
        for (CellCtrl cellCtrl : subCellCtrls) {
            int endy =  cellCtrl.GetRect().height;
            if (itemHeight <= endy){
                itemHeight = endy;
            }
        }
        if (getItemCount() == 0){
            return itemHeight;
        }

        // One extra pixel per row is added here and in the exact pass below. Example: 3 rows,
        // tallest control 40, header 50, totals 48 give 3*41+50+48 = 221 as the quick estimate.
        itemHeight = itemHeight + 1;
        int itemsHeight = getItemCount() * itemHeight+headHeight+totalHeight;
        // If even the uniform estimate exceeds the limit, the costlier per-row measurement is
        // skipped.
        if (itemsHeight> maxListHeight){
            return maxListHeight;
        }else{
            int i = 0;
            int freeItemsHeight=0;
            // Exact pass: each row's height is its tallest control, where controls of a free
            // height type are measured against that row's text and the others use their fixed rect
            // height.
            while (i<getItemCount()){

                int MaxHeight = 0;
                    for (CellCtrl cellCtrl : subCellCtrls) {
                        int perfectHeight = 0;
                        if (!isFreeHeightType(cellCtrl.GetCtrlType())){
                            perfectHeight = cellCtrl.GetRect().height;
                        }else{
                            //如果是自适应高度的SKTextView，
                            perfectHeight = getSKTextViewPerfectHeight(i, cellCtrl, cellCtrl.GetRect().height);
                        }

                        if (perfectHeight > MaxHeight){
                            MaxHeight = perfectHeight;
                        }
                    }
                freeItemsHeight += MaxHeight+1;
                i++;
            }

            SKLogger.d(this,"notifyParentRelayout1: itemHeight="+itemHeight
                    +"; headHeight:"+headHeight
                    +",totalHeight:"+totalHeight);
            // Still capped, because measured rows can be taller than the uniform estimate.
            return Math.min(headHeight+freeItemsHeight+totalHeight, maxListHeight);
        }

    }

    /**
     * Measures how tall the view must be to show the text within the control's rect width, never
     * less than the rect height. Sets the text on the view as a side effect; a null control
     * returns 0 without touching the view.
     */
    protected int getSKTextViewPerfectHeight(SKTextView subView,CellCtrl subCellCtrl,String text){
        if (subCellCtrl == null){
            return 0;
        }
        subView.setText(text);
        int perfectHeight = subView.getTextViewMHeight(subCellCtrl.GetRect().width);

        perfectHeight = Math.max(perfectHeight, subCellCtrl.GetRect().height);
        return perfectHeight;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, ArrayList<CellCtrl> cellCtrls) {
        //动态修改单项的宽度，要让他加起来的宽度等于屏幕宽度
        int maxWidth = 0;
        ArrayList<CellCtrl> subCellCtrls = new ArrayList<>();
        if (hTotalView != null){
            // Totals cells are cleared on every resize so addTotalView rebuilds them at the new
            // widths, while header cells are reused and only resized.
            hTotalView.removeAllViews();
        }
        // Sums the widths of visible controls; controls with zero or negative width are left out
        // of both the sum and the rescale.
        for (CellCtrl subCellCtrl : cellCtrls) {
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            if (ctrlRect.width > 0) {
                maxWidth = maxWidth + ctrlRect.width;
                subCellCtrls.add(subCellCtrl);
            }
        }
        setPerfectWidth(w);
        if (maxWidth > 0) {
            // Example: view width 1080 and visible widths 300 and 300 give ratio 1.8, so each
            // width becomes 540 and a control at x 300 moves to x 540. Heights and y are not
            // scaled.
            if (getPerfectOneItemWidth() != maxWidth) {

                float ratio = getPerfectOneItemWidth() / maxWidth;
                for (CellCtrl subCellCtrl : subCellCtrls) {
                    CellCtrlRect ctrlRect = subCellCtrl.GetRect();
                    ctrlRect.width = (int) (ctrlRect.width * ratio);
                    ctrlRect.x = (int) (ctrlRect.x * ratio);
                    subCellCtrl.SetRect(ctrlRect);
                }

            }
        }


        // Reset so headHeight reflects only the headers measured in this pass.
        headHeight = 0;
        int i= 0;
        // Every control gets header and totals cells, including zero-width ones; the last one gets
        // no divider after it.
        for (CellCtrl subCellCtrl : cellCtrls) {
            addHeadView(subCellCtrl, i==cellCtrls.size()-1);
            addTotalView(subCellCtrl,i==cellCtrls.size()-1);
            i++;
        }

        // The header and totals rows are made visible only after their cells exist.
        if (hHeadView!=null){
            hHeadView.setVisibility(View.VISIBLE);
        }
        if (hTotalView!=null){
            hTotalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds or resizes the header cell for one control, looked up by control ID in hHeadView. A new
     * cell is followed by a divider unless it is the last one; an existing cell only gets new
     * layout params.
     */
    private void addHeadView(final CellCtrl subCellCtrl,boolean islastItem) {
        if (hHeadView != null){
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ctrlRect.width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // control type 35: check box column
            if(subCellCtrl.getoCellTag().getnCtrlType() == 35)
            {
                SKCheckBox checkBoxView = (SKCheckBox) hHeadView.findViewById(subCellCtrl.GetID());
                if (checkBoxView == null){
                    checkBoxView = new SKCheckBox(hHeadView.getContext());
                    checkBoxView.initWithCellCtrl(subCellCtrl);
                    checkBoxView.setText(subCellCtrl.GetStrText());
                    checkBoxView.setGravity(Gravity.CENTER);
                    checkBoxView.setLayoutParams(layoutParams);
                    final SKCheckBox finalCheckBoxView = checkBoxView;
                    // Clicking the header check box copies its state into every item of this
                    // control through SKControl, syncs the control, then redraws all rows so their
                    // check boxes follow.
                    checkBoxView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item count is read on each click, so items loaded after the
                            // header was built are included.
                            int count = SKControl.GetItemCount(subCellCtrl.GetID());
                            boolean checked = finalCheckBoxView.isChecked();
                            SKLogger.i(SKTableViewListAdapter.class,"Auto_Check_Box_Click::Checked=="+checked);
                            for(int i = 0; i < count; i++)
                            {
                                SKCtrlItem skCtrlItem = SKControl.GetItem(subCellCtrl.GetID(), i);
                                if(skCtrlItem != null)
                                {
                                    skCtrlItem.setChecked(finalCheckBoxView.isChecked());
                                    SKControl.SetItem(subCellCtrl.GetID(), i, skCtrlItem);
                                }
                            }
                            SKControl.SynchSKJControl(subCellCtrl.GetID());
                            SKTableViewListAdapter.super.notifyDataSetChanged();
                        }
                    });
                    hHeadView.addView(checkBoxView);
                    if (!islastItem) {
                        LayoutInflater.from(hHeadView.getContext()).inflate(R.layout.sk_tableview_v_divider, hHeadView, true);
                    }
                }else{
                    checkBoxView.setLayoutParams(layoutParams);
                }
            }else
            {
                SKTextView textView = (SKTextView) hHeadView.findViewById(subCellCtrl.GetID());
                if (textView == null){
                    textView = new SKTextView(hHeadView.getContext());
                    textView.initWithCellCtrl(subCellCtrl);
                    textView.setText(subCellCtrl.GetStrText());
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(dataSource.getTextSize());
                    textView.setLayoutParams(layoutParams);
                    hHeadView.addView(textView);

                    if (!islastItem) {
                        LayoutInflater.from(hHeadView.getContext()).inflate(R.layout.sk_tableview_v_divider, hHeadView, true);
                    }
                }else{
                    textView.setLayoutParams(layoutParams);
                }
                // Header text is measured against the control width, so a long title that wraps
                // raises headHeight for the whole header row.
                int perfectHeight = getSKTextViewPerfectHeight(textView,subCellCtrl,subCellCtrl.GetStrText());
                if (perfectHeight > headHeight) {
                    headHeight = perfectHeight;
                }
                SKLogger.d(this, "hHeadView," + "title:" + subCellCtrl.GetStrText() + ",headHeight:" + headHeight + ",fontsize:" + subCellCtrl.getTextSize());
            }
        }
    }

    public int getStatsLineType() {
        return statsLineType;
    }

    /**
     * Types 1 to 4 select one of four total label strings; any other value stores the type but
     * leaves the previous label resource unchanged.
     */
    public void setStatsLineType(int statsLineType) {
        this.statsLineType = statsLineType;
        switch (statsLineType){
            case 1:
                this.statsLineTextResID = R.string.grid_table_view_total1;
                return;
            case 2:
                this.statsLineTextResID = R.string.grid_table_view_total2;
                return;
            case 3:
                this.statsLineTextResID = R.string.grid_table_view_total3;
                return;
            case 4:
                this.statsLineTextResID = R.string.grid_table_view_total4;
                return;
            default:
                return;
        }
    }

    /**
     * Adds or resizes the totals cell for one control, sized to the control rect's width and
     * height. The cell's view ID is set to the control ID so onBindViewHolder can find it; it
     * starts empty until row 0 binds.
     */
    private void addTotalView(CellCtrl subCellCtrl,boolean islastItem) {
        if (hTotalView != null){
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ctrlRect.width,ctrlRect.height);
            totalHeight = (int) hTotalView.getContext().getResources().getDimension(R.dimen.list_tool_height);
            SKTextView textView = (SKTextView) hTotalView.findViewById(subCellCtrl.GetID());
            if (textView == null){
                textView = new SKTextView(hTotalView.getContext());
                textView.initWithCellCtrl(subCellCtrl);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);

                textView.setId(subCellCtrl.GetID());
                textView.setText("");
                hTotalView.addView(textView);

                if (!islastItem) {
                    LayoutInflater.from(hTotalView.getContext()).inflate(R.layout.sk_tableview_v_divider, hTotalView, true);
                }
            }else{
                textView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public float getPerfectOneItemWidth() {
            // The full width: one item per row, matching getItemSizeOneRow.
            return getPerfectWidth();
    }

    @Override
    public int getItemSizeOneRow() {
        return 1;
    }

    @Override
    public int getSizeInOnePage() {
        // Page size comes from SKControl for this grid's ID.
        return SKControl.GetDefaultPageCount(dataSource.getId());
    }

    public void setHeadView(LinearLayout hHeadView) {
        this.hHeadView = hHeadView;
    }

    public void setTotalView(LinearLayout totalView) {
        this.hTotalView = totalView;
    }


    /**
     * Sizes a row's text cell to fit its text, replacing the layout params only when their height
     * differs from the measured one. A non-zero custom grid height overrides the applied height,
     * but the return value is still the measured height. Example: text measuring 60 in a rect of
     * height 40 returns 60; with custom height 45 the cell is laid out at 45.
     */
    protected int updateSKTextViewLayout(SKTextView subView,CellCtrl subCellCtrl,String text){
        if (subCellCtrl == null){
            return 0;
        }
        int perfectHeight = getSKTextViewPerfectHeight(subView, subCellCtrl, text);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subView.getLayoutParams();
        if (layoutParams == null||layoutParams.height != perfectHeight){
            layoutParams = new LinearLayout.LayoutParams(subCellCtrl.GetRect().width, perfectHeight);
            SKLogger.d(this,"perfectHeight:"+perfectHeight+",layoutParams.height:"+layoutParams.height+",text:"+text);
            if (dataSource.getCustomGirdHeight()!=0){
                layoutParams.height = (int) dataSource.getCustomGirdHeight();
            }
            subView.setLayoutParams(layoutParams);
        }
        return perfectHeight;
    }

    /**
     * Same rule as updateSKTextViewLayout for non-text cells, using the fixed rect height instead
     * of measuring.
     */
    private void updateSubViewLayout(View view,CellCtrl subCellCtrl){
        if (subCellCtrl == null){
            return;
        }
        int perfectHeight = subCellCtrl.GetRect().height;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null||layoutParams.height != perfectHeight){
            layoutParams = new LinearLayout.LayoutParams(subCellCtrl.GetRect().width, perfectHeight);
            SKLogger.d(this,"perfectHeight:"+perfectHeight+",layoutParams.height:"+layoutParams.height);
            if (dataSource.getCustomGirdHeight()!=0){
                layoutParams.height = (int) dataSource.getCustomGirdHeight();
            }
            view.setLayoutParams(layoutParams);
        }
    }

    protected class SKTableViewListHolder extends SKTableViewHolder {

        public SKTableViewListHolder(ViewGroup itemView) {
             super(itemView);
        }

        @Override
        public void addSubView(View subView,CellCtrl subCellCtrl,boolean isLastItem) {
            // Both the view and the control must be non-null or nothing is added. Edit fields
            // stretch to the row's height, other cells wrap their content, and a divider follows
            // each cell except the last.
            if (subView != null&&subCellCtrl!=null){

                CellCtrlRect cellCtrlRect = subCellCtrl.GetRect();
                LinearLayout.LayoutParams layoutParams ;
                if (subView instanceof SKEditText_New){
                    layoutParams = new LinearLayout.LayoutParams(cellCtrlRect.width,ViewGroup.LayoutParams.MATCH_PARENT);
                }else {
                    layoutParams = new LinearLayout.LayoutParams(cellCtrlRect.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                subView.setLayoutParams(layoutParams);
                ((ViewGroup)itemView).addView(subView,layoutParams);
                if (!isLastItem) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.sk_tableview_v_divider, (ViewGroup) itemView, true);
                }
            }
        }

        @Override
        protected void updateViewLayout(View subView, CellCtrl subCellCtrl,SKCtrlItem item) {
            // Text cells are measured against the item's formatted text; other cells keep their
            // rect height.
            if (subView instanceof SKTextView){
                updateSKTextViewLayout((SKTextView) subView, subCellCtrl,item.getFormatText());
            }else{
                updateSubViewLayout(subView,subCellCtrl);
            }
        }

        @Override
        protected void setDeleteGrayColor() {
            // On big screens rows get no background; otherwise the gray divider-line drawable
            // marks the item.
            if (GlobalData.getInstance().isBigScreen()){
                itemView.setBackgroundColor(0);
            }else{
                itemView.setBackgroundResource(R.drawable.sktableview_dividerline_itemgraybackground);
            }
        }

        @Override
        protected void resetBackground() {
            // Same screen rule as setDeleteGrayColor, restoring the normal divider-line
            // background.
            if (GlobalData.getInstance().isBigScreen()){
                itemView.setBackgroundColor(0);
            }else{
                itemView.setBackgroundResource(R.drawable.sktableview_dividerline_itembackground);
            }
        }
    }
}
