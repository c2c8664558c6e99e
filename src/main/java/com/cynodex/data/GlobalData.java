package com.cynodex.data;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import com.cynodex.SKCynoDex;
import com.sk.cfw.selsaria.BuildConfig;
import com.cynodex.SKControl;
import com.baidu.location.BDLocation;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKEmployee;
import com.sk.common.SKSrvCore;
import com.sk.constants.OfflineSupportDomain;
import com.sk.constants.SKConstants;
import com.sk.constants.SK_CONST;
import com.sk.domain.SKDomain;
import com.sk.entity.SKTraceItem;
import com.sk.entity.SKTraceRunItem;
import com.sk.manager.SKShareManager;
import com.sk.manager.ShareManager;
import com.sk.org.SKOrg;
import com.sk.sink.ICustomComboListenr;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.SKCfwPduProcessor;
import com.sk.ui.views.phone.popup.ProgressPopup;
import com.sk.util.LocationToolBaidu;
import com.sk.util.LocationUtil;
import com.sk.util.RegexValidate;
import com.sk.util.SKLogger;
import com.sk.util.SKPrintUtil;
import com.sk.util.SystemInfoUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide state shared by the screens and the engine: the login session, the current domain,
 * screen metrics, the active cell BU and the registered global sinks, through which the engine
 * (native library SKGInfoCenter) reaches the screens (OnGlobalSink).
 */
public class GlobalData {

	/** Language of the UI: 0 English, 1 Chinese (MoreActivity loads it from ShareManager). */
	public static int currentLg = 0;
	/** Settings switches of MoreActivity, stored by ShareManager.setAllServerInfo. */
	public static boolean isRememberPw = false;
	public static boolean isCompressImg = false;
	public static boolean isInspectUpdate = false;

	private static GlobalData instance = null;

	/** The listener the custom combo box of the open cell screen waits on. */
	public ICustomComboListenr custom_combo_listener = null;
	/** Cell BU id → index of the main tab that shows it (MainActivity_Phone). */
	public Map<Integer, String> m_map_module = new HashMap<Integer, String>();
	/** Timer control id → its delay, from the control definition (type 45). */
	public Map<Integer, Integer> m_DelayTimer = new HashMap<Integer, Integer>();
	/** Push message id → {"nID", "bRead", "dwCellBUId"} of the push messages opened. */
	public Map<Integer, HashMap<String, Object>> MsgNotify_Map = new HashMap<Integer, HashMap<String, Object>>();
	/** Set when the advanced query popup returns, so the cell screen does not reload once. */
	public boolean bAdvancedPopReturn = false;
	/** Whether this build offers the developer options (MoreActivity); the debug builds do. */
	public boolean IsDev = BuildConfig.DEBUG;
	/**
	 * The module list and grid adapters on show (ListViewAdapter, ModuleListGridAdapter add
	 * themselves when made): Fresh_Noti_Msg redraws them so their badges follow the push messages.
	 */
	public List<BaseAdapter> List_ListViewAdapter = new CopyOnWriteArrayList<BaseAdapter>();
	public List<BaseAdapter> List_ModuleListGridAdapter = new CopyOnWriteArrayList<BaseAdapter>();
	/** The popup showing the progress of a file transfer (SKCellCtrlHandler.showProgressDialog). */
	public ProgressPopup mProgressPopup = null;

	private Context appContext = null;
	private String strAppFilesFolder = null;
	private SKCfwPduProcessor cfwPduProcessor = null;
	private final SKSrvCore srvCore = new SKSrvCore();

	private final List<ISKGlobalSink> listSinks = new CopyOnWriteArrayList<ISKGlobalSink>();
	private Handler uiHandler = null;

	private boolean bIsLogIn = false;
	private boolean bOffline = false;
	private boolean bSwitchDesign = false;
	private boolean bSwitchServer = false;
	private int nSwitchDesignStatus = SK_CONST.SWITCH_DESIGN_NULL;

	private int nDomainID = -1;
	private SKDomain domain = new SKDomain();

	private String strWebServiceToken = "";
	private int nWebServiceTokenStatus = 0;

	private boolean bBigScreen = false;
	private int nCurActiveBUID = -1;
	private int nCurWindowHeight = 0;

	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private int nTimerDelay = 0;
	private int nTimerCellBUID = -1;
	private int nTimerCtrlID = -1;
	private boolean bTimerRunning = false;

	private final ArrayList<SKTraceItem> listTrace = new ArrayList<SKTraceItem>();
	private final ArrayList<SKTraceRunItem> listRunTrace = new ArrayList<SKTraceRunItem>();

	/** The module tree of the design (SKBusinessModule.getModuleData fills it), and the cells on show. */
	private final CellInfoList info = new CellInfoList();
	private ArrayList<CellInfoEntity> currentCellList = null;

	/**
	 * Answers of the devices to the engine's requests, kept for the engine to read when it asks
	 * for them (SK_FUNCTION_TYPE 7005 fingerprint, 7003 payment query).
	 */
	private String strFingerResponse = "";
	private Bundle payResult = null;

	/** The built-in printer, bound by MainActivity_Phone. */
	private SKPrintUtil skPrintUtil = null;

	public static synchronized GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}

	private GlobalData() {
	}

	/*--------------------- start-up -----------------------------*/

	public void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * Called before the engine loads: the folder where the app and the engine keep their data
	 * (SKPathConstants.DataPath) is remembered and created.
	 */
	public void setAppFilesFolderPath(Context context, String strPath) {
		strAppFilesFolder = strPath;
		File folder = new File(strPath);
		if (!folder.exists() && !folder.mkdirs()) {
			SKLogger.e(this, "setAppFilesFolderPath: cannot create " + strPath);
		}
	}

	/** The folder set by setAppFilesFolderPath (null before), where the engine keeps its store. */
	public String getAppFilesFolderPath() {
		return strAppFilesFolder;
	}

	/** The one processor of the server PDUs; made on first use, on the main thread. */
	public synchronized SKCfwPduProcessor GetCfwPduProcessor() {
		if (cfwPduProcessor == null) {
			cfwPduProcessor = new SKCfwPduProcessor();
		}
		return cfwPduProcessor;
	}

	public CellInfoList getInfo() {
		return info;
	}

	public ArrayList<CellInfoEntity> getCurrentCellList() {
		return currentCellList;
	}

	public void setCurrentCellList(ArrayList<CellInfoEntity> list) {
		currentCellList = list;
	}

	public SKSrvCore getSrvCore() {
		return srvCore;
	}

	/*--------------------- engine → screens -----------------------------*/

	/** Registers a screen for the engine's global events; a sink already registered stays once. */
	public void addSink(ISKGlobalSink sink) {
		if (!listSinks.contains(sink)) {
			listSinks.add(sink);
		}
	}

	public void deleteSink(ISKGlobalSink sink) {
		listSinks.remove(sink);
	}

	/**
	 * The handler of the cell screen in front (SKCellCtrlHandler); it gets the reconnect notices
	 * (SendReconnectingBroadCast).
	 */
	public void setUiHandler(Handler handler) {
		uiHandler = handler;
	}

	/**
	 * Called by the engine with a global event (SK_GLOBAL_SINK_TYPE, 1000…) and its payload.
	 * Routing, by getCellBuIDForGlobalSink (-1: "same as the module", >0: that cell BU):
	 * 1. The sinks of the cell BU in front (getCurActiveBUID, set by each cell screen when it
	 *    comes to the front) get it. Sinks of cell BUs behind it do not: the group screens pass
	 *    data notices (1003) on to every page themselves.
	 * 2. The module sinks (-1: the main activities and the cell groups) get it when no sink of the
	 *    cell BU in front took it or when one returned true ("continue with the module",
	 *    ISKGlobalSink). A cell screen returns true, so the module sinks see the events it does
	 *    not handle, such as 1008 (show a cell BU) and 1010 (close one).
	 * The payload is cut to nLen bytes (an empty array when there is none), as the sinks read
	 * the whole array. The sinks are called on the engine's thread; they post to their handlers.
	 */
	public void OnGlobalSink(int nCmdType, byte[] arrRecv, int nLen) {
		OnGlobalSink(nCurActiveBUID, nCmdType, arrRecv, nLen);
	}

	/**
	 * Like OnGlobalSink, for an event of the cell BU nCellBUID, which need not be the one in front:
	 * the engine names the form that the records of SerializeBU (1000, 1033, 1009) are for, as a
	 * form embedded in another (ContainerFragment) is built while its host is in front.
	 */
	public void OnGlobalSink(int nCellBUID, int nCmdType, byte[] arrRecv, int nLen) {
		byte[] data;
		if (arrRecv == null) {
			data = new byte[0];
			nLen = 0;
		} else if (arrRecv.length != nLen) {
			data = Arrays.copyOf(arrRecv, nLen);
		} else {
			data = arrRecv;
		}

		int nActiveBUID = nCellBUID;
		boolean bCellSink = false;
		boolean bContinue = false;
		for (ISKGlobalSink sink : listSinks) {
			int nSinkBUID = sink.getCellBuIDForGlobalSink();
			if (nSinkBUID != -1 && nSinkBUID == nActiveBUID) {
				bCellSink = true;
				if (sink.GlobalSink(nCmdType, data, nLen)) {
					bContinue = true;
				}
			}
		}
		if (bCellSink && !bContinue) {
			return;
		}
		for (ISKGlobalSink sink : listSinks) {
			if (sink.getCellBuIDForGlobalSink() == -1) {
				sink.GlobalSink(nCmdType, data, nLen);
			}
		}
	}

	/*--------------------- screens → engine (native, in SKGInfoCenter) -----------------------------*/

	/** Replays the engine's last operation so the screen that comes back shows its result. */
	public native void jniRestartLastOpera();

	/** Recalculates the values bound to control nCtrlID (row nRowIndex, -1 for none). */
	public native void JniCalculateControlValue(int nCtrlID, int nRowIndex, boolean bNotifyPlugin);

	/** The tags a Clou RFID reader read (EPC and TID of each). */
	public native void JniClouRFIDData(String[] arrEpc, String[] arrTid);

	/** The Clou RFID reading was cancelled or is not possible. */
	public native void JniClouRFIDCancel();

	/** A control's value changed: the values bound to it are recalculated by the engine. */
	public void CalcBingValue(int nCtrlID, int nRowIndex, boolean bNotifyPlugin) {
		JniCalculateControlValue(nCtrlID, nRowIndex, bNotifyPlugin);
	}

	/*--------------------- session -----------------------------*/

	public boolean isIsLogIn() {
		return bIsLogIn;
	}

	public void setIsLogIn(boolean bLogIn) {
		bIsLogIn = bLogIn;
	}

	public boolean IsOffline() {
		return bOffline;
	}

	public void SetOffline(boolean bOffline) {
		this.bOffline = bOffline;
	}

	public boolean getIsSwitchDesign() {
		return bSwitchDesign;
	}

	public void setIsSwitchDesign(boolean bSwitchDesign) {
		this.bSwitchDesign = bSwitchDesign;
	}

	public void setIsSwitchServer(boolean bSwitchServer) {
		this.bSwitchServer = bSwitchServer;
	}

	/** SK_CONST.SWITCH_DESIGN_NULL, _BEGIN or _PROCESSING. */
	public int GetSwichDesignStatus() {
		return nSwitchDesignStatus;
	}

	public void SetSwitchDesignStatus(int nStatus) {
		nSwitchDesignStatus = nStatus;
	}

	/**
	 * Ends the login session: the app and the engine are no longer logged in, the next login is a
	 * new one (not a reconnect), the timer stops and the web service token is dropped.
	 * The server channel stays open: the callers close it themselves when they mean to
	 * (SKMainChannelMgr.DisConnect), and MainActivity_Pad keeps it while the design is switched.
	 */
	public void Logout() {
		SKLogger.i(this, "Logout");
		bIsLogIn = false;
		bOffline = false;
		SKCfwPduProcessor.bReConnect = false;
		stopLocalService();
		strWebServiceToken = "";
		SKCynoDex.SetLogin(false);
	}

	/**
	 * Tells the screens that the server connection is being re-established (true) or is back
	 * (false): the broadcasts "reconnecting_broadcast" / "reconnected_broadcast", and the
	 * messages 31 / 14 (AC_HANDLER_MSG eOnNetErrorReconnecting / eOnNetConnected) to the handler
	 * of the cell screen in front, which shows the state in its title.
	 */
	public void SendReconnectingBroadCast(boolean bReconnecting) {
		SKLogger.i(this, "SendReconnectingBroadCast " + bReconnecting);
		if (appContext != null) {
			appContext.sendBroadcast(new Intent(bReconnecting ? SKConstants.RECONNECTING_BROADCAST
					: SKConstants.RECONNECTED_BROADCAST));
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(bReconnecting ? 31 : 14);
		}
	}

	/**
	 * The engine asks the app for a function (SK_FUNCTION_TYPE) with a value, a text and named
	 * parameters, e.g. 8000 start the scanner (lParam the scan type, strData the picture control
	 * that shows the code's picture, "" for none), 9002 register a face and 9003 find one (params):
	 * the handler of the cell screen in front (setUiHandler) gets it as a global event (message 5)
	 * whose HandlerMsgObject holds them (wParam the function) and whose Bundle the parameters.
	 * The app answers these itself (SKCynoDex.HandleFunctionAnswer): 7000 the position, which the
	 * location SDK finds (setCurrentPositon answers); 7003 the payment's result (none: unpaid);
	 * 7005 the fingerprint read last; 7006 the device id; 9000 the distance in metres from the
	 * device's last known location to strData "latitude,longitude"; 9005 whether strData matches
	 * the regular expression params "regex".
	 */
	public void OnFunction(int nFunction, int lParam, String strData, Bundle params) {
		switch (nFunction) {
		case 7000:
			bPositionAsked = true;
			if (!LocationToolBaidu.getInstance().requestLocation()) {
				LocationToolBaidu.getInstance().initLocationToolBaidu(appContext);
			}
			return;
		case 7003:
			SKCynoDex.HandleFunctionAnswer(7003, payResult != null, payResult == null ? "" : String.valueOf(payResult.get(SK_CONST.SK_PAY_RESULT_MSG)));
			return;
		case 7005:
			SKCynoDex.HandleFunctionAnswer(7005, strFingerResponse.length() > 0, strFingerResponse);
			return;
		case 7006:
			SKCynoDex.HandleFunctionAnswer(7006, true, SystemInfoUtil.getDeviceId(appContext));
			return;
		case 9000: {
			Location here = LocationUtil.GetLocation(appContext);
			float[] metres = new float[1];
			String[] to = strData.split(",");
			if (here != null) {
				Location.distanceBetween(here.getLatitude(), here.getLongitude(), Double.parseDouble(to[0]), Double.parseDouble(to[1]), metres);
			}
			SKCynoDex.HandleFunctionAnswer(9000, here != null, here == null ? "" : String.valueOf(Math.round(metres[0])));
			return;
		}
		case 9005:
			SKCynoDex.HandleFunctionAnswer(9005, RegexValidate.regexValidate(params.getString("regex"), strData), strData);
			return;
		}
		if (uiHandler == null) {
			return;
		}
		HandlerMsgObject msgObj = new HandlerMsgObject();
		msgObj.setWParam(nFunction);
		msgObj.setLParam(lParam);
		msgObj.setStringData(strData);
		msgObj.setData(new byte[0]);
		Message msg = uiHandler.obtainMessage(5, msgObj);
		if (params != null) {
			msg.setData(params);
		}
		uiHandler.sendMessage(msg);
	}

	/*--------------------- domain -----------------------------*/

	/** The domain being logged into; the domain object is reset if it described another one. */
	public void SetDomain(int nDomainID) {
		this.nDomainID = nDomainID;
		if (domain.dwId != nDomainID) {
			SKDomain newDomain = new SKDomain();
			newDomain.dwId = nDomainID;
			domain = newDomain;
		}
	}

	/** The domain the server returned (RETURN_DOMAIN). */
	public void SetDomain(SKDomain domain) {
		this.domain = domain;
	}

	public SKDomain GetDomain() {
		return domain;
	}

	/**
	 * The id under which the domain's web server knows the domain: wParam of RETURN_DOMAIN when
	 * it is set (the domain is served under another one), else dwId; the id logged into while the
	 * domain has no web server.
	 */
	public int getNowDomainID() {
		if (!TextUtils.isEmpty(domain.strWebServer)) {
			return domain.wParam == 0 ? domain.dwId : domain.wParam;
		}
		return nDomainID;
	}

	/** Base URL of the domain's web server, ending in "/"; "" when the domain has none. */
	public String GetDomainWebServer() {
		String strWebServer = domain.strWebServer;
		if (TextUtils.isEmpty(strWebServer)) {
			return "";
		}
		return strWebServer.endsWith("/") ? strWebServer : strWebServer + "/";
	}

	/** The web server URL without the final "/", to which the avatar paths are appended. */
	public String GetAvartPrefixUrl() {
		String strWebServer = GetDomainWebServer();
		if (strWebServer.length() == 0) {
			return "";
		}
		return strWebServer.substring(0, strWebServer.length() - 1);
	}

	/** The company the domain belongs to: its name. */
	public String GetDomainCompany() {
		return domain.strName;
	}

	/**
	 * The face service of the domain (face registration and lookup, FaceUtil), as
	 * "scheme://host" without port: the face module calls <server>:<port>/ck/service/facereg
	 * and .../findface. The domain names no face server of its own, so the face service is the
	 * one of the domain's web server (the host of strWebServer); "" when the domain has no web
	 * server, which the callers report as a failure to the engine.
	 */
	public String GetDomainFaceServer() {
		URI uri = getWebServerUri();
		if (uri == null) {
			return "";
		}
		return uri.getScheme() + "://" + uri.getHost();
	}

	/**
	 * The port of the face service (see GetDomainFaceServer): the port of the domain's web server
	 * address, or when it names none the web port of the settings, 80 when none is set; -1 when
	 * the domain has no web server (the face module then keeps its own addresses).
	 */
	public int GetDomainFacePort() {
		URI uri = getWebServerUri();
		if (uri == null) {
			return -1;
		}
		if (uri.getPort() != -1) {
			return uri.getPort();
		}
		String strWebPort = SKShareManager.getWebPort(appContext);
		try {
			return TextUtils.isEmpty(strWebPort) ? 80 : Integer.parseInt(strWebPort.trim());
		} catch (NumberFormatException e) {
			return 80;
		}
	}

	// The web server address of the domain with a scheme and a host; null when it has none.
	private URI getWebServerUri() {
		String strWebServer = domain.strWebServer;
		if (TextUtils.isEmpty(strWebServer)) {
			return null;
		}
		if (!strWebServer.contains("://")) {
			strWebServer = "http://" + strWebServer;
		}
		try {
			URI uri = new URI(strWebServer.trim());
			return uri.getHost() == null ? null : uri;
		} catch (Exception e) {
			SKLogger.e(this, "bad web server address: " + domain.strWebServer);
			return null;
		}
	}

	/*--------------------- the user -----------------------------*/

	/** Name of the logged-in user (SKOrg.GetSelf); null while the engine has given none. */
	public String GetSelfName() {
		SKEmployee self = SKOrg.GetSelf();
		return self == null ? null : self.getName();
	}

	/** Employee id of the logged-in user (SKOrg.GetSelf); -1 when none or not a number. */
	public int GetSelfID() {
		SKEmployee self = SKOrg.GetSelf();
		if (self == null || self.getId() == null) {
			return -1;
		}
		try {
			return Integer.parseInt(self.getId().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Whether instant messaging is enabled for the domain. */
	public boolean hasIMConfig() {
		return domain.bEnableIM != 0;
	}

	/**
	 * Whether the app works with offline support: only for the solution and server of
	 * OfflineSupportDomain.
	 */
	public boolean isSupportOffline() {
		return getNowDomainID() == OfflineSupportDomain.default_domain
				&& OfflineSupportDomain.default_server.equals(SKShareManager.getServerAddress(appContext));
	}

	/**
	 * Changes the password of the logged-in user at the server, which checks the old one.
	 * Sent like the other account requests of the app (WebServiceUtil register and reset, under
	 * "/ckapi/api/user/"): POST http://server:web port/ckapi/api/user/changepass with domainid,
	 * loginname, oldpass and pass; the answer is JSON with "code", 0 when changed. The web port
	 * of the settings is used, 80 when none is set. The call waits for the answer (at most the
	 * timeouts); the request runs on its own thread because Android forbids network on the main
	 * thread.
	 */
	public boolean changepass(String strOldPass, String strNewPass) {
		String strWebPort = SKShareManager.getWebPort(appContext);
		if (TextUtils.isEmpty(strWebPort)) {
			strWebPort = "80";
		}
		final String strUrl = "http://" + SKShareManager.getServerAddress(appContext) + ":" + strWebPort
				+ "/ckapi/api/user/changepass";
		final String strData = "domainid=" + SKShareManager.getDomainId(appContext)
				+ "&loginname=" + urlEncode(ShareManager.getUserName(appContext))
				+ "&oldpass=" + urlEncode(strOldPass)
				+ "&pass=" + urlEncode(strNewPass);
		final boolean[] result = new boolean[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = postChangePass(strUrl, strData);
			}
		}, "changepass");
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			return false;
		}
		return result[0];
	}

	private boolean postChangePass(String strUrl, String strData) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(strData.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				SKLogger.e(this, "changepass: HTTP " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			SKLogger.i(this, "changepass: code " + answer.optInt("code", -1) + ", "
					+ answer.optString("msg"));
			return answer.optInt("code", -1) == 0;
		} catch (Exception e) {
			SKLogger.e(this, "changepass: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String getWebServiceToken() {
		return strWebServiceToken;
	}

	public void setWebServiceToken(String strToken) {
		strWebServiceToken = strToken;
	}

	/** WebServiceUtil.TOKEN_STATUS_*: loading, error, network error. */
	public void setWebServiceTokenStatus(int nStatus) {
		nWebServiceTokenStatus = nStatus;
	}

	/*--------------------- screen -----------------------------*/

	private DisplayMetrics getDisplayMetrics() {
		return appContext.getResources().getDisplayMetrics();
	}

	/** Width of the screen in pixels, as it is now (it changes with the orientation). */
	public int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/** Density of the screen in dots per inch (DisplayMetrics.densityDpi). */
	public int getScreenDensityDp() {
		return getDisplayMetrics().densityDpi;
	}

	/** A TV-sized screen (MainActivity_Pad): white text on dark, no touch. */
	public boolean isBigScreen() {
		return bBigScreen;
	}

	public void setBigScreen(boolean bBigScreen) {
		this.bBigScreen = bBigScreen;
	}

	/** The cell BU of the screen in front; -1 when none. */
	public int getCurActiveBUID() {
		return nCurActiveBUID;
	}

	public void setCurActiveBUID(int nCellBUID) {
		nCurActiveBUID = nCellBUID;
	}

	/** Height of the window part of the cell screen in front, for laying out the cell BU. */
	public int getCurWindowHeight() {
		return nCurWindowHeight;
	}

	public void setCurWindowHeight(int nHeight) {
		nCurWindowHeight = nHeight;
	}

	/*--------------------- timer control (type 45) -----------------------------*/

	private final Runnable timerTick = new Runnable() {
		@Override
		public void run() {
			if (!bTimerRunning) {
				return;
			}
			SKCynoDex.HandleCellCtrlEvent(nTimerCellBUID, nTimerCtrlID, 2);
			timerHandler.postDelayed(this, nTimerDelay);
		}
	};

	/** The timer control nCtrlID of cell BU nCellBUID, firing every nDelay milliseconds. */
	public void setTimerInfo(int nDelay, int nCellBUID, int nCtrlID) {
		nTimerDelay = nDelay;
		nTimerCellBUID = nCellBUID;
		nTimerCtrlID = nCtrlID;
	}

	public int getTimerCellBUID() {
		return nTimerCellBUID;
	}

	/**
	 * Starts the timer of setTimerInfo (the timer control was enabled): every delay the engine
	 * gets a click (event 2) of the timer control, until stopLocalService.
	 */
	public void bindLocalService() {
		timerHandler.removeCallbacks(timerTick);
		bTimerRunning = true;
		timerHandler.postDelayed(timerTick, nTimerDelay);
	}

	/** Stops the timer; its cell BU is forgotten. */
	public void stopLocalService() {
		bTimerRunning = false;
		timerHandler.removeCallbacks(timerTick);
		nTimerCellBUID = -1;
	}

	/*--------------------- push messages, traces -----------------------------*/

	/** A push message was opened: the engine marks its notification as seen. */
	public void setReadPushMessage(int nMsgID) {
		SKCynoDex.SetNotiFlag(nMsgID);
	}

	/**
	 * The cell BU was opened: its opened push message (MsgNotify_Map) counts as read. Returns the
	 * message id, -1 when the cell BU has none.
	 */
	public int FindMsgIDByCellBU(int nCellBUID) {
		for (Map.Entry<Integer, HashMap<String, Object>> entry : MsgNotify_Map.entrySet()) {
			HashMap<String, Object> noti = entry.getValue();
			Object cellbu = noti.get("dwCellBUId");
			if (cellbu instanceof Integer && (Integer) cellbu == nCellBUID
					&& !Boolean.TRUE.equals(noti.get("bRead"))) {
				noti.put("bRead", true);
				return entry.getKey();
			}
		}
		return -1;
	}

	/**
	 * The badges of cell BU nCellBUID changed (a push message came or was opened): the module
	 * lists and grids on show are redrawn, on the main thread, so that their badges show it.
	 */
	public void Fresh_Noti_Msg(final int nCellBUID) {
		SKLogger.i(this, "Fresh_Noti_Msg " + nCellBUID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BaseAdapter adapter : List_ListViewAdapter) {
					adapter.notifyDataSetChanged();
				}
				for (BaseAdapter adapter : List_ModuleListGridAdapter) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** A copy of the debug traces the engine reported. */
	public ArrayList<SKTraceItem> getTraceInfo() {
		synchronized (listTrace) {
			return new ArrayList<SKTraceItem>(listTrace);
		}
	}

	public void deleteTraces() {
		synchronized (listTrace) {
			listTrace.clear();
		}
	}

	/** A copy of the run traces the engine reported. */
	public ArrayList<SKTraceRunItem> getRunTraceInfo() {
		synchronized (listRunTrace) {
			return new ArrayList<SKTraceRunItem>(listRunTrace);
		}
	}

	public void deleteRunTraces() {
		synchronized (listRunTrace) {
			listRunTrace.clear();
		}
	}

	/*--------------------- device answers -----------------------------*/

	/** The position LocationToolBaidu found (or failed to find), kept for the engine's position request (SK_FUNCTION_TYPE 7000). */
	private BDLocation currentPosition = null;
	private int nPositionResult = -1;
	/** The engine asked for the position (7000) and waits for it. */
	private boolean bPositionAsked = false;

	/** The engine that asked gets it: "latitude,longitude", or why there is none. */
	public void setCurrentPositon(BDLocation location, int nResult) {
		currentPosition = location;
		nPositionResult = nResult;
		if (bPositionAsked) {
			bPositionAsked = false;
			boolean bFound = nResult == LocationToolBaidu.REQUEST_POSITION_SUCC;
			SKCynoDex.HandleFunctionAnswer(7000, bFound, bFound ? location.getLatitude() + "," + location.getLongitude()
					: String.valueOf(location.getLocationDescribe()));
		}
	}

	/** The fingerprint the reader returned ("" when none), for the engine's request. */
	public void setSKFingerResopnse(String strFinger) {
		strFingerResponse = strFinger;
	}

	/**
	 * The result of the payment app (request SK_CONST.SK_PAY_REQUEST), with the values
	 * SK_CONST.SK_PAY_RESULT and SK_PAY_RESULT_MSG, for the engine's payment query.
	 */
	public void OnRealPayResult(Bundle bundle) {
		payResult = bundle;
	}

	/**
	 * The answer to the engine's import request (sink 1022): the file the user picked, or
	 * bSuccess false when he cancelled. It goes to the engine through its asynchronous answer
	 * (SKCynoDex.HandleAsyncScanerData: success, data, file name, cancelled); the engine reads the
	 * file before this returns, as the caller moves it away afterwards.
	 */
	public void realImportData(String strPath, boolean bSuccess) {
		SKCynoDex.HandleAsyncScanerData(bSuccess, "", strPath, !bSuccess);
	}

	public SKPrintUtil getSkPrintUtil() {
		return skPrintUtil;
	}

	public void setSkPrintUtil(SKPrintUtil skPrintUtil) {
		this.skPrintUtil = skPrintUtil;
	}

	/*--------------------- controls -----------------------------*/

	/**
	 * The text of the "all" item of combo box nCtrlID (shown for the value "-9999" in a grid);
	 * "" when the control is unknown or has none.
	 */
	public String GetComboxAllItemText(int nCtrlID) {
		SKJControl skjControl = SKControl.GetSKJControl(nCtrlID);
		if (skjControl == null || skjControl.getAllItemName() == null) {
			return "";
		}
		return skjControl.getAllItemName();
	}

	/*--------------------- colours -----------------------------*/

	/**
	 * Engine colour (24 bits, 0xRRGGBB) to an opaque Android colour (0xFFRRGGBB). The engine
	 * sends red in the high byte: the cell screen uses the background colour of sink 1009 as
	 * 0xff000000 | colour (SKCellCtrlHandler.OnSerializeEnd), and the engine's colour strings
	 * read red first (com.cynodex.SKUtil.strColor2Color).
	 */
	public static int Clo24ToClr32(int nClr24) {
		return 0xFF000000 | (nClr24 & 0x00FFFFFF);
	}

	/** A colour as the "#RRGGBB" text of the chart options (alpha dropped). */
	public static String int2Hex(int nColor) {
		return String.format("#%06X", nColor & 0x00FFFFFF);
	}
}
