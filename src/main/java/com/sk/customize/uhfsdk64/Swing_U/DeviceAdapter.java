/*
 * Binds a list of ClassScanner entries to rows of the item_device layout for a ListView.
 * DeviceListActivity builds the adapter over its own mDeviceList and calls notifyDataSetChanged
 * when that list changes. Each row shows two images and two texts taken from the entry at the
 * row's position.
 */
package com.sk.customize.uhfsdk64.Swing_U;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.customize.uhfsdk64.R;

import java.util.ArrayList;

public class DeviceAdapter extends ArrayAdapter<ClassScanner> {
    private final Context context;

    /**
     * This is the same list instance handed to the superclass, so entries the caller adds to it
     * appear after notifyDataSetChanged without a new adapter.
     */
    private final ArrayList<ClassScanner> deviceArrayList;

    public DeviceAdapter(Context context, ArrayList<ClassScanner> deviceArrayList) {
        super(context, R.layout.item_device, deviceArrayList);
        this.context = context;
        this.deviceArrayList = deviceArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call because convertView is never reused. Passing parent
        // with attachToRoot false keeps the parent's layout params without adding the row to it.
        View rowView = inflater.inflate(R.layout.item_device, parent, false);

        ImageView iv_device_icon = (ImageView) rowView.findViewById(R.id.iv_device_icon);
        TextView tv_device_name = (TextView) rowView.findViewById(R.id.tv_device_name);
        TextView tv_device_mac = (TextView) rowView.findViewById(R.id.tv_device_mac);
        ImageView iv_device_state = (ImageView) rowView.findViewById(R.id.iv_device_state);

        iv_device_icon.setImageResource(deviceArrayList.get(position).getIcon());
        tv_device_name.setText(deviceArrayList.get(position).getName());
        tv_device_mac.setText(deviceArrayList.get(position).getMac());
        // getType() is used as a drawable id here because DeviceListActivity passes drawable ids
        // as the type when it builds entries.
        iv_device_state.setImageResource(deviceArrayList.get(position).getType());

        return rowView;
    }
}
