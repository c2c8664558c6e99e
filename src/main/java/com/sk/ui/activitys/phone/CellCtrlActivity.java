/*
 * Hosts one engine "cell" screen, whose id comes from the intent extra "id". SKCellCtrlHandler
 * fills the AbsoluteLayout container with that cell's controls. In onCreate the activity registers
 * itself with GlobalData as a sink, makes the handler GlobalData's UI handler, and starts the
 * first data load once the window has been measured. Engine data arriving through GlobalSink is
 * posted to the handler as a message, and engine events are sent back through SKCynoDex. onResume
 * re-registers and decides whether to reload or replay, and onDestroy unregisters and clears. A
 * broadcast receiver handles close, reconnect and badge-clear notices aimed at this screen.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlTag;
import com.sk.common.CommonTool;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.constants.SK_CONST;
import com.sk.customize.SKUtil;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.views.grid.SKTableViewSelTool;
import com.sk.ui.views.navigatebutton.NavigateButtonActionItem;
import com.sk.ui.views.navigatebutton.NavigateButtonPopup;
import com.sk.ui.views.phone.SKTitleBar;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CellCtrlActivity extends FragmentActivity implements
		ISKGlobalSink, View.OnTouchListener, ISKCellCtrlSink,
		NavigateButtonPopup.OnItemOnClickListener {
	/**
	 * Cell id read from the "id" extra; it keys every engine call, the sink lookup through
	 * getCellBuIDForGlobalSink, and the matching of close broadcasts.
	 */
	private int _CellBUId;
	private MyScrollView _cellScrollView;
	private AbsoluteLayout _rootGroup;

	private LinearLayout layout_main;

	private LinearLayout ll_window;

	private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
	/**
	 * Built with this activity as its sink; the same handler is handed to GlobalData as the UI
	 * handler in onCreate and again on every logged-in onResume.
	 */
	private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);

	private int BindCtrlID = -1;// 是否需要绑定自定义组合框(大多数情况下用不到，只当是弹出或进子细胞的时候，需要这个值)

	private String titleName = "";

	private CellCtrlActivity.CellBuBroadcastReceiver cellbuReceiver = null;

	/**
	 * Set from the "_bRestartOperaQueue" extra in onResume or from a matching close broadcast;
	 * when true, jniRestartLastOpera runs, either in onResume (which then clears it) or in
	 * onDestroy.
	 */
	private boolean bestartOperaQueue = false;

	private LinearLayout groupTopToolbar;

	private MagicIndicator partitionNavigation;

	private int currentSubViewId;

	private SKTitleBar skTitleBar;
	private NavigateButtonPopup titlePopup;
	private ImageView backButton;
	private ImageView _searchButton;

	/**
	 * Measured height of ll_window, taken on the first global layout; it stays 0 until then and is
	 * what getRootGroupLayoutHeight returns.
	 */
	private int windowHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 如果在登录界面已经弹出了进度框的话，则在此需要手动关掉此界面弹出的进度框,所有在此关掉一次，以便用当前界面的弹出框
		handler.dismissUploadPopup();
		handler.dismissPorgressPopup();

		// 键盘弹出时平移窗口内容
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cellctrl);

		layout_main = (LinearLayout) this.findViewById(R.id.main_layout);

		SKTableViewSelTool _gridSelectTool = (SKTableViewSelTool) this
				.findViewById(R.id.cell_ctrl_select_tool);

		// The handler owns the grid selection tool from here on; onTouch and onDestroy ask the
		// handler to destroy it.
		handler.setGridSelectTool(_gridSelectTool);

		// 分区导航
		this.partitionNavigation = this.findViewById(R.id.partitionNavigation);

		// 父子导航
		this.groupTopToolbar = this.findViewById(R.id.groupTopToolbar);

		this._rootGroup = (AbsoluteLayout) this
				.findViewById(R.id.id_cell_ctrl_container);

		this.ll_window = (LinearLayout) this.findViewById(R.id.ll_window);

		this._cellScrollView = (MyScrollView) this
				.findViewById(R.id.id_cell_ctrl_scroll);

		GlobalData gData = GlobalData.getInstance();

		// Registering the sink and UI handler here lets engine data reach this screen; onResume
		// repeats both and onDestroy deletes the sink.
		gData.addSink(this);
		gData.setUiHandler(handler);
		Intent it = this.getIntent();
		Bundle bundle = it.getExtras();
		BindCtrlID = it.getIntExtra("BindCustomCombo", -1);
		// A missing "id" key yields 0, which the validity check below then judges like any other
		// id.
		this._CellBUId = bundle.getInt("id");

		SKLogger.d(this, "====test-------CellCtrlActivity onCreate-------,savedInstanceState:" +
				savedInstanceState + "  _CellBUId : " + _CellBUId);
		// A rejected id stops setup before the title bar, receiver and layout listener exist;
		// cellbuReceiver stays null, which is why onDestroy checks it before unregistering.
		if (SKCellBU.IsValidCellBUID(_CellBUId) == false) {
			finish();
			return;
		}
		this.skTitleBar = this.findViewById(R.id.title_bar);
		this.titleName = SKCellBU.GetCellBUName(_CellBUId);
		this.skTitleBar.setTitle(this.titleName);
		this.skTitleBar.setLeftBackgroundResource(com.sk.customize.R.drawable.btn_back);
		// The title back arrow follows the same steps as the back key: hide the keyboard, clear
		// pending engine events, then run the overridden finish().
		this.skTitleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				}

				SKCynoDex.CleanEvent();
				finish();
			}
		});

		// Marks this cell as active; onDestroy resets it to -1 only if no other cell has claimed
		// it since.
		gData.setCurActiveBUID(_CellBUId);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Each action added here has a branch in CellBuBroadcastReceiver.onReceive.
		filter.addAction(CellCtrlGroup.BROADCAST_FILTER_CLOSE_CELLBU);
		filter.addAction("reconnecting_broadcast");
		filter.addAction("reconnected_broadcast");
		filter.addAction("badgeview_clear");
		this.cellbuReceiver = new CellBuBroadcastReceiver();
		this.registerReceiver(this.cellbuReceiver, filter);

		final ViewTreeObserver vto = this._cellScrollView
				.getViewTreeObserver();
		// Loading waits for the first layout pass so that windowHeight and GlobalData's window
		// height hold the measured value, not 0, while reloadData runs; the listener removes
		// itself so later layouts (keyboard, scrolling) don't reload again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				windowHeight = ll_window.getMeasuredHeight();
				GlobalData.getInstance().setCurWindowHeight(windowHeight);
				// 加载数据
				handler.reloadData();

				// 移除监听，只需要执行一次即可
				ViewTreeObserver obs = _cellScrollView.getViewTreeObserver();
				obs.removeOnGlobalLayoutListener(this);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SKLogger.i(this, "onKeyDown " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonTool.hideSoftInputFromWindow(this);
			SKCynoDex.CleanEvent();
			finish();
			return true;

		// For key code 280, a message with what 311 is offered to SKUtil.handleMessage; only if
		// that returns true is the engine notified and the key consumed, otherwise the key falls
		// through to the default handling.
		case 280:
			Message msg = new Message();
			msg.what = 311;
			if (SKUtil.handleMessage(getApplicationContext(), null, msg)) {
				SKCynoDex
						.NotifyDeviceEventType(83);
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		SKLogger.d(this, "cl log CellCtrlActivity finish cellbuID:"
				+ this._CellBUId);
		// Only the cell registered as the timer cell stops GlobalData's local service when it
		// closes.
		if (this._CellBUId == GlobalData.getInstance().getTimerCellBUID()) {
			GlobalData.getInstance().stopLocalService();
		}

		SKLogger.d(this, "send the CELL_CTRL_EVENT_CELLBU_CLOSE event:"
				+ this._CellBUId);
		// The close event is sent before the cell's data is cleared. onDestroy sends it again.
		// The page is not finished here: CellCtrlGroup destroys it when the engine closes the cell,
		// whereas a child's super.finish() would finish the whole group.
		this.handler.sendCloseEventWaitForClose();

		SKCellBU.JniClearCellBUByCellBUID(_CellBUId);
	}

	/**
	 * Used only when the cell has no navigate buttons; the handler sets up the right title button,
	 * and a click reads the target cell id from the button's Integer tag and opens that cell.
	 */
	private void InitSearchButton() {
		this._searchButton = this
				.findViewById(com.sk.customize.R.id.title_bar_btn_right);
		this.handler.InitSearchButton(this._searchButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer nSearcCell = (Integer) v.getTag();
				GoNewCellCtrlActivity(nSearcCell);
			}
		});

	}

	/**
	 * Opening is not done here: a broadcast carrying action 1 and the new id goes to
	 * CellCtrlGroup's filter, the same channel onCellEventEnd uses with action 0.
	 */
	private void GoNewCellCtrlActivity(int nNewId) {
		// 通过广播，来通知要进子细胞了
		SKLogger.d(this, "GoNewCellCtrlActivity:" + nNewId);
		Intent intent = new Intent(CellCtrlGroup.BROADCAST_FILTER);
		Bundle bundlCell = new Bundle();
		bundlCell.putInt("action", 1);
		bundlCell.putInt("id", nNewId);
		intent.putExtras(bundlCell);
		this.sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Teardown order: close event, keyboard, handler muted, selection tool destroyed, image
		// tasks dropped, active id and sink released, views cleared, receiver unregistered, last
		// operation replayed if flagged, and finally engine data cleared if the cell asks for a
		// reload.
		this.handler.sendCloseEventWaitForClose();

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		this.handler.setDissmissAllMessage(true);// 关闭时，不在处理超时之类的状态
		this.handler.DestroyGridTableSelTool();

		SKImageLoader.getInstance().removeAllImageLoadTask();
		// The equality check keeps a cell that became active after this one from being reset to
		// -1.
		if (GlobalData.getInstance().getCurActiveBUID() == this._CellBUId) {
			GlobalData.getInstance().setCurActiveBUID(-1);
		}
		GlobalData.getInstance().deleteSink(this);

		this.RemoveAllViewCtrl();

		SKLogger.d(this, "---------CellCtrlActivity onDestroy----,_CellBUId:"
				+ this._CellBUId);

		if (this.cellbuReceiver != null) {
			this.unregisterReceiver(cellbuReceiver);
		}

		if (this.bestartOperaQueue) { // 重新给UI发送信息，以便于显示上一个操作结果
			GlobalData.getInstance().jniRestartLastOpera();
		}

		// 重置数据
		if (SKCellBU.IsReloadData(this.getCellBuID())) {
			// JNI去重置数据
			SKCellBU.JniClearCellBUByCellBUID(this.getCellBuID());
		}

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果在登录界面已经弹出了进度框的话，则在此需要手动关掉此界面弹出的进度框，所有在此关掉一次，以便用当前界面的弹出框
		this.handler.dismissUploadPopup();
		this.handler.dismissPorgressPopup();

		// While logged out, the method returns before re-registering the sink, resuming image
		// loads or touching data.
		if (!GlobalData.getInstance().isIsLogIn()) {
			SKLogger.i(this, "CellCtrlActivity onResume~~~ isIsLogIn is false");
			return;
		}
		GlobalData.getInstance().setCurActiveBUID(_CellBUId);
		SKImageLoader.getInstance().continuedAllImageLoadTask();
		GlobalData.getInstance().addSink(this);
		GlobalData.getInstance().setUiHandler(this.handler);

		Intent it = this.getIntent();
		this.bestartOperaQueue = it.getBooleanExtra("_bRestartOperaQueue",
				false);
		boolean bNeedReloadData = it.getBooleanExtra("_bReLoadData", false);
		int nAction = it.getIntExtra("action", 1);
		SKLogger.d(this, "CellCtrlActivity onResume() bestartOperaQueue:"
				+ this.bestartOperaQueue + ",_CellBUId:" + this._CellBUId
				+ ",bundlCell:" + getIntent().getExtras() + ",isSerializeEnd:"
				+ this.handler.isSerializeEnd() + ",bNeedReloadData:"
				+ bNeedReloadData);
		// A full reload needs "_bReLoadData" true, serialization finished, action 1 (also the
		// default when the extra is absent) and no advanced-popup return. Otherwise, with the
		// restart flag set, event 7 is sent unless the action is 0 or 3; for example, action 0
		// with restart set sends no event but still replays the last operation below.
		if (bNeedReloadData == true && this.handler.isSerializeEnd() == true
				&& nAction == 1
				&& GlobalData.getInstance().bAdvancedPopReturn == false) {
			this.RemoveAllViewCtrl();
			this.handler.reloadData();
		} else if (this.bestartOperaQueue == true
				&& this.handler.isSerializeEnd() == true) {
			// 外面返回的时候，没有去加载数据，所以加载一次从细胞来的控件状态
			if(nAction != 0 && nAction != 3 ) {
				SKEventParam CellEvent = new SKEventParam();
				CellEvent.setCellBUId(_CellBUId);
				CellEvent.setControlId(_CellBUId); // 默认为当前细胞号
				CellEvent.setEvent(7); // 打开事件
				SKCynoDex.HandleCellCtrlEvent(CellEvent);
			}
		}

		if (this.bestartOperaQueue == true) {
			this.bestartOperaQueue = false;
			// 重新给UI发送信息，以便于显示上一个操作结果
			GlobalData.getInstance().jniRestartLastOpera();
			// Removing the extra keeps a later resume with the same intent from replaying the last
			// operation again.
			this.getIntent().removeExtra("_bRestartOperaQueue");
		}

		this.handler.LoadControlDataFromBE(true);
		// The advanced-popup flag is consulted once above and reset here, so it affects only this
		// resume.
		GlobalData.getInstance().bAdvancedPopReturn = false;
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() in onResume would keep returning the intent the activity
		// was first started with.
		this.setIntent(intent);
		SKLogger.i(this, "CellCtrlActivity onNewIntent(), _CellBUId=" + this._CellBUId);
	}

	@Override
	protected void onPause() {
		// Image loads are paused here and resumed by continuedAllImageLoadTask in onResume.
		SKImageLoader.getInstance().pauseAllImageLoadTask();

		SKLogger.i(this, "CellCtrlActivity onPause(), _CellBUId=" + this._CellBUId);
		super.onPause();
	}

	@Override
	public boolean GlobalSink(int nType, byte[] lpData, int nLen) {

		Message msg = new Message();
		msg.what = 5;
		HandlerMsgObject msgObj = new HandlerMsgObject();
		msgObj.setWParam(nType);
		msgObj.setData(lpData);
		SKLogger.i(this, "CellCtrlActivity-GlobakSink,Type : " + nType + ",Len : "
				+ nLen + "; lpData= " + lpData.length);
		msg.obj = msgObj;
		this.handler.sendMessage(msg);
		return true;

	}

	@Override
	public int getCellBuIDForGlobalSink() {
		return this._CellBUId;
	}

	/**
	 * Called before a reload in onResume and during onDestroy; the handler's button and control
	 * lists are cleared before the views that showed them.
	 */
	public void RemoveAllViewCtrl() {
		this.handler.clearNavigateButton();
		this.handler.clearListCellCtrl();
		_rootGroup.removeAllViews();
	}

	@Override
	public void TextChanged(View view, Editable s) {
		this._LoadData.textChangedHanlder(view, _CellBUId);
	}

	/**
	 * 获取自己相关的控件，避免每个控件都去调用系统的方法。
	 */
	@Override
	public View IFindViewById(int id) {
		View v = this.getWindow().getDecorView();
		if (v != null) {
			return v.findViewById(id);
		}
		return null;
	}

	/**
	 * Returning false lets the touched view go on with its normal touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 触摸可编辑表格时关闭表格选择工具
		int ctrlType = ((CellCtrlTag) v.getTag()).getnCtrlType();
		if (ctrlType == 8) {
			handler.DestroyGridTableSelTool();
		}

		return false;
	}

	@Override
	public void onItemClick(NavigateButtonActionItem item, int position) {
		if (item.mIsEnable) {
			SKEventParam cellEvent = new SKEventParam();
			cellEvent.setCellBUId(this._CellBUId);
			cellEvent.setControlId(item.mCtrlID);
			cellEvent.setEvent(2);
			SKCynoDex.HandleCellCtrlEvent(cellEvent);
		}
	}

	@Override
	public void initNavigateButton() {
		if (this.handler.listNavigateButton().size() > 1) {
			skTitleBar.setRightBackgroundResource(R.drawable.action_bar_white_more_icon);
			skTitleBar.setOnRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titlePopup.show(v);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow()
								.getDecorView().getWindowToken(), 0);
					}
				}
			});

			int i = GlobalData.getInstance().getScreenWidth() / 2;
			// A new popup is built on each call, holding only the visible buttons; the click
			// listener set above reads titlePopup when clicked, by which time this assignment has
			// run.
			titlePopup = new NavigateButtonPopup(this,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (CellCtrl cl : this.handler.listNavigateButton()) {
				boolean visiable = cl.isVisible();
				boolean enable = cl.isEnable();
				SKLogger.i(CellCtrlActivity.class, "initNavigateButton visiable "
						+ visiable + " enable " + enable);
				if (cl == null) {
					continue;
				}
				if (!cl.isVisible()) {
					continue;
				}
				titlePopup.addAction(new NavigateButtonActionItem(this, cl
						.GetStrText(), cl.getDrawableCtrlBgState(), cl
						.GetID(), cl.getSvgBitmap(), cl.getImageIcon_MD5()));
			}
			titlePopup.setItemOnClickListener(this);
		} else if (this.handler.listNavigateButton().size() == 1) {
			CellCtrl cl = this.handler.listNavigateButton().get(0);
 			SKLogger.i(this, "initnavigatebutton size = 1 cl:" + cl + " skTitleBar:" + this.skTitleBar + " cl.isVisible " + cl.isVisible() + " cl.isEnable " + cl.isEnable());
			if (cl != null && skTitleBar != null && cl.isVisible()) {
				Drawable svgBitmap = cl.getSvgBitmap();
 				// An empty text means an image button: the stored drawable is used, otherwise the
 				// icon name is rasterized if the part after its first '.' is "svg" ("a.svg" gives
 				// "svg"; "a.b.svg" gives "b.svg" and no image). An empty icon name returns with no
 				// click listener attached.
 				if (cl.GetStrText().equals("")) {
					if (svgBitmap == null) {
						String imageIcon = cl.getImageIcon_MD5();
						if (imageIcon.isEmpty()) {
							return;
						}
						String sub = imageIcon.substring(imageIcon.indexOf(".")+1);
						if (sub.equals("svg")) {
							Bitmap bitmap = SKPictureUtil.getBitmapForSvgName(imageIcon);
							if (bitmap != null) {
								svgBitmap = new BitmapDrawable(bitmap);
							}
						}
					}
					skTitleBar.setRightPicture(svgBitmap);
				} else {
					this.skTitleBar.setRightButtonText(cl.GetStrText());
				}
				View.OnClickListener titleRightClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(getWindow()
									.getDecorView().getWindowToken(), 0);
						}
						// The list is read again at click time, so if the button count is no
						// longer one, the click sends nothing.
						if (handler.listNavigateButton().size() == 1) {
							CellCtrl cl = handler.listNavigateButton().get(0);
							SKEventParam cellEvent = new SKEventParam();
							cellEvent.setCellBUId(_CellBUId);
							cellEvent.setControlId(cl.GetID());
							cellEvent.setEvent(2);
							SKCynoDex.HandleCellCtrlEvent(cellEvent);
						}
					}
				};
				this.skTitleBar.setOnRightClickListener(titleRightClickListener);
				this.skTitleBar.setTextRigtButtonOnClickListner(titleRightClickListener);
			}
		} else {

			this.InitSearchButton();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		int orientation = this.getResources().getConfiguration().orientation;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SKLogger.d(this, "onActivityResult requestCode:"
				+ requestCode + ",resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// After the framework call, results are forwarded to CommonTool, which receives the
		// activity and the request and result codes.
		CommonTool.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void setSearchButtonEnable(boolean enabled) {
		if (this._searchButton != null) {
			this._searchButton.setEnabled(enabled);
		}
	}

	@Override
	public View findSubViewById(int id) {
		return this.findViewById(id);
	}

	@Override
	public void enableNavigateButtonById(int id, Boolean bEnable) {
		if (this.handler.listNavigateButton().size() > 1) {
			this.titlePopup.EnableAction(id, bEnable);
		} else if (this.handler.listNavigateButton().size() == 1) {
			CellCtrl cl = this.handler.listNavigateButton().get(0);
			if (cl != null && skTitleBar != null) {
				skTitleBar.setRightButtonEnable(bEnable);
			}
		}
	}

	/**
	 * Unlike GlobalSink, this calls the handler directly on the caller's thread, without posting a
	 * message.
	 */
	public void GlobalSinkDataNotify(int nType, byte[] lpData, int nLen) {
		this.handler.GlobalSinkDataNotify(nType, lpData, nLen);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SKLogger.d(this, "CellCtrlActivity onSaveInstanceState _CellBUId: "
				+ this._CellBUId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SKLogger.d(this,
				"CellCtrlActivity onRestoreInstanceState _CellBUId: "
						+ this._CellBUId);
	}

	@Override
	public boolean OnCustomComboBind() {
		GlobalData.getInstance().custom_combo_listener = null;
		this.finish();

		return true;
	}

	@Override
	public int getCellBuID() {
		return this._CellBUId;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onCellEventEnd() {
		Intent intent = new Intent(CellCtrlGroup.BROADCAST_FILTER);
		Bundle bundlCell = new Bundle();
		bundlCell.putInt("action", 0);
		bundlCell.putInt("id", this.getCellBuID());
		intent.putExtras(bundlCell);
		this.sendBroadcast(intent);
	}

	@Override
	public CellCtrlLoadData getCellCtrlData() {
		return this._LoadData;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AbsoluteLayout getRootGroupLayout() {
		return this._rootGroup;
	}

	@Override
	public int getRootGroupLayoutHeight() {
		return windowHeight;
	}

	@Override
	public MyScrollView getScrollView() {
		return _cellScrollView;
	}

	@Override
	public LinearLayout getGroupTopToolbar() {
		return this.groupTopToolbar;
	}

	@Override
	public MagicIndicator getPartitionNavigation() {
		return this.partitionNavigation;
	}

	@Override
	public View getMainView() {
		return this.layout_main;
	}

	public void OnNetReconnecting()
	{
		if(skTitleBar != null) {
			// The title shows a reconnect notice until OnNetReconnected restores the name saved in
			// onCreate.
			skTitleBar.setTitle("重连中...");
		}
	}

	public void OnNetReconnected()
	{
		if(skTitleBar != null) {
			skTitleBar.setTitle(this.titleName);
		}
	}

	// 接收细胞被关闭广播，如果是当前界面的，则重新关闭当前的界面
	public class CellBuBroadcastReceiver extends BroadcastReceiver {
		// 注册此receiver之后，如果收到了这个filter的广播，则会调用此方法
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SKLogger.i(this, "action=" + action);

			if (intent.getAction().equals(
					CellCtrlGroup.BROADCAST_FILTER_CLOSE_CELLBU)) {
				// Only a broadcast whose id matches this cell closes it; the restart flag is
				// copied first so onDestroy can act on it.
				int cellbu = intent.getIntExtra(SK_CONST.JSON_FLAG_ID, -1);
				SKLogger.d(this, "BROADCAST_FILTER_CLOSE_CELLBU,cellbu:"
						+ cellbu + ",_CellBUId:" + _CellBUId);
				if (cellbu == _CellBUId) {
					bestartOperaQueue = intent.getBooleanExtra(
							"_bRestartOperaQueue", false);
					finish();
				}
			} else if (action.equals("reconnecting_broadcast")) {
				OnNetReconnecting();
			} else if (action.equals("reconnected_broadcast")) {
				OnNetReconnected();
			} else if (action.equals("badgeview_clear")) {
				SKLogger.d(this, "SK_BROADCAST_CONSTATS BADGEVIEW_CLEAR");
				// A missing control id arrives as -1 and a missing text as null; both are passed
				// unchanged to the handler.
				int ctrlid = intent.getIntExtra("badgeview_clear_ctrlid", -1);
				String text = intent.getStringExtra("badgeview_clear_text");
				if (handler != null) {
					handler.OnBadgeClear(true, ctrlid, text);
				}
			}
		}
	}

}
