/*
 * Shows a list of combo-box items in a centered popup and reports the tapped item to a callback.
 * The constructor only stores the list and the listener. onCreate finds the close button and the
 * list, attaches a vertical layout and an adapter over the stored list, and wires the close click.
 * Tapping a row first dismisses the popup, and the listener is called only once that dismissal
 * finishes. The popup's size is bounded from the screen size held by GlobalData.
 */
package com.sk.ui.views.grid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cynodex.data.GlobalData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.util.DeviceInfo;

import java.util.ArrayList;

public class GridComboBoxSelectPopup extends CenterPopupView {
    private ImageView iv_close;
    private RecyclerView recyclerView;
    private ArrayList<SKSpinerItem> dataList;
    private OnSelectListener mOnSelectListener;
    private ComboBoxItemAdapter adapter;
    public GridComboBoxSelectPopup(@NonNull Context context, ArrayList<SKSpinerItem> dataList, OnSelectListener onSelectListener) {
        super(context);
        this.dataList = dataList;
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_list_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        iv_close = findViewById(com.sk.customize.R.id.iv_close);
        recyclerView = findViewById(com.sk.customize.R.id.recyclerView);
        // The adapter works on the same list object given to the constructor, so that list must be
        // set before onCreate runs.
        adapter = new ComboBoxItemAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        initClicks();
    }

    private void initClicks() {
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxHeight() {
        // Height is capped at half the screen height; for example, a screen height of 1920 gives
        // at most 960.
        return GlobalData.getInstance().getScreenHeight() / 2;
    }

    @Override
    protected int getMaxWidth() {
        // Tablets get half the screen width and phones three quarters. For example, 1080 * 3 / 4 =
        // 810; multiplying before dividing avoids losing the fraction in integer math.
        if (DeviceInfo.isPad()) {
            return GlobalData.getInstance().getScreenWidth() / 2;
        }
        return GlobalData.getInstance().getScreenWidth() * 3 / 4;
    }

    private class ComboBoxItemAdapter extends BaseQuickAdapter<SKSpinerItem, BaseViewHolder> {
        public ComboBoxItemAdapter(ArrayList<SKSpinerItem> dataList) {
            super(R.layout.item_popup_list, dataList);
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder helper, final SKSpinerItem item) {
            helper.setText(R.id.tvContent,item.GetText());
            helper.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs inside dismissWith's Runnable, so it fires after the popup
                    // has closed. The position is read from the holder at that moment rather than
                    // captured when the row was bound.
                    dismissWith(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener, a tap only closes the popup.
                            if(mOnSelectListener != null){
                                mOnSelectListener.onSelect(item,helper.getAdapterPosition());
                            }
                        }
                    });
                }
            });
        }
    }

    public interface OnSelectListener{
        void onSelect(SKSpinerItem item, int position);
    }

}
