/*
 * Shows a horizontal row of equal-width buttons, built from SKJControl entries, above a table.
 * setButtonColumnInfo collects each visible control once: it names the add and delete types and
 * loads an asset image for the other types. reload then removes or restores the delete button
 * depending on whether the table is empty, refreshes the adapter, and hides the row when it has no
 * buttons. The inner adapter binds controls by position, and a tapped holder hands its stored
 * index to onItemClicked. That method passes the control id to SKCynoDex.HandleCellCtrlEvent, or
 * calls the registered listener for the delete type.
 */
package com.sk.ui.views.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.data.SKJControl;
import com.grafixartist.gallery.GallerySpacesItemDecoration;
import com.sk.cfw.selsaria.R;
import com.sk.util.FileUtil;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;

public class SKTableViewTopTool extends RecyclerView {
    private int cellbuID;
    private ArrayList<SKJControl> buttonColumns;
    private HRecycleAdapter hRecycleAdapter;
    /**
     * While true, onItemClicked ignores every tap.
     */
    private boolean isLoadMore = false;
    private int textSize = 12;
    private boolean isEmptyTable = false;


    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public SKTableViewTopTool(Context context) {
        super(context);
        init();
    }

    public SKTableViewTopTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SKTableViewTopTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A staggered grid with one row in the horizontal direction puts the buttons side by side.
     */
    private void init() {
        buttonColumns = new ArrayList<>();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        hRecycleAdapter = new HRecycleAdapter();
        setAdapter(hRecycleAdapter);
        setHasFixedSize(true);
        //add item divider
        addItemDecoration(new GallerySpacesItemDecoration(1, 0, true));
    }

    public void setButtonColumnInfo(SKJControl skjControl) {
        // A control already in the list (by equals) is skipped, so repeated calls add it only
        // once. An invisible control is never added and never becomes the delete button.
        if (!buttonColumns.contains(skjControl)) {
            if (!skjControl.isVisible()) {
                return;
            }
            // type 39: add button, type 41: delete button
            if (skjControl.getType() == 39) {
                skjControl.setName(getContext().getResources().getString(R.string.add));
            } else if (skjControl.getType() == 41) {
                skjControl.setName(getContext().getResources().getString(R.string.delete));
                // Stores the position the delete button gets when it is added, so reload can put
                // it back in the same place after removing it.
                deleteButtonIndex = buttonColumns.size();
                deleteButton = skjControl;
            } else {
                // A control that already has a drawable keeps it. Otherwise its control text is
                // used as an asset path with backslashes turned into slashes, e.g. img\ok.png
                // becomes img/ok.png. The loaded bitmap becomes a state list drawable, and then
                // the source bitmap is recycled.
                Drawable drawable = skjControl.getImageDrawable();
                if (drawable == null) {
                    String btnImageName = skjControl.getCtrlText();
                    if (btnImageName != null && btnImageName.length() > 0) {
                        btnImageName = btnImageName.replace('\\', '/');
                        Bitmap bitmap = FileUtil.getAssetBitmap(getContext().getAssets(), btnImageName);
                        if (bitmap != null) {
                            StateListDrawable stateListDrawable = new StateListDrawable();
                            FileUtil.getStateListDrawableFromBigImage(getResources(), bitmap, stateListDrawable);
                            skjControl.setImageDrawable(stateListDrawable);
                            SKUIUtil.safeRecycleBitmap(bitmap);
                        }
                    }

                }
            }
            buttonColumns.add(skjControl);
        }
    }

    public int getButtonSize() {
        return hRecycleAdapter.getItemCount();
    }

    private SKJControl deleteButton = null;
    private int deleteButtonIndex = -1;

    /**
     * The delete button is handled only if one was registered. For example, with [add, delete, x]
     * the saved index is 1: reload(true) leaves [add, x], and reload(false) restores [add, delete,
     * x]. The contains check stops it from being inserted twice.
     */
    public void reload(boolean _isEmptyTable) {

        this.isEmptyTable = _isEmptyTable;
        if (deleteButtonIndex >= 0) {
            if (isEmptyTable) {
                buttonColumns.remove(deleteButton);
            } else {
                if (!buttonColumns.contains(deleteButton)) {
                    buttonColumns.add(deleteButtonIndex, deleteButton);
                }
            }
        }
        hRecycleAdapter.notifyDataSetChanged();
        // The row is hidden whenever no button is left, e.g. when the delete button was the only
        // one and the table is empty.
        setVisibility(getButtonSize() > 0 ? VISIBLE : GONE);
    }


    public int getPerfectHeight() {
        // Returns the action-bar height while any button is present and 0 otherwise, which matches
        // the visibility that reload sets.
        int height = getButtonSize() > 0 ? (int) getResources().getDimension(com.sk.customize.R.dimen.action_bar_height) : 0;
        return height;
    }

    public void setCellbuID(int cellbuID) {
        this.cellbuID = cellbuID;
    }


    /**
     * The position is the index the holder stored at its last bind. Values outside the list are
     * ignored.
     */
    protected void onItemClicked(int positon) {
        if (isLoadMore) {
            return;
        }
        if (positon >= 0 && positon < buttonColumns.size()) {
            SKJControl skjControl = buttonColumns.get(positon);
            if (skjControl.getType() == 39) {
                // Add-type controls send event code 13, and all types other than add and delete
                // send code 2, each with this view's cellbuID.
                SKCynoDex.HandleCellCtrlEvent(cellbuID, skjControl.getCtrlId(), 13);
            } else if (skjControl.getType() == 41) {
                if (deleteButtonClickedListener != null) {
                    deleteButtonClickedListener.onTableViewDeleteButtonClicked();
                }
            } else {
                SKCynoDex.HandleCellCtrlEvent(cellbuID, skjControl.getCtrlId(), 2);
            }
        }
    }

    private DeleteButtonClickedListener deleteButtonClickedListener;

    public void setDeleteButtonClickedListener(DeleteButtonClickedListener deleteButtonClickedListener) {
        this.deleteButtonClickedListener = deleteButtonClickedListener;
    }

    public interface DeleteButtonClickedListener {
        void onTableViewDeleteButtonClicked();
    }

    public class HRecycleAdapter extends RecyclerView.Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The first width is the parent's width split evenly, e.g. 720 px over 4 buttons gives
            // 180 px each. onBindViewHolder sets the width again on every bind.
            int itemCount = getItemCount();
            int viewWidth;
            if (itemCount > 0) {
                viewWidth = parent.getWidth() / itemCount;
            } else {
                viewWidth = parent.getWidth();
            }
            // The item is inflated with no parent, so the holder sets its own layout params: the
            // even width and full height.
            return new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tableview_toptool_item, null), viewWidth);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SKJControl skjControl = buttonColumns.get(position);
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            // Stores the position so the click listener can report which control was tapped.
            bodyViewHolder.setIndex(position);
            // reload() changes the count while holders are reused, so the even share is set again
            // on every bind. The measured width is used, as the row may still be in its measure
            // pass, before its width is set.
            bodyViewHolder.itemView.getLayoutParams().width = getMeasuredWidth() / getItemCount();
            bodyViewHolder.getTextView().setText(skjControl.getName());
            bodyViewHolder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            bodyViewHolder.getImageView().setImageDrawable(skjControl.getImageDrawable());
            // The icon view is hidden when the control has no drawable.
            bodyViewHolder.getImageView().setVisibility(skjControl.getImageDrawable() == null ? GONE : VISIBLE);
        }

        @Override
        public int getItemCount() {
            return buttonColumns.size();
        }


        public class BodyViewHolder extends ViewHolder {

            private TextView textView;
            private ImageView imageView;
            /**
             * Position from the last bind, passed to onItemClicked when the item is tapped.
             */
            private int index = 0;

            public BodyViewHolder(View itemView, int width) {
                super(itemView);
                itemView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
                textView = (TextView) itemView.findViewById(R.id.titlename);
                imageView = (ImageView) itemView.findViewById(R.id.iconimage);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(index);
                    }
                });
            }

            public TextView getTextView() {
                return textView;
            }

            public ImageView getImageView() {
                return imageView;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
