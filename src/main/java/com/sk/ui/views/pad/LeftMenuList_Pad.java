/*
 * A pad-style side menu that inflates its layout into itself, fills a list from a CellInfoList
 * through a PadMainMenuAdapter, and reports taps to an ISKLeftMenuAction. setData builds a new
 * adapter and selects row 0. The item click listener updates the adapter's selection and then
 * passes the tapped position on. setMenuAction must be called before the first tap, because the
 * click handler calls the action without checking it.
 */
package com.sk.ui.views.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoList;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.ui.adapter.PadMainMenuAdapter;

public class LeftMenuList_Pad extends RelativeLayout  {
	private ListView _listView;
	private LinearLayout menuMidLayout;
	private ISKLeftMenuAction _menuAction = null;


	public LeftMenuList_Pad(Context context) {
		super(context);
		init(context);
	}

	public LeftMenuList_Pad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setMenuAction(ISKLeftMenuAction _act){
		_menuAction = _act;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.left_menu_pad, this,
				true);
		menuMidLayout = (LinearLayout)findViewById(R.id.main_list_menu_layout);
		// The hosting Context is cast to View.OnClickListener, so this view can only be built in a
		// context that implements that interface; otherwise the cast throws ClassCastException.
		menuMidLayout.setOnClickListener((View.OnClickListener)getContext());
		_listView = (ListView) findViewById(R.id.main_list);
		_listView.setOnItemClickListener(new MenuItemClickListener());
	}
	
    public void setHomeIconEnable(boolean flag){
	}
	
	public void setData(CellInfoList _info){
		// Each call replaces the adapter, so any earlier selection is dropped and position 0
		// becomes selected again.
		PadMainMenuAdapter _adapter = new PadMainMenuAdapter(getContext(), _info);
		_listView.setAdapter(_adapter);
		_adapter.setSelectPosition(0);
	}

    private void showFirstPage(){
        if(_menuAction != null){
            _menuAction.showFirstPage();
        }
    }
    
    //菜单单击动作
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Adapter ad = parent.getAdapter();
			if(ad instanceof PadMainMenuAdapter){
				PadMainMenuAdapter _adapter = (PadMainMenuAdapter) ad;
				// Both of the adapter's selection setters get the tapped position, and
				// notifyDataSetInvalidated in between makes the ListView rebuild its rows.
				_adapter.setSelectedItem(position);
				_adapter.notifyDataSetInvalidated();
				_adapter.setSelectPosition(position);
			}
			// The action is notified on every tap, even when the list's adapter is not a
			// PadMainMenuAdapter.
			_menuAction.LeftMainMenuClick(position);
		}

    }


}
