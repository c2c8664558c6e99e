/*
 * Lays out a grid control as a tablet grid of three items per row, each item a RelativeLayout
 * whose cells sit at their rect x and y offsets. onSizeChanged sets the view width and scales the
 * cells' widths and x positions so an item fits one third of it. getPerfectHeight sizes the list
 * from the row count and the tallest item.
 */
package com.sk.ui.views.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynodex.SKControl;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Collection;

public class SKTableViewPadAdapter extends SKTableViewAdapter {

    /**
     * Items per row, used for the item width, the row count and getItemSizeOneRow.
     */
    public static final int ITEMS_IN_ONE_ROW = 3;

    public SKTableViewPadAdapter(SKTableViewDataSource _dataSource) {
        super(_dataSource);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout holderView = new RelativeLayout(parent.getContext());

        holderView.setLayoutParams(new RelativeLayout.LayoutParams(
                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the list adapter, no background is reset on a new holder.
        SKTableViewHolder holder = new SKTableViewPadHolder(holderView);
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public float getPerfectOneItemWidth() {
            // A third of the view width, as a float.
            return getPerfectWidth()*1.0f/ITEMS_IN_ONE_ROW;
    }

    @Override
    public int getItemSizeOneRow() {
        return ITEMS_IN_ONE_ROW;
    }

    @Override
    public int getSizeInOnePage() {
        return SKControl.GetDefaultPageCount(dataSource.getId());
    }

    @Override
    public int getPerfectHeight(int maxListHeight) {

        // Rows rounded up: 7 items give 7/3 = 2 plus 1 for the remainder, so 3 rows.
        int rowCount = getItemCount()/ITEMS_IN_ONE_ROW+(getItemCount()%ITEMS_IN_ONE_ROW==0?0:1);
        int itemHeight = 0;

        Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
        for (CellCtrl cellCtrl : subCellCtrls) {
            // An item's height is the lowest bottom edge, y plus height, of any control.
            int endy =  cellCtrl.GetRect().y+cellCtrl.GetRect().height;
            if (itemHeight <= endy){
                itemHeight = endy;
            }
        }
        if (rowCount == 0){
           return itemHeight;
        }
        // Example: 3 rows of items 120 tall give 360, returned unless the limit is smaller.
        int itemsHeight = rowCount * itemHeight;
        if (itemsHeight> maxListHeight){
            return maxListHeight;
        }else{
            return itemsHeight;
        }

    }

    @Override

    public void onSizeChanged(int w, int h, int oldw, int oldh, ArrayList<CellCtrl> cellCtrls) {

        setPerfectWidth(w);
        int maxWidth = 0;
        ArrayList<CellCtrl> subCellCtrls = new ArrayList<>();
        for (CellCtrl subCellCtrl : cellCtrls) {
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            if (ctrlRect.width > 0) {
                // Here the width is the rightmost edge of any visible control, not a sum, since
                // cells sit at absolute offsets.
                maxWidth = Math.max(ctrlRect.width+ctrlRect.x, maxWidth);
                subCellCtrls.add(subCellCtrl);
            }
        }
        SKLogger.d(this,"onSizeChanged w:"+w+",maxWidth:"+maxWidth+",OneItemWidth:"+getPerfectOneItemWidth());
        if (maxWidth > 0) {
            // Example: view width 900 gives item width 300; a rightmost edge of 600 gives ratio
            // 0.5, so a control at x 200 with width 400 moves to x 100 with width 200. Heights and
            // y are not scaled.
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

    }

    protected class SKTableViewPadHolder extends SKTableViewHolder {

        public SKTableViewPadHolder(ViewGroup itemView) {
            super(itemView);
        }

        @Override
        public void addSubView(View subView,CellCtrl subCellCtrl,boolean isLastItem) {
            // Cells are placed by margins at the rect's x and y with the rect's size; isLastItem
            // is ignored, so no dividers are added.
            if (subView != null&&subCellCtrl!=null){
                CellCtrlRect cellCtrlRect = subCellCtrl.GetRect();
                 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellCtrlRect.width, cellCtrlRect.height);
                layoutParams.setMargins(cellCtrlRect.x, cellCtrlRect.y, 0, 0);

                ((ViewGroup)itemView).addView(subView,layoutParams);
            }
        }
    }
}
