/*
 * Feeds a list of SKTraceItem into list rows built from layout_trace_item, each showing the item's
 * debug info and its trace time. setData swaps in a whole new list and tells the attached view to
 * redraw. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.sk.ui.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.entity.SKTraceItem;

import java.util.ArrayList;

public class TraceAdapter extends BaseAdapter {

    private static final String TAG = TraceAdapter.class.getSimpleName();
    /**
     * Holds the caller's list reference, so it must be non-null when the list asks for getCount.
     */
    private ArrayList<SKTraceItem> traces;
    private Context context;

    public TraceAdapter(Context ctx, ArrayList<SKTraceItem> traces) {
        context = ctx;
        this.traces = traces;
    }

    public void setData(ArrayList<SKTraceItem> traces){
        // Replaces the reference rather than merging, then notifies so visible rows rebind.
        this.traces = traces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return traces.size();
    }

    @Override
    public Object getItem(int position) {
        return traces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use inflates the row and caches both TextViews in a ViewHolder on the tag;
        // recycled views reuse it and skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_trace_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_trace_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.txt_trace_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the list's end leaves the recycled row showing its previous text.
        if (position < traces.size()) {
            SKTraceItem skTraceItem = traces.get(position);
            holder.title.setText(skTraceItem.getDebugInfo());
            holder.time.setText(skTraceItem.getTracetimeInfo());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView time;
    }
}
