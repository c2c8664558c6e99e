/*
 * Supplies list rows built from CellInfoEntity items, each showing an icon, a title and a badge
 * image. The caller picks the row layout at construction and swaps the data with resetAdapterData.
 * getView then inflates that layout, fills the shared ViewHover holder and has SKBadgeView set the
 * badge, giving module cells their children's ids. Each instance adds itself to a GlobalData list
 * when built.
 */
package com.sk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.ui.views.phone.SKBadgeView;
import com.sk.util.SKLogger;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter{
	/**
	 * The caller's list itself is held, not a copy.
	 */
	private ArrayList<CellInfoEntity> objs;
	
	private Context ctx;
	/**
	 * Layout inflated for every row; getView looks up listview_iconimage, listview_titlename and
	 * listview_buttonhint in it without null checks.
	 */
	private int resourceid =0;
	private int currentIndex = -1;
	private SKBadgeView skBadgeView;
	/**
	 * One holder is shared by all rows: each getView call repoints its fields at the new row and
	 * tags that row with it.
	 */
	private ViewHover viewHover;
	class ViewHover{
		ImageView iconImage;
		TextView titleName;
		ImageView buttonhint;
	}
	private LayoutInflater mLayoutInflater;
	
	public void resetAdapterData(ArrayList<CellInfoEntity> objs) {
		SKLogger.i(this, "resetAdapterData objs: "+objs);
		this.objs = objs;
		notifyDataSetChanged();
	}
	
	public ListViewAdapter(final Context context,int listviewresourceid) {
		this.resourceid = listviewresourceid;
		this.ctx = context ;
		this.objs = new ArrayList<CellInfoEntity>();
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Adds this adapter to a list held by the GlobalData singleton, so it stays reachable from
		// there.
		GlobalData.getInstance().List_ListViewAdapter.add(this);
		viewHover = new ViewHover();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新加载条目视图，不复用 convertView
		View view = null;
		
		if(view== null){
			view = mLayoutInflater.inflate(resourceid,null);
			viewHover.iconImage = (ImageView) view.findViewById(R.id.listview_iconimage);
			viewHover.titleName = (TextView) view.findViewById(R.id.listview_titlename);
			viewHover.buttonhint = (ImageView) view.findViewById(R.id.listview_buttonhint);
			view.setTag(viewHover);
		}
		else{
			viewHover = (ViewHover) view.getTag();
		}
		
		final CellInfoEntity info = objs.get(position);
		skBadgeView = new SKBadgeView(ctx, viewHover.buttonhint,info.getId());
    	
		int cellbuid = info.getId();
		SKLogger.i(ListViewAdapter.class,"getView::cellbuid == "+cellbuid);
		
		
		//设置角标数量
		{
			CellInfoList cellinfo = GlobalData.getInstance().getInfo();
			// A module with children 7 and 9 passes [7, 9] with the flag true; other cells pass
			// false and no list.
			if(cellinfo.CheckIsModuleById(info.getId())){
				ArrayList<CellInfoEntity> cellInfos = cellinfo.getChildrenById(info.getId());
    			ArrayList<Integer> cellIDList = new ArrayList<Integer>();
    			for (int i = 0; i < cellInfos.size(); i++) {
    				cellIDList.add(cellInfos.get(i).getId());
				}
    			skBadgeView.SetBadgeCount(info.getId(), viewHover.buttonhint,3, true, cellIDList);
			}else{
				skBadgeView.SetBadgeCount(info.getId(), viewHover.buttonhint,3, false, null);
			}
		}
		
		
		
		// Falls back to the default drawable when the entity has no icon.
		if(info.getIconDrawable(view.getResources())==null){
			viewHover.iconImage.setImageDrawable(info.getDefaultDrawble(view.getResources()));
		}else{
			viewHover.iconImage.setImageDrawable(info.getIconDrawable(view.getResources()));
		}
		
		viewHover.titleName.setText(info.getTitle());
		
		return view;
	}

	@Override
	public int getCount() {
		// A null list from resetAdapterData counts as empty.
		if(objs==null) return 0;
		return objs.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}
}
