/*
 * Shows the child cells of one module and opens whichever cell the user picks. The module id and
 * title come from the launching intent, and the cell list comes from the shared GlobalData
 * singleton. The module's view style then selects a list, a tabbed pager of fragments or a grid,
 * and each is fed that same list. Tapping a type 1 cell opens CellCtrlGroup by id. Tapping a type
 * 2 cell stores its children in GlobalData and starts another instance of this activity, so each
 * nested level reads the list its parent left there.
 */
package com.sk.ui.activitys.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.cynodex.SKBusinessModule;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.ui.activitys.SKBaseActivity;
import com.sk.ui.adapter.ListViewAdapter;
import com.sk.ui.adapter.ModuleListGridAdapter;
import com.sk.ui.views.phone.SKTitleBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CellBUListActivity extends SKBaseActivity
{
	
	/**
	 * Read from the "MoudleID" extra, defaulting to 0; it selects the view style and, after
	 * recreation, the children to show.
	 */
	private Integer currentModuleID;
	private String currentModuleTitle;
	private ModuleListGridAdapter girdAdapter;
	private GridView gridview;
	/**
	 * List and grid positions index straight into this list in handleClickEvent.
	 */
	private ArrayList<CellInfoEntity> cellBUList;
	private SKTitleBar titleBar;
	
	/**
	 * One tab title per cell, in cellBUList order, so title i and fragment i in mTabContents
	 * describe the same cell.
	 */
	private List<String> mDatas = new ArrayList<String>();
    private ListView mListView; 
    private ListViewAdapter listViewAdapter;
    
	private ViewPager mViewPager; 
	private MagicIndicator mIndicator;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mTabContents = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// It must come first, because the style lookup and every view below use the id and list it
		// loads.
		getDataFromIntent();
		// Recreated, the shared list may hold the cells of a screen opened from here since; this
		// module's own cells are found by its id.
		if (savedInstanceState != null) {
			cellBUList = GlobalData.getInstance().getInfo().getChildrenById(currentModuleID);
		}
		// Style 1 or 4 gives a list, 3 gives tabs, and 2 or 0 gives a grid; any other value sets
		// no layout here.
		int moduleselectviewstyle = SKBusinessModule.getModuleViewstyle(currentModuleID);
		
		if(moduleselectviewstyle == 1 || moduleselectviewstyle == 4){
			setContentView(R.layout.listview_style);
			initListView();
		}else if(moduleselectviewstyle == 3) {
			setContentView(R.layout.vp_indicator);
			initTabView();
			initTabViewDatas();
			// bindTabData must follow initTabViewDatas, because it attaches mAdapter, which that
			// method creates.
			bindTabData();
			// A limit equal to the tab count keeps every page attached, so a tab's fragment is not
			// rebuilt when the user swipes away from it and back.
			mViewPager.setOffscreenPageLimit(mDatas.size()); 
		}else if (moduleselectviewstyle == 2 || moduleselectviewstyle == 0){
			setContentView(R.layout.activity_module_grid);
			initGridView();
		}
		
		initTitleBar();
	}
	
	/**
	 * Repeats the title bar and grid setup using the grid's view id, whichever style onCreate
	 * chose.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		initTitleBar();
		initGridView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initTitleBar()
	{
		titleBar = (SKTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle(currentModuleTitle);
		// The back icon comes from com.sk.customize.R, while the ids and layouts here come from
		// com.sk.cfw.selsaria.R.
		titleBar.setLeftBackgroundResource(com.sk.customize.R.drawable.title_bar_returnbtn);
		titleBar.setOnLeftClickListener(new OnClickListener() {		
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initGridView() {
		 gridview = (GridView) findViewById(R.id.grid_detail_cell_ctl);
		girdAdapter = new ModuleListGridAdapter(this);
		girdAdapter.resetAdapterData(cellBUList);
		gridview.setAdapter(girdAdapter);
		gridview.setOnItemClickListener(new ItemClickListener());
	}
	
	private void initListView()
	{
		mListView = (ListView) findViewById(R.id.listview_style_list);
		listViewAdapter = new ListViewAdapter(this, R.layout.listview_style_item);
		mListView.setAdapter(listViewAdapter);
		mListView.setOnItemClickListener(new ItemClickListener());
		listViewAdapter.resetAdapterData(cellBUList);
	}
	
	private void initTabView()
	{
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (MagicIndicator) findViewById(R.id.id_indicator);
	} 
	
	private void bindTabData() {

		CommonNavigator commonNavigator = new CommonNavigator(this);
		// With adjust mode off, titles keep their natural width and the bar scrolls instead of
		// splitting the width evenly.
		commonNavigator.setAdjustMode(false);
		commonNavigator.setAdapter(new CommonNavigatorAdapter(){

			@Override
			public int getCount() {
				return mDatas == null? 0: mDatas.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int position) {
				SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
				// position is final so the click listener below can capture it and jump the pager
				// to the matching page.
				simplePagerTitleView.setText(mDatas.get(position));
				simplePagerTitleView.setTextSize(14);
				simplePagerTitleView.setNormalColor(Color.GRAY);
				simplePagerTitleView.setSelectedColor(Color.BLACK);
				simplePagerTitleView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(position);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
				indicator.setLineColor(Color.parseColor("#FF1c8af2"));
				// A zero line height leaves only the triangle marker visible under the selected
				// title.
				indicator.setLineHeight(0);
				indicator.setTriangleHeight(20);
				return indicator;
			}
		});
		mIndicator.setNavigator(commonNavigator);
		mViewPager.setAdapter(mAdapter);
		// Binding makes the indicator follow the pager's scrolling and page changes.
		ViewPagerHelper.bind(mIndicator, mViewPager);

	}

	private void initTabViewDatas() {
		// For example, cells [A type 1, B type 2] give titles [A, B] and fragments
		// [SKCellBuFragment(A), ModuleListFragment(B with its children)].
		for (int index = 0; index < cellBUList.size(); index++) {
			CellInfoEntity celldata = cellBUList.get(index);
			mDatas.add(celldata.getTitle());
		    if (celldata.getCellType() == 1)
			{
				SKCellBuFragment feagment = SKCellBuFragment.newInstance(celldata);
				mTabContents.add(feagment);
			}else{
				ModuleListFragment modulefeagment = new ModuleListFragment();
				modulefeagment.setTitle(celldata.getTitle());
				ArrayList<CellInfoEntity> celllist = celldata.getChildren();		
				modulefeagment.setCurrentModuleID(celldata.getId(),celllist);
				mTabContents.add(modulefeagment);
			}
		}
		
		// The adapter only returns the fragments already built above, by position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {  
            @Override  
            public int getCount() {  
                return mTabContents.size();  
            }  
  
            @Override  
            public Fragment getItem(int position) {  
                return mTabContents.get(position);
            }
        };  
        mViewPager.setCurrentItem(1);  
	}
	
	private void getDataFromIntent()
	{
		// These extra keys must match the ones written in handleClickEvent when this screen opens
		// itself.
		currentModuleID = getIntent().getIntExtra("MoudleID", 0);
		currentModuleTitle = getIntent().getStringExtra("MoudleTitle");
		// The launcher fills this list first; for nested levels, that is handleClickEvent's type 2
		// branch.
		cellBUList = GlobalData.getInstance().getCurrentCellList();
	}
	
	  /**
	   * The list view and the grid view share this listener, and it forwards only the clicked
	   * position.
	   */
	  class ItemClickListener implements OnItemClickListener
	  {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long rowid)
			{
				handleClickEvent(index);
			}   
	  }

		private void handleClickEvent(int index)
		{
			// The position is used directly as an index, because both adapters were given this
			// same list.
			CellInfoEntity celldata = cellBUList.get(index);		
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// Type 1 opens the control screen by "id", type 2 drills down, and any other type does
			// nothing.
			if (celldata.getCellType() == 1) //control
			{
				bundle.putInt("id", celldata.getId()); 
				intent.putExtras(bundle);
				intent.setClass(CellBUListActivity.this,CellCtrlGroup.class);
				startActivity(intent);
			}else if (celldata.getCellType() == 2)  //type
			{
				// This must happen before startActivity, because the new instance reads the shared
				// list in getDataFromIntent.
				GlobalData.getInstance().setCurrentCellList(celldata.getChildren());
				bundle.putInt("MoudleID", celldata.getId());
				bundle.putString("MoudleTitle", celldata.getTitle());
				intent.putExtras(bundle);
				intent.setClass(CellBUListActivity.this,CellBUListActivity.class);
				startActivity(intent);
			}
			
		}
  
}
