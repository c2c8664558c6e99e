/*
 * Runs the tablet and big-screen main screen, which shows a left module menu, a pop-up submenu, a
 * tab bar, breadcrumb tags and a right pane that holds one cached detail fragment per cell ID.
 * Menu, tab, breadcrumb, broadcast and native-event paths all lead into changeRightMainFragment,
 * which picks or creates the fragment, hides the others and pushes the entity onto viewArray, the
 * navigation stack behind the breadcrumbs. The CloseCellBUActivity methods pop that stack, and a
 * fresh navigation clears it first so the entity is treated as a new root. Native events 1008 and
 * 1010 and timer ticks are posted to cellBuHandler so that fragment and view work runs on the main
 * thread. On big screens touch is disabled, the menus are hidden and a timer cycles through the
 * leaf cells every 10 seconds.
 */
package com.sk.ui.activitys.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKBusinessModule;
import com.cynodex.SKCellBU;
import com.cynodex.SKMainChannelMgr;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.common.SKImageLoader;
import com.sk.common.SKObject;
import com.sk.org.SKOrg;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.sink.SKCfwPduProcessor;
import com.sk.ui.activitys.BaseMainFragmentActivity;
import com.sk.ui.activitys.ChangepassActivity;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.ui.adapter.PadSubMenuAdapter;
import com.sk.ui.views.pad.LeftMenuList_Pad;
import com.sk.ui.views.pad.PopupMenu;
import com.sk.ui.views.pad.SKTopTabButton;
import com.sk.util.DeviceInfo;
import com.sk.util.LoadingDialogUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKNFCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as a global sink in initDatas and removes itself in onDestroy; menu and
 * fragment callbacks come back through ISKLeftMenuAction.
 */
public class MainActivity_Pad extends BaseMainFragmentActivity
							  implements ISKLeftMenuAction, OnClickListener,
										 OnCheckedChangeListener, OnFocusChangeListener,
										 OnItemClickListener, ISKGlobalSink
{
	/**
	 * Lists the children of the left-menu module last chosen; its item clicks arrive in
	 * onItemClick.
	 */
	private ListView listViewSubMenu;
	
	private LeftMenuList_Pad leftMainMenu;
	
	private RelativeLayout subMenuLayout;
	
	private TextView txt_subMenuTitleBar;
	
	private TextView tv_left_menu_line;

	/**
	 * Left-menu position whose submenu was last filled; clicking the same position while the
	 * submenu is open closes it instead.
	 */
	private int currentSelectedIndex;

	/**
	 * Module tree from SKBusinessModule; if it is null or empty in onCreate the user is logged out
	 * and no data setup runs.
	 */
	private CellInfoList root_cellinfo;

	/**
	 * Cell ID of the home page, or -1 when SKCellBU reports the configured ID as invalid.
	 */
	private int mHomeCellID = -1;
	
	private RelativeLayout layout_topTitle;
	
	private LinearLayout ll_change_pass;
	
	private LinearLayout ll_right_menu;

	private LinearLayout ll_sign_out;
	
	private PopupWindow window;
	
	/**
	 * Navigation stack for the right pane: index 0 is the root shown in the first breadcrumb tag
	 * and the last entry is the cell on top. Only changeRightMainFragment adds to it.
	 */
	private final ArrayList<CellInfoEntity> viewArray = new ArrayList<CellInfoEntity>();
	
	/**
	 * Fragments cached by cell ID; each is added once and then hidden or shown, and is dropped
	 * only when SKCellBU.IsReloadData says its data must be rebuilt.
	 */
	private HashMap<Integer, PadDetailFragment> m_PadDetailFragment = new HashMap<Integer, PadDetailFragment>();
	
	private LinearLayout line_tabBtn;
	
	private RelativeLayout rl_tag_main;
	
	private RelativeLayout rl_first_tag;
	
	private TextView tv_first_tag;
	
	private RelativeLayout rl_tag_pad_sub;
	
	private TextView tv_tag_pad_sub;
	
	private RelativeLayout rl_tag_pad_sub_sub;
	
	private TextView tv_tag_pad_sub_sub;

	/**
	 * Set from DeviceInfo.isTV; true hides the menus, title bar, tab bar and breadcrumbs and turns
	 * on timed rotation.
	 */
	private boolean isBigScreen = false;

	private LoadingDialogUtil mDialogUtil;

	private DialogManagerReceiver mDialogManagerReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The flag is also stored in GlobalData so other code can read it.
		isBigScreen = DeviceInfo.isTV(this);
		GlobalData.getInstance().setBigScreen(isBigScreen);
		if (isBigScreen) {
			// On big screens the window ignores touch and the screen stays on; key events still
			// reach onKeyDown.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.activity_main);

		SKCfwPduProcessor.bReConnect = true;
		
		initViews();
		// The dialog receiver is registered before the data check so that it exists on both paths,
		// because onDestroy unregisters it without a null check.
		mDialogUtil = new LoadingDialogUtil(this);
		mDialogUtil.createCircleLoadingDialog();
		mDialogManagerReceiver = new DialogManagerReceiver();
		registerAppReceiver(mDialogManagerReceiver, new IntentFilter(FILTER_DIALOG_MANAGER));
		
		root_cellinfo = SKBusinessModule.getModuleData();
		if (root_cellinfo == null || root_cellinfo.getSize() == 0) {
			// On this path initDatas never runs, so broadRecv stays null and the activity is not
			// added as a sink.
			handleLogOut("");
		}else {
			initDatas();
			
			// Needs initDatas first, because it reads mHomeCellID, which initDatas sets.
			handleFirstPage();

			// Flattens the tree at most three levels deep for rotation. For example, a module A
			// with children B (children C and D) and E (no children) adds C, D and E; a module
			// with no children adds itself.
			if (isBigScreen) {
				for (int i = 0; i < root_cellinfo.getSize(); i++) {
					CellInfoEntity module = root_cellinfo.getObjectByIndex(i);

					if (module.getChildren().size() > 0) {
						for (int j = 0; j < module.getChildren().size(); j++) {
							CellInfoEntity module2 = module.getChildren().get(j);

							if (module2.getChildren().size() > 0) {
								for (int k = 0; k < module2.getChildren().size(); k++) {
									CellInfoEntity module3 = module2.getChildren().get(k);
									mCellEntityList.add(module3);
								}
							} else {
								mCellEntityList.add(module2);
							}
						}
					} else {
						mCellEntityList.add(module);
					}
				}

				for (int i = 0; i < mCellEntityList.size(); i++) {
					Log.e("entity", "title:" + mCellEntityList.get(i).getTitle() + ", id:" + mCellEntityList.get(i).getId());
				}

				// Rotation needs at least two targets; the first tick comes after 10 s and then
				// one comes every 10 s.
				if (mCellEntityList.size() > 1) {
					timer.schedule(task, 10000, 10000);
				}
			}
		}
	}

	public static final String EXTRA_IS_SHOW_DIALOG = "isShowDialog";

	public static final boolean VALUE_SHOW = true;

	public static final boolean VALUE_DISMISS = false;

	public static final String FILTER_DIALOG_MANAGER = "dialog.manager";

	/**
	 * From API 33 the overload with RECEIVER_NOT_EXPORTED is used so the receiver gets only
	 * broadcasts from this app; older versions lack that overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * A FILTER_DIALOG_MANAGER broadcast shows the circle loading dialog when EXTRA_IS_SHOW_DIALOG
	 * is true; a missing extra reads as false and dismisses it.
	 */
	class DialogManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isShowDialog = intent.getBooleanExtra(EXTRA_IS_SHOW_DIALOG, false);
			Log.e("PointManagerReceiver", "isShowDialog:" + isShowDialog);
			if (isShowDialog) {
				mDialogUtil.showDialog();
			} else {
				mDialogUtil.dismissDialog();
			}
		}
	}
	
	/**
	 * Position in mCellEntityList last shown by rotation; it starts at 0, so with three entries
	 * the ticks show 1, 2, 0, 1 and so on.
	 */
	private int index;
	
	/**
	 * True between onResume and onPause; rotation ticks that arrive while paused are dropped.
	 */
	private boolean isShowing;
	
	/**
	 * Flat list of rotation targets, filled in onCreate on big screens only.
	 */
	private ArrayList<CellInfoEntity> mCellEntityList = new ArrayList<>();
	private void getCellEnityList(CellInfoEntity entity) {
		if (entity.getChildren().size() > 0) {
			for (int i = 0; i < entity.getChildren().size(); i++) {
				CellInfoEntity entity1 = entity.getChildren().get(i);
			}
		} else {
			mCellEntityList.add(entity);
		}
	}

	/**
	 * Runs its task on its own background thread; onDestroy cancels it so no ticks are posted
	 * after the activity is gone.
	 */
	private Timer timer = new Timer();

	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// The task only posts message 9999, so the fragment switching happens on the handler's
			// thread and not on the timer thread.
			cellBuHandler.sendEmptyMessage(9999);
		}
	};

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; 1008
	 * and 1010 come from GlobalSink, and 9999 comes from the timer.
	 */
	private Handler cellBuHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1008:
				// arg1 carries the cell ID. If the cell cannot be started, the native last
				// operation is restarted here, because no fragment will do it.
				if (!StartCellBUID(msg.arg1, true)) {
					GlobalData.getInstance().jniRestartLastOpera();
				}
				break;

			case 1010:
				// Closes the cell with a restart of the next operation and without sending the
				// close event back to the native side.
				CloseCellBUActivity(msg.arg1, true, false);
				break;
			case 9999:
				if (!isShowing) {
					return;
				}

				// Rotate to the next cell on big screens
				if (root_cellinfo != null && mCellEntityList.size() > 0) {
					index ++;

					if (index == mCellEntityList.size()) {
						index = 0;
					}

					CellInfoEntity infoEntity = mCellEntityList.get(index);
					// An empty stack makes changeRightMainFragment treat the cell as a new root
					// and rebuild the tab bar for it.
					viewArray.clear();
					changeRightMainFragment(infoEntity, true);
				}
				break;
			}
		}			
	};

	private boolean showingFirstPage = false;
	
	private BroadcastReceiver  broadRecv = null;
	
	/**
	 * Tab buttons in the same order as currentTabModule's children; each button's tag is its index
	 * here.
	 */
	private List<View> mButtons = new ArrayList<View>();

	private int tabSelectedIndex;
	
	/**
	 * Level-1 module whose children fill the tab bar; set only by initTabBar.
	 */
	private CellInfoEntity currentTabModule = null;
	
	@Override
	public void initViews()
	{
		super.initViews();
		leftMainMenu = (LeftMenuList_Pad) findViewById(R.id.leftFragment);
		leftMainMenu.setMenuAction(this);
		tv_left_menu_line = (TextView) findViewById(R.id.tv_left_menu_line);
		ll_right_menu = (LinearLayout) findViewById(R.id.ll_right_menu);
		TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		String myName = GlobalData.getInstance().GetSelfName();
		// The name is shown only when both SKOrg.GetSelf and the stored name are non-null;
		// otherwise the layout's own text stays.
		if (SKOrg.GetSelf() != null) {
			if (myName != null) {
				tv_user_name.setText(myName);
			}
		}
		// The same view is looked up again as a final local so the anonymous listener can capture
		// it together with its layout params.
		final LinearLayout ll_right_menu = (LinearLayout) findViewById(R.id.ll_right_menu);
		final ViewGroup.LayoutParams layoutParams = ll_right_menu.getLayoutParams();
		ll_right_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SKLogger.i(MainActivity_Pad.class, "onClick");

				// A new PopupMenu is built on each click, as wide as ll_right_menu's layout width;
				// the first listener opens password change and the second starts logout.
				new PopupMenu(MainActivity_Pad.this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								goChangepass();
							}
						},

						new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnLogoutClicked();
							}
						},
						layoutParams.width,
						ViewGroup.LayoutParams.WRAP_CONTENT)
						.showPopupMenu(ll_right_menu);
			}
		});

		subMenuLayout = (RelativeLayout) findViewById(R.id.layout_sub_menu);
		listViewSubMenu = (ListView)findViewById(R.id.sub_menu_list);
		// The submenu starts hidden and is shown only by LeftMainMenuClick.
		subMenuLayout.setVisibility(View.GONE);
		layout_topTitle = (RelativeLayout) findViewById(R.id.right_frag_top_bar);
		layout_topTitle.setOnClickListener(this);
		if (isBigScreen) {
			layout_topTitle.setVisibility(View.GONE);
			leftMainMenu.setVisibility(View.GONE);
			tv_left_menu_line.setVisibility(View.GONE);
		}

		txt_subMenuTitleBar = (TextView)findViewById(R.id.sub_menu_item_title_bar_txt);

		line_tabBtn = (LinearLayout) findViewById(R.id.line_tab_btn);
		rl_tag_main = (RelativeLayout) findViewById(R.id.rl_tag_main);
		rl_first_tag = (RelativeLayout) findViewById(R.id.rl_first_tag);
		tv_first_tag = (TextView) findViewById(R.id.tv_first_tag);
		// The first breadcrumb tag returns to the root cell of the stack.
		rl_first_tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
		rl_tag_main.setVisibility(View.GONE);
		tv_tag_pad_sub = (TextView) findViewById(R.id.tv_tag_pad_sub);
		rl_tag_pad_sub = (RelativeLayout) findViewById(R.id.rl_tag_pad_sub);
		// The second tag closes the cell on top of the stack.
		rl_tag_pad_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnClicked();
			}
		});
		tv_tag_pad_sub.setEnabled(false);

		rl_tag_pad_sub_sub = (RelativeLayout) findViewById(R.id.rl_tag_pad_sub_sub);
		rl_tag_pad_sub_sub.setVisibility(View.GONE);
		tv_tag_pad_sub_sub = (TextView) findViewById(R.id.tv_tag_pad_sub_sub);
	}

	private void btnLogoutClicked() {
		showLogoutDialog();
	}

	private void goChangepass() {
		Intent intent = new Intent();
		intent.setClass(MainActivity_Pad.this, ChangepassActivity.class);
		startActivity(intent);
	}

	/**
	 * Looks the ID up in the module tree first. If it is absent but SKCellBU accepts the ID, it
	 * builds a minimal cell-type-1 entity from the cell's data; id and parentID must parse as
	 * integers or parseInt throws. Returns false when neither source knows the ID or when the
	 * start fails.
	 */
	protected boolean StartCellBUID(int nCellBUID, boolean isStartNextOpera) {
		SKLogger.d(this, "StartCellBUID: nCellBUID=" + nCellBUID + ",isStartNextOpera:" + isStartNextOpera);

		CellInfoEntity cellInfoEntity = root_cellinfo.getObjectById(nCellBUID);
		if(cellInfoEntity!=null){
			return StartCellCtrl(cellInfoEntity, isStartNextOpera);
		}else{
			// Not in the module tree: build the entity from the cell data
			if(SKCellBU.IsValidCellBUID(nCellBUID)){
				SKObject skObject=SKCellBU.getCellBUJson(nCellBUID);
				cellInfoEntity=new CellInfoEntity();
				cellInfoEntity.setId(Integer.parseInt(skObject.id));
				cellInfoEntity.setCellType(1);
				cellInfoEntity.setPartent(Integer.parseInt(skObject.parentID));
				cellInfoEntity.setTitle(skObject.name);
				return StartCellCtrl(cellInfoEntity, isStartNextOpera);
			}
		}
		return false;
	}

	@Override
	protected boolean StartCellBUID(int nCellBUID) {
		// The one-argument form never restarts the next native operation.
		return StartCellBUID(nCellBUID, false);

	}

	/**
	 * Refuses null and refuses the entity already on top of viewArray, so opening the same cell
	 * twice in a row does not push it twice; deeper copies in the stack are not checked.
	 */
	protected boolean StartCellCtrl(CellInfoEntity cellInfoEntity, boolean isRestartNextOpera)
	{
		if(cellInfoEntity == null){
			SKLogger.e(this, "StartCellCtrl cellInfoEntity is null!!!");
			return false;
		}

		if (viewArray.size() > 0 && viewArray.get(viewArray.size() - 1).getId() == cellInfoEntity.getId()) {
			SKLogger.e(this, "The id has been shown: " + cellInfoEntity.getId());
			return false;
		}
		
		SKLogger.i(this, "StartCellCtrl add new cellbu:" + cellInfoEntity.getId() + ",viewArray size:" + viewArray.size());

		return changeRightMainFragment(cellInfoEntity, isRestartNextOpera);
	}
	
	/**
	 * An empty stack means a new root: the tab bar is rebuilt and the breadcrumbs are hidden.
	 * Otherwise the breadcrumbs are updated from the current stack. Then the cached fragment is
	 * reloaded if needed, the others are hidden, the fragment is created or reused and
	 * initialised, and the entity is pushed and shown. Returns false only when the fragment's init
	 * fails, in which case nothing is pushed.
	 */
	private boolean changeRightMainFragment(CellInfoEntity cellInfoEntity, boolean isRestartNextOpera)
	{
		SKLogger.i(MainActivity_Pad.class, "changeRightMainFragment isRestartNextOpera is " + isRestartNextOpera);
		CellInfoEntity parent = root_cellinfo.getObjectById(cellInfoEntity.getPartent());
		if (viewArray.size() == 0) {
			SKLogger.i(this, "changeRightMainFragment cellInfoEntity modulelevel:" + cellInfoEntity.getModuleLevel());
			// initTabBar succeeds only for a level-1 module, so the swap to the first child
			// happens only then; for example, a level-1 module with children X and Y gets tabs X
			// and Y and shows X.
			if (cellInfoEntity.getCellType() == 2 && cellInfoEntity.getChildren().size() > 0
					&& initTabBar(cellInfoEntity, null)) {
				cellInfoEntity = cellInfoEntity.getChildren().get(0);
			} else {
				rl_tag_main.setVisibility(View.GONE);
				// Walk up to the top-level module
				while (parent != null && parent.getModuleLevel() > 1) {
					SKLogger.i(this, "changeRightMainFragment while modulelevel:" + parent.getModuleLevel());
					parent = root_cellinfo.getObjectById(parent.getPartent());
				}

				// initTabBar rejects anything not at level 1, so if the walk ended at a null
				// parent or at a level below 1 the tab bar is hidden.
				if (parent == null || !initTabBar(parent, cellInfoEntity)) {
					line_tabBtn.setVisibility(View.GONE);
					SKLogger.e(this, "changeRightMainFragment can't initTabBar to parent:" + cellInfoEntity.getPartent());
				}
			}
		} else {
			SKLogger.i(this, "changeRightMainFragment setVisibility TabBar to GONE,size:" + viewArray.size());
			// The breadcrumbs read the stack before the push. For [A] only A shows; for [A,B] the
			// tags show A and B; for [A,B,C] while pushing D they show A, C and D.
			if (parent != null && !isBigScreen) {
				rl_tag_main.setVisibility(View.VISIBLE);
				tv_first_tag.setText(viewArray.get(0).getTitle());
				if (viewArray.size() == 1) {
					rl_tag_pad_sub.setVisibility(View.GONE);
					rl_tag_pad_sub_sub.setVisibility(View.GONE);
				} else if (viewArray.size() == 2) {
					tv_tag_pad_sub.setText(viewArray.get(viewArray.size() - 1).getTitle());
					rl_tag_pad_sub.setVisibility(View.VISIBLE);
					rl_tag_pad_sub_sub.setVisibility(View.GONE);
				} else if (viewArray.size() > 2) {
					tv_tag_pad_sub.setText(viewArray.get(viewArray.size() - 1).getTitle());
					tv_tag_pad_sub_sub.setText(cellInfoEntity.getTitle());
					rl_tag_pad_sub.setVisibility(View.VISIBLE);
					rl_tag_pad_sub_sub.setVisibility(View.VISIBLE);
				}
			}
		}

		// A cached fragment whose data must reload is destroyed and removed so a fresh one is
		// created below.
		if(SKCellBU.IsReloadData(cellInfoEntity.getId())){
			if(m_PadDetailFragment.containsKey(cellInfoEntity.getId())){
				m_PadDetailFragment.get(cellInfoEntity.getId()).onDestroy();
				getSupportFragmentManager().beginTransaction().remove(m_PadDetailFragment.get(cellInfoEntity.getId())).commit();
				m_PadDetailFragment.remove(cellInfoEntity.getId());
			}
		}
		
		// Runs before the lookup, so every other cached fragment is paused and hidden, and a
		// cached fragment for this ID is resumed.
		HideFragment(cellInfoEntity.getId(), isRestartNextOpera);

		PadDetailFragment fragment = m_PadDetailFragment.get(cellInfoEntity.getId());

		// Cell type 1 uses PadCellBuDetailFragment and restarts the operation queue only for a new
		// fragment when asked. Other types use PadModuleDetailFragment and always restart it for a
		// reused fragment.
		if (cellInfoEntity.getCellType() == 1) {
			if (fragment == null) {

				SKLogger.i(MainActivity_Pad.class, "changeRightFragment fragment is null");

				fragment = new PadCellBuDetailFragment();
				// commit only schedules the add, but the fragment is cached at once so later calls
				// in this method and others find it.
				getSupportFragmentManager().beginTransaction().add(R.id.rightFragment_layout, fragment).commit();
				m_PadDetailFragment.put(cellInfoEntity.getId(), fragment);

				if (isRestartNextOpera) {
					fragment.setRestartOperaQueue();

					GlobalData.getInstance().jniRestartLastOpera();
				}
			}
		} else {
			if (fragment == null) {
				fragment = new PadModuleDetailFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.rightFragment_layout, fragment).commit();
				m_PadDetailFragment.put(cellInfoEntity.getId(), fragment);
			} else {
				fragment.setRestartOperaQueue();

				GlobalData.getInstance().jniRestartLastOpera();
			}
		}

		boolean isInited = fragment.init(cellInfoEntity);
		if(!isInited){
			SKLogger.e(this, "switchModuleFragment currentCellBu isn't inited!!! CellBuID:"+cellInfoEntity.getId());
			return false;
		}
        // The tab title is set on each tab child by initTabBar.
        initTitleBar(cellInfoEntity.getTabTitle());
		fragment.setMenuAction(this);
		
		// The push comes after a successful init, so a failed cell never appears in the
		// breadcrumbs.
		viewArray.add(cellInfoEntity);
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
		
		return true;
	}
	
	/**
	 * The entity at the clicked position fills the submenu. A module whose only child is a cell
	 * type 1 skips the submenu and opens that cell as a new root.
	 */
	@Override
	public void LeftMainMenuClick(int position)
	{
		if(subMenuLayout.getVisibility() == View.VISIBLE && currentSelectedIndex == position){
			subMenuLayout.setVisibility(View.GONE);
			return;
		}
		currentSelectedIndex=position;
		CellInfoEntity sub_cellinfo=root_cellinfo.getObjectByIndex(position);
		
		if (sub_cellinfo.getChildren().size() == 1 && sub_cellinfo.getChildren().get(0).getCellType() == 1) {
			viewArray.clear();
			StartCellCtrl(sub_cellinfo.getChildren().get(0), false);
			subMenuLayout.setVisibility(View.GONE);
			return;
		}
		
		PadSubMenuAdapter menuAdapter = new PadSubMenuAdapter(this, sub_cellinfo);
		listViewSubMenu.setAdapter(menuAdapter);
		listViewSubMenu.setOnItemClickListener(this);
		
		if(subMenuLayout.getVisibility() == View.GONE){
			subMenuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For types 1008 and 1010 the payload holds two ints, the module ID first and then the cell
	 * ID; they are posted to cellBuHandler as what, arg1 and arg2. Every type returns false.
	 */
	@Override
	public boolean GlobalSink(int nType, byte[] lpData, int nLen)
	{
		SKLogger.i(this, "GlobalSink: nType=" + nType + ";selectedTab=" + currentSelectedIndex);

		switch(nType)
		{
			case 1008:
			case 1010:
			{
				SGByteStream s = new SGByteStream(lpData, 0, lpData.length, true);
				int nModuleID = s.readInt();
				int nCellBUID = s.readInt();

				SKLogger.d(this, "onBEMgrShow or CloseCellBU" + " nModuleID: = " + nModuleID + " nCellBUID : " + nCellBUID);

				Message message=new Message();
				message.what = nType;
				message.arg1 = nCellBUID;
				message.arg2 = nModuleID;

				cellBuHandler.sendMessage(message);

				return false;						
			}
		}

		SKLogger.i(this, "CellCtrlActivity will handle the event!");			
		
		return false;
	}
	
	@Override
	public int getCellBuIDForGlobalSink()
	{
		// -1 is returned here instead of a cell ID.
		return -1;
	}
	
	@Override
	public void onClick(View v)
	{
		hideSubMenu();
	}	
	
	@Override
	protected void onPause()
	{		
		super.onPause();

		// Stops rotation ticks and turns off NFC foreground dispatch, which Android allows only
		// while the activity is resumed.
		isShowing = false;
		if(nfcAdapter!=null){
			nfcAdapter.disableForegroundDispatch(this);
		}

			
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		isShowing = true;
		// When not logged in, the adapter is set to null so later resumes skip NFC entirely.
		if (GlobalData.getInstance().isIsLogIn()) {
			if (nfcAdapter != null) {
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, SKNFCUtil.FILTERS, SKNFCUtil.TECHLISTS);
			}
		} else {
			if (nfcAdapter != null) {
				nfcAdapter.disableForegroundDispatch(this);
				nfcAdapter = null;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// broadRecv is unregistered only if initDatas ran; the dialog receiver was always
		// registered in onCreate. The main channel stays connected when switching design.
		timer.cancel();

		GlobalData gData = GlobalData.getInstance();
		gData.deleteSink(this);

		SKImageLoader.destroyInstance();
		if (broadRecv != null) {
			unregisterReceiver(broadRecv);
		}

		unregisterReceiver(mDialogManagerReceiver);

		if (!GlobalData.getInstance().getIsSwitchDesign()) {
			SKMainChannelMgr.getInstance().DisConnect();
		}

		GlobalData.getInstance().Logout();
	}

	/**
	 * Left empty; the back key is consumed first in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * A submenu pick starts a new root: the title bar is shown only when the tab bar is hidden,
	 * the stack is cleared, and a lone cell-type-1 child is opened in place of its parent. The
	 * soft keyboard is hidden for any list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent == listViewSubMenu)
		{
			CellInfoEntity subsub_cellinfo =(CellInfoEntity) listViewSubMenu.getAdapter().getItem(position);
			subMenuLayout.setVisibility(View.GONE);
			txt_subMenuTitleBar.setText(subsub_cellinfo.getTitle());

			if (line_tabBtn.getVisibility() == View.GONE) {
				txt_subMenuTitleBar.setVisibility(View.VISIBLE);
			} else {
				txt_subMenuTitleBar.setVisibility(View.GONE);
			}

			viewArray.clear();
			if (subsub_cellinfo.getChildren().size() == 1
					&& subsub_cellinfo.getChildren().get(0).getCellType() == 1) {
				subsub_cellinfo = subsub_cellinfo.getChildren().get(0);
			}
			Log.e("changeRightMainFragment", "subsub_cellinfo:" + subsub_cellinfo.toString());
			StartCellCtrl(subsub_cellinfo, false);
		}

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}
	
	@Override
	public void onCheckedChanged(RadioGroup g, int checkedId)
	{
	}
	
	@Override
	public void LogoutClick()
	{
		btnLogoutClicked();
	}

	/**
	 * showingFirstPage guards against opening the first page twice. The home cell is used when one
	 * is set; otherwise the first child of the first top-level module is used, or the module
	 * itself when it has no children. The flag is set before StartCellCtrl and stays set even if
	 * the start fails.
	 */
	protected void handleFirstPage() {
		
		if(showingFirstPage){
			SKLogger.d(this, "Showing the first page.");
			return;
		}
		
		if(mHomeCellID > 0){
			CellInfoEntity homeEntity = root_cellinfo.getObjectById(mHomeCellID);
			txt_subMenuTitleBar.setText(homeEntity.getTitle());

			if (line_tabBtn.getVisibility() == View.GONE) {
				txt_subMenuTitleBar.setVisibility(View.VISIBLE);
			} else {
				txt_subMenuTitleBar.setVisibility(View.GONE);
			}

			showingFirstPage = true;
			StartCellCtrl(homeEntity, false);
			return;
		}
		if(root_cellinfo.getSize() > 0){
			CellInfoEntity cellInfoEntity = root_cellinfo.getObjectByIndex(0);
			if(cellInfoEntity != null){
				if (cellInfoEntity.getChildren().size() > 0) {
					cellInfoEntity = cellInfoEntity.getChildren().get(0);
				}
				showingFirstPage = true;
				StartCellCtrl(cellInfoEntity, false);
				return;
			}
		}
		
		showingFirstPage = false;
		SKLogger.e(this, "the data size is not correct, please check!");
		return;
	}

	/**
	 * Replays the launch intent through onNewIntent, joins the global sinks, registers the
	 * broadcast receiver for cell broadcasts and time changes, and checks the home cell ID before
	 * handing the tree to the left menu.
	 */
	@Override
	public void initDatas() {
		onNewIntent(getIntent());

		GlobalData.getInstance().addSink(this);

		// register callback
		broadRecv = new BroadcastReceiver()
		{
			 @Override
			 public void onReceive(Context context, Intent intent)
			 {
				 String action = intent.getAction();  
				 // Time changes are only forwarded to SKCynoDex; any other action is read as a
				 // cell broadcast.
				 if(action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
					SKCynoDex.notifyTimeChanged();
				 	return;
				 }
				 
				 Bundle bundle = intent.getExtras();
				 handleBroadCast(bundle);
			 }
		};
		IntentFilter intentFilter = new IntentFilter(CellCtrlGroup.BROADCAST_FILTER);
		IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);  
		registerAppReceiver(broadRecv, intentFilter);  
		registerAppReceiver(broadRecv, timeFilter);

		// An invalid home ID becomes -1 and the home icon is disabled.
		mHomeCellID = SKBusinessModule.GetHomePageCellBUID();
		if(!SKCellBU.IsValidCellBUID(mHomeCellID)){
			mHomeCellID = -1;
			leftMainMenu.setHomeIconEnable(false);
		}
		
		leftMainMenu.setData(root_cellinfo);

		SKLogger.i(this, "Pad initDatas mHomeCellID:" + mHomeCellID);
	}
	
	/**
	 * Clears the guard so the next handleFirstPage call opens the first page again.
	 */
	private void protectFirstPage()
	{
		if(showingFirstPage){
			showingFirstPage = false;
		}
	}
	
	private void backBtnClicked(){
		hideSubMenu();

		// The root cell is never closed this way; a second entry must exist.
		if(viewArray.size() > 1){
			CloseCellBUActivity(viewArray.get(viewArray.size() - 1), false, true);
		}
	}

	/**
	 * Re-shows the root as a new root with an empty stack, which rebuilds its tab bar and hides
	 * the breadcrumbs.
	 */
	private void backToParent() {
		if(viewArray.size() > 1){
			CellInfoEntity firstEntiy = viewArray.get(0);
			viewArray.clear();
			changeRightMainFragment(firstEntiy, false);
			rl_tag_main.setVisibility(View.GONE);
		}
	}
	
	private void hideSubMenu(){
		if(subMenuLayout.getVisibility() == View.VISIBLE){
			subMenuLayout.setVisibility(View.GONE);
		}
	}
	
	private void handleBroadCast(Bundle bundle)
	{
		// Only action 1 is handled; it opens the cell ID from the "id" extra and restarts the next
		// native operation.
		int nAction = bundle.getInt("action");
		SKLogger.d(this, "The nAction is :" + nAction);

		if (nAction == 1) {
			int nCellBUID = bundle.getInt("id");
			String txt = bundle.getString("txt");
			SKLogger.i(this, "handleBroadCast,The cell TXT = " + txt +",nCellBUID:"+nCellBUID);

			StartCellBUID(nCellBUID, true);								
		}
	}

	@Override
	public void showLeftMainMenu() {
		hideSubMenu();
	}

	@Override
	public void showFirstPage() {
		hideSubMenu();
		protectFirstPage();
		handleFirstPage();
	}

	/**
	 * Closes the first stack entry with this ID; it does nothing if no entry matches.
	 */
	public void CloseCellBUActivity(Integer nBUID, boolean isStartNextOpera, boolean Notify_EVENT_CELLBU_CLOSE){
		for(CellInfoEntity entity: viewArray){
			if(entity.getId() == nBUID){
				CloseCellBUActivity(entity, isStartNextOpera, Notify_EVENT_CELLBU_CLOSE);
				return;
			}
		}
	}
	
	/**
	 * Never closes the last entry. A removed cell-type-1 entry can notify the native side and
	 * clear its cell data. The new top is then popped and pushed again so its fragment is shown
	 * and the breadcrumbs redrawn; for example, closing C in [A,B,C] leaves [A,B]. The next
	 * operation restarts whenever it is requested, even if the entity was not found.
	 */
	public void CloseCellBUActivity(CellInfoEntity closeEntity, boolean isStartNextOpera, boolean Notify_EVENT_CELLBU_CLOSE)
	{
		if(viewArray.size() < 2){
			SKLogger.e(this, "Only "+viewArray.size()+" cellbu, we can't close it in pad!Close cellBUID:"+closeEntity.getId());
			return;
		}
		if (viewArray.contains(closeEntity)) {
			viewArray.remove(closeEntity);
			if (closeEntity.getCellType() == 1) {
				if (Notify_EVENT_CELLBU_CLOSE) {
					SKLogger.i(this, " Should Notify_EVENT_CELLBU_CLOSE");

					SKCynoDex.HandleCellCtrlEvent(closeEntity.getId(), closeEntity.getId()
							, 18);
				}

				SKLogger.d(this, "Remove the top view and reset the new content!Close cellBUID:" + closeEntity.getId());

				if (SKCellBU.IsReloadData(closeEntity.getId())) {
					SKCellBU.JniClearCellBUByCellBUID(closeEntity.getId());
				}
			}
			// Re-show the entity now on top
			CellInfoEntity entity = viewArray.remove(viewArray.size() - 1);
			changeRightMainFragment(entity, false);
		}
		
		if(isStartNextOpera){
			GlobalData.getInstance().jniRestartLastOpera();
		}
	}
	
	/**
	 * Marks only the button at this index as selected; an index outside the list leaves none
	 * selected.
	 */
	private void setSelectedButton(int index){
		tabSelectedIndex = index;
		for (int i = 0; i < mButtons.size(); i++) {
			View view = mButtons.get(i);
			view.setSelected(index == i);
		}
	}
	
	/**
	 * Works only for level-1 modules and returns false for any other level. It rebuilds the
	 * buttons, one per child with a divider between them. The selected tab is the child equal to
	 * currentTab or containing it, and a later match wins. With fewer than two children the bar is
	 * hidden, but the module is still recorded and true is returned.
	 */
	private boolean initTabBar(CellInfoEntity tabInfoEntity, CellInfoEntity currentTab)
	{
		SKLogger.i(this, "initTabBar, title:"+tabInfoEntity.getTitle()+",size:"+tabInfoEntity.getChildren().size()
				+ ",moduleLevel:" + tabInfoEntity.getModuleLevel());
		if(tabInfoEntity.getModuleLevel() != 1){
			return false;
		}
		currentTabModule = tabInfoEntity;
		
		int counts = tabInfoEntity.getChildren().size();
		tabSelectedIndex = 0;
		mButtons.clear();
		line_tabBtn.removeAllViews();
		if(counts < 2)
		{
			line_tabBtn.setVisibility(View.GONE);
		}
		else
		{
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			
			for(int i = 0; i < counts; i++)
			{
				SKTopTabButton btn = new SKTopTabButton(this);

				btn.setOnClickListener(mTabOnClickListener);
				btn.setTag(i);
				btn.setGravity(Gravity.CENTER);

				line_tabBtn.addView(btn, tabParams);
				mButtons.add(btn);

				if(i != counts -1){
					getLayoutInflater().inflate(R.layout.tabbar_v_divider, line_tabBtn, true);
				}

				CellInfoEntity subEntity = tabInfoEntity.getChildren().get(i);
				
				if(currentTab != null){
					if(subEntity.getId() == currentTab.getId()
							|| subEntity.getChildByID(currentTab.getId()) != null){
						tabSelectedIndex = i;
					}
				}

				// The button's view ID is the cell ID, while its tag holds the position read by
				// mTabOnClickListener.
				btn.setId(subEntity.getId());
				btn.setText(subEntity.getTitle());

				// Gives every tab child the module title, which changeRightMainFragment shows
				// through initTitleBar.
				subEntity.setTabTitle(tabInfoEntity.getTitle());
			}
			setSelectedButton(tabSelectedIndex);

			if (isBigScreen) {
				line_tabBtn.setVisibility(View.GONE);
			} else {
				line_tabBtn.setVisibility(View.VISIBLE);
			}

			rl_tag_main.setVisibility(View.GONE);

			if (mButtons.size() > 0) {
				txt_subMenuTitleBar.setVisibility(View.GONE);
			} else {
				txt_subMenuTitleBar.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
	
	/**
	 * Reads the button's position from its tag and passes it on as the tab index.
	 */
	private OnClickListener mTabOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			int index = Integer.parseInt(tag);
			handleTabClick(index);
		}
	};
	
	private void handleTabClick(int index) {
		
		// A click on the selected tab does nothing.
		if(index == tabSelectedIndex){
			SKLogger.d(this, "handleTabClic index ==  currentSelectedIndex return,currentSelectedIndex:"+currentSelectedIndex);
			return ;
		}
		
		if(currentTabModule == null){
			SKLogger.e(this, "handleTabClic currentTabModule is null");
			return;
		}
		
		if(index < currentTabModule.getChildren().size()){

			CellInfoEntity entity = currentTabModule.getChildren().get(index);

			// Descend through single-child levels
			while (entity.getChildren().size()==1) {
				entity = entity.getChildren().get(0);
			}

			// The chosen tab becomes a new root: after following single children, for example X to
			// X1 when X has only X1, X1 is opened with an empty stack.
			viewArray.clear();
			SKLogger.d(this, "handleTabClic,index:"+index);
			setSelectedButton(index);
			changeRightMainFragment(entity, false);
		} else{
			SKLogger.e(this, "handleTabClick,index:"+index+",size:"+currentTabModule.getChildren().size());
		}
	}

	/**
	 * Does not clear the stack, so the sub-module is pushed as a deeper level and shows in the
	 * breadcrumbs.
	 */
	@Override
	public void onSubModuleItemClickedAt(int skID) {
		CellInfoEntity cellInfoEntity = root_cellinfo.getObjectById(skID);
		
		if(cellInfoEntity != null){
			changeRightMainFragment(cellInfoEntity, false);
			return;
		}
		SKLogger.e(this, "onSubModuleItemClickedAt,getObjectById is null,skID:"+skID+",tabSelectedIndex:"+tabSelectedIndex);
	}

	/**
	 * Follows the same rule as the other title updates: the title text is shown only when the tab
	 * bar is hidden.
	 */
	private void initTitleBar(String title)
	{
		View titleView = findViewById(R.id.sub_menu_item_title_bar_txt);
		if(titleView != null){
			TextView view = (TextView)titleView;
			view.setText(title);

			if (line_tabBtn.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; big screens ask to log out, while other devices move the task
		// to the background and keep the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBigScreen) {
				showLogoutDialog();
			} else {
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Calls onPause on each cached fragment other than the target and hides it, and calls onResume
	 * on the target's fragment directly and restarts the last native operation; the lifecycle
	 * calls are made by hand, not through the fragment manager.
	 */
	private void HideFragment(int nCellBuID, boolean bRestartOpera) {

		SKLogger.i(MainActivity_Pad.class, "HideFragment nCellBuID is " + nCellBuID +
		" bbRestartOpera is " + bRestartOpera);
		Iterator iterator = m_PadDetailFragment.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<Integer, PadDetailFragment> entry = (Map.Entry<Integer, PadDetailFragment>)iterator.next();

			String s = String.valueOf(entry.getKey());

			SKLogger.i(MainActivity_Pad.class, "HideFragment tCellBuID is " + s);

			if (nCellBuID != entry.getKey()) {
				entry.getValue().onPause();
				getSupportFragmentManager().beginTransaction().hide(entry.getValue()).commit();
			} else {
				entry.getValue().onResume();

				GlobalData.getInstance().jniRestartLastOpera();
			}
		}
	}
}
