/*
 * Lays out each grid record as one free-form RelativeLayout row in which every cell sits at its
 * own x/y rectangle. onSizeChanged sorts the cells top to bottom and left to right, and scales
 * their x and width to the view width. It also records in relativeYMap which cells lie below a
 * dynamic-height cell. addSubView anchors those cells below that cell instead of at a fixed y, and
 * getPerfectHeight uses the same map to estimate the list height once text cells grow. Until
 * onSizeChanged runs, the map is empty and every cell keeps its fixed position.
 */
package com.sk.ui.views.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SKTableViewFreeAdapter extends SKTableViewAdapter {
    /**
     * Maps a cell id to the latest dynamic-height cell before it in sort order whose bottom edge
     * is at or above the cell's top. The map is cleared and rebuilt on every onSizeChanged call.
     */
    private HashMap<Integer, CellCtrl> relativeYMap = new HashMap<>();
    /**
     * Orders cells by y, then by x. For example, (x=50, y=10) comes before (x=0, y=20), and (x=0,
     * y=10) comes before (x=50, y=10).
     */
    private static Comparator<CellCtrl> relativeYComparator = new Comparator<CellCtrl>() {
        @Override
        public int compare(CellCtrl o1, CellCtrl o2) {
            CellCtrlRect o1Rect = o1.GetRect();
            CellCtrlRect o2Rect = o2.GetRect();
            long l = o1Rect.y - o2Rect.y;
            final int leftBig = 1;
            final int rightBig = -1;
            if (l != 0) {
                return l > 0 ? leftBig : rightBig;
            }

            long stickX = o1Rect.x - o2Rect.x;
            if (stickX == 0)
                return 0;
            return stickX > 0 ? leftBig : rightBig;
        }
    };

    public SKTableViewFreeAdapter(SKTableViewAdapter.SKTableViewDataSource _dataSource) {
        super(_dataSource);
    }

    @Override
    public float getPerfectOneItemWidth() {
        return getPerfectWidth();
    }


    @Override
    public int getItemSizeOneRow() {
        // Each row holds exactly one record.
        return 1;
    }

    @Override
    public int getSizeInOnePage() {
        // Page size is the default that SKControl gives for this grid's id.
        return SKControl.GetDefaultPageCount(dataSource.getId());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, ArrayList<CellCtrl> cellCtrls) {
        setPerfectWidth(w);
        int maxWidth = 0;
        // Sorting happens in place, so the caller's list is reordered as well.
        Collections.sort(cellCtrls, relativeYComparator);
        relativeYMap.clear();
        ArrayList<CellCtrl> subCellCtrls = new ArrayList<>();
        CellCtrl previousFreeCellCtrl = null;
        for (CellCtrl subCellCtrl : cellCtrls) {
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            SKLogger.d(this, "onSizeChanged subCellCtrl:" + subCellCtrl.GetStrText() + ",ctrlRect:" + ctrlRect.toString() + ",isFreeDynamicHeight:" + subCellCtrl.isFreeDynamicHeight() + ",textsize:" + subCellCtrl.getTextSize());
            // Cells with zero width are left out of both the width measurement and the rescale
            // below.
            if (ctrlRect.width > 0) {
                maxWidth = Math.max(ctrlRect.width + ctrlRect.x, maxWidth);
                subCellCtrls.add(subCellCtrl);
            }

            if (previousFreeCellCtrl != null) {
                CellCtrlRect dynamicRect = previousFreeCellCtrl.GetRect();
                // A cell is anchored only if it starts at or below the dynamic cell's bottom edge.
                // For example, a dynamic cell at y=10 with height 20 ends at 30, so a cell at y=30
                // is mapped and a cell at y=25 is not.
                if (dynamicRect.y + dynamicRect.height <= ctrlRect.y) {
                    SKLogger.d(this, "onSizeChanged subCellCtrl:" + subCellCtrl.GetStrText() + ",previousFreeCellCtrl:" + previousFreeCellCtrl.GetStrText());
                    relativeYMap.put(subCellCtrl.GetID(), previousFreeCellCtrl);
                }
            }

            // The check above runs before this update, so a dynamic cell is never mapped to
            // itself, only to an earlier dynamic cell.
            if (subCellCtrl.isFreeDynamicHeight()) {
                previousFreeCellCtrl = subCellCtrl;
            }
        }

        SKLogger.d(this, "onSizeChanged maxWidth:" + maxWidth + ", w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        // Scales x and width by the view width divided by the widest right edge. For example,
        // w=540 and a right edge of 720 give a ratio of 0.75, so x=100, width=200 becomes 75, 150
        // after truncation. y and height are not changed.
        if (maxWidth > 0 && getPerfectOneItemWidth() != maxWidth) {
            float ratio = getPerfectOneItemWidth() / (float) maxWidth;

            for (CellCtrl subCellCtrl : subCellCtrls) {
                CellCtrlRect ctrlRect = subCellCtrl.GetRect();
                ctrlRect.width = (int) (ctrlRect.width * ratio);
                ctrlRect.x = (int) (ctrlRect.x * ratio);
                subCellCtrl.SetRect(ctrlRect);
            }
        }
    }

    @Override
    public int getPerfectHeight(int maxListHeight) {
        // The template row height is the lowest bottom edge among all sub cells.
        int itemHeight = 0;
        Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
        for (CellCtrl cellCtrl : subCellCtrls) {
            int endy = cellCtrl.GetRect().y + cellCtrl.GetRect().height;
            if (itemHeight <= endy) {
                itemHeight = endy;
            }
        }

        // With no records, the method returns the template height without adding the divider line.
        if (getItemCount() == 0) {
            return itemHeight;
        }

        itemHeight += 1;//分割线高度；
        int itemsHeight = getItemCount() * itemHeight;

        // The fixed-height total and the grown total are both capped at maxListHeight. For
        // example, rows of 60 become 61, and 3 rows give 183, which is capped to 150 when the
        // maximum is 150.
        if (itemsHeight > maxListHeight) {
            return maxListHeight;
        }

        // Growth is estimated separately for every row. Within a row, cells that share a y keep
        // only their largest height change, and the changes for each y are added to the fixed row
        // height. For example, a row height of 61 with two dynamic cells at y=10 growing by 20 and
        // 35 gives 96. A text that fits in less space gives a negative change, which shrinks the
        // estimate.
        if (relativeYMap.size() > 0 || hasFreeDynamicCell(subCellCtrls)) {
            int freeItemsHeight = 0;
            int changeHeight;
            for (int i = 0; i < getItemCount(); i++) {
                HashMap<Integer, Integer> dynamicChangeHeights = new HashMap<>();
                for (CellCtrl cellCtrl : subCellCtrls) {
                    if (!isFreeHeightType(cellCtrl.GetCtrlType()) || !cellCtrl.isFreeDynamicHeight()) {
                        continue;
                    }
                    int perfectHeight = getSKTextViewPerfectHeight(i, cellCtrl, 0);
                    // A negative result from getSKTextViewPerfectHeight means no measurement, so
                    // that cell adds no change.
                    if (perfectHeight < 0)
                        continue;
                    changeHeight = perfectHeight - cellCtrl.GetRect().height;
                    Integer keyY = cellCtrl.GetRect().y;
                    if (dynamicChangeHeights.containsKey(keyY)) {
                        if (changeHeight > dynamicChangeHeights.get(keyY)) {
                            dynamicChangeHeights.put(keyY, changeHeight);
                        }
                    } else {
                        dynamicChangeHeights.put(keyY, changeHeight);
                    }
                }

                for (Integer changeHeightInteger : dynamicChangeHeights.values()) {
                    freeItemsHeight += changeHeightInteger;
                }
                freeItemsHeight = freeItemsHeight + itemHeight;
            }
            return Math.min(freeItemsHeight, maxListHeight);

        } else {
            return itemsHeight;
        }
    }

    private boolean hasFreeDynamicCell(Collection<CellCtrl> cellCtrls) {
        for (CellCtrl cellCtrl : cellCtrls) {
            if (cellCtrl.isFreeDynamicHeight()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setGridSelectSingleIndex(int gridSelectSingleIndex) {
        // Selecting a single record is not supported in this layout; the request is always
        // refused.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout holderView = new RelativeLayout(parent.getContext());
        holderView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SKTableViewHolder holder = new SKTableViewFreeHolder(holderView);
        holder.resetBackground();
        // The holder is kept in the shared viewHolders list as well as returned.
        viewHolders.add(holder);
        return holder;
    }

    protected class SKTableViewFreeHolder extends SKTableViewAdapter.SKTableViewHolder {

        public SKTableViewFreeHolder(ViewGroup itemView) {
            super(itemView);
        }

        @Override
        public void addSubView(View subView, CellCtrl subCellCtrl, boolean isLastItem) {
            if (subView == null || subCellCtrl == null)
                return;
            CellCtrlRect cellCtrlRect = subCellCtrl.GetRect();
            // Dynamic-height cells wrap their content vertically; every other cell keeps its
            // rectangle height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellCtrlRect.width, subCellCtrl.isFreeDynamicHeight() ? ViewGroup.LayoutParams.WRAP_CONTENT : cellCtrlRect.height);
            // The lookup uses subView.getId(), so it only matches when the view's id equals the
            // CellCtrl's GetID.
            if (relativeYMap.containsKey(subView.getId())) {
                CellCtrl previousFreeCellCtrl = relativeYMap.get(subView.getId());
                layoutParams.addRule(RelativeLayout.BELOW, previousFreeCellCtrl.GetID());
                CellCtrlRect dynamicRect = previousFreeCellCtrl.GetRect();
                // The margin keeps the gap that the rectangles originally had. For example, a
                // dynamic cell at y=10 with height 20 and a cell at y=40 give a top margin of 10
                // below the dynamic view, so that gap stays the same as the dynamic view grows.
                int newmargin = cellCtrlRect.y - dynamicRect.y - dynamicRect.height;
                layoutParams.setMargins(cellCtrlRect.x, newmargin, 0, 0);
            } else {
                layoutParams.setMargins(cellCtrlRect.x, cellCtrlRect.y, 0, 0);
            }
            ((ViewGroup) itemView).addView(subView, layoutParams);
        }

        @Override
        protected void setDeleteGrayColor() {
            // Gray divider-line background for a record marked for deletion; resetBackground
            // restores the normal one.
            itemView.setBackgroundResource(R.drawable.sktableview_free_dividerline_itemgraybackground);
        }

        @Override
        protected void resetBackground() {
            itemView.setBackgroundResource(R.drawable.sktableview_free_dividerline_itembackground);
        }

    }

}
