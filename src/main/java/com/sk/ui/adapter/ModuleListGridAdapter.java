/*
 * Builds module list rows from CellInfoEntity items using the item_module_list layout, each with
 * an icon, a title and a badge image. resetAdapterData swaps in a new list and triggers a redraw.
 * getView then inflates a row, fills a ViewHolder and has SKBadgeView set the badge, giving module
 * cells their children's ids. SetBadgeCount applies the same module-or-leaf badge choice through
 * BadgeUtils to a holder the caller supplies. Each instance adds itself to a GlobalData list on
 * construction.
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
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.customize.R;
import com.sk.ui.views.phone.SKBadgeView;
import com.sk.util.SKLogger;
import com.sk.util.badge.BadgeUtils;

import java.util.ArrayList;

/**
 * 模块列表适配器
 */
public class ModuleListGridAdapter extends BaseAdapter{
	private ArrayList<CellInfoEntity> objs;
	/**
	 * Public and static, so code outside the adapter can build one and pass it to SetBadgeCount.
	 */
	public static class  ViewHolder{
		public ImageView hisTitleImg;
		public TextView  hisTitleTxt;
		public ImageView buttonhint;
		}
	private Context ctx;

	private int currentIndex = -1;
	private SKBadgeView skBadgeView;
	
	public void resetAdapterData(ArrayList<CellInfoEntity> objs) {
		SKLogger.i(this, "resetAdapterData objs: "+objs);
		// The caller's list is kept by reference, and the redraw follows at once.
		this.objs = objs;
		notifyDataSetChanged();
	}
	
	private LayoutInflater mLayoutInflater;
	
	public ModuleListGridAdapter(final Context context ) {
	
		this.ctx = context ;
		objs = new ArrayList<CellInfoEntity>();
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Adds this instance to a list held by the GlobalData singleton.
		GlobalData.getInstance().List_ModuleListGridAdapter.add(this);
	}

	@Override
	public int getCount() {
		// A null list passed to resetAdapterData is treated as empty.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// 每次都重新加载条目视图，不复用 convertView
		View view = null;
		
		if(view== null){
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_module_list,null);
			holder.hisTitleImg = (ImageView) view.findViewById(R.id.img_module_List_icon);
			holder.hisTitleTxt = (TextView) view.findViewById(R.id.txt_module_List_name);
			holder.buttonhint = (ImageView) view.findViewById(R.id.module_list_tab_buttonhint);
			
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder) view.getTag();
		}

		final CellInfoEntity info = objs.get(position);
		skBadgeView = new SKBadgeView(ctx, holder.buttonhint,info.getId());
		
		int cellbuid = info.getId();
		SKLogger.i(ModuleListGridAdapter.class,"getView::cellbuid == "+cellbuid);
		
		
		//设置角标数量
		{
			CellInfoList cellinfo = GlobalData.getInstance().getInfo();
			// For a module, each child's id is collected in child order and passed with the flag
			// true. A leaf cell passes false and null instead.
			if(cellinfo.CheckIsModuleById(info.getId())){
				ArrayList<CellInfoEntity> cellInfos = cellinfo.getChildrenById(info.getId());
    			ArrayList<Integer> cellIDList = new ArrayList<Integer>();
    			for (int i = 0; i < cellInfos.size(); i++) {
    				cellIDList.add(cellInfos.get(i).getId());
				}
    			skBadgeView.SetBadgeCount(info.getId(), holder.buttonhint,3, true, cellIDList);
			}else{
				skBadgeView.SetBadgeCount(info.getId(), holder.buttonhint,3, false, null);
			}
		}
		
		
		// Uses the default drawable when the entity supplies no icon.
		if(info.getIconDrawable(view.getResources())==null){
			holder.hisTitleImg.setImageDrawable(info.getDefaultDrawble(view.getResources()));
		}else{
			holder.hisTitleImg.setImageDrawable(info.getIconDrawable(view.getResources()));
		}
		holder.hisTitleTxt.setText(info.getTitle());
		
		
		
		return view;
	}

	public int getCurrentIndex(){
		return currentIndex;
	}
	
	/**
	 * Sets the badge on a row's buttonhint view through BadgeUtils, using the same module check as
	 * getView but with the argument 2 and a trailing false. viewHolder must already have
	 * buttonhint filled in.
	 */
	public void SetBadgeCount(final CellInfoEntity info ,ViewHolder viewHolder){
		CellInfoList cellinfo = GlobalData.getInstance().getInfo();
		// Module 5 with children 11 and 12 sends [11, 12]; a module with no children sends an
		// empty list.
		if(cellinfo.CheckIsModuleById(info.getId())){
			ArrayList<CellInfoEntity> cellInfos = cellinfo.getChildrenById(info.getId());
			ArrayList<Integer> cellIDList = new ArrayList<Integer>();
			for (int i = 0; i < cellInfos.size(); i++) {
				cellIDList.add(cellInfos.get(i).getId());
			}
			BadgeUtils.SetBadgeCount(ctx , info.getId(), viewHolder.buttonhint,2, true, cellIDList ,false);
		}else{
			BadgeUtils.SetBadgeCount(ctx , info.getId(), viewHolder.buttonhint,2, false, null ,false);
		}
	}

}
