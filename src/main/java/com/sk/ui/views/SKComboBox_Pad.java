/*
 * Renders a cell control as a combo-box label with a triangle icon, and opens a PopupWindow of
 * SKSpinerItem rows for single or multi-select when the label or icon is tapped. setComboData
 * stores the full list in first_combobox_data; each popup points combobox_data, the list the
 * adapter reads, at that full list, and searches swap in filtered lists cached in searchMap. A row
 * tap (single-select) or the confirm button (multi-select) fills selectData, and comboDataSelected
 * pushes the joined values to SKControl, rewrites the label and raises a change event through
 * SKCynoDex. Single versus multi-select is decided by the first item of combobox_data.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

public class SKComboBox_Pad extends SKCellView implements View.OnClickListener{
	private TextView tv_combobox,tv_cancel,tv_confirm,tv_search_combobox;
	private ImageView iv_combobox;
	private RelativeLayout rl_combobox;
	private LinearLayout ll_bottom_menu,ll_comboboxpop;
	private EditText edit_search_combobox;
	private PopupWindow window;
	/**
	 * Corner radius in pixels for the popup's rounded background; it is used for all four entries
	 * of the radius array.
	 */
	private int comboobox_radius = 2;
	private boolean isFirst=true;
	private ListView lv_combobox;
	/**
	 * Full item list from the last non-empty setComboData call, kept by reference; searches always
	 * filter from this list.
	 */
	private ArrayList<SKSpinerItem> first_combobox_data=new ArrayList<>();
	/**
	 * List the adapter and isMultiSelect read; it points either at the full list or at a search
	 * result.
	 */
	private ArrayList<SKSpinerItem> combobox_data=new ArrayList<>();
	private ArrayList<SKSpinerItem> temp_data=new ArrayList<>();
	/**
	 * Items committed by the last tap or confirm; it is cleared and refilled on each commit.
	 */
	private ArrayList<SKSpinerItem> selectData =new ArrayList<>();

	private ComBoxAdapter mComBoxAdapter;
	/**
	 * Stays null until SetTextColor runs; while null, popup rows keep the layout's text colour.
	 */
	private Integer textColor=null;

	public SKComboBox_Pad(Context context) {
		super(context);
	}
	
	/**
	 * Copies the style and frame colour from the cell definition into inherited fields; other
	 * CellCtrl settings are applied later in initWithCellCtrl.
	 */
	public SKComboBox_Pad(Context context, CellCtrl clCtrl) {
		super(context);
		nStyle = clCtrl.getStyle();
		nCtrlFrameClr = clCtrl.getCtrlFrameClr();
	}

	/**
	 * The layout has to be inflated here, after the superclass init, because later setters such as
	 * setText and SetTextColor dereference the views it creates.
	 */
	protected void init(Context context) {
		super.init(context);
		initViews(context);
		
	}

	/**
	 * Filters the full list using the label's current text as a regular expression, so
	 * metacharacters in the label change the match and an invalid pattern throws
	 * PatternSyntaxException. The popup it then builds shows the matching copies.
	 */
	private void searchByKeyWord(Context context) {
		dismissWindow();
		// temp_data is reused between calls, so it is emptied before it is refilled and then
		// aliased by combobox_data.
		temp_data.clear();
		String first_char = tv_combobox.getText().toString();
		String regex = first_char;
		Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < first_combobox_data.size(); i++) {
			Matcher matcher = pattern.matcher(first_combobox_data.get(i).GetText());
			if (matcher.find()) {
				temp_data.add(new SKSpinerItem(first_combobox_data.get(i).GetText(), first_combobox_data.get(i).GetValue()));
			}
		}
		combobox_data=temp_data;
		// Seeds the empty-query cache entry, so clearing the search box restores the full list
		// instead of returning null.
		searchMap.put("",first_combobox_data);
		View popupView = LayoutInflater.from(context).inflate(R.layout.combobox_popupwindow, null);
		lv_combobox= (ListView) popupView.findViewById(R.id.lv_combobox);
		ll_bottom_menu= (LinearLayout) popupView.findViewById(R.id.ll_bottom);
		tv_confirm = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_confirm);
		tv_cancel = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_cancel);
		RelativeLayout rl_screen_group = (RelativeLayout) popupView.findViewById(R.id.rl_screen_group);
		edit_search_combobox = (EditText) popupView.findViewById(R.id.edit_search_combobox);
		tv_search_combobox = (TextView) popupView.findViewById(R.id.tv_search_combobox);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundColor(Color.GRAY);
				selectData.clear();
				for (int i = 0; i < combobox_data.size(); i++) {
					final SKSpinerItem item = combobox_data.get(i);
					if (item.isSelect()){
						selectData.add(item);
					}else{
						selectData.remove(item);
					}
				}
				comboDataSelected(selectData); 
				dismissWindow();
			}

		});
		tv_search_combobox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String inputUrl = edit_search_combobox.getText().toString();

				if (inputUrl != null) {
					ArrayList<SKSpinerItem> searchData = searchData(inputUrl);
					setData(searchData);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				view.setBackgroundColor(Color.GRAY);
				dismissWindow();
			}
		});
		// Confirm and cancel are only needed when items carry check boxes, so the bottom bar is
		// hidden for single-select.
		if (isMultiSelect()){
			ll_bottom_menu.setVisibility(View.VISIBLE);
		}else{
			ll_bottom_menu.setVisibility(View.GONE);
		}
		mComBoxAdapter=new ComBoxAdapter();
		lv_combobox.setAdapter(mComBoxAdapter);
		lv_combobox.setOnItemClickListener(mItemClickListener);

		//如果条目超过20个，将显示搜索项
		if(combobox_data.size()>20){
			rl_screen_group.setVisibility(View.VISIBLE);
		}else{
			rl_screen_group.setVisibility(View.GONE);
		}

		// The popup takes the width of the anchor row; before layout has run getWidth returns 0.
		int width = rl_combobox.getWidth();
		int height = 0;
		// Up to six rows the height grows at 59 px a row, from seven rows on it is capped at 360,
		// and multi-select adds 60 for the button bar. For example, 4 items give 236, or 296 with
		// check boxes.
		if(combobox_data.size()>6){
			//这里直接设置固定值
			height = 360;
		}else{
			height = combobox_data.size()*59;
		}
		if(isMultiSelect()){
			height += 60;
		}
		//获取ListView对应的LayoutParams
		ViewGroup.LayoutParams params = lv_combobox.getLayoutParams();
		params.width = width;
		lv_combobox.setLayoutParams(params);
		// The size is fixed here, so later search results scroll inside this height rather than
		// resizing the window.
		window = new PopupWindow(popupView, width, height);
		window.setFocusable(true);
		window.setTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.update();

		window.showAsDropDown(rl_combobox, 0, 0);
	}

	private void initViews(final Context context) {

		LayoutInflater inflate = LayoutInflater.from(context);
		View view = inflate.inflate(R.layout.sk_combobox_pad, this, true);
		tv_combobox = (TextView) view.findViewById(R.id.tv_combobox);
		iv_combobox = (ImageView) view.findViewById(R.id.iv_combobox);
		rl_combobox = (RelativeLayout) view.findViewById(R.id.rl_combobox);
		iv_combobox.setImageDrawable(SKUIUtil.changeDrawableColor(getContext(), R.drawable.triangles, R.color.darkgray));
		rl_combobox.setOnClickListener(this);
		tv_combobox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SKLogger.i(SKComboBox_Pad.class, "tv_combobox::clicked");
				ShowSpinnerPopup();
			}
		});
		iv_combobox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SKLogger.i(SKComboBox_Pad.class, "iv_combobox::clicked");
				ShowSpinnerPopup();
			}
		});
		setClickable(true);  
	}
	public void initWithCellCtrl(CellCtrl clCtrl) {
		super.initWithCellCtrl(clCtrl);		
		SetTextColor(clCtrl.getTextColor());
		if (clCtrl.isBold()){
			tv_combobox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
		}
		if (clCtrl.getTextSize() > 0){
			tv_combobox.setTextSize(TypedValue.COMPLEX_UNIT_SP,clCtrl.getTextSize());
		}
	}
	public void SetTextColor(int nTextClr){
		super.SetTextColor(nTextClr);
		
		if (GlobalData.getInstance().isBigScreen() && nTextClr == 0xFF000000) nTextClr = 0xFFFFFFFF; 
		
		textColor=nTextClr;
		tv_combobox.setTextColor(nTextClr);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Log.e("SKCOMBOX_PAD","IN ONCLICK");

		view.getId();
	}
	private void ShowSpinnerPopup() {
		// Reopening while the popup is visible would stack a second window, so a showing popup is
		// left alone.
		if (window != null) {
			if (window.isShowing()){
				return;
			}
		}
		// 设置ComBox的数据源
		combobox_data=first_combobox_data;
		// Each open resets the empty-query entry to the current full list, since setComboData
		// clears searchMap.
		searchMap.put("",first_combobox_data);
		View popupView = LayoutInflater.from(context).inflate(R.layout.combobox_popupwindow, null);
		ll_comboboxpop = (LinearLayout) popupView.findViewById(R.id.ll_comboboxpop);
		// Four values are passed, one per corner, all set to comboobox_radius.
		float[] radius=new float[]{comboobox_radius,comboobox_radius,comboobox_radius,comboobox_radius};
		ll_comboboxpop.setBackground(SKUIUtil.createRectangleDrawable(radius,Color.parseColor("#FFFFFFFF"),2,"#A9A9A9"));
		lv_combobox= (ListView) popupView.findViewById(R.id.lv_combobox);
		ll_bottom_menu= (LinearLayout) popupView.findViewById(R.id.ll_bottom);
		tv_confirm = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_confirm);
		tv_cancel = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_cancel);
		RelativeLayout rl_screen_group = (RelativeLayout) popupView.findViewById(R.id.rl_screen_group);
		edit_search_combobox = (EditText) popupView.findViewById(R.id.edit_search_combobox);
		tv_search_combobox = (TextView) popupView.findViewById(R.id.tv_search_combobox);
		// Each open builds a fresh view tree and adapter, so the listeners below always act on
		// this popup's views.
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundColor(Color.GRAY);
				selectData.clear();
				// Checked items are collected from the full list, so checked items hidden by an
				// active search are committed too.
				for (int i = 0; i < first_combobox_data.size(); i++) {
					final SKSpinerItem item = first_combobox_data.get(i);
					if (item.isSelect()){
						selectData.add(item);
					}else{
						selectData.remove(item);
					}
				}
				comboDataSelected(selectData); 
				dismissWindow();
			}

		});
		tv_search_combobox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String inputUrl = edit_search_combobox.getText().toString();

				if (inputUrl != null) {
					ArrayList<SKSpinerItem> searchData = searchData(inputUrl);
					setData(searchData);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				view.setBackgroundColor(Color.GRAY);
				dismissWindow();
			}
		});
		if (isMultiSelect()){
			ll_bottom_menu.setVisibility(View.VISIBLE);
		}else{
			ll_bottom_menu.setVisibility(View.GONE);
		}
		mComBoxAdapter=new ComBoxAdapter();
		lv_combobox.setAdapter(mComBoxAdapter);
		lv_combobox.setOnItemClickListener(mItemClickListener);

		//如果条目超过20个，将显示搜索项
		if(combobox_data.size()>20){
			rl_screen_group.setVisibility(View.VISIBLE);
		}else{
			rl_screen_group.setVisibility(View.GONE);
		}

		// Same sizing rule as in searchByKeyWord: 59 px a row up to six rows, 360 above that, plus
		// 60 for multi-select.
		int width = rl_combobox.getWidth();
		int height = 0;
		if(combobox_data.size()>6){
			//这里直接设置固定值
			height = 360;
		}else{
			height = combobox_data.size()*59;
		}
		if(isMultiSelect()){
			height += 60;
		}
		//获取ListView对应的LayoutParams
		ViewGroup.LayoutParams params = lv_combobox.getLayoutParams();
		params.width = width;
		lv_combobox.setLayoutParams(params);
		window = new PopupWindow(popupView, width, height);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.update();

		// Drops the popup 5 px below the combo-box row.
		window.showAsDropDown(rl_combobox, 0, 5);
	}
	private void ShowSpinnerPopupInterface() {
		// Like ShowSpinnerPopup, but the window is centred on the screen rather than dropped below
		// the control.
		if (window != null) {
			if (window.isShowing()){
				return;
			}
		}
		// 设置ComBox的数据源
		combobox_data=first_combobox_data;
		searchMap.put("",first_combobox_data);
		View popupView = LayoutInflater.from(context).inflate(R.layout.combobox_popupwindow, null);
		lv_combobox= (ListView) popupView.findViewById(R.id.lv_combobox);
		ll_bottom_menu= (LinearLayout) popupView.findViewById(R.id.ll_bottom);
		tv_confirm = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_confirm);
		tv_cancel = (TextView) popupView.findViewById(com.sk.customize.R.id.tv_cancel);
		RelativeLayout rl_screen_group= (RelativeLayout) popupView.findViewById(R.id.rl_screen_group);
		edit_search_combobox = (EditText) popupView.findViewById(R.id.edit_search_combobox);
		tv_search_combobox = (TextView) popupView.findViewById(R.id.tv_search_combobox);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundColor(Color.GRAY);
				selectData.clear();
				for (int i = 0; i < combobox_data.size(); i++) {
					final SKSpinerItem item = combobox_data.get(i);
					if (item.isSelect()){
						selectData.add(item);
					}else{
						selectData.remove(item);
					}
				}
				comboDataSelected(selectData); 
				dismissWindow();
			}
			
		});
		tv_search_combobox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String inputUrl = edit_search_combobox.getText().toString();
				
				if (inputUrl != null) {
					ArrayList<SKSpinerItem> searchData = searchData(inputUrl);
					setData(searchData);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				view.setBackgroundColor(Color.GRAY);
				dismissWindow();
			}
		});
		if (isMultiSelect()){
			ll_bottom_menu.setVisibility(View.VISIBLE);
		}else{
			ll_bottom_menu.setVisibility(View.GONE);
		}
		mComBoxAdapter=new ComBoxAdapter();
		lv_combobox.setAdapter(mComBoxAdapter);
		lv_combobox.setOnItemClickListener(mItemClickListener);
		
		//如果条目超过20个，将显示搜索项
		if(combobox_data.size()>20){
			rl_screen_group.setVisibility(View.VISIBLE);
		}else{
			rl_screen_group.setVisibility(View.GONE);
		}
		
		// Half the screen width is used in place of the anchor width; for example, a 1920 px
		// screen gives a 960 px popup.
		int width = GlobalData.getInstance().getScreenWidth();
		width/=2;
		int height = 0;
		if(combobox_data.size()>6){
			//这里直接设置固定值
			height = 360;
		}else{
			height = combobox_data.size()*59;
		}
		if(isMultiSelect()){
			height += 60;
		}
		//获取ListView对应的LayoutParams
		ViewGroup.LayoutParams params = lv_combobox.getLayoutParams();
		params.width = width;
		lv_combobox.setLayoutParams(params);
		
		String swidth = String.valueOf(width);
		SKLogger.i(SKComboBox_Pad.class, "width is ==" + swidth);
		String sheight = String.valueOf(height);
		SKLogger.i(SKComboBox_Pad.class, "height is ==" + sheight);
		
		
		window = new PopupWindow(popupView, width, height);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.update();
		// Gravity.CENTER places the window at the centre of the anchor's window, shifted 25 px
		// down.
		window.showAtLocation(rl_combobox, Gravity.CENTER, 0, 25);
	}
	/**
	 * window is null until the first popup is created, so this is a no-op before then.
	 */
	private void dismissWindow() {
		if (window != null) {
			window.dismiss();
		}
	}
	public void setText(String text) {
		tv_combobox.setText(text);
	}
	/**
	 * The child views are null until initViews inflates the layout, so each is checked before it
	 * is changed.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		setClickable(enabled);
		
		if (tv_combobox != null){
			tv_combobox.setEnabled(enabled);
			// A disabled label is drawn at 60 % opacity as a visual cue.
			tv_combobox.setAlpha(enabled ? 1.0f : 0.6f);
		}
		if (rl_combobox != null){
			rl_combobox.setEnabled(enabled);
		}
		if (iv_combobox != null){
			iv_combobox.setEnabled(enabled);
		}
	}
	/**
	 * Lists are stored by reference, not copied, so later changes to the caller's list or its
	 * items' select flags show up here.
	 */
	public void setComboData(ArrayList<SKSpinerItem> data) {
		int count = data == null ? 0 : data.size();
		SKLogger.i(SKComboBox_Pad.class, "setComboData data.size is " + count);

		// This empties whichever list combobox_data points at, which may be a list a caller passed
		// earlier.
		combobox_data.clear();
		// Cached search results refer to the old items, so the cache is dropped whenever the data
		// changes.
		searchMap.clear();
		if (data != null && data.size()>0){
			// For null or empty input first_combobox_data keeps its previous reference and only
			// the label is blanked.
			first_combobox_data=data;  
			combobox_data=data;
			tv_combobox.setText(data.get(0).GetText());
		}else {
			tv_combobox.setText("");
		}
	}
	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		tv_combobox.setGravity(gravity);
	}

	/**
	 * Recalculates bound values for this view id, then dispatches event code 6 for this cell and
	 * control id through SKCynoDex.
	 */
	public void SelectItemChange(){
		int nViewID = this.getId();
		GlobalData.getInstance().CalcBingValue(nViewID, -1,false); 
		
		SKEventParam CellEvent = new SKEventParam();
		CellEvent.setCellBUId(getCellbuID()); 
		CellEvent.setControlId(nViewID);
		CellEvent.setEvent(6); 
		
		SKCynoDex.HandleCellCtrlEvent(CellEvent);
	}

	/**
	 * Reads combobox_data live on each call, so setData followed by notifyDataSetChanged is enough
	 * to show new results.
	 */
	class ComBoxAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return combobox_data.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions yield null, and getView then returns a blank row.
			if (position >= getCount() || position < 0){
				return null;
			} 
			return combobox_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup Group) {
			// A new row is inflated on every call and convertView is ignored, so no recycled row
			// carries an old listener or check state.
			View view = View.inflate(context, R.layout.item_combobox, null);
			
			final TextView mTextView = (TextView) view.findViewById(R.id.tv_combobox_item);
			final CheckBox mCheckBox =  (CheckBox) view.findViewById(R.id.cb_combobox_item);
			mCheckBox.setVisibility(isMultiSelect() ? View.VISIBLE : View.GONE );
			final SKSpinerItem skSpinerItem = (SKSpinerItem) getItem(position);
			if(skSpinerItem==null){
				return view;
			}
			mTextView.setText(skSpinerItem.GetText());
			
			// Row text takes its bold flag and sp size from the same cell definition as the label.
			if (_cellctrl.isBold()){
				mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
			}
			if (_cellctrl.getTextSize() > 0){
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,_cellctrl.getTextSize());
			}
			
			if (textColor !=null){
				mTextView.setTextColor(textColor);
			}

			// The check state is set before the listener is attached, so restoring it does not
			// write back to the item.
			if (isMultiSelect()){
				if(skSpinerItem.isSelect()){
					mCheckBox.setChecked(true);
				}else{
					mCheckBox.setChecked(false);
				}
			}
			// The toggle writes to the shared SKSpinerItem object, and search results hold those
			// same objects, so checks survive a search change and are seen by confirm.
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						skSpinerItem.setSelect(true);
					}else{
						skSpinerItem.setSelect(false);
					}
				}
			});
			return view;
		}
	}
	/**
	 * In multi-select mode a row tap does nothing; items are chosen with their check boxes and the
	 * confirm button.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position refers to the adapter's current list, so a tap on a filtered result
			// picks that filtered item.
			SKSpinerItem skSpinerItem = (SKSpinerItem) mComBoxAdapter.getItem(position);
			//如果是单选
			if(!isMultiSelect()){
				selectData.clear();
				selectData.add(skSpinerItem);
				view.setBackgroundColor(Color.GRAY);
				comboDataSelected(selectData);
				dismissWindow();
			}
		}
	};
	
	/**
	 * Returns false when combobox_data is empty, which also hides the check boxes and bottom bar.
	 */
	private boolean isMultiSelect(){
		boolean flag = false;
		if(combobox_data.size()>0){
			SKSpinerItem skSpinerItem = combobox_data.get(0);
			//如果是可以对多选进行处理
			flag = skSpinerItem.isMultiSelect();
		}
		return flag;
	}
	
	/**
	 * Joins the chosen items with ';', using toString for the label and GetValue for the stored
	 * value, and skips items flagged as all-data. For example, A (value 1) and B (value 2) give
	 * label "A;B" and value "1;2".
	 */
	private void comboDataSelected(ArrayList<SKSpinerItem> dataList){

		if(dataList!=null){
			StringBuffer value = new StringBuffer();
			StringBuffer name = new StringBuffer();
			boolean isAllData = false;
			boolean appended = false;
			for(int i=0;i<dataList.size();i++){
				SKSpinerItem spinerItem = dataList.get(i);
				if(spinerItem.isAllData()){
					isAllData= true;
					continue;
				}
				// The separator goes before every item after the first, so there is no trailing
				// ';'.
				if(appended){
					name.append(";");
					value.append(";");
				}
				name.append(spinerItem.toString());
				value.append(spinerItem.GetValue());
				appended = true;
			}

			int nViewID = this.getId();
			// When only all-data items were chosen, the literal "-9999" is stored and the label
			// shows the first item of combobox_data.
			if((value.length()==0)&& isAllData){
				SKControl.SetComboxCtrlText(nViewID, "-9999");
				tv_combobox.setText(combobox_data.get(0).GetText());
			}else{
				SKControl.SetComboxCtrlText(nViewID, value.toString());
				tv_combobox.setText(name);
			}

			// The event is raised after the new value is stored, so handlers see the updated
			// control text.
			SelectItemChange();
		}
	}

	/**
	 * Maps raw query text to its filtered list; the key is not lowercased, so "AB" and "ab" get
	 * separate entries with the same contents.
	 */
	private Hashtable<String,ArrayList<SKSpinerItem>> searchMap=new Hashtable<>();

	/**
	 * A null list is replaced by an empty one so that the adapter's getCount never dereferences
	 * null.
	 */
	private void setData(ArrayList<SKSpinerItem> data){
		combobox_data=data;
		if (combobox_data==null){
			combobox_data=new ArrayList<>();
		}
		if (mComBoxAdapter!=null){
			mComBoxAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Search results are cached in searchMap by query text and are always filtered from
	 * first_combobox_data, not from the list on screen, so a query can be widened as well as
	 * narrowed. An empty query returns whatever is stored under "", which the popup sets to the
	 * full list. Entries outlive the popup and are cleared by setComboData.
	 */
	private ArrayList<SKSpinerItem> searchData(String data){
		// Stays null for an empty query if no "" entry was ever stored.
		ArrayList<SKSpinerItem> searchdata=null;
		if (data.length()==0){
			searchdata=searchMap.get("");
		}else {
			if (searchMap.containsKey(data)){
				searchdata= searchMap.get(data);
			}else{
				String substring = data.substring(0, data.length() - 1);
				// Only the query is lowercased for the pinyin checks; the pinyin strings
				// themselves are compared as the library returns them.
				String query = data.toLowerCase();

				searchdata=new ArrayList<>();
				for (int i = 0; i < first_combobox_data.size(); i++) {
						SKSpinerItem comboboxData = first_combobox_data.get(i);
					// A row matches if its lowercased text, its toneless full pinyin or its pinyin
					// initials contain the query. The query is lowercased before comparing.
					if (comboboxData.toString().toLowerCase().contains(query)||
							containsPinyinString(comboboxData.toString(), query) ||
							containsShortPinyinString(comboboxData.toString(), query))
						searchdata.add(comboboxData);
				}
				// Caches even an empty result, so repeating a query with no match skips the scan.
				searchMap.put(data,searchdata);
			}
		}
		return searchdata;
	}




	/**
	 * 字符串是否包含拼音
	 */
	private boolean containsPinyinString(String desString, String pinyinString) {
		// Converts the whole text to toneless pinyin with no separator between syllables, so a
		// query can span syllable boundaries.
		String pinyin = PinyinHelper.convertToPinyinString(desString, "", PinyinFormat.WITHOUT_TONE);
		return pinyin.contains(pinyinString);
	}

	/**
	 * 字符串是否包含拼音首字母
	 */
	private boolean containsShortPinyinString(String desString, String shortPinyinString) {
		// Compares against the pinyin initials of the text, so a query made of initials can match.
		String shortPinyin = PinyinHelper.getShortPinyin(desString);
		return shortPinyin.contains(shortPinyinString);
	}
}
