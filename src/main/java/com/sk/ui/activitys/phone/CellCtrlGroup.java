/*
 * Hosts a stack of embedded CellCtrlActivity pages inside one ActivityGroup and shows only the top
 * page's decor view. Each page is started through the LocalActivityManager under its cell id as a
 * string. _arrCellBUID keeps the stack order, from oldest to the one shown. Stack requests arrive
 * as broadcasts on BROADCAST_FILTER or as native sink events through GlobalSink, and SwitchCellBU
 * applies them. It trims or extends the stack, closes removed pages with sendCloseCellBu and
 * starts the new top page. Sink events are posted to uiHandler, so stack changes run on the UI
 * thread.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CONST;
import com.sk.customize.SKUtil;
import com.sk.sink.ISKGlobalSink;
import com.sk.util.SKLogger;

import java.util.ArrayList;

public class CellCtrlGroup extends ActivityGroup implements ISKGlobalSink
{
	/**
	 * Action codes read from the "action" extra of BROADCAST_FILTER intents and also passed on to
	 * each started page; SwitchCellBU handles codes 0 to 3.
	 */
	public static final int BROADCAST_GOBACK = 0;
	public static final int BROADCAST_SWITCHCELL = 1; // 切换模块
	public static final int BROADCAST_CHANGETHEME = 2; // 切换主题
	public static final int BROADCAST_CLOSECELL = 3; // 关闭模块
	public static final int BROADCAST_LOCALSERVICE_START = 4; // 局部刷新数据
	public static final int BROADCAST_LOCALSERVICE_STOP = 5; // 局部刷新数据
	public static final String BUNDLE_KEY_FRAGMENTID = "fragmentid";
	public static final String BUNDLE_KEY_FRAGMENTINDEX = "fragmentindex";
	/**
	 * Three action strings: the first carries requests to this group, and the group itself sends
	 * the other two to announce a closed page or a switch to a fragment.
	 */
	public static String BROADCAST_FILTER = "com.selsaria.intent.action." + CellCtrlGroup.class.getSimpleName();
	public static String BROADCAST_FILTER_CLOSE_CELLBU = "com.selsaria.intent.action."
			+ CellCtrlGroup.class.getSimpleName() + ".CloseCellBu";
	public static String BROADCAST_FILTER_SWITCH_FRAGMENT = "com.selsaria.intent.action."
			+ CellCtrlGroup.class.getSimpleName() + ".SwitchFragment";
	public static final String BUNDLE_KEY_RESTARTOPERA = "_bRestartOperaQueue"; // 重启下操作
	public static final String BUNDLE_KEY_RELOADDATA = "_bReLoadData"; // 重新加载数据

	/**
	 * Holds only the decor view of the current top page; each switch empties it before adding the
	 * next one.
	 */
	private LinearLayout _layTopActivityView = null; 
	private BroadcastReceiver _broadRecv = null;
	/**
	 * Page stack of cell ids, oldest at index 0 and the shown page last. Each id's string form is
	 * also its LocalActivityManager id. indexOf relies on there being no duplicates, and later ids
	 * are added only when absent.
	 */
	private ArrayList<Integer> _arrCellBUID = new ArrayList<Integer>();

	int _nIsPush = 0;
	/**
	 * Stays -1 when the launching intent has no BindCustomCombo extra; only the first page
	 * receives it.
	 */
	int nBindCtrlID = -1;// 绑定自定义combo值

	public Handler uiHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cellctrlgroup);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The launching intent must carry extras; an absent "id" key gives 0 as the first page.
		int nCellBUID = bundle.getInt("id");
		nBindCtrlID = (bundle.containsKey("BindCustomCombo") == true) ? bundle.getInt("BindCustomCombo") : -1;
		// GlobalSink posts to this handler, so it exists before the sink is registered.
		uiHandler = new Handler();
		GlobalData.getInstance().addSink(this);
		
		_layTopActivityView = (LinearLayout) this.findViewById(R.id.id_cellcrl_group);
		_layTopActivityView.removeAllViews();

		Intent intentCell = createCellCtrlActivity(nCellBUID);
		// The first page inherits the restart and reload flags and the action from the launching
		// intent, which default to false, false and BROADCAST_SWITCHCELL.
		boolean bestartOperaQueue = intent.getBooleanExtra(BUNDLE_KEY_RESTARTOPERA, false);
		boolean bNeedReloadData = intent.getBooleanExtra(BUNDLE_KEY_RELOADDATA, false);
		int nAction = intent.getIntExtra("action", BROADCAST_SWITCHCELL);
		intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, bestartOperaQueue);
		intentCell.putExtra(BUNDLE_KEY_RELOADDATA, bNeedReloadData);
		intentCell.putExtra("action", nAction);
		intentCell.putExtra("BindCustomCombo", nBindCtrlID);
		SKLogger.i(this, "CellCtrlGroup _arrCellBUID1 add the new id:" + nCellBUID + "; size= " + _arrCellBUID.size());
		_arrCellBUID.add(nCellBUID);
		// Starting under the id string lets later code find, replace or destroy this page by its
		// cell id.
		_layTopActivityView.addView(getLocalActivityManager().startActivity(nCellBUID + "", intentCell).getDecorView());

		// 广播接收器
		_broadRecv = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String strAction = intent.getAction();
				// System time and date broadcasts are handled before any extras are read, and they
				// never reach SwitchCellBU.
				if (strAction.equals(Intent.ACTION_TIME_CHANGED)
						|| strAction.equals(Intent.ACTION_DATE_CHANGED))
				{
					SKCynoDex.notifyTimeChanged();
					return;
				}
				String strTag = "";
				String strUrl = "";
				String strTitle = "";

				Bundle bundle = intent.getExtras();
				// A missing action or id becomes -1. An action outside the cases below falls
				// through the switch and does nothing.
				int nAction = (bundle.containsKey("action") == true) ? bundle.getInt("action") : -1;
				int nCellBUID = (bundle.containsKey("id") == true) ? bundle.getInt("id") : -1;

				switch (nAction)
				{
				case BROADCAST_SWITCHCELL:
				case BROADCAST_GOBACK:
				case BROADCAST_CHANGETHEME:
				case BROADCAST_CLOSECELL:
					// Only theme changes read method, childid and title, and only switches read
					// txt; every other action passes empty strings.
					if (nAction == BROADCAST_CHANGETHEME)
					{
						strTag = (bundle.containsKey("method") == true) ? bundle.getString("method") : "";
						strUrl = (bundle.containsKey("childid") == true) ? bundle.getString("childid") : "";
						strTitle = (bundle.containsKey("title") == true) ? bundle.getString("title") : "";
					}
					else if(nAction == BROADCAST_SWITCHCELL)
					{
						strTitle = (bundle.containsKey("txt") == true) ? bundle.getString("txt") : "";
					}

					SKLogger.i(this, "CellCtrlGroup BroadcastReceiver: " + nAction + " " + nCellBUID);
					SwitchCellBU(nAction, nCellBUID, strTag, strUrl, strTitle);
					break;
				case BROADCAST_LOCALSERVICE_START:

					startRunService(nCellBUID);
					break;
				}
			}
		};
		// One receiver is registered twice: once for system time and date changes and once for the
		// group's own action. From Android 13 the latter is registered as not exported, so
		// broadcasts from other apps do not reach it.
		IntentFilter filter = new IntentFilter(BROADCAST_FILTER);
		IntentFilter dateFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		dateFilter.addAction(Intent.ACTION_DATE_CHANGED);
		registerReceiver(_broadRecv, dateFilter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(_broadRecv, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(_broadRecv, filter, null, null);
		}
	}

	/**
	 * Builds the base intent for one page with SINGLE_TOP and the id extra. Callers add the action
	 * and flags.
	 */
	private Intent createCellCtrlActivity(int cellbuid)
	{
		Intent intentCell = new Intent(CellCtrlGroup.this, CellCtrlActivity.class);
		intentCell.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentCell.putExtra("id", cellbuid);
		return intentCell;
	}

	@Override
	protected void onDestroy()
	{
		SKLogger.d(this, "-------" + CellCtrlGroup.class.getSimpleName() + " onDestroy------");
		// The stack, container and receiver are torn down only while _nIsPush is 0. The local
		// service and the sink are released in either case.
		if (_nIsPush == 0)
		{
			_arrCellBUID.clear();
			_layTopActivityView.removeAllViews();
			if (_broadRecv != null)
			{
				unregisterReceiver(_broadRecv);
			}
		}
		GlobalData.getInstance().stopLocalService();
		GlobalData.getInstance().deleteSink(this);

		super.onDestroy();
	}

	/**
	 * Applies one stack request. When the user is not logged in, every page is closed top first
	 * and the group finishes, whatever the action. For GOBACK, the page at index k and all pages
	 * above it are destroyed, then page k-1 is shown. With [5,7,9], going back from 7 closes 9 and
	 * 7 and shows 5. Going back from the first page finishes the group, and an id not in the stack
	 * is ignored.
	 */
	private void SwitchCellBU(int nAction, int nCellBUID, String method, String childid, String strTitle)
	{
		boolean isLogIn = GlobalData.getInstance().isIsLogIn();
		if (!isLogIn)
		{
			for (int i = _arrCellBUID.size() - 1; i >= 0; i--)
			{
				sendCloseCellBu(_arrCellBUID.get(i), false);
			}
			_arrCellBUID.clear();
			_layTopActivityView.removeAllViews();
			finish();
			return;
		}
		if (nAction == BROADCAST_GOBACK) // 回退--回退到上一个页面，将此cellbu关闭，如果已经到第一页，那么就是finish
		// 掉当前的activity
		{

			int nIndex = _arrCellBUID.indexOf(nCellBUID);
			SKLogger.d(this, "cl log nAction=BROADCAST_GOBACK, GO BACK ceuubu:" + nCellBUID + "; nIndex=" + nIndex);

			if (nIndex == 0)
			{
				finish();
			}
			else if (nIndex >= 1)
			{
				_layTopActivityView.removeAllViews();
				int nDesCellBUID = _arrCellBUID.get(nIndex - 1);

				// Removing from the end keeps the lower indices valid while the loop walks down.
				for (int n = _arrCellBUID.size() - 1; n >= nIndex; n--)
				{
					sendCloseCellBu(_arrCellBUID.get(n), false);
					_arrCellBUID.remove(n);
				}

				Intent intentCell = createCellCtrlActivity(nDesCellBUID);
				intentCell.putExtra("action", nAction);

				_layTopActivityView.addView(getLocalActivityManager().startActivity(nDesCellBUID + "", intentCell)
						.getDecorView());
			}
		}
		else if (nAction == BROADCAST_SWITCHCELL) // 根据点击的cellbu执行
		{
			// 判断主题页是否为切换成了fragment，如果是切换到fragment，那么这里就不回退了，只是切换内容
			if (GlobalData.getInstance().m_map_module.containsKey(nCellBUID))
			{
				SKLogger.i(CellCtrlGroup.class, "BROADCAST_SWITCHCELL FRAGMENT nCellBUID " + nCellBUID);
				// The fragment index comes from m_map_module and travels with the id and a restart
				// flag.
				Intent data = new Intent(BROADCAST_FILTER_SWITCH_FRAGMENT);
				data.putExtra(BUNDLE_KEY_RESTARTOPERA, true);
				data.putExtra(BUNDLE_KEY_FRAGMENTID, nCellBUID);
				data.putExtra(BUNDLE_KEY_FRAGMENTINDEX, GlobalData.getInstance().m_map_module.get(nCellBUID));
				sendBroadcast(data);
				// 切换到fragment以后，局部刷新需要关闭
				finish();
			}
			else
			{
				// An id already in the stack becomes the top by closing every page above it, so
				// with [5,7,9], switching to 7 leaves [5,7]. An unknown id is pushed. Either way
				// the page is restarted, and SKCellBU.IsReloadData decides the reload flag.
				int nIndex = _arrCellBUID.indexOf(nCellBUID);
				SKLogger.d(this, "cl log nAction=BROADCAST_SWITCHCELL, GO TO: " + nCellBUID + "; nIndex=" + nIndex);
				_layTopActivityView.removeAllViews();

				if (nIndex >= 0)
				{
					for (int n = _arrCellBUID.size() - 1; n >= nIndex + 1; n--)
					{
						sendCloseCellBu(_arrCellBUID.get(n), false);
						_arrCellBUID.remove(n);
					}
				}
				else
				{
					SKLogger.d(this, "_arrCellBUID add the new id:" + nCellBUID + "; size= " + _arrCellBUID.size());
					_arrCellBUID.add(nCellBUID);
				}

				Intent intentCell = createCellCtrlActivity(nCellBUID);
				intentCell.putExtra("txt", strTitle);
				intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, true);
				intentCell.putExtra("action", nAction);
				intentCell.putExtra(BUNDLE_KEY_RELOADDATA, SKCellBU.IsReloadData(nCellBUID));
				SKLogger.i(this, "bestartOperaQueue put true:" + nCellBUID + ",intentCell:"
						+ intentCell.getExtras().getBoolean(BUNDLE_KEY_RESTARTOPERA) + ",bundlCell:"
						+ intentCell.getExtras());

				_layTopActivityView.addView(getLocalActivityManager().startActivity(nCellBUID + "", intentCell)
						.getDecorView());

			}
		}
		else if (nAction == BROADCAST_CHANGETHEME) // 切换子样式，仅记录日志
		{
			SKLogger.i(this, "BROADCAST_CHANGETHEME nAction=2, change the theme nCellBUID=" + nCellBUID);
		}
		else if (nAction == BROADCAST_CLOSECELL)
		{
			SKLogger.d(this, "nAction=BROADCAST_CLOSECELL, nCellBUID=" + nCellBUID);

			// Closing the top page empties the container and shows the new top: with [5,7,9],
			// closing 9 shows 7 again. Closing a lower page only drops it from the stack and
			// destroys it, so closing 7 leaves [5,9].
			int nIndex = _arrCellBUID.indexOf(nCellBUID);

			if (nIndex >= 0)
			{
				SKLogger.i(this, "try to destory the cellCtrlActivity:" + nCellBUID + ",nIndex:" + nIndex
						+ ",_arrCellBUID.size():" + _arrCellBUID.size());
				boolean isNeedResetTopView = false;
				if (nIndex == _arrCellBUID.size() - 1)
				{
					_layTopActivityView.removeAllViews();
					isNeedResetTopView = true;
				}
				_arrCellBUID.remove(nIndex);
				sendCloseCellBu(nCellBUID, true);
				if (_arrCellBUID.size() > 0)
				{
					int nNewCellbuID = _arrCellBUID.get(_arrCellBUID.size() - 1);
					String currentActivityID = getLocalActivityManager().getCurrentId();
					// 如果新的顶层就是当前页面，不重新加载，只重启上次操作
					if (currentActivityID != null && nNewCellbuID == Integer.parseInt(currentActivityID))
					{
						GlobalData.getInstance().jniRestartLastOpera();
					}
					else
					{
						Intent intentCell = createCellCtrlActivity(nNewCellbuID);
						intentCell.putExtra("txt", strTitle);
						intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, true);
						intentCell.putExtra(BUNDLE_KEY_RELOADDATA, true);
						intentCell.putExtra("action", nAction);
						SKLogger.i(this, "Close the current and Go to the new activity,bestartOperaQueue put true:"
								+ nNewCellbuID + ",intentCell:"
								+ intentCell.getExtras().getBoolean(BUNDLE_KEY_RESTARTOPERA) + ",bundlCell:"
								+ intentCell.getExtras());
						if (isNeedResetTopView)
						{
							_layTopActivityView.addView(getLocalActivityManager()
									.startActivity(nNewCellbuID + "", intentCell).getDecorView());
						}
					}
				}
				else
				{
					SKLogger.d(this, "_arrCellBUID<=0, go to the main Activity");
					finish();
					GlobalData.getInstance().jniRestartLastOpera();
				}
			}
			else
			{
				SKLogger.d(this, "BROADCAST_CLOSECELL nIndex<=0, go to the main Activity");
				GlobalData.getInstance().jniRestartLastOpera();
			}
		}
	}

	/**
	 * Native sink callback. Events are acted on only while the stack is non-empty, and work that
	 * touches the stack is posted to uiHandler. It returns false for every event type.
	 */
	@Override
	public boolean GlobalSink(int nType, byte[] lpData, int nLen)
	{
		SKLogger.i(this, "CellCtrlGroup, GlobalSink: nType=" + nType + ";size=" + _arrCellBUID.size());

		if (_arrCellBUID.size() > 0)
		{
			switch (nType)
			{
			case 1003: // eSink_onBEMgrDataNotify

				SKLogger.i(this, "CellCtrlGroup eSink_onBEMgrDataNotify !");

				// Data notices are delivered to every live page, top first, on the UI thread that
				// changes the stack. Ids whose activity is gone are skipped.
				final int nNotifyType = nType;
				final byte[] notifyData = lpData;
				final int nNotifyLen = nLen;
				uiHandler.post(new Runnable()
				{
					public void run()
					{
						for (int n = _arrCellBUID.size() - 1; n >= 0; n--)
						{
							Activity cellActivity = getLocalActivityManager().getActivity("" + _arrCellBUID.get(n));
							if (cellActivity instanceof CellCtrlActivity)
							{
								((CellCtrlActivity) cellActivity).GlobalSinkDataNotify(nNotifyType, notifyData, nNotifyLen);
							}
						}
					}
				});
				break;
			case 1008: // eSink_onBEMgrShowSelectCellBU
			{
				// The payload starts with two ints in order. Only the second, the cell id, is used
				// here, and it is applied as a switch request.
				SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
				os.readInt(); // 模块ID，暂未使用

				final int nCellBUID = os.readInt();
				SKLogger.d(this, "GlobalSink...ntype= eSink_onBEMgrShowSelectCellBU nCellBUID : " + nCellBUID);
				if (uiHandler != null)
				{
					uiHandler.post(new Runnable()
					{
						public void run()
						{
							SwitchCellBU(CellCtrlGroup.BROADCAST_SWITCHCELL, nCellBUID, "", "", "");
						}
					});
				}

			}
				break;
			case 1010: // eSink_onBEMgrCloseCellBU
			{
				// Same two-int layout as event 1008; the cell id is applied as a close request.
				SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
				int nModuleID = os.readInt();
				final int nCellBUID = os.readInt();
				SKLogger.d(this, "onBEMgrCloseCellBU1 nModuleID: = " + nModuleID + " nCellBUID : " + nCellBUID);
				uiHandler.post(new Runnable()
				{
					public void run()
					{
						SwitchCellBU(CellCtrlGroup.BROADCAST_CLOSECELL, nCellBUID, "", "", "");
					}
				});
			}
				break;
			default:
				// Other event types take no action here.
				SKLogger.i(this, "CellCtrlActivity will handle the event!");
				break;
			}
		}

		return false;
	}

	@Override
	public int getCellBuIDForGlobalSink()
	{
		return -1;
	}

	private void startRunService(int peroid)
	{
	}

	/**
	 * Destroys the page and its window first, then broadcasts its id. restartOpera is true only
	 * when CLOSECELL removes a single page and false when the stack is trimmed.
	 */
	private void sendCloseCellBu(int cellbuId, boolean restartOpera)
	{
		getLocalActivityManager().destroyActivity(cellbuId + "", true);
		Intent intent = new Intent(BROADCAST_FILTER_CLOSE_CELLBU);
		intent.putExtra(SK_CONST.JSON_FLAG_ID, cellbuId);
		intent.putExtra(BUNDLE_KEY_RESTARTOPERA, restartOpera);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		SKLogger.i(this, "onKeyDown " + keyCode);
		switch (keyCode)
		{
		// Key code 280 is passed to SKUtil.handleMessage as message 311. If it is handled, device
		// event 83 is reported and the key is consumed; otherwise it goes to the default handling.
		case 280:
		{
			Message msg = new Message();
			msg.what = 311;
			if (SKUtil.handleMessage(getApplicationContext(), null, msg))
			{
				SKCynoDex.NotifyDeviceEventType(83);
				return true;
			}
		}
		break;

		}
		return super.onKeyDown(keyCode, event);
	}

}
