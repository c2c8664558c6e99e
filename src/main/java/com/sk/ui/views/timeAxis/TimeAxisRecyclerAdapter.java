/*
 * Binds each row map to an inflated item view showing its title and details, using the text
 * colours and sizes given at construction. The list is read by reference, so the item count and
 * bound text follow the caller's changes once notifyDataSetChanged is called.
 */
package com.sk.ui.views.timeAxis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeAxisRecyclerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> listItem;

    private int mTitleColor;
    private int mContentColor;
    private float mTitleTextSize;
    private float mContentTextSize;

    public TimeAxisRecyclerAdapter(Context context, ArrayList<HashMap<String, Object>> list, int clrTitle, int clrContent, float nTitleHeight, float nContentHeight) {
        inflater = LayoutInflater.from(context);
        listItem = list;
        mTitleColor = clrTitle;
        mContentColor = clrContent;
        mTitleTextSize = nTitleHeight;
        mContentTextSize = nContentHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view type serves every row, inflated without a parent.
        return new Viewholder(inflater.inflate(R.layout.item_list_time_axis, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder vh = (Viewholder) holder;
        vh.tv_title.setText((String) listItem.get(position).get(TimeAxisConstants.ITEM_TITLE));
        vh.tv_content.setText((String) listItem.get(position).get(TimeAxisConstants.ITEM_CONTEXT));
        // A colour of -1 keeps the colour set in the item layout.
        if(-1 != mTitleColor){
            vh.tv_title.setTextColor(mTitleColor);
        }
        if(-1 != mContentColor){
            vh.tv_content.setTextColor(mContentColor);
        }
        // setTextSize(float) takes sp units. Sizes are reapplied on every bind because holders are
        // recycled between rows.
        vh.tv_title.setTextSize(mTitleTextSize);
        vh.tv_content.setTextSize(mContentTextSize);
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_content;

        public Viewholder(View itemView) {
            super(itemView);
            // Both TextViews are looked up once per holder and reused across binds.
            tv_title = itemView.findViewById(R.id.tv_title_time_axis);
            tv_content = itemView.findViewById(R.id.tv_conten_time_axis);
        }

        public TextView getTitle() {
            return tv_title;
        }

        public TextView getText() {
            return tv_content;
        }
    }
}
