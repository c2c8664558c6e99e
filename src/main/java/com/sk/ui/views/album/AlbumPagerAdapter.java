/*
 * Pages a flat list of album items into a pager with one GridView per page. The pager takes its
 * page count from the datasource and asks it for the GridView at each position. When that grid's
 * adapter is an OnePageImageAdapter, the pager sets its start index to page size times position
 * and refreshes it. That adapter maps grid positions to absolute item indices and forwards taps to
 * the datasource.
 */
package com.sk.ui.views.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cynodex.SKCtrlItem;
import com.sk.common.SKImageView;

public class AlbumPagerAdapter extends PagerAdapter {

	

	/**
	 * 相册数据适配器
	 */
	public static interface AlbumPagerDatasource {

		public SKCtrlItem getItem(int position);
		
		public int getPages();

		public Bitmap getThumbImage(SKCtrlItem item);
		
		public int getTotalSize();

		public int getOnePageSize();
		
		public int getPerfectWidth();
		public int getPerfectHeight();

		/**
		 * @return  0:ScaleType.CENTER_CROP; 1:ScaleType.FIT_CENTER; 2:ScaleType.FIT_XY
		 */
		public int getPicMode();
		
		public void onItemClick(SKCtrlItem item);
		public Context getContext();
		public GridView getGridViewByPagePosition(int position);
	}
	
	public class OnePageImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private int pageStartIndex = 0;
		
		public void setPageStartIndex(int pageStartIndex) {
			this.pageStartIndex = pageStartIndex;
		}
		
		@Override
		public int getCount() {
			int size = 0;
			
			// Gives a full page while enough items remain, else the remainder; e.g. page size 9,
			// total 20: start 0 or 9 gives 9, start 18 gives 20 % 9 = 2, start 27 gives 0.
			if(pageStartIndex + datasource.getOnePageSize() <= datasource.getTotalSize()) {
				size = datasource.getOnePageSize();
			}else if(pageStartIndex < datasource.getTotalSize()) {
				size = datasource.getTotalSize() % datasource.getOnePageSize();
			}else {
				size = 0;
			}
			return size;
		}

		/*********处理该页内项目********************************/
		
		@Override
		public Object getItem(int position) {
			return datasource.getItem(pageStartIndex + position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the item's absolute index across all pages, not its slot within this page.
			return pageStartIndex + position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SKImageView skImageView;

			SKCtrlItem item = (SKCtrlItem) getItem(position);
			
			// Scale mode and cell size are set only on new views; recycled views keep what they
			// got at creation, and a pic mode outside 0–2 leaves the default scale type.
			if (convertView == null) {
				
				skImageView = new SKImageView(datasource.getContext());
				
				switch (datasource.getPicMode()) {
				case 0:
					skImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 1:
					skImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 2:
					skImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				default:
					break;
				}
				skImageView.setLayoutParams(new AbsListView.LayoutParams(datasource
						.getPerfectWidth(), datasource.getPerfectHeight()));
			} else {
				skImageView = (SKImageView) convertView;
			}

			Bitmap bitmap = datasource.getThumbImage(item);
			skImageView.setImageBitmap(bitmap);
			skImageView.setDelete(item.isIsDelete());
			return skImageView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SKCtrlItem item = (SKCtrlItem) getItem(position);
			
			datasource.onItemClick(item);
		}
	}
	
	private final AlbumPagerDatasource datasource;
	
	public AlbumPagerAdapter(AlbumPagerDatasource datasource) {
		this.datasource = datasource;
	}

	@Override
	public int getCount() {
		return datasource.getPages();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the GridView itself as the page key, so identity is the match.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gvList = datasource.getGridViewByPagePosition(position); 
		
		// destroyItem does not detach grids, so a returned grid may still be in the container;
		// removing it first avoids adding a view that already has this parent.
		container.removeView(gvList);
		container.addView(gvList);
		
		if (gvList.getAdapter() instanceof OnePageImageAdapter) {
			OnePageImageAdapter adapter = (OnePageImageAdapter) gvList.getAdapter();
			adapter.setPageStartIndex(datasource.getOnePageSize() * position);
			adapter.notifyDataSetChanged();
		}
		return gvList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	/**
	 * Being an inner class, the adapter reads this pager's datasource; grids need this adapter
	 * type for instantiateItem to set their start index.
	 */
	public OnePageImageAdapter newOnePageImageAdapter() {
		return new OnePageImageAdapter();
	}
}
