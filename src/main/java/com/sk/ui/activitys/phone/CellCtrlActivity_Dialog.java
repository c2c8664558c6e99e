/*
 * Hosts one cell business unit, chosen by the "id" intent extra, as a dialog-style screen whose
 * loading, popups and event dispatch go through an SKCellCtrlHandler built on this activity.
 * onCreate checks the id, registers the activity as GlobalData sink and UI handler, listens for a
 * close broadcast and starts the first reload once the scroll view has been laid out. onResume
 * re-registers the sink and, driven by intent extras, reloads, sends a cell event, or restarts the
 * last operation queue, while onPause unregisters the sink. Global data is posted to the handler
 * as a Message rather than processed inside the sink callback.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrlTag;
import com.sk.common.CommonTool;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.constants.SK_CONST;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.activitys.SKBaseActivity;
import com.sk.ui.views.grid.SKTableViewSelTool;
import com.sk.ui.views.navigatebutton.NavigateButtonActionItem;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.SKLogger;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CellCtrlActivity_Dialog extends SKBaseActivity implements ISKGlobalSink, View.OnTouchListener,
		ISKCellCtrlSink {
	/**
	 * Id of the unit shown here, read once in onCreate and compared against the timer unit, the
	 * active unit and incoming close broadcasts.
	 */
	private int _CellBUId;
	private AbsoluteLayout _rootGroup;
	/**
	 * Both helpers are built with this activity during field initialisation, before onCreate runs,
	 * so no views exist yet at that point.
	 */
	private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
	private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);
	private MyScrollView _cellScrollView;
	private CellBuBroadcastReceiver cellbuReceiver = null;
	private LinearLayout layout_main;
	/**
	 * Set from the "_bRestartOperaQueue" extra in onResume or from a matching close broadcast; if
	 * still true in onDestroy, the last operation is restarted there.
	 */
	private boolean bestartOperaQueue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any popups the shared handler may still be showing are dismissed before this screen
		// builds its content.
		handler.dismissUploadPopup();
		handler.dismissPorgressPopup();
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() is dereferenced directly and a
		// missing "id" reads as 0.
		_CellBUId = intent.getExtras().getInt("id");
		setContentView(R.layout.cellctrl_dialog);
		initViews();
		GlobalData gData = GlobalData.getInstance();
		gData.addSink(this);
		gData.setUiHandler(handler);
		SKLogger.d(this, "====test-------CellCtrlActivity_Dialog onCreate-------,savedInstanceState:"
						+ savedInstanceState + "  _CellBUId : " + _CellBUId);

		// An invalid id ends the screen before it becomes the active unit or registers the
		// receiver, so cellbuReceiver stays null and onDestroy skips unregistering it.
		if (!SKCellBU.IsValidCellBUID(_CellBUId)) {
			finish();
			return;
		}
		gData.setCurActiveBUID(_CellBUId);
		IntentFilter filter = new IntentFilter(CellCtrlGroup_Dialog.BROADCAST_FILTER_CLOSE_CELLBU);
		cellbuReceiver = new CellBuBroadcastReceiver();
		registerReceiver(cellbuReceiver, filter);

		// Reload data when the scroll view layout ends
		ViewTreeObserver vto = _cellScrollView.getViewTreeObserver();
		// Reloading at the first global layout means the scroll view already has its size when
		// content is placed; the listener removes itself so later layouts, such as keyboard
		// changes, do not reload again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// do reload
				handler.reloadData();
				
				// end, remove listener;
				ViewTreeObserver obs = _cellScrollView.getViewTreeObserver();
				obs.removeOnGlobalLayoutListener(this);
			}
		});

	}

	@Override
	protected void initViews() {
		super.initViews();
		layout_main = (LinearLayout) findViewById(R.id.main_layout);
		
		SKTableViewSelTool _gridSelectTool = (SKTableViewSelTool) super
				.findViewById(R.id.cell_ctrl_select_tool);
		
		handler.setGridSelectTool(_gridSelectTool);
		_rootGroup = (AbsoluteLayout) super.findViewById(R.id.id_cell_ctrl_container);
		_cellScrollView = (MyScrollView) super.findViewById(R.id.id_cell_ctrl_scroll);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back hides the keyboard and clears queued events before closing, so no stale event runs
		// against a unit that is closing.
		case KeyEvent.KEYCODE_BACK:
			CommonTool.hideSoftInputFromWindow(this);
			// Clean pending events when the back key is pressed
			SKCynoDex.CleanEvent();

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the local service only when this unit is the timer unit, then sends the close event
	 * through the handler and clears the unit's native data.
	 */
	@Override
	public void finish() {

		SKLogger.d(this, "cl log CellCtrlActivity_Dialog finish cellbuID:" + _CellBUId);
		if(_CellBUId == GlobalData.getInstance().getTimerCellBUID()){
			GlobalData.getInstance().stopLocalService();
		}
		SKLogger.d(this, "send the CELL_CTRL_EVENT_CELLBU_CLOSE event:" + _CellBUId);
		handler.sendCloseEventWaitForClose();

		SKCellBU.JniClearCellBUByCellBUID(_CellBUId);
		
	}

	@Override
	protected void onDestroy() {
		handler.dismissUploadPopup();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);

		// Teardown order: popups and keyboard, handler messages, grid tool, image tasks, active
		// id, sink, views, receiver, then an optional restart of the last operation.
		handler.setDissmissAllMessage(true);

		handler.DestroyGridTableSelTool();
		
		// 离开页面时立即停止页面原有的图片请求;
		SKImageLoader.getInstance().removeAllImageLoadTask();
		
		// Reset to -1 only when this unit is still the active one, so a unit that took over
		// meanwhile keeps its id.
		if (GlobalData.getInstance().getCurActiveBUID() == _CellBUId) {
			GlobalData.getInstance().setCurActiveBUID(-1);
		}
		GlobalData.getInstance().deleteSink(this);
		RemoveAllViewCtrl();
		SKLogger.d(this, "---------CellCtrlActivity_Dialog onDestroy----,_CellBUId:" + _CellBUId);
		if (cellbuReceiver != null)
			unregisterReceiver(cellbuReceiver);

		if (bestartOperaQueue) {
			GlobalData.getInstance().jniRestartLastOpera();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When not logged in, resume stops early: the unit is not made active, image loading stays
		// paused and the sink is not re-added.
		if(!GlobalData.getInstance().isIsLogIn()){
			SKLogger.i(this, "CellCtrlActivity onResume~~~ isIsLogIn is false");
			return;
		}
		
		GlobalData.getInstance().setCurActiveBUID(_CellBUId);		
		
		// 界面显示出来的时候将请求恢复;
		SKImageLoader.getInstance().continuedAllImageLoadTask();
		
		GlobalData.getInstance().addSink(this);
		GlobalData.getInstance().setUiHandler(handler);
		Intent intent = getIntent();
		// Extras come from the intent last set, which onNewIntent replaces; "action" defaults to 1
		// when absent.
		bestartOperaQueue = intent.getBooleanExtra("_bRestartOperaQueue", false);
		boolean bNeedReloadData = intent.getBooleanExtra("_bReLoadData", false);
		int action = intent.getIntExtra("action", 1);
		SKLogger.d(this, "CellCtrlActivity_Dialog onResume() bestartOperaQueue:"+ bestartOperaQueue + ",_CellBUId:"
						+ _CellBUId + ",bundlCell:" + getIntent().getExtras()
						+ ",isSerializeEnd:" + handler.isSerializeEnd()
						+ ",bNeedReloadData:"+bNeedReloadData);

		// A reload needs all three conditions; views and control lists are cleared first so
		// reloadData rebuilds from empty.
		if (bNeedReloadData && handler.isSerializeEnd() && 
				action == 1) {
			RemoveAllViewCtrl();
			handler.reloadData();
		} else {
			// Operation Queue will be restarted with the LastOpera Event
			if (bestartOperaQueue && handler.isSerializeEnd()) {
				// Example: with a restart requested and serialisation finished, action 2 sends
				// event 7 for this unit, while action 0 or 3 sends nothing.
				if(action != 0 &&
						action != 3){
					SKEventParam CellEvent = new SKEventParam();
					CellEvent.setCellBUId(_CellBUId);
					CellEvent.setControlId(_CellBUId);
					CellEvent.setEvent(7);
					SKCynoDex.HandleCellCtrlEvent(CellEvent);
				}
			}
		}
		// Runs whichever branch above was taken; removing the extra means a later resume with the
		// same intent does not restart again.
		if (bestartOperaQueue) {
			bestartOperaQueue = false;
			GlobalData.getInstance().jniRestartLastOpera();
			getIntent().removeExtra("_bRestartOperaQueue");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the following onResume read the new extras.
		setIntent(intent);
		
		SKLogger.i(this, "CellCtrlActivity onNewIntent(), _CellBUId="+_CellBUId);
	}
	
	protected void onPause() {
		
		// 界面暂停的时候将请求停止，避免无效的请求一直在跑;
		SKImageLoader.getInstance().pauseAllImageLoadTask();
		
		// The sink is added back in onResume, so global data is not delivered while the screen is
		// paused.
		GlobalData.getInstance().deleteSink(this);
		
		SKLogger.i(this, "CellCtrlActivity onPause(), _CellBUId="+_CellBUId);
		
		super.onPause();
	}

	/**
	 * Wraps type and data in a HandlerMsgObject with what 5 and posts it to the handler; Len is
	 * only logged, data must not be null because its length is read, and the result is always
	 * true.
	 */
	public boolean GlobalSink(int type, byte[] data, int Len) {
		Message msg = new Message();
		msg.what = 5;
		HandlerMsgObject msgObj = new HandlerMsgObject();
		msgObj.setWParam(type);
		msgObj.setData(data);
		SKLogger.i(this, "CellCtrlActivity-GlobakSink,Type : "+ type + ",Len : " + Len + "; lpData= " + data.length);
		msg.obj = msgObj;
		handler.sendMessage(msg);
		return true;
	}

	public int getCellBuIDForGlobalSink() {
		return _CellBUId;
	}

	/**
	 * Used before a reload and on destroy; handler lists are cleared before the views are removed
	 * from the root layout.
	 */
	public void RemoveAllViewCtrl() {
		// Clear NavigateButton;
		handler.clearNavigateButton();
		// Clear All The ViewCtrl;
		handler.clearListCellCtrl();
		// Remove All Views;
		_rootGroup.removeAllViews();
	}

	public void TextChanged(View view, Editable editable) {
		_LoadData.textChangedHanlder(view,_CellBUId);
	}

	/**
	 * Searches the whole decor view, so views outside the content layout can be found as well.
	 */
	public View IFindViewById(int nId) {
		View rootView = this.getWindow().getDecorView();
		if (rootView != null)
			return rootView.findViewById(nId);
		return null;
	}

	/**
	 * Every touched view must carry a CellCtrlTag; control type 8 closes the grid selection tool,
	 * and returning false lets the view still handle the touch.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		CellCtrlTag tag = (CellCtrlTag) view.getTag();
		if (tag.getnCtrlType() == 8) {
			handler.DestroyGridTableSelTool();
		}
		return false;
	}

	/**
	 * Disabled items are ignored; enabled ones send event 2 for this unit with the item's control
	 * id.
	 */
	public void onItemClick(NavigateButtonActionItem item, int position) {
		if (!item.mIsEnable)
			return;
		SKEventParam cellEvent = new SKEventParam();
		cellEvent.setCellBUId(_CellBUId);
		cellEvent.setControlId(item.mCtrlID);
		cellEvent.setEvent(2);
		SKCynoDex.HandleCellCtrlEvent(cellEvent);

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return ;
		}
		int scale = this.getResources().getConfiguration().orientation;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		SKLogger.d(this, "onActivityResult requestCode:"+requestCode+",resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		CommonTool.onActivityResult(this, requestCode, resultCode, data);
	}

	public void setSearchButtonEnable(boolean bEnable) {
	}

	@Override
	public View findSubViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void enableNavigateButtonById(int id, Boolean bEnable) {
		
	}
	
	/**
	 * Passes global data straight to the handler, unlike GlobalSink, which queues it as a message.
	 */
	public void GlobalSinkDataNotify(int wParam,byte[] lpdata,int len){	
		handler.GlobalSinkDataNotify(wParam, lpdata, len);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SKLogger.d(this, "CellCtrlActivity_Dialog onSaveInstanceState _CellBUId: "+_CellBUId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SKLogger.d(this, "CellCtrlActivity_Dialog onRestoreInstanceState _CellBUId: "+_CellBUId);
	}

	@Override
	public boolean OnCustomComboBind() {
		return false;
	}

	@Override
	public int getCellBuID() {
		return _CellBUId;
	}

	@Override
	public View getMainView() {
		return this.layout_main;
	}

	@Override
	public MagicIndicator getPartitionNavigation() {
		return null;
	}

	@Override
	public LinearLayout getGroupTopToolbar() {
		return null;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void initNavigateButton() {
	}

	@Override
	public void onCellEventEnd() {
		/**
		 * do send broadCast here
		 */
		Intent intent = new Intent(CellCtrlGroup_Dialog.BROADCAST_FILTER);
		// The group side receives action 0 with this unit's id once a cell event has finished.
		Bundle bundlCell = new Bundle();
		bundlCell.putInt("action", 0);
		bundlCell.putInt("id", getCellBuID());
		intent.putExtras(bundlCell);
		sendBroadcast(intent);
	}

	@Override
	public CellCtrlLoadData getCellCtrlData() {
		return _LoadData;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AbsoluteLayout getRootGroupLayout() {
		return _rootGroup;
	}

	@Override
	public int getRootGroupLayoutHeight() {
		return 0;
	}

	@Override
	public MyScrollView getScrollView() {
		return _cellScrollView;
	}

	/**
	 * Acts only on close broadcasts whose id matches this unit (missing ids read as -1); the
	 * restart flag is copied before finish so onDestroy can restart the last operation.
	 */
	public class CellBuBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(CellCtrlGroup_Dialog.BROADCAST_FILTER_CLOSE_CELLBU)){
				int cellbu = intent.getIntExtra(SK_CONST.JSON_FLAG_ID, -1);
				SKLogger.d(this, "BROADCAST_FILTER_CLOSE_CELLBU,cellbu:"+cellbu+",_CellBUId:"+_CellBUId);
				if(cellbu == _CellBUId){
					bestartOperaQueue = intent.getBooleanExtra("_bRestartOperaQueue", false);
					finish();
				}
			}
		}
	}
	
}
