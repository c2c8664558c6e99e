/*
 * Lists the top-level entries of a CellInfoList as menu rows with an icon and a title,
 * highlighting one row. setSelectPosition records the highlighted index and redraws. getView
 * reuses recycled rows, fetches each entity through getItem and picks the background by comparing
 * the position with that index.
 */
package com.sk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;

public class PadMainMenuAdapter extends BaseAdapter
{
	private Context context;
	private CellInfoList cellInfoList;
	/**
	 * Index of the highlighted row. At -1 no position matches, so nothing is highlighted until
	 * setSelectPosition is called.
	 */
	private int defaultSelection = -1;
    private int currentSelectedIndex = -1; // 当前选中的index  
	
	public PadMainMenuAdapter(Context _context , CellInfoList _cellinfo)
	{
		this.context = _context;
		this.cellInfoList = _cellinfo;
	}
	
    public void setSelectedItem(int position)  
    {  
    	currentSelectedIndex = position;  
    }  
	
	@Override
	public int getCount()
	{
		if(cellInfoList!=null){
			return cellInfoList.getSize();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		Object item = null;
		// Positions at or past getCount yield null instead of reaching the list.
		if(position < getCount()){
			item = this.cellInfoList.getObjectByIndex(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rootView = null;
		if(convertView==null)
		{
			//获取本item视图
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = layoutInflater.inflate(R.layout.menu_list_item_main, null);
		}else
		{
			rootView = convertView;
		}
		CellInfoEntity entity_i = (CellInfoEntity)getItem(position);
		ImageView img = (ImageView)rootView.findViewById(R.id.main_list_item_icon);
		TextView textView = (TextView)rootView.findViewById(R.id.main_list_item_text);
		textView.setText(entity_i.getTitle());
		Drawable imageDrawable = entity_i.getIconDrawable(rootView.getResources());
		if(imageDrawable!=null){
			img.setImageDrawable(imageDrawable);
		}else{
			img.setImageDrawable(entity_i.getDefaultDrawble(rootView.getResources(),-1));
		}
		
		// Both branches set the background, so a recycled row that was highlighted gets the normal
		// drawable back.
		if(position==defaultSelection){
			//说明要选中
			rootView.setBackgroundColor(Color.parseColor("#55d9d9d9"));
		}else{
			rootView.setBackgroundResource(R.drawable.item_left_menu);
		}
		return rootView;
	}

	/**
	 * 设置默认选中项 
	 * @param position
	 */
	public void setSelectPosition(int position){
		// Out-of-range positions are ignored without a redraw. cellInfoList must be non-null here,
		// while getCount tolerates null.
		if(position>=0&&position<=cellInfoList.getSize()){
			defaultSelection  = position;
			notifyDataSetChanged();
		}
	}
}
