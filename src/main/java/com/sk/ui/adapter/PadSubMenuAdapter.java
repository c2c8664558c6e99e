/*
 * Shows the children of one CellInfoEntity as submenu rows with an icon and a title, reusing
 * recycled row views. getCount and getItem read the entity's child list directly, and getView
 * fills each row from the item at its position.
 */
package com.sk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;

public class PadSubMenuAdapter extends BaseAdapter
{
	/**
	 * Final, so the adapter shows one entity's children for its whole life. When the entity is
	 * non-null, getChildren must not return null.
	 */
	private final CellInfoEntity sub_cellinfo;
	protected Context context;
	
	public PadSubMenuAdapter(Context context , CellInfoEntity _cellinfo)
	{
		this.context = context;
		this.sub_cellinfo = _cellinfo;
	}
	@Override
	public int getCount()
	{
		if(sub_cellinfo!=null){
			return sub_cellinfo.getChildren().size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		
		Object item = null;
		// Positions at or past the count give null.
		if(position < getCount())
		{
			item = this.sub_cellinfo.getChildren().get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rootView = null;
		if(convertView==null)
		{
			rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_list_item_sub, null);
		}else{
			rootView = convertView;
		}
		ImageView img = (ImageView)rootView.findViewById(R.id.sub_list_item_icon);
		
		CellInfoEntity entity_i = (CellInfoEntity)getItem(position);
		// Uses the entity's icon first and its default drawable when it has none.
		img.setImageDrawable(entity_i.getIconDrawable(rootView.getResources())==null?entity_i.getDefaultDrawble(rootView.getResources()):entity_i.getIconDrawable(rootView.getResources()));
		
		TextView txt = (TextView)rootView.findViewById(R.id.sub_list_item_txt);
		txt.setText(entity_i.getTitle());
		return rootView;
	}

}
