/*
 * Binds a list of attachment items, held by reference from the caller, to list rows that show a
 * type icon, a name and either a size or a pending-state label. Each getView call inflates a fresh
 * row, stores its views in the instance fields and then calls setData, which fills those same
 * fields, so setData must run right after the lookups. The row's delete icon marks a remote item
 * for deletion or unmarks it, writes it back through SKControl.SetItem under the stored control
 * id, asks the data source to remove the position and then refreshes the list.
 */
package com.sk.ui.views.attachment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.sk.cfw.selsaria.R;
import com.sk.util.FileUtil;

import java.util.ArrayList;

public class AttachAdapter extends BaseAdapter {

    private View dataContainer;
    private TextView tv_nodata;
    private TextView tv_attachment_title;
    private TextView tv_attachment_size;
    private Context context;
    private int fontSize = 12;
    private ImageView iv_state;
    private ImageView iv_delete;
    private ImageView iv_type;

    // 属性、构造函数及方法设置
    private ArrayList<SKCtrlItem> mSKCtrlItems = new ArrayList<>();
    private AttachAdapterDataSource mDataSource;
    private int mCtrlID;

    public AttachAdapter(AttachAdapterDataSource dataSource, ArrayList<SKCtrlItem> skCtrlItems, int ctrlID) {
        mDataSource = dataSource;
        mSKCtrlItems = skCtrlItems;
        mCtrlID = ctrlID;
    }

    public boolean isEmptyView() {

        return mSKCtrlItems.size() == 0;

    }

    @Override
    public int getCount() {

        // With an empty list this returns 0, so getView and setData are not reached for that list.
        if (isEmptyView()) {
            return 0;
        }
        return mSKCtrlItems.size();
    }

    @Override
    public SKCtrlItem getItem(int position) {

        return mSKCtrlItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the passed convertView is ignored, so the view
        // fields always point at the row being built here.
        convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.listitem_attachment, null);

        context = parent.getContext();
        tv_nodata = (TextView) convertView.findViewById(R.id.tv_attachment_nodata);
        dataContainer = convertView.findViewById(R.id.view_attachment_data);

        tv_attachment_title = (TextView) convertView.findViewById(R.id.tv_attachment_title);
        tv_attachment_size = (TextView) convertView.findViewById(R.id.tv_attachment_size);
        iv_state = (ImageView) convertView.findViewById(R.id.iv_attach_state);
        iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete_attachment);
        iv_type = (ImageView) convertView.findViewById(com.sk.customize.R.id.iv_type);
        // The position is captured when the row is bound, so a click acts on the item that was at
        // that index at bind time.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SKCtrlItem skCtrlItem = getItem(position);
                if (skCtrlItem == null) {
                    return;
                }
                // A remote item is not dropped here: its delete flag is toggled and written back,
                // so a second click unmarks it. removeData is still called for remote and local
                // items alike.
                if (skCtrlItem.isIsRemote()) {
                    skCtrlItem.setIsDelete(!skCtrlItem.isIsDelete());
                    SKControl.SetItem(mCtrlID, position, skCtrlItem);
                }
                mDataSource.removeData(position);
                notifyDataSetChanged();
            }
        });
        setData(position);
        return convertView;
    }

    private void setData(int position) {

        if (mSKCtrlItems.isEmpty()) {
            return;
        }

        SKCtrlItem skCtrlItem = getItem(position);
        if (skCtrlItem != null) {
            String str_title = skCtrlItem.getAtmFileName();
            String str_size = FileUtil.getFormatSize(skCtrlItem.getDataLength());
            // The checks run in order, so the first matching kind picks the icon. A name that none
            // of them match hides the icon.
            if (FileUtil.isImageFile(str_title)) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(com.sk.customize.R.drawable.ic_pictrue);
            } else if (FileUtil.isRecoedFile(str_title)) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(com.sk.customize.R.drawable.ic_voice);
            } else if (FileUtil.isVideoFile(str_title)) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(com.sk.customize.R.drawable.ic_video);
            } else if (FileUtil.isFile(str_title)) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(com.sk.customize.R.drawable.ic_file);
            } else {
                iv_type.setVisibility(View.GONE);
            }
            tv_attachment_title.setText(str_title);
            tv_attachment_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            // When this returns false the delete icon is hidden. For a local item the branch below
            // makes it visible again.
            if (mDataSource.getIsAttachDisableDelete()) {
                // A marked item shows the cancel-delete icon and the state icon. An unmarked item
                // shows the wait-delete icon with the state icon hidden.
                if (skCtrlItem.isIsDelete()) {
                    iv_delete.setImageResource(R.drawable.delete_cancle);
                    iv_state.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setImageResource(R.drawable.attach_wait_delete);
                    iv_state.setVisibility(View.GONE);
                }
            } else {
                iv_delete.setVisibility(View.GONE);
            }
            // A remote item shows its formatted size, or the to-be-deleted label once it is
            // marked. A local item always shows the to-be-uploaded label with the wait-add state
            // icon.
            if (skCtrlItem.isIsRemote()) {
                if (skCtrlItem.isIsDelete()) {
                    tv_attachment_size.setText(context.getString(R.string.attach_to_be_delete));
                } else {
                    tv_attachment_size.setText(str_size);
                }
            } else {
                tv_attachment_size.setText(context.getString(R.string.attach_to_be_upload));
                iv_state.setVisibility(View.VISIBLE);
                iv_state.setImageResource(R.drawable.attach_wait_add);
                iv_delete.setVisibility(View.VISIBLE);
            }
            tv_attachment_size.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            tv_nodata.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        } else {
            // A null item shows only the no-data text, sized in sp like the other texts.
            tv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            dataContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The new size, in sp, applies to title, size and no-data text only in rows bound after this
     * call.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    // data source

    public interface AttachAdapterDataSource {
        /**
         * Called with the clicked row's position after any remote delete flag has been toggled.
         */
        void removeData(int item);

        /**
         * True makes the delete icon reflect each item's delete flag. False hides it for remote
         * items.
         */
        boolean getIsAttachDisableDelete();
    }
}
