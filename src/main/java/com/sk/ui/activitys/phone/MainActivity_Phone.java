/*
 * Builds the phone home screen from the module list that SKBusinessModule returns: a bottom row of
 * tab buttons, a matching set of fragments in a view pager, and a left drawer holding the user's
 * name, head image and account actions. onCreate loads that list into info before initViews, which
 * then builds the drawer menu, the fragments, the pager and the tab buttons in that order. Tab
 * button tags and rightFragments share one index, so a tab click or a switch-fragment broadcast
 * selects the same pager page. Time-change broadcasts are forwarded to SKCynoDex, and global sink
 * type 1008 opens a cell BU activity through a handler.
 */
package com.sk.ui.activitys.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodex.SKCynoDex;
import com.cynodex.SKBusinessModule;
import com.cynodex.SKCellBU;
import com.cynodex.SKMainChannelMgr;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.common.CommonTool;
import com.sk.constants.SK_CONST;
import com.sk.customize.SKUtil;
import com.sk.manager.SKShareManager;
import com.sk.org.SKOrg;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.sink.SKCfwPduProcessor;
import com.sk.ui.activitys.BaseMainFragmentActivity;
import com.sk.ui.activitys.ChangepassActivity;
import com.sk.ui.activitys.MoreActivity;
import com.sk.ui.activitys.baseFragment.BaseLifeCircleFragment;
import com.sk.ui.activitys.baseFragment.LazyLoadBaseFragment;
import com.sk.ui.views.ActionSheetDialog;
import com.sk.ui.views.phone.NoScrollViewPager;
import com.sk.ui.views.phone.SKTabButton;
import com.sk.util.FileUtil;
import com.sk.util.InternetChecked;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.SKPrintUtil;
import com.sk.util.UploadHeadImage;
import com.sk.util.permission.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity_Phone extends BaseMainFragmentActivity implements
		ISKLeftMenuAction, ISKGlobalSink {
	private NoScrollViewPager viewPager;
	/**
	 * Page list for the view pager; position i holds the fragment for tab button i, so the two
	 * lists must be built with the same five-item cap.
	 */
	private List<BaseLifeCircleFragment> rightFragments = new ArrayList<>();
	private View menu;
	private DrawerLayout mDrawerLayout;

	private LinearLayout lyTabHost;
	private List<View> mButtons = new ArrayList<View>();
	/**
	 * Module data read once in onCreate; initFragments and addTabButtons both walk it by index.
	 */
	private CellInfoList info;
	private int counts;

	/**
	 * Created lazily by whichever of the three accessors runs first, keyed by cell BU id, and
	 * cleared in onDestroy.
	 */
	private Map<Integer, FragmentManager> childFragmentManagerMap;

	// 第一个cellbu 默认界面
	private int firstCellBUID = -1;

	private int selectedTab = 0;

	private BroadcastReceiver _broadRecv = null;// 系统时间改变监听广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onParseIntent only calls getIntent, so nothing is read from the launch intent here.
		onParseIntent();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		SKCfwPduProcessor.bReConnect = true;

		// The print helper binds its service here, records whether the bind succeeded, and is
		// stored in GlobalData for other screens to reach.
		SKPrintUtil skPrintUtil = new SKPrintUtil(this);
		SKPrintUtil.setIsBind(skPrintUtil.bindService());
		GlobalData globalData = GlobalData.getInstance();
		globalData.setSkPrintUtil(skPrintUtil);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android rejects
		// window feature requests once content has been added.
		setContentView(R.layout.activity_home_fg2);
		// Must run before initViews, because initFragments and addTabButtons dereference info.
		getGroupData();
		SKLogger.i(this,
				"onCreate,getGroupData.size:" + info.getSize());
		// 初始化view
		initViews();

		showFirstPage();

		// ACTION_TIME_TICK, sent every minute, is only delivered to receivers registered in code
		// like this one, not to receivers declared in the manifest.
		_broadRecv = new BroadcastReceiver() {
			/** 系统时间改变后，进行处理 **/
			@Override
			public void onReceive(Context context, final Intent intent) {
				final String action = intent.getAction();
				if (action.equals(Intent.ACTION_TIME_CHANGED)
						|| action.equals(Intent.ACTION_DATE_CHANGED)
						|| action.equals(Intent.ACTION_TIME_TICK)) {
					SKCynoDex.notifyTimeChanged();
				}
			}
		};
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		registerReceiver(_broadRecv, filter);

		// Only the switch-fragment action is acted on by FragmentBroadcastReceiver; the two
		// reconnect actions reach it and are only logged.
		IntentFilter fragmentfilter = new IntentFilter();
		fragmentfilter.addAction("reconnected_broadcast");
		fragmentfilter.addAction("reconnecting_broadcast");
		fragmentfilter
				.addAction(CellCtrlGroup.BROADCAST_FILTER_SWITCH_FRAGMENT);
		fragmentBroadcastReceiver = new FragmentBroadcastReceiver();
		registerReceiver(fragmentBroadcastReceiver, fragmentfilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		SKLogger.i(MainActivity_Phone.class, "onDestory");
		// Drops the child fragment managers that fragments registered through
		// addChildFragmentManager.
		if (null != childFragmentManagerMap) {
			childFragmentManagerMap.clear();
		}
		// Undoes the addSink done in initData, so global sink events stop arriving at this
		// destroyed activity.
		GlobalData.getInstance().deleteSink(MainActivity_Phone.this);
		finish();
		SKLogger.i(
				this,
				"isSwitchDesignFinish is "
						+ GlobalData.getInstance().GetSwichDesignStatus());
		// With no design switch in progress, leaving this screen disconnects the main channel and
		// logs out; during a switch the connection is kept.
		if (GlobalData.getInstance().GetSwichDesignStatus() == SK_CONST.SWITCH_DESIGN_NULL) {
			SKMainChannelMgr.getInstance().DisConnect();
			GlobalData.getInstance().Logout();
		}
		if (_broadRecv != null) {
			unregisterReceiver(_broadRecv);
		}
		if (fragmentBroadcastReceiver != null) {
			unregisterReceiver(fragmentBroadcastReceiver);
		}

		// Runs after the check above, so a switch that had begun keeps the connection this time,
		// and the status is reset to null so the next destroy disconnects.
		if (GlobalData.getInstance().GetSwichDesignStatus() == SK_CONST.SWITCH_DESIGN_BEGIN) {
			GlobalData.getInstance().SetSwitchDesignStatus(
					SK_CONST.SWITCH_DESIGN_NULL);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		onParseIntent();
	}

	private void onParseIntent() {
		getIntent();
	}

	@Override
	protected void initViews() {
		super.initViews();

		menu = findViewById(R.id.left_menu);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		viewPager = (NoScrollViewPager) findViewById(R.id.view_pager_main);
		menu.setOnClickListener(mMenuClickListener);
		initMenu();
		initFragments();
		setMenuWidth();
		initViewPager();
		addTabButtons();

	}

	/**
	 * Sizes the drawer to 13/20 of the screen width; on a 1080-pixel-wide display the integer math
	 * gives 1080 * 13 / 20 = 702 pixels.
	 */
	private void setMenuWidth() {
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		DrawerLayout.LayoutParams linearParams = (DrawerLayout.LayoutParams) menu.getLayoutParams(); // 取菜单当前的布局参数
		linearParams.width = width * 13 / 20;
		menu.setLayoutParams(linearParams);
	}

	/**
	 * Makes one weighted button per module, up to five, each tagged with its index so the click
	 * listener can pick the pager page.
	 */
	private void addTabButtons() {

		lyTabHost = (LinearLayout) findViewById(R.id.line_tab_btn);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		int iIndex = 0;
		int counts = info.getSize();
		int nMax = 5;
		for (int i = 0; i < counts; i++) {
			String s = String.valueOf(info.getIDByIndex(i));
			SKLogger.i(MainActivity_Phone.class, "cellbuid == " + s);
			SKTabButton btn = new SKTabButton(MainActivity_Phone.this,
					info.getIDByIndex(i));
			btn.setOnClickListener(mTabOnClickListener);
			btn.setTag(i);

			lyTabHost.addView(btn, params);
			iIndex++;
			mButtons.add(btn);
			// With more than five modules the fifth button becomes the "more" entry and the loop
			// stops; for example, 7 modules give buttons 0 to 3 plus "more", matching the five
			// fragments built in initFragments.
			if (i == nMax - 1 && counts > nMax) {
				btn.setDrawableTop(R.drawable.tab_icon_more);
				btn.setText(R.string.menu_more);
				break;
			} else if (i != counts - 1) {// 非最后一行才加分割线
				getLayoutInflater().inflate(R.layout.tabbar_v_divider,
						lyTabHost, true);

			}
			// Icon and title are applied after the divider check, so the "more" button keeps the
			// icon and text set just before its break.
			btn.setBtnImage(info.getObjectByIndex(i).getIconDrawable(
					btn.getResources()));
			btn.setText(info.getTitleByIndex(i));
		}
		viewPager.setCurrentItem(0);
		setSelectedButton(0);
	}

	/**
	 * The offscreen limit equals the page count, so every tab fragment stays alive while others
	 * are shown.
	 */
	private void initViewPager() {
		viewPager.setNoScroll(true);
		viewPager.setOffscreenPageLimit(rightFragments.size());
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return rightFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return rightFragments.get(position);
			}
		});

	}

	/**
	 * Fills rightFragments in tab order, choosing for each module either a single cell BU fragment
	 * or a module list fragment, and records the first cell BU id.
	 */
	private void initFragments() {
		LazyLoadBaseFragment fragment;
		ArrayList<CellInfoEntity> cellBUList;
		counts = info.getSize();
		// 显示数量
		int nMax = 5;
		for (int i = 0; i < counts; i++) {
			// Mirrors the five-item cap in addTabButtons: the fifth slot becomes a module list for
			// id -1 titled "more", and the method returns without building the remaining modules.
			if (i == nMax - 1 && counts > nMax) {
				ModuleListFragment modulefragment = new ModuleListFragment();
				modulefragment.setCurrentModuleID(-1, null);
				modulefragment.setTitle(getString(R.string.menu_more));
				rightFragments.add(modulefragment);
				return;
			}
			int moduleID = info.getIDByIndex(i);
			cellBUList = info.getChildrenById(moduleID);
			// A module whose child list is null, or whose first child is null, still gets a page:
			// an empty module list under its own id, so tab indices stay aligned.
			if (cellBUList == null || cellBUList.get(0) == null) {
				ModuleListFragment emptyfragment = new ModuleListFragment();
				emptyfragment.setTitle(info.getTitleById(moduleID));
				emptyfragment.setMainTabView(true);
				emptyfragment.setCurrentModuleID(moduleID,
						new ArrayList<CellInfoEntity>());
				rightFragments.add(emptyfragment);
				continue;
			}
			// A module holding exactly one child of cell type 1 shows that cell directly, and
			// m_map_module maps the cell id to this tab index as a string, e.g. cell 501 in tab 2
			// is stored as 501 -> "2".
			if (cellBUList.size() == 1
					&& cellBUList.get(0).getCellType() == 1) {
				SKLogger.i(this,
						"CellInfoEntity " + (cellBUList.get(0).getId()));
				GlobalData.getInstance().m_map_module.put(cellBUList.get(0)
						.getId(), String.valueOf(i));
				fragment = SKCellBuFragment.newInstance(cellBUList.get(0));
				((SKCellBuFragment) fragment).setMainTabFragment();

			} else {
				ModuleListFragment modulefragment = new ModuleListFragment();
				fragment = modulefragment;
				modulefragment.setTitle(info.getTitleById(moduleID));
				modulefragment.setMainTabView(true);
				// One child of another type shows that child's own children under the child's id;
				// several children are listed under the module id.
				if (cellBUList.size() == 1) {
					modulefragment.setCurrentModuleID(cellBUList.get(0).getId(),
							cellBUList.get(0).getChildren());
				} else
					modulefragment.setCurrentModuleID(moduleID, cellBUList);

			}
			rightFragments.add(fragment);
			// Only the first module with children sets this; within that module the loop keeps
			// overwriting, so the last type-1 child wins, and a module with no type-1 child leaves
			// it at -1 for the next module to try.
			if (cellBUList.size() > 0 && firstCellBUID < 0) {
				for (int j = 0; j < cellBUList.size(); j++) {
					if (cellBUList.get(j).getCellType() == 1) {
						firstCellBUID = (cellBUList.get(j).getId());
					}
				}
			}
		}
	}

	private View.OnClickListener mMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SKLogger.i(MainActivity_Phone.class, "onKeyDown keycode " + keyCode);

		// Back closes the open drawer, otherwise sends the whole task to the background instead of
		// finishing; either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout.isDrawerOpen(menu)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				moveTaskToBack(true);
			}

			return true;
		} else if (keyCode == 280) {
			Message message = new Message();
			message.what = 311;

			boolean bHandled = SKUtil.handleMessage(getApplicationContext(),
					null, message);

			if (bHandled) {// 如果自定义处理了这个按键
				SKCynoDex
						.NotifyDeviceEventType(83);
				return true;// 则拦截该事件
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getGroupData() {
		info = SKBusinessModule.getModuleData();
	}

	@Override
	protected void initData() {
		GlobalData.getInstance().addSink(this);
		super.initData();
	}

	/**
	 * Tab点击通知
	 */
	private void onTabClickNotice() {

		// Only a cell BU page can react to a tab click, and only when SKCellBU reports that this
		// cell needs the tab trigger; module list pages ignore it.
		if (rightFragments.get(viewPager.getCurrentItem()) instanceof ModuleListFragment) {
			return;
		} else if (rightFragments.get(viewPager.getCurrentItem()) instanceof SKCellBuFragment) {
			SKCellBuFragment cellBu = (SKCellBuFragment) rightFragments
					.get(viewPager.getCurrentItem());
			if (cellBu != null && SKCellBU.IsNeedTabTrigger(cellBu.getCellBuID()))
				cellBu.onTabClickTrigger();
		}
	}

	/**
	 * A repeated cellBUID replaces the earlier manager, since the map keeps one entry per id.
	 */
	public void addChildFragmentManager(int cellBUID,
			FragmentManager childFragmentManager) {
		if (childFragmentManagerMap == null) {
			childFragmentManagerMap = new HashMap<Integer, FragmentManager>();
		}
		Log.i("addChildFragmentMgr", "cellBUID:" + cellBUID
				+ " childFragmentManager:" + childFragmentManager);
		childFragmentManagerMap.put(cellBUID, childFragmentManager);
	}

	public void removeChildFragmentManager(int cellBUID) {
		if (childFragmentManagerMap == null) {
			childFragmentManagerMap = new HashMap<Integer, FragmentManager>();
		}
		Log.i("removeChildFragmentMgr", "cellBUID:" + cellBUID);
		childFragmentManagerMap.remove(cellBUID);
	}

	public FragmentManager getChildFragmentManager(int cellBUID) {
		if (childFragmentManagerMap == null) {
			childFragmentManagerMap = new HashMap<Integer, FragmentManager>();
		}
		Log.i("getChildFragmentMgr", "cellBUID:" + cellBUID);
		return childFragmentManagerMap.get(cellBUID);
	}

	/**
	 * The view tag is the index set in addTabButtons. Pending events are cleared before the page
	 * changes, and the button highlight is updated last.
	 */
	private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SKCynoDex.ClearPendingEventAndOpera();
			String tag = v.getTag().toString();
			int index = Integer.parseInt(tag);
			viewPager.setCurrentItem(index);
			onTabClickNotice();
			setSelectedButton(index);
		}
	};

	/**
	 * msg.what carries the cell BU id. The handler is created with the activity, so the activity
	 * start runs on the main thread even when GlobalSink posts from elsewhere.
	 */
	private Handler showCellBuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonTool.goCellBuActivity(msg.what, MainActivity_Phone.this,
					true);
		}
	};

	/**
	 * Highlights only the button at index and clears all others; an index outside the list leaves
	 * every button unselected.
	 */
	private void setSelectedButton(int index) {
		for (int i = 0; i < mButtons.size(); i++) {
			mButtons.get(i).setSelected(index == i);
		}
	}

	private void initMenu() {
		initTitle();
		initListView();
		initBottomBtnLeft();
		initBottomBtnRight();
	}

	/**
	 * Online, the name and post are shown only when SKOrg knows the current user and the name is
	 * non-null; offline, the post name comes from the last value SKShareManager stored.
	 */
	private void initTitle() {
		TextView tvTitle = (TextView) menu.findViewById(R.id.left_menu_title_txt);
		TextView tvPostname = (TextView) menu.findViewById(R.id.left_menu_postname);
		String myName = GlobalData.getInstance().GetSelfName();
		if(!GlobalData.getInstance().isSupportOffline())
		{
			if (SKOrg.GetSelf() != null && myName != null) {
				tvTitle.setText(myName);
				tvPostname.setText(SKOrg.GetSelf().getPostname());
			}
		}
		
		
		if(GlobalData.getInstance().isSupportOffline()){
			tvTitle.setText(myName);
			tvPostname.setText(SKShareManager.getLastPostName(this));
		}
	}

	private ImageView userHeader;
	private static final int CHOOSE_HEAD_PICTURE = 15; // 本地选取

	/**
	 * Resolves the picked image's content URI to a file path through the MediaStore DATA column. A
	 * null cursor gives a null path, and no intent at all shows a toast and returns null.
	 */
	private String getImgPath(Intent data) {
		String path = null;
		if (data != null) {
			Uri uri = data.getData();
			SKLogger.e(this, "CHOOSE_HEAD_PICTURE uri=" + uri);
			String[] pojo = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, pojo, null,
					null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(pojo[0]);
				cursor.moveToFirst();
				path = cursor.getString(columnIndex);
				cursor.close();
			}
			SKLogger.e(this, "CHOOSE_HEAD_PICTURE path=" + path);

			return path;

		} else {
			Toast.makeText(this, "你没有选择图片", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	protected void choosePictureFromLocal() {
		SKLogger.e(this, "choosePictureFromLocal");
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, CHOOSE_HEAD_PICTURE);
	}

	/**
	 * Only successful results are handled. The picked file must exist, be non-empty and be
	 * readable before it is decoded and shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		String path;
		switch (requestCode) {
		case CHOOSE_HEAD_PICTURE:
			path = getImgPath(data);
			if (path == null)
				return;
			File file = new File(path);
			if (!file.exists() || file.length() <= 0 || !file.canRead()) {
				break;
			}
			Bitmap bm;
			try {
				InputStream is = new FileInputStream(file);
				// Decodes the image with 72 and 72 as the size arguments, matching the decode used
				// for the stored head image in initListView.
				bm = FileUtil.decodeBitmapMemOpt(is, 72, 72);
				is.close();
				userHeader.setImageBitmap(bm);
				// The upload runs only when a web server address is configured; the header image
				// is already updated locally either way.
				if (!TextUtils.isEmpty(GlobalData.getInstance().GetDomain().strWebServer))
					UploadHeadImage.getInstance().uploadImage(file,
							GlobalData.getInstance().GetDomain().strWebServer,
							GlobalData.getInstance().getNowDomainID());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}

			break;
		}

	}

	private void initListView() {

		userHeader = (ImageView) menu.findViewById(R.id.left_menu_title_icon);
		int domainID = GlobalData.getInstance().getNowDomainID();
		int EmployeeID = GlobalData.getInstance().GetSelfID();
		String url = GlobalData.getInstance().GetDomain().strWebServer.replace(
				".", "");

		// Cached head image path is per domain and employee; domain 3 and employee 42 give
		// HeadImagePath + "3/42.png". A missing or empty file leaves the layout's default image.
		String filepath = SKPathConstants.HeadImagePath + String.valueOf(domainID)
				+ "/" + String.valueOf(EmployeeID) + ".png";
		File file = new File(filepath);
		String absolutePath = file.getAbsolutePath();
		SKLogger.i(UploadHeadImage.class, "initListView::" + absolutePath);

		Bitmap bm;
		if (file.exists() && file.length() > 0) {
			try {
				InputStream is = new FileInputStream(file);
				bm = FileUtil.decodeBitmapMemOpt(is, 72, 72);
				is.close();
				userHeader.setImageBitmap(bm);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		userHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without storage read permission the tap only asks for it and returns, so the
				// user must tap again once it is granted.
				if (!PermissionUtil.hasPermission(
						MainActivity_Phone.this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {

					SKLogger.e(MainActivity_Phone.class, " userHeader.setOnClickListener requestStoragePermission");
					PermissionUtil
							.requestStoragePermission(MainActivity_Phone.this);
					return;
				}

				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
						MainActivity_Phone.this).builder()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										choosePictureFromLocal();
									}
								});
				actionSheetDialog.show();
			}

		});

		RelativeLayout aboutUs = (RelativeLayout) menu
				.findViewById(R.id.aboutus1);
		// The about entry is hidden, and its listener opens the about screen only in
		// non-customized builds.
		aboutUs.setVisibility(View.GONE);
		aboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!SKUtil.isCustomize()) {
					Intent intent = new Intent(MainActivity_Phone.this,
							 AboutUsActivity.class);
					startActivity(intent);
				}

			}
		});

		RelativeLayout rl_changepass = (RelativeLayout) menu
				.findViewById(R.id.rl_changepass);

		// Network availability is checked once while the menu is built; without a connection then,
		// the change-password row never gets a click handler.
		if (InternetChecked.isNetworkAvalible(this)) {
			rl_changepass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goChangepass();
				}
			});

		}

		RelativeLayout rl_loginout = (RelativeLayout) menu
				.findViewById(R.id.rl_loginout);
		rl_loginout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLogoutDialog();
			}
		});

		RelativeLayout rl_managesys = (RelativeLayout) menu
				.findViewById(R.id.rl_managesys);
		rl_managesys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openMoreActivity();

			}
		});

	}

	/**
	 * Opens MoreActivity with showChangePass set to false.
	 */
	private void openMoreActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showChangePass", false);
		intent.putExtras(bundle);
		intent.setClass(MainActivity_Phone.this, MoreActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开修改密码页面
	 */
	private void goChangepass() {
		Intent intent = new Intent();
		intent.setClass(this, ChangepassActivity.class);
		startActivity(intent);
	}

	private void initBottomBtnLeft() {

		ImageView txtOption = (ImageView) menu.findViewById(R.id.manage_sys);
		txtOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startMoreActivity();
			}
		});
	}

	private void initBottomBtnRight() {
	}

	private FragmentBroadcastReceiver fragmentBroadcastReceiver = null;

	@Override
	public void LeftMainMenuClick(int position) {

	}

	/**
	 * Always opens CellCtrlGroup with the id under the "id" extra and reports true.
	 */
	@Override
	public boolean StartCellBUID(int nCellBUID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("id", nCellBUID);
		intent.putExtras(bundle);
		intent.setClass(MainActivity_Phone.this, CellCtrlGroup.class);
		startActivity(intent);
		return true;
	}

	@Override
	public void LogoutClick() {
	}

	@Override
	public void showLeftMainMenu() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Every branch returns false, including type 1008, which is acted on before returning.
	 */
	@Override
	public boolean GlobalSink(int nType, byte[] lpData, int nLen) {
		SKLogger.i(this, "GlobalSink: nType=" + nType + ";selectedTab="
				+ selectedTab);

		switch (nType) {
		// 显示选中的cellbu
		case 1008: {
			// The payload holds two ints; the first is read only to step past it to the cell BU
			// id.
			SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
			int nPartyID = os.readInt();
			int nCellBUID = os.readInt();
			SKLogger.d(this,
					"GlobalSink...ntype= eSink_onBEMgrShowSelectCellBU nCellBUID : "
							+ nCellBUID);
			// The id rides as the message's what value to showCellBuHandler, which opens the cell
			// BU activity.
			showCellBuHandler.sendEmptyMessage(nCellBUID);
			return false;
		}

		case 1017:
			return false;

		case 1018:
			return false;

		default:
			SKLogger.i(this, "CellCtrlActivity will handle the event!");
			return false;
		}

	}

	@Override
	public int getCellBuIDForGlobalSink() {
		return -1;
	}

	/**
	 * A configured home page cell BU is opened at once as its own activity over this screen.
	 */
	@Override
	public void showFirstPage() {
		int homePageCellID = SKBusinessModule.GetHomePageCellBUID();
		if (homePageCellID != -1) {
			SKLogger.i(this,
					"showFirstPage homePageCellID:"
							+ SKBusinessModule.GetHomePageCellBUID());
			if (homePageCellID != -1) {
				CommonTool.goCellBuActivity(homePageCellID, this);
			}
		} else if (info.getSize() >= 1) {
			int firstCellBUID = this.firstCellBUID;
		}

	}

	@Override
	public void onSubModuleItemClickedAt(int skID) {
	}

	/**
	 * Forwards the reconnecting notice to the current page only, whichever of the two fragment
	 * types it is.
	 */
	public void OnNetReconnecting() {
		int curItem = viewPager.getCurrentItem();
		if (rightFragments.get(curItem) instanceof SKCellBuFragment) {
			((SKCellBuFragment) rightFragments.get(curItem)).OnNetReconnecting();
			return;
		}
		if (rightFragments.get(curItem) instanceof ModuleListFragment) {
			((ModuleListFragment) rightFragments.get(curItem)).OnNetReconnecting();
		}
	}

	public void OnNetReconnected() {
		int curItem = viewPager.getCurrentItem();
		if (rightFragments.get(curItem) instanceof SKCellBuFragment) {
			((SKCellBuFragment) rightFragments.get(curItem)).OnNetReconnected();
			return;
		}
		if (rightFragments.get(curItem) instanceof ModuleListFragment) {
			((ModuleListFragment) rightFragments.get(curItem)).OnNetReconnected();
		}
	}

	/**
	 * Switches the pager to the tab named in a switch-fragment broadcast and sends two cell
	 * control events to the named cell BU.
	 */
	public class FragmentBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SKLogger.i(this, "action=" + action);
			if (intent.getAction().equals(CellCtrlGroup.BROADCAST_FILTER_SWITCH_FRAGMENT)) {
				int cellbu = intent.getIntExtra("fragmentid", -1);
				String tag = intent.getStringExtra("fragmentindex");
				boolean bRestartOpera = intent.getBooleanExtra(
						"_bRestartOperaQueue", false);

				// When the sender asks for it, the last operation is restarted before the page
				// switch.
				if (bRestartOpera) {
					GlobalData.getInstance().jniRestartLastOpera();
				}

				SKLogger.d(this,
						"BROADCAST_FILTER_SWITCH_FRAGMENT,cellbu:" + cellbu
								+ ",tag:" + tag + ",bRestartOpera:"
								+ bRestartOpera);
				// The tab index arrives as a string extra and is parsed here. It is the same index
				// used by the tab button tags and rightFragments.
				int index = Integer.parseInt(tag);
				viewPager.setCurrentItem(index);
				setSelectedButton(index);
				// Sends events 19 and then 7 to the cell BU, passing its id as both the first and
				// second arguments.
				SKCynoDex.HandleCellCtrlEvent(cellbu, cellbu, 19);
				SKCynoDex.HandleCellCtrlEvent(cellbu, cellbu, 7);

			}
		}
	}
}
