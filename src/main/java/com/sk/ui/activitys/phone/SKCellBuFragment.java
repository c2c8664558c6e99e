/*
 * Shows one module: when the module has no children it hosts a page of dynamically built controls
 * inside an absolute layout, otherwise it shows a grid of child modules that open further
 * activities on tap. Control pages are driven by an SKCellCtrlHandler, which receives global data
 * callbacks as posted messages and holds the navigate-button lists that become the title bar's
 * right button or popup menu. User input (spinner picks, text edits, ratings, focus) goes back
 * through SKControl, GlobalData, CellCtrlLoadData and SKCynoDex events keyed by the module id. The
 * module id is published to GlobalData as the active module on first visibility and on each
 * resume, and reset to -1 on view destruction if it is still ours. The fragment adds itself as a
 * global sink when first visible and removes itself in onDestroy.
 */
package com.sk.ui.activitys.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlTag;
import com.sk.common.CellInfoEntity;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.activitys.baseFragment.LazyLoadBaseFragment;
import com.sk.ui.adapter.ModuleListGridAdapter;
import com.sk.ui.views.navigatebutton.NavigateButtonActionItem;
import com.sk.ui.views.navigatebutton.NavigateButtonPopup;
import com.sk.ui.views.phone.SKTitleBar;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SKCellBuFragment extends LazyLoadBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener, 
													ISKGlobalSink, AdapterView.OnItemSelectedListener, 
													View.OnTouchListener, ISKCellCtrlSink,
                                                    RatingBar.OnRatingBarChangeListener {

	/**
	 * Container the handler fills with control views; set only in the no-children branch of
	 * initView, so it stays null in grid mode.
	 */
	private AbsoluteLayout _rootGroup;
	private MyScrollView _cellScrollView;
	private MagicIndicator partitionNavigation;
	private SKTitleBar skTitleBar;
	private LinearLayout ll_window;//分区的父布局
	private NavigateButtonPopup titlePopup;
	private String titleName;
	private GlobalData gData;
	/**
	 * Measured height of ll_window, written from a posted runnable after layout; reads as 0 until
	 * that runnable has run.
	 */
	private int windowHeight=0;
	private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
	/**
	 * Set by onTouch and cleared after one handled spinner selection, so only a selection that
	 * follows a touch is forwarded.
	 */
	private boolean _bTouchSpinner = false;
	/**
	 * Must be set through setMainTabFragment before initView runs, because initView and
	 * initTitleBar read it to choose between showing the title bar and reloading data directly.
	 */
	private boolean isMainTabFragment=false;



    /**
     * Cleared only at the end of the first onFragmentResume; until then onFragmentFirstVisible
     * clears the handler's lists and resume schedules the first reloadData.
     */
    private boolean isFirst = true;


	/**
	 * Used when the system recreates the fragment; moduleInfo then stays null until
	 * restoredModuleInfo recovers it from the saved "id".
	 */
	public SKCellBuFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SKCellBuFragment(CellInfoEntity moduleInfo) {
		this.moduleInfo = moduleInfo;
	}
	private CellInfoEntity moduleInfo;
	private GridView gridview;
	/**
	 * getChildren() must be non-null here because its toString is logged; the module is passed
	 * through the constructor, not an arguments bundle, so onSaveInstanceState is what lets it
	 * survive recreation.
	 */
	public static SKCellBuFragment newInstance(CellInfoEntity cellInfoEntity) {
		ArrayList<CellInfoEntity> cellBUList=cellInfoEntity.getChildren();
		SKCellBuFragment fragment=new SKCellBuFragment(cellInfoEntity);
		SKLogger.d(fragment,cellBUList.toString()+"当前id:"+cellInfoEntity.getId()+",title:"+cellInfoEntity.getTitle());
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers this fragment's child manager with the hosting activity under the module id,
		// once per id; onDestroyView removes it and onFragmentResume adds it again if missing.
		if (getContext() instanceof MainActivity_Phone){
			MainActivity_Phone mainActivity_phone = (MainActivity_Phone) getContext();
			if (mainActivity_phone.getChildFragmentManager(getCellBuID())==null){
				if (getChildFragmentManager() != null) {
					mainActivity_phone.addChildFragmentManager(getCellBuID(), getChildFragmentManager());
				}
			}
		}

		// Restored before super.onCreateView so getLayoutRes and initView see the module recovered
		// from a saved "id".
		restoredModuleInfo(savedInstanceState);
        handler.dismissUploadPopup();
        handler.dismissPorgressPopup();
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	protected int getLayoutRes() {
        // A module with no children is a control page; one with children, or a null module, gets
        // the grid layout. With a null module initView then builds nothing.
        if (moduleInfo!=null&&moduleInfo.getChildren().size()==0){
		    return  R.layout.cellctrl;
        }else {
            return R.layout.activity_fragment_grid;
        }
	}

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        if(getContext()==null){
            return;
        }
        SKLogger.i(SKCellBuFragment.class,"onFragmentFirstVisible");

        // Runs only while isFirst is still true, which holds when first visibility arrives before
        // the first resume has cleared it.
        if (isFirst){
            handler.clearListCellCtrl();
            handler.clearNavigateButton();
        }

        GlobalData gData=GlobalData.getInstance();
        gData.addSink(this);
        gData.setUiHandler(handler);
        if (_cellScrollView!=null){
            // Posting defers the read until after layout, when ll_window has a measured height;
            // reading it directly here would give 0.
            _cellScrollView.post(new Runnable() {
                @Override
                public void run() {
                    windowHeight=ll_window.getMeasuredHeight();


                    // This second read and the screen height are only logged.
                    int windowHeight2=ll_window.getMeasuredHeight();
                    int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    SKLogger.i(SKCellBuFragment.class,"windowHeight="+windowHeight2+" windowHeight="+screenHeight);
                    GlobalData.getInstance().setCurWindowHeight(windowHeight);
                }
            });
        }
        gData.setCurActiveBUID(getCellBuID());
    }
    @Override
	protected void initView(View view) {
		super.initView(view);

        // Same condition as getLayoutRes, so the ids looked up here exist in the inflated cellctrl
        // layout.
        if (moduleInfo!=null&&moduleInfo.getChildren().size()==0) {
            gData = GlobalData.getInstance();
            gData.setCurActiveBUID(getCellBuID());
            _rootGroup = (AbsoluteLayout) view.findViewById(R.id.id_cell_ctrl_container);
            _cellScrollView = (MyScrollView) view.findViewById(R.id.id_cell_ctrl_scroll);
            partitionNavigation = (MagicIndicator) view.findViewById(R.id.partitionNavigation);
            ll_window = view.findViewById(R.id.ll_window);
            initTitleBar();

            // A main-tab fragment leaves loading to the first onFragmentResume, where reloadData
            // runs after the window height is measured.
            if (!isMainTabFragment) {
                handler.reloadData();
            }
        }else if (moduleInfo!=null){
            // Grid mode: the children list fills the adapter, and item positions map one to one
            // onto it in handleClickEvent.
            initGridView(moduleInfo.getChildren());
        }
	}

	/**
	 * Title bar is shown only for a main-tab fragment; otherwise it is hidden and no title or left
	 * button is set. titleName is kept for OnNetReconnected.
	 */
	private void initTitleBar() {
		titleName = moduleInfo.getTitle();
		skTitleBar = rootView.findViewById(R.id.title_bar);
		if (skTitleBar == null) {
			SKLogger.e(this, "initTitleBar,titlebar is null");
			return;
		}
		if (!isMainTabFragment){
			skTitleBar.setVisibility(View.GONE);
			return;
		}

		skTitleBar.setTitle(titleName);
		skTitleBar.setLeftBackgroundResource(R.drawable.sort_title_left);
		skTitleBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载左边fragment
				showLeftFragment();
			}
		});
	}

	protected void showLeftFragment() {
		if (getActivity() instanceof ISKLeftMenuAction) {
			((ISKLeftMenuAction) getActivity()).showLeftMainMenu();
		}
	}

	public void setMainTabFragment() {
		isMainTabFragment = true;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

		super.onViewStateRestored(savedInstanceState);

		restoredModuleInfo(savedInstanceState);

	}

	/**
	 * Called from both onCreateView and onViewStateRestored; the early return makes the second
	 * call a no-op once the module is known. Recovery looks the id up in GlobalData's info tree,
	 * so it yields null if that tree no longer holds the id.
	 */
	private void restoredModuleInfo(Bundle savedInstanceState) {
		// 模块信息已经存在了，无需恢复
		if (moduleInfo != null) {
			return;
		}
		if (savedInstanceState == null || !savedInstanceState.containsKey("id")) {
			SKLogger.e(this, "restoredModuleInfo,moduleInfo and savedInstanceState both null");
			return;
		}

		int currentID = savedInstanceState.getInt("id");
		moduleInfo = GlobalData.getInstance().getInfo().getObjectById(currentID);
		if (moduleInfo == null) {
			SKLogger.e(this, "restoredModuleInfo,getObjectById null");
		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存当前模块id
		if (moduleInfo != null) {
			// Written under the same "id" key that restoredModuleInfo reads back.
			outState.putInt("id", moduleInfo.getId());
		}

	}
	private void initGridView(ArrayList<CellInfoEntity> cellBUList) {
		gridview = rootView.findViewById(R.id.grid_detail_cell_ctl_fragment);

		ModuleListGridAdapter girdAdapter = new ModuleListGridAdapter(getActivity());
		girdAdapter.resetAdapterData(cellBUList);
		gridview.setAdapter(girdAdapter);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			handleClickEvent(position);
		}

	}
	@Override
    public boolean OnCustomComboBind() {

	    return false;
    }
	/**
	 * pos indexes moduleInfo's children directly, matching the adapter filled in initGridView.
	 * Type 1 opens CellCtrlGroup with only the id; type 2 first stores the children in GlobalData
	 * as the current cell list, then opens CellBUListActivity with id and title; any other type
	 * starts nothing.
	 */
	private void handleClickEvent(int pos) {
		CellInfoEntity clickedCell = moduleInfo.getChildren().get(pos);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        if (clickedCell.getCellType() == 1) {
			//模块里面还有子模块
			bundle.putInt("id",clickedCell.getId());
			intent.putExtras(bundle);
			intent.setClass(getContext(), CellCtrlGroup.class);
			startActivity(intent);
		} else if (clickedCell.getCellType() == 2) {
			//模块里面是控件
			GlobalData.getInstance().setCurrentCellList(clickedCell.getChildren());
			bundle.putInt("MoudleID",clickedCell.getId());
			bundle.putString("MoudleTitle",clickedCell.getTitle());
			intent.putExtras(bundle);
			intent.setClass(getContext(), CellBUListActivity.class);
			startActivity(intent);
		}
	}
    @Override
    public void onFocusChange(View view, boolean bHasFocus) {
        _LoadData.onFocusChange(view,bHasFocus);
	    
    }



	private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);

	@Override
	public View findSubViewById(int id) {

		return rootView.findViewById(id);
	}

	/**
	 * With several buttons the change goes to the popup built by initNavigateButton; with exactly
	 * one it goes to the title bar's right button, which is looked up again from a
	 * ModuleListFragment parent or this view; with none nothing happens.
	 */
	@Override
	public void enableNavigateButtonById(int ctlId, Boolean bEnable) {
		if (handler.listNavigateButton().size() > 1) {
			titlePopup.EnableAction(ctlId, bEnable);
		} else if (handler.listNavigateButton().size() == 1) {
			CellCtrl cl = handler.listNavigateButton().get(0);
			if (cl != null) {
				skTitleBar = null;
                skTitleBar = getParentFragment() instanceof ModuleListFragment ? ((ModuleListFragment) getParentFragment()).getTitleBar() : rootView.findViewById(R.id.title_bar);
				if (skTitleBar == null) {
					SKLogger.e(this, "initNavigateButton Can't find title_bar");
					return;
				}
				skTitleBar.setRightButtonEnable(bEnable);
			}
		}
	}

	/**
	 * Prefers the parent ModuleListFragment's title bar, else this view's; if neither source
	 * applies, skTitleBar keeps whatever it held before.
	 */
	@Override
	public void initNavigateButton() {
		SKLogger.e(SKCellBuFragment.class,"initNavigateButton");
		if (getParentFragment()!=null&&getParentFragment() instanceof ModuleListFragment){
			skTitleBar=((ModuleListFragment) getParentFragment()).getTitleBar();
		}else if (rootView != null) {
			skTitleBar = rootView.findViewById(R.id.title_bar);
		}
		Log.e("initTitleBar", "parent:" + getParentFragment());
		if (skTitleBar == null) {
			SKLogger.e(this, "initNavigateButton Can't find title_bar");
			return;
		}
		Log.e("initTitleBar", "Navigate size:" + handler.listNavigateButton().size());
		// More than one button becomes an overflow icon opening a popup listing the visible ones;
		// a tapped item sends event 2 only if enabled.
		if (handler.listNavigateButton().size() > 1) {
			skTitleBar.setRightBackgroundResource(R.drawable.action_bar_white_more_icon);
			skTitleBar.setOnRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titlePopup.show(v);
				}
			});

			int width = GlobalData.getInstance().getScreenWidth() / 2;
			titlePopup = new NavigateButtonPopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (CellCtrl cl : handler.listNavigateButton()) {
				if (cl != null && cl.isVisible()) {
					titlePopup.addAction(new NavigateButtonActionItem(getContext(), cl.GetStrText(), cl.getDrawableCtrlBgState(), cl.GetID(), cl.getSvgBitmap(), cl.getImageIcon_MD5()));
				}
			}
			titlePopup.setItemOnClickListener(new NavigateButtonPopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(NavigateButtonActionItem item, int position) {
					if (item.mIsEnable) {
						SKCynoDex.HandleCellCtrlEvent(getCellBuID(), item.mCtrlID, 2);
					}
				}

			});

		} else if (handler.listNavigateButton().size() == 1) {
			// A single button is shown only if enabled and visible. Empty text shows an icon,
			// otherwise the text.
			CellCtrl cl = handler.listNavigateButton().get(0);
			if (cl != null && cl.isEnable() && cl.isVisible()) {
				Drawable svgBitmap = cl.getSvgBitmap();
				if (cl.GetStrText().equals("")) {
					// With no ready drawable the icon name is checked: the part after the first
					// dot must be exactly "svg". For "menu.svg", indexOf gives 4 and the substring
					// is "svg", so it is rendered; "a.b.svg" yields "b.svg" and is skipped. An
					// empty name returns before any click listener is set.
					if (svgBitmap==null){
						String imageIcon_MD5 = cl.getImageIcon_MD5();
						if (imageIcon_MD5.isEmpty()){
							return;
						}
						int i = imageIcon_MD5.indexOf(".");
						String substring = imageIcon_MD5.substring(i + 1);
						if (substring.equals("svg")){
							Bitmap bitmapForSvgName = SKPictureUtil.getBitmapForSvgName(imageIcon_MD5);
							if (bitmapForSvgName!=null){
								svgBitmap = new BitmapDrawable(bitmapForSvgName);
							}
						}
					}
					// May receive null when no drawable could be built from the name.
					skTitleBar.setRightPicture(svgBitmap);
				} else {
					skTitleBar.setRightButtonText(cl.GetStrText());
				}

				View.OnClickListener titleRightClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the first button at click time, so it follows the handler's
						// current list rather than the one seen when this listener was made.
						CellCtrl cl = handler.listNavigateButton().get(0);
						SKCynoDex.HandleCellCtrlEvent(getCellBuID(), cl.GetID(), 2);
					}
				};
				skTitleBar.setOnRightClickListener(titleRightClickListener);
				skTitleBar.setTextRigtButtonOnClickListner(titleRightClickListener);

			}
		}
	}

	/**
	 * Same layout rules as initNavigateButton, but for the button list stored under the given
	 * module id; a missing entry changes nothing past the overflow icon. The popup here filters by
	 * enabled rather than visible.
	 */
	public void ReloadNavigateButton(int dwCellBuId) {
		if (getParentFragment()!=null&&getParentFragment() instanceof ModuleListFragment){
			skTitleBar = ((ModuleListFragment) getParentFragment()).getTitleBar();
		}else{
			skTitleBar = rootView.findViewById(R.id.title_bar);
		}
		Log.e("initTitleBar", "parent:" + getParentFragment());
		if (skTitleBar == null) {
			SKLogger.e(this, "initNavigateButton Can't find title_bar");
			return;
		}
		List<CellCtrl> list=handler.NavigateButtonMap.get(dwCellBuId);
		if (list==null){
			return;
		}
		Log.e("initTitleBar", "Navigate size:" + list.size());

		skTitleBar.setRightBackgroundResource(R.drawable.action_bar_white_more_icon);
		if (list.size() > 1) {
			skTitleBar.setRightBackgroundResource(R.drawable.action_bar_white_more_icon);
			skTitleBar.setOnRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titlePopup.show(v);
				}
			});

			titlePopup = new NavigateButtonPopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (CellCtrl cl : list) {
				if (cl != null && cl.isEnable()) {
					titlePopup.addAction(new NavigateButtonActionItem(getContext(), cl.GetStrText(), cl.getDrawableCtrlBgState(), cl.GetID(), cl.getSvgBitmap(), cl.getImageIcon_MD5()));
				}
			}
			titlePopup.setItemOnClickListener(new NavigateButtonPopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(NavigateButtonActionItem item, int position) {
					if (item.mIsEnable) {
						SKCynoDex.HandleCellCtrlEvent(getCellBuID(), item.mCtrlID, 2);
					}
				}

			});

		} else if (list.size() == 1) {
			CellCtrl cl = list.get(0);
			if (cl != null &&cl.isVisible()&& cl.isEnable()) {
				Drawable svgBitmap = cl.getSvgBitmap();
				if (cl.GetStrText().equals("")) {
					if (svgBitmap==null){
						String imageIcon_MD5 = cl.getImageIcon_MD5();
						if (imageIcon_MD5.isEmpty()){
							return;
						}
						int i = imageIcon_MD5.indexOf(".");
						String substring = imageIcon_MD5.substring(i + 1);
						if (substring.equals("svg")){
							Bitmap bitmapForSvgName = SKPictureUtil.getBitmapForSvgName(imageIcon_MD5);
							if (bitmapForSvgName!=null){
								svgBitmap = new BitmapDrawable(bitmapForSvgName);
							}
						}
					}
					skTitleBar.setRightPicture(svgBitmap);
				} else {
					skTitleBar.setRightButtonText(cl.GetStrText());
				}

				View.OnClickListener titleRightClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CellCtrl cl = handler.listNavigateButton().get(0);
						SKCynoDex.HandleCellCtrlEvent(getCellBuID(), cl.GetID(), 2);
					}
				};
				skTitleBar.setOnRightClickListener(titleRightClickListener);
				skTitleBar.setTextRigtButtonOnClickListner(titleRightClickListener);
			}
		}
	}
	/**
	 * The tag must be a CellCtrlTag or the cast throws. Returning false leaves the event
	 * unconsumed so the view still handles it, while the flag marks that the next selection came
	 * from the user.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		CellCtrlTag cellCtrl = (CellCtrlTag) v.getTag();
		if(cellCtrl.getnCtrlType()==8){
			handler.DestroyGridTableSelTool();
		}
		_bTouchSpinner =true;
		return false;
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// The parent's tag must be a CellCtrlTag; only type 8, handled as a Spinner, is processed.
		int nViewType =((CellCtrlTag)parent.getTag()).getnCtrlType();
		int nViewID =parent.getId();
		
		
		switch(nViewType)
		{
			case 8:
			{
				Spinner sp = (Spinner)parent;
				// A selection without a preceding touch, or with no adapter, is ignored here and
				// the flag stays as it was.
				if(sp.getAdapter()!=null&&_bTouchSpinner){
					SKSpinerItem Item = (SKSpinerItem)sp.getAdapter().getItem(position);
					String value = Item.GetValue();
					Boolean bNotifyPlugin = false;
					if( value.equals("-9999"))
					{
						// 当前选择的是"全部数据"
						SKControl.SetGetAllData(nViewID,true);
					}else{
						SKControl.SetGetAllData(nViewID,false);
					}
					// The value is stored first, then bound values are recalculated and event 6 is
					// raised, so listeners see the new text.
					SKControl.SetCtrlText(nViewID, value);
					GlobalData.getInstance().CalcBingValue(nViewID,-1,bNotifyPlugin);
					SKCynoDex.HandleCellCtrlEvent(getCellBuID(), nViewID, 6);
					// Reset so a later non-touch selection callback is not forwarded.
					_bTouchSpinner = false;
				}
			}
				break;
			default:
				return;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	@Override
	public void TextChanged(View view, Editable editable) {
		SKLogger.i(this, "TextChanged " + editable.toString() + " view " + view);

		_LoadData.textChangedHanlder(view, getCellBuID());
	}


	/**
	 * 全局数据回调
	 */
	@Override
	public boolean GlobalSink(int nType, byte[] lpData, int nLen) {
		// Posting to the handler moves the work onto the handler's thread and out of this
		// callback. lpData must be non-null because its length is logged; nLen is only logged.
		Message msg = new Message();
		msg.what = 5;

		HandlerMsgObject msgObj = new HandlerMsgObject();
		msgObj.setWParam(nType);
		msgObj.setData(lpData);
		SKLogger.i(this, "CellCtrlActivity-GlobakSink,Type : " + nType + ",Len : " + nLen +  "; lpData= " + lpData.length);
		msg.obj = msgObj;
		handler.sendMessage(msg);
		return true;
	}

	@Override
	public int getCellBuIDForGlobalSink() {
		// -1 when no module is known, the same value onDestroyView uses for "no active module".
		if (moduleInfo!=null){
			return moduleInfo.getId();
		}
		return -1;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onCellEventEnd() {

	}

	@Override
	public View IFindViewById(int id) {
		// Uses getView(), so it returns null before the view exists or after it is destroyed,
		// unlike findSubViewById which uses rootView.
		View v = getView();
		if(v!= null)
			return v.findViewById(id);
		return null;
	}
	@Override
	public int getCellBuID() {
		if (moduleInfo!=null){
			return moduleInfo.getId();
		}
		return -1;
	}
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        SKLogger.d(this, "onRatingChanged: rating="+rating);
        // The rating bar's view id is used as the control id; the float is stored as text, e.g.
        // 3.5 becomes "3.5" and 4 becomes "4.0".
        int dwCtrlID = ratingBar.getId();
        SKControl.SetCtrlText(dwCtrlID,Float.toString(rating));
    }

	/**
	 * Clears the handler's lists before dropping the views; in grid mode _rootGroup is null and
	 * only the lists are cleared.
	 */
	public void RemoveAllViewCtrl()
	{
		// 删除所有UI
		handler.clearNavigateButton();
		handler.clearListCellCtrl();
		if(_rootGroup!=null){
			_rootGroup.removeAllViews();
		}
	}

	@Override
    public void onFragmentResume() {
        super.onFragmentResume();

        gData = GlobalData.getInstance();

        handler.dismissUploadPopup();
        handler.dismissPorgressPopup();


        if (getContext() instanceof MainActivity_Phone){
            MainActivity_Phone mainActivity_phone = (MainActivity_Phone) getContext();
            if (mainActivity_phone.getChildFragmentManager(getCellBuID())==null){
                if (getChildFragmentManager() != null) {
                    mainActivity_phone.addChildFragmentManager(getCellBuID(), getChildFragmentManager());
                }
            }
        }
        SKLogger.d(this, "SKCellBuFragment onFragmentResume() cellBuID:" +getCellBuID());
        gData.setUiHandler(handler);
        //告诉lib,当前活跃模块id
        gData.setCurActiveBUID(getCellBuID());
        // Runs on every resume, unlike reloadData, which only runs once.
        handler.LoadControlDataFromBE(true);

        if (isFirst){
            if (_cellScrollView != null) {
            // The reload waits until ll_window is measured, so the window height is stored in
            // GlobalData before reloadData runs.
            _cellScrollView.post(new Runnable() {
                @Override
                public void run() {
                    windowHeight=ll_window.getMeasuredHeight();
                    GlobalData.getInstance().setCurWindowHeight(windowHeight);
                    handler.reloadData();
                }
            });
            }
            // Cleared even when no runnable was posted, as in grid mode where _cellScrollView is
            // null, so reloadData is then never scheduled from here.
            isFirst=false;
        }
    }
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        SKLogger.d(this, "SKCellBuFragment onPause() cellBuID:" +getCellBuID());
    }

    @Override
    public void onDestroyView() {
		//fragment本身生命周期
        if (getCellBuID()== GlobalData.getInstance().getTimerCellBUID()){
            GlobalData.getInstance().stopLocalService();
        }

        if (getContext() instanceof MainActivity_Phone){
            MainActivity_Phone mainActivity_phone = (MainActivity_Phone) getContext();
            mainActivity_phone.removeChildFragmentManager(getCellBuID());
        }


        // This clears every pending image load in the shared SKImageLoader, not just this
        // fragment's.
        SKImageLoader.getInstance().removeAllImageLoadTask();
        // 销毁时，假如当前活跃模块id是自己的就置为无效
        if (GlobalData.getInstance().getCurActiveBUID() == getCellBuID()) {
            GlobalData.getInstance().setCurActiveBUID(-1);
        }

        // Cleanup runs before super.onDestroyView.
        handler.DestroyGridTableSelTool();
        SKLogger.d(this, "SKCellBuFragment onDestroyView:" + getCellBuID() + ",this:" + this + ",handler:" + handler);
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
	    //lib生命周期回调
        GlobalData.getInstance().deleteSink(this);
        SKLogger.d(this, "SKCellBuFragment onDestroy() cellBuID:" +getCellBuID());
        super.onDestroy();
    }
	@Override
	public CellCtrlLoadData getCellCtrlData() {
		return _LoadData;
	}

	@Override
	public AbsoluteLayout getRootGroupLayout() {
		return _rootGroup;
	}

	@Override
	public int getRootGroupLayoutHeight() {
		// 0 until the posted measurement in onFragmentFirstVisible or the first resume has run.
		return windowHeight;
	}

	@Override
	public void setSearchButtonEnable(boolean isEnable) {

	}

	@Override
	public MyScrollView getScrollView() {
		return _cellScrollView;
	}

	@Override
	public LinearLayout getGroupTopToolbar() {

		return null;
	}

	@Override
	public MagicIndicator getPartitionNavigation() {

		return partitionNavigation;
	}

	@Override
	public View getMainView() {

		return rootView;
	}
	/**
	 * 正在重连
	 */
	public void OnNetReconnecting() {
		// The title is restored from titleName, which initTitleBar set from the module title.
		if (skTitleBar != null)
			skTitleBar.setTitle("重连中...");
	}

	/**
	 * 重连完成，恢复标题
	 */
	public void OnNetReconnected() {
		if (skTitleBar != null)
			skTitleBar.setTitle(titleName);
	}

	/**
	 * Raises two events with the module id as both module and control id, event 19 first and then
	 * event 7.
	 */
	public void onTabClickTrigger() {
		SKLogger.i(this, "onTabClickTrigger"+getCellBuID());
		SKCynoDex.HandleCellCtrlEvent(getCellBuID(), getCellBuID(), 19);
		SKCynoDex.HandleCellCtrlEvent(getCellBuID(), getCellBuID(), 7);
	}
}
