package com.cynodex.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.mivino.lang.SGMemoryStream;
import com.sk.util.SKLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine library SKGInfoCenter, which no registry serves. Its C side
 * (stubs/native/SKGInfoCenter.c) hands each native method of SKCynoDex, SKBusinessModule,
 * SKCellBU, SKControl, SKOrg and GlobalData on to the static method of the same name and
 * signature here. It serves the design of a JSON file (Design; the system property
 * engine.design names it), answers each call in the format its caller in the app reads, hands
 * the form records to the app through GlobalData.OnGlobalSink (1000 per control, 1033
 * background cells, 1009 at the end, 1003 when a value changed, 1008 / 1010 to open / close a
 * form, 1021 when an event is done), keeps the values the app sends (SKControl setters,
 * SKCynoDex.EditChangedDeal, ...) so that later reads return them, records the events
 * (JniHandleCellCtrlEvent) and runs the actions that the design gives to them.
 * The records go out on the caller's thread, at once: the screens post them to their handlers.
 */
public final class Engine {

	private static final String TAG = "Engine";

	private static Design design;
	private static boolean bLogin;
	private static int nDomainID;
	private static String strDomainName = "";
	private static String strAccount = "";
	private static String strUserToken = "";

	/** The scale each form was last laid out on (screen width / design width). */
	private static final java.util.Map<Integer, Double> ratios = new java.util.HashMap<Integer, Double>();
	/** The events the app sent, each as the 12 ints of JniHandleCellCtrlEvent. */
	private static final List<int[]> events = new ArrayList<int[]>();
	/** The device events (JniNotifyDeviceEventType) and answers (message box, delete tip). */
	private static final List<String> notes = new ArrayList<String>();
	/** The data notices (1003) of the last operation, sent again by jniRestartLastOpera. */
	private static final List<Object[]> lastOpera = new ArrayList<Object[]>();
	/** Saved query conditions: {grid id, id, alias, condition, on}. */
	private static final List<Object[]> conditions = new ArrayList<Object[]>();

	private Engine() {
	}

	/*--------------------- for tests: what the app sent -----------------------------*/

	/** The events recorded since the design was loaded, oldest first. */
	public static synchronized List<int[]> getEvents() {
		return new ArrayList<int[]>(events);
	}

	/** The device events and answers recorded since the design was loaded. */
	public static synchronized List<String> getNotes() {
		return new ArrayList<String>(notes);
	}

	/*--------------------- session and loading (SKCynoDex, SKOrg) -----------------------------*/

	public static synchronized void JniSetLoginInfo(int nDmId, String strDmName, String strUUID,
			String strGatewayAddr, String userAccount, String strToken) {
		nDomainID = nDmId;
		strDomainName = strDmName == null ? "" : strDmName;
		strAccount = userAccount == null ? "" : userAccount;
		strUserToken = strToken == null ? "" : strToken;
	}

	/** Logging out ends the session: the design and what the app sent are dropped. */
	public static synchronized void JniSetLogin(boolean bLogin) {
		Engine.bLogin = bLogin;
		if (!bLogin) {
			design = null;
			clearSession();
		}
	}

	private static void clearSession() {
		events.clear();
		notes.clear();
		lastOpera.clear();
		conditions.clear();
		answerInto.clear();
	}

	/**
	 * Loads the design file. The version and build of the design that the server named are
	 * logged beside the file's own; the file is the design in either case.
	 */
	public static synchronized boolean JniLoadContent(int nVersion, int nBuildId) {
		String path = System.getProperty("engine.design");
		if (path == null) {
			SKLogger.e(TAG, "LoadContent: no design file (system property engine.design)");
			return false;
		}
		try {
			Design loaded = Design.load(new File(path));
			for (Control control : loaded.controls.values()) {
				control.reset(loaded);
			}
			design = loaded;
			clearSession();
			keepPictures(loaded);
			SKLogger.i(TAG, "LoadContent " + path + ": version " + loaded.root.optInt("version")
					+ " (server: " + nVersion + "), build " + loaded.root.optInt("buildId")
					+ " (server: " + nBuildId + "), domain " + nDomainID + " " + strDomainName);
			return true;
		} catch (IOException e) {
			SKLogger.e(TAG, "LoadContent " + path + ": " + e);
		} catch (JSONException e) {
			SKLogger.e(TAG, "LoadContent " + path + ": " + e);
		}
		return false;
	}

	/**
	 * The design's pictures (the folder "images" beside it, e.g. a cross view's crossPic) are the
	 * domain's: they go where the app reads the domain's pictures (SKPathConstants.SvgPath).
	 */
	private static void keepPictures(Design loaded) {
		File[] pictures = new File(loaded.folder, "images").listFiles();
		String folder = com.sk.util.SKPathConstants.getSvgPath();
		if (pictures == null || folder == null) {
			return;
		}
		new File(folder).mkdirs();
		for (File picture : pictures) {
			try {
				java.nio.file.Files.copy(picture.toPath(), new File(folder, picture.getName()).toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				SKLogger.e(TAG, "LoadContent: " + picture + ": " + e);
			}
		}
	}

	/** The parts of the design that the real engine loads one by one are all in the one file. */
	private static synchronized boolean loaded() {
		return design != null;
	}

	public static boolean JniLoadDBViews() {
		return loaded();
	}

	public static boolean JniLoadTables() {
		return loaded();
	}

	public static boolean JniLoadDbFunc() {
		return loaded();
	}

	public static boolean JniLoadDbPromptCfg() {
		return loaded();
	}

	public static boolean JniLoadSNData() {
		return loaded();
	}

	public static boolean JniLoadVar() {
		return loaded();
	}

	public static boolean JniLoadOutExec() {
		return loaded();
	}

	/** The saved query conditions of this user and domain come from the engine's store. */
	public static synchronized boolean JniLoadQueryCondition() {
		if (design == null) {
			return false;
		}
		conditions.clear();
		File file = conditionStore();
		if (file == null || !file.isFile()) {
			return true;
		}
		try {
			JSONObject store = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
			JSONArray list = store.optJSONArray(strAccount + "@" + nDomainID);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				conditions.add(new Object[] {c.getInt("grid"), c.getInt("id"), c.getString("alias"),
						c.getString("condition"), c.optBoolean("on", true)});
			}
			return true;
		} catch (IOException e) {
			SKLogger.e(TAG, "LoadQueryCondition: " + e);
		} catch (JSONException e) {
			SKLogger.e(TAG, "LoadQueryCondition: " + e);
		}
		return false;
	}

	/** The store of saved query conditions: queries.json in the app's data folder (null: none). */
	private static File conditionStore() {
		String folder = GlobalData.getInstance().getAppFilesFolderPath();
		return folder == null ? null : new File(folder, "queries.json");
	}

	/** Writes this user's saved conditions into the store, beside those of the others. */
	private static boolean storeConditions() {
		File file = conditionStore();
		if (file == null) {
			return false;
		}
		try {
			JSONObject store = file.isFile()
					? new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"))
					: new JSONObject();
			JSONArray list = new JSONArray();
			for (Object[] condition : conditions) {
				list.put(new JSONObject().put("grid", condition[0]).put("id", condition[1])
						.put("alias", condition[2]).put("condition", condition[3]).put("on", condition[4]));
			}
			store.put(strAccount + "@" + nDomainID, list);
			file.getParentFile().mkdirs();
			java.nio.file.Files.write(file.toPath(), store.toString(1).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			SKLogger.e(TAG, "SaveQueryCondition: " + e);
		} catch (JSONException e) {
			SKLogger.e(TAG, "SaveQueryCondition: " + e);
		}
		return false;
	}

	public static boolean JniLoadOperaPriv() {
		return loaded();
	}

	public static boolean JniLoadDataPriv() {
		return loaded();
	}

	/** The organisation (the employees) is part of the design. */
	public static void jniLoadOrg() {
	}

	public static synchronized void JniNotifyTimeChangeEvent() {
		notes.add("time");
	}

	public static synchronized void JniCleanEvent() {
		notes.add("clean");
	}

	public static synchronized void JniClearPendingEventAndOpera() {
		lastOpera.clear();
	}

	/** The engine asks the server for its cluster (PDU 0x1123: int type, int domain id). */
	public static void JniSendGetClusterPdu() {
		SGMemoryStream os = Records.stream();
		os.writeInt(0x1123);
		os.writeInt(nDomainID);
		GlobalData.getInstance().GetCfwPduProcessor().SendData(Records.bytes(os), os.tell());
	}

	/*--------------------- modules (SKBusinessModule) -----------------------------*/

	/** {"children":[module…]}; a module: id, name, offline, icons, children (modules, cell BUs). */
	public static synchronized String JniGetTopModuleJson() {
		if (design == null) {
			return "";
		}
		try {
			JSONArray children = new JSONArray();
			for (JSONObject module : design.topModules) {
				children.put(moduleJson(module));
			}
			return new JSONObject().put("children", children).toString();
		} catch (JSONException e) {
			SKLogger.e(TAG, "GetTopModuleJson: " + e);
			return "";
		}
	}

	private static JSONObject moduleJson(JSONObject module) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", module.getInt("id"));
		json.put("name", module.optString("name"));
		json.put("type", "module");
		json.put("offline", module.optInt("offline"));
		json.put("icons", module.optJSONArray("icons") == null ? new JSONArray() : module.getJSONArray("icons"));
		JSONArray children = new JSONArray();
		JSONArray defs = module.getJSONArray("children");
		for (int i = 0; i < defs.length(); i++) {
			JSONObject child = defs.getJSONObject(i);
			if ("module".equals(child.optString("type"))) {
				children.put(moduleJson(child));
			} else {
				Design.CellBU cellBU = design.cellBUs.get(child.getInt("id"));
				JSONObject leaf = new JSONObject();
				leaf.put("id", cellBU.id);
				leaf.put("name", cellBU.name());
				leaf.put("type", "cellbu");
				leaf.put("icons", cellBU.def.optJSONArray("icons") == null ? new JSONArray() : cellBU.def.getJSONArray("icons"));
				children.put(leaf);
			}
		}
		json.put("children", children);
		return json;
	}

	/** The view style of a module's list (0/2 grid, 1 list, 3/4 tabs); -1 for no module. */
	public static synchronized int JniViewstyle(int nModuleID) {
		if (design == null || !design.modules.containsKey(nModuleID)) {
			return -1;
		}
		return design.modules.get(nModuleID).optInt("viewStyle", 2);
	}

	public static synchronized int JniGetHomePageCellBUID() {
		return design == null ? -1 : design.root.optInt("homePage", -1);
	}

	/**
	 * The logged-in user (the employee whose account is the login's) with the others as
	 * children: id, name, type (the post), accid, token. A login account that is no employee
	 * gives a user of that name with no id or post.
	 */
	public static synchronized String JniGetEmployeesJson() {
		if (design == null) {
			return "";
		}
		try {
			JSONArray employees = design.root.optJSONArray("employees");
			JSONObject self = null;
			JSONArray others = new JSONArray();
			for (int i = 0; employees != null && i < employees.length(); i++) {
				JSONObject employee = employees.getJSONObject(i);
				if (self == null && strAccount.equals(employee.optString("account"))) {
					self = employeeJson(employee, strUserToken);
				} else {
					others.put(employeeJson(employee, ""));
				}
			}
			if (self == null) {
				self = new JSONObject().put("id", "").put("name", strAccount).put("type", "")
						.put("accid", strAccount).put("token", strUserToken);
			}
			return self.put("children", others).toString();
		} catch (JSONException e) {
			SKLogger.e(TAG, "GetEmployeesJson: " + e);
			return "";
		}
	}

	private static JSONObject employeeJson(JSONObject employee, String token) throws JSONException {
		return new JSONObject().put("id", employee.optString("id")).put("name", employee.optString("name"))
				.put("type", employee.optString("post")).put("accid", employee.optString("account"))
				.put("token", token);
	}

	/*--------------------- cell BUs (SKCellBU) -----------------------------*/

	private static Design.CellBU cellBU(int nCellBuID) {
		return design == null ? null : design.cellBUs.get(nCellBuID);
	}

	public static synchronized boolean JniIsValidCellBUID(int nCellBuID) {
		return cellBU(nCellBuID) != null;
	}

	public static synchronized String JniGetCellBUName(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		return cellBU == null ? "" : cellBU.name();
	}

	/** Whether the form is loaded anew each time it is shown (its data cleared when it closes). */
	public static synchronized boolean JniIsReLoadData(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		return cellBU != null && cellBU.def.optBoolean("reload");
	}

	public static synchronized boolean JniNeedTabTrigger(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		return cellBU != null && cellBU.def.optBoolean("tabTrigger");
	}

	/** The search form of a form (the title bar's search button); -1 for none. */
	public static synchronized int JniGetSearchSubCellBUID(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		return cellBU == null ? -1 : cellBU.def.optInt("search", -1);
	}

	/** {"id","name","sup_moduleid","icon":[{"type","ext","path"}]} */
	public static synchronized String JniCellBUJson(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		if (cellBU == null) {
			return "";
		}
		try {
			JSONArray icons = new JSONArray();
			JSONArray defs = cellBU.def.optJSONArray("icons");
			for (int i = 0; defs != null && i < defs.length(); i++) {
				JSONObject icon = defs.getJSONObject(i);
				icons.put(new JSONObject().put("type", String.valueOf(icon.optInt("type")))
						.put("ext", icon.optString("ext", "")).put("path", icon.optString("path", "")));
			}
			return new JSONObject().put("id", String.valueOf(cellBU.id)).put("name", cellBU.name())
					.put("sup_moduleid", String.valueOf(design.moduleOf(cellBU.id))).put("icon", icons)
					.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * int n, then n × (str ext, str md5, str name, int row, ushort y, ushort height); y and
	 * height scaled to the screen as the form's controls were (JniSerializeBU).
	 */
	public static synchronized byte[] JniGetPartitionArray(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		if (cellBU == null) {
			return null;
		}
		JSONArray parts = cellBU.def.optJSONArray("partitions");
		SGMemoryStream os = Records.stream();
		os.writeInt(parts == null ? 0 : parts.length());
		for (int i = 0; parts != null && i < parts.length(); i++) {
			JSONObject part = parts.optJSONObject(i);
			os.writeString(part.optString("ext", ""));
			os.writeString(part.optString("md5", ""));
			os.writeString(part.optString("name", ""));
			double ratio = ratios.containsKey(nCellBuID) ? ratios.get(nCellBuID) : 1.0;
			os.writeInt(part.optInt("row"));
			os.writeUShort((int) Math.round(part.optInt("y") * ratio));
			os.writeUShort((int) Math.round(part.optInt("height") * ratio));
		}
		return Records.bytes(os);
	}

	/** The form's values go back to the design's (the rows of tables stay). */
	public static synchronized void JniClearCellBUByCellBUID(int nCellBuID) {
		Design.CellBU cellBU = cellBU(nCellBuID);
		if (cellBU == null) {
			return;
		}
		try {
			for (Control control : design.controls.values()) {
				if (control.cellBU == nCellBuID) {
					control.reset(design);
				}
			}
		} catch (JSONException e) {
			SKLogger.e(TAG, "ClearCellBU " + nCellBuID + ": " + e);
		}
	}

	/**
	 * Sends the form to the app: 1033 per background block, 1000 per control, 1009 at the end
	 * (int type 0, int initdata: whether the app sends the create and open events, int
	 * background colour). The design lays the form out on a width of "width" (360 when not
	 * given); the rects go out scaled to the screen's width nWidth.
	 */
	public static boolean JniSerializeBU(int nCellBuID, int nWidth, int nHeight, boolean bDatas, int nDensityDpi) {
		List<Object[]> records = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			Design.CellBU cellBU = cellBU(nCellBuID);
			if (cellBU == null) {
				return false;
			}
			double ratio = nWidth / (double) cellBU.def.optInt("width", design.root.optInt("formWidth", 360));
			ratios.put(nCellBuID, ratio);
			try {
				JSONArray blocks = cellBU.def.optJSONArray("backgrounds");
				for (int i = 0; blocks != null && i < blocks.length(); i++) {
					JSONObject block = blocks.getJSONObject(i);
					SGMemoryStream os = Records.stream();
					os.writeInt(block.optInt("radius"));
					os.writeInt(block.optBoolean("round") ? 1 : 0);
					os.writeString(block.optString("fill", "#FFFFFF"));
					os.writeInt((int) Math.round(block.optInt("x") * ratio));
					os.writeInt((int) Math.round(block.optInt("y") * ratio));
					os.writeInt((int) Math.round(block.optInt("w") * ratio));
					os.writeInt((int) Math.round(block.optInt("h") * ratio));
					records.add(new Object[] {1033, Records.bytes(os)});
				}
				for (Control control : cellBU.controls) {
					records.add(new Object[] {1000, Records.control(control, ratio)});
				}
			} catch (JSONException e) {
				SKLogger.e(TAG, "SerializeBU " + nCellBuID + ": " + e);
				return false;
			}
			SGMemoryStream os = Records.stream();
			os.writeInt(0);
			os.writeInt(cellBU.def.optInt("initData", 1));
			os.writeInt(Control.number(cellBU.def, "background", 0xFFFFFF));
			records.add(new Object[] {1009, Records.bytes(os)});
		}
		for (Object[] record : records) {
			byte[] data = (byte[]) record[1];
			GlobalData.getInstance().OnGlobalSink(nCellBuID, (Integer) record[0], data, data.length);
		}
		return true;
	}

	/*--------------------- events (SKCynoDex) -----------------------------*/

	/**
	 * Records the event and does what it means to a grid (gridEvent) or an album (its upload, 28:
	 * it shows its pictures again), then the actions the design gives to the event of the control (its "on"; for an event of the
	 * form itself, the form's "on") run; the form's open (7) loads its trees' nodes and time axes'
	 * records (1003 for each); 1021 tells the app that the event is done. Nothing is done while no one is logged in.
	 */
	public static boolean JniHandleCellCtrlEvent(int cellBUId, int controlId, int postId, int wfTaskId,
			int startIndex, int recordCount, int lineIndex, int colIndex, int tranType, int dwConnId,
			int pageIndex, int event) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			if (!bLogin || design == null) {
				return false;
			}
			events.add(new int[] {cellBUId, controlId, postId, wfTaskId, startIndex, recordCount,
					lineIndex, colIndex, tranType, dwConnId, pageIndex, event});
			lastOpera.clear();
			Control control = design.controls.get(controlId);
			if (control != null && gridEvent(control, event)) {
				notice(out, control.type == 26 ? control : control.grid());
			}
			if (event == 28 && control != null && control.type == 85) {
				notice(out, control); // the album's new pictures are in: it shows them again
			}
			JSONObject on = null;
			if (control != null) {
				on = control.def.optJSONObject("on");
			} else if (controlId == cellBUId && cellBU(cellBUId) != null) {
				on = cellBU(cellBUId).def.optJSONObject("on");
			}
			if (on != null) {
				runActions(on.optJSONArray(String.valueOf(event)), cellBUId, out);
			}
			if (event == 7 && controlId == cellBUId && cellBU(cellBUId) != null) {
				// the form is open: its trees' nodes and time axes' records are loaded, which the
				// app is told of
				for (Control loaded : cellBU(cellBUId).controls) {
					if (loaded.type == 14 || loaded.type == 132) {
						notice(out, loaded);
					} else if (loaded.type == 18 && loaded.item(0) != null && loaded.item(0).remote) {
						notice(out, loaded, 8); // a picture kept on the server: load it from there
					}
				}
			}
			SGMemoryStream os = Records.stream();
			os.writeInt(event);
			os.writeInt(cellBUId);
			add(out, cellBUId, 1021, Records.bytes(os));
		}
		send(out);
		return true;
	}

	/**
	 * What an event does to the rows of a grid: 8 loads the page the app set (SKControl 2015),
	 * 13 of its add button (a column of type 39) inserts an empty row, 15 removes the checked
	 * rows, 65 (the search box) and 66 (the advanced query) run the query built for that event
	 * (JniBuildQueryCondition, JniHistoryAdvancedQuery). True when the rows it shows changed.
	 */
	private static boolean gridEvent(Control control, int event) {
		Control grid = control.type == 26 ? control : control.grid();
		if (grid == null) {
			return false;
		}
		switch (event) {
		case 8:
			return control == grid && grid.loadPage();
		case 13:
			if (control.type != 39) {
				return false;
			}
			grid.insertRow();
			return true;
		case 15:
			return control == grid && grid.removeCheckedRows() > 0;
		case 65:
		case 66:
			if (control != grid || pendingCondition == null || (Integer) pendingCondition[0] != grid.id
					|| (Integer) pendingCondition[2] != event) {
				return false;
			}
			grid.query(event, (String) pendingCondition[1]);
			pendingCondition = null;
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sends the records an operation made, each {Integer cell BU, Integer sink type, byte[] data}:
	 * to the screens of the form it concerns, then to the module screens (GlobalData); a function
	 * {Integer cell BU, Integer function, byte[0], {Integer value, String text, Bundle parameters}}
	 * goes to the screen in front (GlobalData.OnFunction).
	 */
	private static void send(List<Object[]> out) {
		for (Object[] record : out) {
			if (record.length > 3) {
				// a function of the app (runActions: "scan", "function")
				Object[] function = (Object[]) record[3];
				GlobalData.getInstance().OnFunction((Integer) record[1], (Integer) function[0], (String) function[1],
						(Bundle) function[2]);
				continue;
			}
			byte[] data = (byte[]) record[2];
			GlobalData.getInstance().OnGlobalSink((Integer) record[0], (Integer) record[1], data, data.length);
		}
	}

	private static void add(List<Object[]> out, int nCellBUID, int nType, byte[] data) {
		out.add(new Object[] {nCellBUID, nType, data});
	}

	/** 1003: int ot (0, the value changed), int cell BU, int control, int group -1, int item 0. */
	private static void notice(List<Object[]> out, Control control) {
		notice(out, control, 0);
	}

	/** 1003 with the operation ot (8: load the control's item from the server). */
	private static void notice(List<Object[]> out, Control control, int ot) {
		SGMemoryStream os = Records.stream();
		os.writeInt(ot);
		os.writeInt(control.cellBU);
		os.writeInt(control.id);
		os.writeInt(-1);
		os.writeInt(0);
		byte[] data = Records.bytes(os);
		lastOpera.add(new Object[] {control.cellBU, 1003, data});
		add(out, control.cellBU, 1003, data);
	}

	/** The control's value changed off an event's thread (a transfer): the app is told (1003). */
	static void changed(Control control) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			notice(out, control);
		}
		send(out);
	}

	/**
	 * The actions of the design, in order:
	 * {"open": cell BU} shows that form (1008: int module, int cell BU);
	 * {"close": true} closes this form (1010: int module, int cell BU);
	 * {"set": control, "text": str} or {"set": control, "from": control} sets a value;
	 * {"addRow": grid, "from": [controls]} adds a row of those controls' values to the grid;
	 * {"enable": control, "value": bool} enables or disables a control (1014);
	 * {"error": str} shows the text as an error (1016: int code 0, str text);
	 * {"nfc": true} asks the app for the NFC tag read last (8500), which comes back through
	 * JniAsyncScanerData into the form's "scanTarget";
	 * {"scan": type, "picture": control} asks the app to scan a bar code or QR code with the camera
	 * (8000: the scan type; the picture control, if any, gets the code's picture), which comes back
	 * the same way;
	 * {"askDelete": true} asks the user to confirm a delete (9101); the answer comes back through
	 * JniHandleDelTipRet;
	 * {"upload": control} sends the attachment control's files that are not on the server yet to
	 * the domain's web server (Transfers), with their progress;
	 * {"function": code, "lParam": value, "strData": value, "args": {name: control | str | {"int": n}
	 * | {"bool": b} | {"from": control, "int": true} | [value, ...]}, "into": control} asks the app
	 * for a function (SK_FUNCTION_TYPE, e.g. 9002 register a face, 9003 find one, 9100 a message box)
	 * with lParam (getLParam), strData (getStringData) and the parameters named (a control's value or
	 * the text as a string, a typed int or bool, or the values joined by spaces), through
	 * GlobalData.OnFunction; the app's answer to a function it answers itself (7000 the position,
	 * ...) goes into the control "into";
	 * {"sink": type, "payload": [value, ...]} sends the app any sink message (OnGlobalSink) whose
	 * payload holds the values in that order: a number is written as an int, true or false as a
	 * bool, a string as a string, {"from": control} as that control's value (a string, or an int with
	 * "int": true, 0 when it is no number);
	 * {"clear": control} empties the control's value and has the app load it again (1013: int control);
	 * {"notice": notice} adds an unread notification ({id, cellbu, type, ctrl, text}, as the design's).
	 */
	private static void runActions(JSONArray actions, int cellBUId, List<Object[]> out) {
		for (int i = 0; actions != null && i < actions.length(); i++) {
			JSONObject action = actions.optJSONObject(i);
			SGMemoryStream os = Records.stream();
			if (action.has("open")) {
				int target = action.optInt("open");
				os.writeInt(design.moduleOf(target));
				os.writeInt(target);
				add(out, cellBUId, 1008, Records.bytes(os));
			} else if (action.has("close")) {
				os.writeInt(design.moduleOf(cellBUId));
				os.writeInt(cellBUId);
				add(out, cellBUId, 1010, Records.bytes(os));
			} else if (action.has("set")) {
				Control target = design.controls.get(action.optInt("set"));
				String text = action.has("from") ? design.controls.get(action.optInt("from")).text
						: action.optString("text", "");
				setText(target, text, out);
			} else if (action.has("addRow")) {
				Control grid = design.controls.get(action.optInt("addRow"));
				JSONArray from = action.optJSONArray("from");
				List<String> row = new ArrayList<String>();
				for (int j = 0; from != null && j < from.length(); j++) {
					row.add(design.controls.get(from.optInt(j)).text);
				}
				grid.addRow(row);
				notice(out, grid);
			} else if (action.has("enable")) {
				Control target = design.controls.get(action.optInt("enable"));
				target.enabled = action.optBoolean("value", true);
				os.writeInt(target.id);
				os.writeInt(target.enabled ? 1 : 0);
				add(out, target.cellBU, 1014, Records.bytes(os));
			} else if (action.has("error")) {
				os.writeInt(0);
				os.writeString(action.optString("error"));
				add(out, cellBUId, 1016, Records.bytes(os));
			} else if (action.has("nfc")) {
				add(out, cellBUId, 8500, new byte[0]);
			} else if (action.has("scan")) {
				out.add(new Object[] {cellBUId, 8000, new byte[0], new Object[] {action.optInt("scan"),
						action.has("picture") ? String.valueOf(action.optInt("picture")) : "", null}});
			} else if (action.has("askDelete")) {
				add(out, cellBUId, 9101, new byte[0]);
			} else if (action.has("upload")) {
				Transfers.upload(design.controls.get(action.optInt("upload")));
			} else if (action.has("clear")) {
				design.controls.get(action.optInt("clear")).text = "";
				os.writeInt(action.optInt("clear"));
				add(out, cellBUId, 1013, Records.bytes(os));
			} else if (action.has("notice")) {
				design.notices.add(new Design.Notice(action.optJSONObject("notice")));
			} else if (action.has("sink")) {
				JSONArray payload = action.optJSONArray("payload");
				for (int j = 0; payload != null && j < payload.length(); j++) {
					Object item = value(payload.opt(j));
					if (item instanceof Boolean) {
						os.writeBool((Boolean) item);
					} else if (item instanceof Number) {
						os.writeInt(((Number) item).intValue());
					} else {
						os.writeString(String.valueOf(item));
					}
				}
				add(out, cellBUId, action.optInt("sink"), Records.bytes(os));
			} else if (action.has("function")) {
				Bundle params = new Bundle();
				JSONObject args = action.optJSONObject("args");
				for (java.util.Iterator<String> keys = args == null ? null : args.keys(); keys != null && keys.hasNext(); ) {
					String key = keys.next();
					Object arg = args.opt(key) instanceof Number ? design.controls.get(args.optInt(key)).text : value(args.opt(key));
					if (arg instanceof Integer) {
						params.putInt(key, (Integer) arg);
					} else if (arg instanceof Boolean) {
						params.putBoolean(key, (Boolean) arg);
					} else if (arg instanceof JSONArray) {
						StringBuilder line = new StringBuilder();
						for (int j = 0; j < ((JSONArray) arg).length(); j++) {
							line.append(j == 0 ? "" : " ").append(value(((JSONArray) arg).opt(j)));
						}
						params.putString(key, line.toString());
					} else {
						params.putString(key, String.valueOf(arg));
					}
				}
				Object lParam = value(action.opt("lParam"));
				out.add(new Object[] {cellBUId, action.optInt("function"), new byte[0], new Object[] {
						lParam instanceof Number ? ((Number) lParam).intValue() : 0,
						action.has("strData") ? String.valueOf(value(action.opt("strData"))) : "", params}});
				if (action.optInt("function") == 9002 || action.optInt("function") == 9003) {
					faceAsked = action.optInt("function");
				}
				if (action.has("into")) {
					answerInto.put(action.optInt("function"), action.optInt("into"));
				}
			}
		}
	}

	/**
	 * A value of an action: {"from": control} is that control's value (with "int": true an Integer,
	 * 0 when the value is no number), {"int": n} an Integer, {"bool": b} a Boolean,
	 * {"sessionToken": true} the token of the session (JniSetLoginInfo), anything else is itself.
	 */
	private static Object value(Object value) {
		JSONObject typed = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
		if (typed.has("sessionToken")) {
			return strUserToken;
		}
		if (typed.has("from")) {
			String text = design.controls.get(typed.optInt("from")).text;
			return typed.optBoolean("int") ? Integer.valueOf(text.trim().matches("-?\\d{1,9}") ? text.trim() : "0") : text;
		}
		return typed.has("int") ? Integer.valueOf(typed.optInt("int")) : typed.has("bool") ? Boolean.valueOf(typed.optBoolean("bool")) : value;
	}

	/** A value changed by the engine: the controls calculated from it follow; the app is told. */
	private static void setText(Control control, String text, List<Object[]> out) {
		control.text = text;
		notice(out, control);
		calculate(control.id, out, 0);
	}

	/**
	 * The controls whose value the design calculates from nCtrlID ("calc": {"op": "sum" or
	 * "concat", "of": [controls], "sep": str}) get their new value; those that changed are
	 * notified, and what depends on them in turn.
	 */
	private static void calculate(int nCtrlID, List<Object[]> out, int depth) {
		if (depth > 8) {
			return;
		}
		for (Control control : design.controls.values()) {
			JSONObject calc = control.def.optJSONObject("calc");
			if (calc == null || !dependsOn(calc, nCtrlID)) {
				continue;
			}
			JSONArray of = calc.optJSONArray("of");
			String value;
			if ("sum".equals(calc.optString("op"))) {
				double sum = 0;
				for (int i = 0; i < of.length(); i++) {
					String text = design.controls.get(of.optInt(i)).text.trim();
					try {
						sum += text.length() == 0 ? 0 : Double.parseDouble(text);
					} catch (NumberFormatException e) {
						// a value that is no number counts nothing
					}
				}
				value = sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < of.length(); i++) {
					String text = design.controls.get(of.optInt(i)).text;
					if (text.length() > 0) {
						if (sb.length() > 0) {
							sb.append(calc.optString("sep", " "));
						}
						sb.append(text);
					}
				}
				value = sb.toString();
			}
			if (!value.equals(control.text)) {
				control.text = value;
				notice(out, control);
				calculate(control.id, out, depth + 1);
			}
		}
	}

	private static boolean dependsOn(JSONObject calc, int nCtrlID) {
		JSONArray of = calc.optJSONArray("of");
		for (int i = 0; of != null && i < of.length(); i++) {
			if (of.optInt(i) == nCtrlID) {
				return true;
			}
		}
		return false;
	}

	/*--------------------- device answers (SKCynoDex) -----------------------------*/

	/**
	 * A device event (83 the scan key, 21 an NFC tag read, ...): the actions of the form in front
	 * for it ("on": {"device:83": [...]}) run, as an engine's own work does, after the caller's
	 * (a screen that takes an NFC tag is paused meanwhile, and its forms hear nothing then).
	 */
	public static void JniNotifyDeviceEventType(final int eventType) {
		synchronized (Engine.class) {
			notes.add("device " + eventType);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Object[]> out = new ArrayList<Object[]>();
				synchronized (Engine.class) {
					Design.CellBU cellBU = cellBU(GlobalData.getInstance().getCurActiveBUID());
					if (!bLogin || cellBU == null || cellBU.def.optJSONObject("on") == null) {
						return;
					}
					lastOpera.clear();
					runActions(cellBU.def.optJSONObject("on").optJSONArray("device:" + eventType), cellBU.id, out);
				}
				send(out);
			}
		});
	}

	/**
	 * Scanned data (scanner, NFC: int ok, str data, str file name, int cancelled; the RFID reader
	 * sends only ok and data): it becomes the value of the "scanTarget" of the form in front; a
	 * cancelled scan changes nothing. An import (1022) sends no data but the file picked, which is
	 * read now (the app moves it away after): importFile.
	 */
	public static void JniAsyncScanerData(byte[] pData, int nDataSize) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			SGByteStream is = new SGByteStream(pData, 0, nDataSize, true);
			boolean bOk = is.readInt() != 0;
			String strData = is.readString();
			String strFile = "";
			boolean bCancelled = false;
			if (is.getUnusedBufSize() > 0) {
				strFile = is.readString();
				bCancelled = is.readInt() != 0;
			}
			notes.add("scan " + bOk + " " + strData + (bCancelled ? " cancelled" : ""));
			Design.CellBU cellBU = cellBU(GlobalData.getInstance().getCurActiveBUID());
			if (!bOk || bCancelled || cellBU == null || !cellBU.def.has("scanTarget")) {
				return;
			}
			lastOpera.clear();
			Control target = design.controls.get(cellBU.def.optInt("scanTarget"));
			if (strData.length() == 0 && strFile.length() > 0) {
				importFile(strFile, target, out);
			} else {
				setText(target, strData, out);
			}
		}
		send(out);
	}

	/**
	 * The lines of the text file imported go into the target: a grid's new rows (cells split by
	 * ","), else its value, the lines joined by ";". A file that is no UTF-8 text changes nothing.
	 */
	private static void importFile(String strFile, Control target, List<Object[]> out) {
		List<String> lines;
		try {
			lines = java.nio.file.Files.readAllLines(new File(strFile).toPath());
		} catch (IOException e) {
			SKLogger.e(TAG, "import " + strFile + ": " + e);
			return;
		}
		if (target.type != 26) {
			setText(target, android.text.TextUtils.join(";", lines), out);
			return;
		}
		for (String line : lines) {
			target.addRow(new ArrayList<String>(java.util.Arrays.asList(line.split(",", -1))));
		}
		notice(out, target);
	}

	/** The face function asked last (9002 register, 9003 find), which the next face data answers. */
	private static int faceAsked;

	/** The control that the app's answer to a function goes into ("into" of its request). */
	private static final java.util.Map<Integer, Integer> answerInto = new java.util.HashMap<Integer, Integer>();

	/**
	 * The answer (int ok, str data) to the face function asked last: to a lookup (9003), the data
	 * goes into the "faceTarget" of the form in front when ok, and the form's actions for "face:1"
	 * or "face:0" run; to a registration (9002, refused before it began), those for "regface:1"
	 * or "regface:0".
	 */
	public static void JniHandleAsyncFaceData(byte[] lpReturn, int length) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			SGByteStream is = new SGByteStream(lpReturn, 0, length, true);
			int ok = is.readInt();
			String strData = is.readString();
			notes.add("face " + ok + " " + strData);
			if (faceAsked == 9002) {
				faceAnswer("regface:" + (ok != 0 ? 1 : 0), null, out);
			} else {
				faceAnswer("face:" + (ok != 0 ? 1 : 0), ok != 0 ? strData : null, out);
			}
		}
		send(out);
	}

	/** The face registered (int ok): the form's actions for "regface:1" or "regface:0" run. */
	public static void JniHandleAsyncRegFace(byte[] data, int length) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			int ok = new SGByteStream(data, 0, length, true).readInt();
			notes.add("regface " + ok);
			faceAnswer("regface:" + (ok != 0 ? 1 : 0), null, out);
		}
		send(out);
	}

	/** The app's answer (key): the form in front runs its actions for key; strData, if any, goes into its faceTarget. */
	private static void faceAnswer(String key, String strData, List<Object[]> out) {
		Design.CellBU cellBU = cellBU(GlobalData.getInstance().getCurActiveBUID());
		if (!bLogin || cellBU == null) {
			return;
		}
		lastOpera.clear();
		if (strData != null && cellBU.def.has("faceTarget")) {
			setText(design.controls.get(cellBU.def.optInt("faceTarget")), strData, out);
		}
		JSONObject on = cellBU.def.optJSONObject("on");
		if (on != null) {
			runActions(on.optJSONArray(key), cellBU.id, out);
		}
	}

	/** The answer to the message box (1, 0, -1): the actions of the form in front for "msgbox:<answer>" run. */
	public static void JniHandleMsgBoxOperaRet(int nRet) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			notes.add("msgbox " + nRet);
			faceAnswer("msgbox:" + nRet, null, out);
		}
		send(out);
	}

	public static synchronized void JniHandleDelTipRet(int nRet) {
		notes.add("deltip " + nRet);
	}

	/*--------------------- notifications (SKCynoDex) -----------------------------*/

	private static List<Design.Notice> unread(int nCellBU) {
		List<Design.Notice> list = new ArrayList<Design.Notice>();
		for (Design.Notice notice : design == null ? Collections.<Design.Notice>emptyList() : design.notices) {
			if (notice.cellBU == nCellBU && !notice.read) {
				list.add(notice);
			}
		}
		return list;
	}

	public static synchronized int JniGetNotiMsgCount(int dwCellbuID) {
		return unread(dwCellbuID).size();
	}

	/** The unread notifications of the form: int type, int control, int id, str text each. */
	public static synchronized byte[] JniGetNotiMsg(int dwCellbuID) {
		List<Design.Notice> list = unread(dwCellbuID);
		if (list.isEmpty()) {
			return null;
		}
		SGMemoryStream os = Records.stream();
		for (Design.Notice notice : list) {
			os.writeInt(notice.type);
			os.writeInt(notice.ctrlID);
			os.writeInt(notice.id);
			os.writeString(notice.text);
		}
		return Records.bytes(os);
	}

	public static synchronized void JniSetNotiMsgRead(int dwMsgID) {
		markRead(dwMsgID);
	}

	public static synchronized void JniSetMsgNoti(int nPushNotifyId) {
		markRead(nPushNotifyId);
	}

	private static void markRead(int nID) {
		for (Design.Notice notice : design == null ? Collections.<Design.Notice>emptyList() : design.notices) {
			if (notice.id == nID) {
				notice.read = true;
			}
		}
	}

	/*--------------------- control data (SKCynoDex.JniBEFunction, SKControl) -----------------------------*/

	private static Control control(int nCtrlID) {
		return design == null ? null : design.controls.get(nCtrlID);
	}

	/** The requests of SKCynoDex (int code, ...; see the callers there) and their replies. */
	public static byte[] JniBEFunction(byte[] pData, int nDataSize) {
		List<Object[]> out = new ArrayList<Object[]>();
		byte[] reply;
		synchronized (Engine.class) {
			SGByteStream is = new SGByteStream(pData, 0, nDataSize, true);
			int code = is.readInt();
			reply = beFunction(code, is, out);
		}
		send(out);
		return reply;
	}

	private static byte[] beFunction(int code, SGByteStream is, List<Object[]> out) {
		SGMemoryStream os = Records.stream();
		switch (code) {
		case 3000: { // download an attachment: done when the file is here; a picture's thumbnail (style 1) is made
			is.readInt();
			Control control = control(is.readInt());
			is.readInt();
			is.readBool();
			is.readBool();
			is.readBool();
			String path = is.readString();
			is.readString();
			Control.Item item = control == null ? null : control.item(is.readInt());
			int style = is.readInt();
			int width = is.readInt();
			int height = is.readInt();
			boolean here = path.length() > 0 && new File(path).isFile();
			if (!here && style == 1 && item != null && path.length() > 0) {
				Transfers.thumbnail(control, item, path, width, height);
			}
			os.writeBool(here);
			return Records.bytes(os);
		}
		case 3001: // restart an operation queue: the engine keeps none
			os.writeBool(false);
			return Records.bytes(os);
		case 3002: // a parameter of the next system event
			notes.add("sysparam " + is.readInt() + " " + is.readString() + " " + is.readString());
			return null;
		case 4002: // an edit's text changed
		case 4004: { // a picture's file changed
			Control control = control(is.readInt());
			if (control != null) {
				control.text = is.readString();
			}
			return null;
		}
		case 4005: { // the pictures of an album: int n, n × (int type, str path, int state)
			Control control = control(is.readInt());
			if (control == null) {
				return null;
			}
			for (Control sub : control.subs) {
				if (sub.type == 87) {
					control = sub; // an album keeps its pictures in its pictures part
				}
			}
			List<Control.Item> items = control.items();
			os.writeInt(items.size());
			for (Control.Item item : items) {
				os.writeInt(0);
				os.writeString(item.atmFilePath);
				os.writeInt(item.uploaded ? 1 : 0);
			}
			return Records.bytes(os);
		}
		case 4006: { // an edit's value: int text colour, int back colour, str text, int fill, str default
			Control control = control(is.readInt());
			if (control == null) {
				return null;
			}
			os.writeInt(control.valueTextColor == -1 ? 0xFFFFFF : control.valueTextColor);
			os.writeInt(control.valueBackColor == -1 ? 0xFFFFFF : control.valueBackColor);
			os.writeString(control.text);
			os.writeInt(control.attr("fillColor", 0xFFFFFF));
			os.writeString(control.def.optString("defValue", ""));
			return Records.bytes(os);
		}
		case 4007: { // a label's value: int text colour, int back colour, str text
			Control control = control(is.readInt());
			if (control == null) {
				return null;
			}
			os.writeInt(control.valueTextColor);
			os.writeInt(control.valueBackColor);
			os.writeString(control.text);
			return Records.bytes(os);
		}
		case 4008: { // a check box's colours
			Control control = control(is.readInt());
			if (control == null) {
				return null;
			}
			os.writeInt(control.valueTextColor);
			os.writeInt(control.valueBackColor);
			return Records.bytes(os);
		}
		case 7000: // the app's answer to a function it answers itself: int ok, str data; it goes into the
		case 7003: // control the request named ("into"), and the form's actions for "answer:<code>:1"
		case 7005: // (or ":0" when not ok) run
		case 7006:
		case 9000:
		case 9005: {
			boolean ok = is.readInt() != 0;
			String data = is.readString();
			notes.add("answer " + code + " " + ok + " " + data);
			if (answerInto.containsKey(code)) {
				setText(control(answerInto.remove(code)), data, out);
			}
			Design.CellBU cellBU = cellBU(GlobalData.getInstance().getCurActiveBUID());
			if (cellBU != null && cellBU.def.optJSONObject("on") != null) {
				runActions(cellBU.def.optJSONObject("on").optJSONArray("answer:" + code + ":" + (ok ? 1 : 0)), cellBU.id, out);
			}
			return null;
		}
		case 8900: // data of an ActiveX control
			notes.add("activex " + is.readInt() + " " + is.readString());
			return null;
		default:
			SKLogger.e(TAG, "BEFunction: unknown code " + code);
			return null;
		}
	}

	/** The requests of SKControl (int code, int control, ...) and their replies. */
	public static byte[] JniCtrlFunction(byte[] data, int len) {
		List<Object[]> out = new ArrayList<Object[]>();
		byte[] reply;
		synchronized (Engine.class) {
			SGByteStream is = new SGByteStream(data, 0, len, true);
			int code = is.readInt();
			Control control = control(is.readInt());
			if (control == null) {
				return null;
			}
			reply = ctrlFunction(code, control, is, out);
		}
		send(out);
		return reply;
	}

	private static byte[] ctrlFunction(int code, Control control, SGByteStream is, List<Object[]> out) {
		SGMemoryStream os = Records.stream();
		switch (code) {
		case 2000: // type
			os.writeInt(control.type);
			return Records.bytes(os);
		case 2001: // combo box text
		case 2004: // text
		case 2031: // original text
			control.text = is.readString();
			return null;
		case 2003: // text (a custom combo's: the text of the choice its value names, as it shows it)
			os.writeString(control.type == 105 ? control.choiceText() : control.text);
			return Records.bytes(os);
		case 2006: // item count
			os.writeInt(control.itemCount());
			return Records.bytes(os);
		case 2007: { // an item
			int index = is.readInt();
			Records.item(os, control.item(index), index);
			return Records.bytes(os);
		}
		case 2008: // default value
			os.writeString(control.def.optString("defValue", ""));
			return Records.bytes(os);
		case 2011: { // the sub-control of a type
			Control sub = control.subByType(is.readInt());
			os.writeInt(sub == null ? -1 : sub.id);
			return Records.bytes(os);
		}
		case 2012: // the selected row
			control.singleIndex = is.readInt();
			return null;
		case 2013: // rows a page
			control.pageRow = is.readInt();
			return null;
		case 2015: // current page
			control.curPage = is.readInt();
			return null;
		case 2018: // father
			os.writeInt(control.parent == null ? -1 : control.parent.id);
			return Records.bytes(os);
		case 2019: // the text as the control shows it ("format": a java.util.Formatter pattern)
			os.writeString(format(control, is.readString()));
			return Records.bytes(os);
		case 2021: { // write an item: idx, atmID, deleted, remote, uploaded, checked, path, name, text, length, treeChecked
			int index = is.readInt();
			Control.Item item = new Control.Item();
			item.atmID = is.readInt();
			item.deleted = is.readInt() != 0;
			item.remote = is.readInt() != 0;
			item.uploaded = is.readInt() != 0;
			item.checked = is.readInt() != 0;
			item.atmFilePath = is.readString();
			item.atmFileName = is.readString();
			item.text = is.readString();
			item.dataLength = is.readInt();
			item.treeChecked = is.readInt() != 0;
			os.writeInt(control.setItem(index, item));
			return Records.bytes(os);
		}
		case 2023: // the control can ask for all its data
			notes.add("alldata " + control.id + " " + is.readInt());
			return null;
		case 2025: // remove an item
			control.removeItem(is.readInt());
			return null;
		case 2028: // everything
			os.writeInt(1);
			Records.skjControl(os, control);
			return Records.bytes(os);
		case 2032: // the columns the search box looks in ("sort")
		case 2033: { // the columns the advanced query asks for ("query")
			String flag = code == 2032 ? "sort" : "query";
			List<Control> columns = new ArrayList<Control>();
			for (Control sub : control.subs) {
				if (sub.def.optBoolean(flag)) {
					columns.add(sub);
				}
			}
			os.writeInt(columns.size());
			for (Control column : columns) {
				os.writeInt(column.id);
				os.writeString(column.def.optString("caption", column.name()));
			}
			return Records.bytes(os);
		}
		case 2034: { // saved query conditions
			List<Object[]> list = new ArrayList<Object[]>();
			for (Object[] condition : conditions) {
				if ((Integer) condition[0] == control.id) {
					list.add(condition);
				}
			}
			os.writeInt(list.size());
			for (Object[] condition : list) {
				os.writeInt((Integer) condition[1]);
				os.writeString((String) condition[2]);
				os.writeString((String) condition[3]);
				os.writeInt((Boolean) condition[4] ? 1 : 0);
			}
			return Records.bytes(os);
		}
		case 2035: // conditions into the app's list: they are kept here
			return null;
		case 2036: { // the chart's expressions: int n, n × (str key, str value)
			JSONObject code2 = control.def.optJSONObject("pseudoCodes");
			JSONArray keys = code2 == null ? null : code2.names();
			os.writeInt(keys == null ? 0 : keys.length());
			for (int i = 0; keys != null && i < keys.length(); i++) {
				os.writeString(keys.optString(i));
				os.writeString(code2.optString(keys.optString(i)));
			}
			return Records.bytes(os);
		}
		case 2101: { // a combo box choice
			int index = is.readInt();
			List<String[]> combo = control.combo();
			if (index >= 0 && index < combo.size()) {
				control.singleIndex = index;
				control.text = combo.get(index)[1];
			}
			return null;
		}
		case 2102: { // a combo box choice in a grid row
			int index = is.readInt();
			int row = is.readInt();
			List<String[]> combo = control.combo();
			Control.Item item = control.item(row);
			if (item != null && index >= 0 && index < combo.size()) {
				item.text = combo.get(index)[1];
				control.setItem(row, item);
			}
			return null;
		}
		case 2103: // enabled
			os.writeInt(control.enabled ? 1 : 0);
			return Records.bytes(os);
		case 2104: // the grid's shape
			os.writeInt(1);
			Records.gridShape(os, control);
			return Records.bytes(os);
		case 4020: { // the attachments marked deleted go
			List<Control.Item> items = control.items();
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).deleted) {
					control.removeItem(i);
				}
			}
			os.writeInt(1);
			return Records.bytes(os);
		}
		case 4022: { // the local file of an item, asked for when the app needs it: an attachment of the server is fetched into it
			int index = is.readInt();
			Control.Item item = control.item(index);
			if (item != null) {
				item.atmFilePath = is.readString();
				if (item.remote) {
					Transfers.download(control, item, item.atmFilePath);
				}
			}
			return null;
		}
		case 4024: { // the local file of an attachment
			int atmID = is.readInt();
			String path = is.readString();
			for (Control.Item item : control.items()) {
				if (item.atmID == atmID) {
					item.atmFilePath = path;
				}
			}
			return null;
		}
		case 4023: // a picture of the design: int length, the bytes
			return image(is.readString());
		case 4030: { // the chart's series
			JSONArray series = control.def.optJSONArray("series");
			os.writeInt(series == null ? -1 : series.length());
			return Records.bytes(os);
		}
		case 4031: {
			JSONArray series = control.def.optJSONArray("series");
			os.writeString(series == null ? "" : series.optString(is.readInt()));
			return Records.bytes(os);
		}
		default:
			SKLogger.e(TAG, "CtrlFunction: unknown code " + code + " for control " + control.id);
			return null;
		}
	}

	private static String format(Control control, String text) {
		String pattern = control.def.optString("format", "");
		if (pattern.length() == 0 || text.length() == 0) {
			return text;
		}
		try {
			return String.format(pattern, Double.parseDouble(text));
		} catch (RuntimeException e) {
			return text;
		}
	}

	/** A picture in the folder "images" beside the design file; null when there is none. */
	private static byte[] image(String name) {
		File file = new File(new File(design.folder, "images"), name.replace('\\', '/'));
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				SGMemoryStream os = Records.stream();
				os.writeInt(n);
				os.writeBytes(data, 0, n);
				return Records.bytes(os);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The date control's text goes to its parts (father to sub) or back; both keep one value. */
	public static synchronized void JniSyncDateCtrlText(boolean fathertosub, int nDIndex) {
		Control control = control(nDIndex);
		if (control == null) {
			return;
		}
		if (fathertosub) {
			for (Control sub : control.subs) {
				sub.text = control.text;
			}
		} else if (control.parent != null) {
			control.parent.text = control.text;
		}
	}

	/** A saved condition of the grid becomes its current one, for the advanced query (66). */
	public static synchronized boolean JniHistoryAdvancedQuery(int nConditionId, int nCtrlID) {
		for (Object[] condition : conditions) {
			if ((Integer) condition[0] == nCtrlID && (Integer) condition[1] == nConditionId) {
				notes.add("query " + nCtrlID + " " + condition[3]);
				pendingCondition = new Object[] {nCtrlID, condition[3], 66};
				return true;
			}
		}
		return false;
	}

	/** Rows a page of a grid: the design's "pageRow"; 20 when not given. */
	public static synchronized int JniGetDefaultPageCount(int ctrlID) {
		Control control = control(ctrlID);
		return control == null || control.pageRow <= 0 ? 20 : control.pageRow;
	}

	/** Whether the design gives the control actions for the event. */
	public static synchronized boolean JniIsSupportCtrlEvent(int ctrlID, int eventType) {
		Control control = control(ctrlID);
		return control != null && control.def.optJSONObject("on") != null
				&& control.def.optJSONObject("on").has(String.valueOf(eventType));
	}

	/**
	 * A query condition typed for a grid becomes its current one, for the event the app names
	 * (65: a keyword for the search box; 66: "column=value;..." of the advanced query, each column
	 * one the grid queries by). A condition of another shape is refused.
	 */
	public static synchronized boolean JniBuildQueryCondition(int ctrlID, String strCondition, int nLogicRelation) {
		Control grid = control(ctrlID);
		if (grid == null || grid.type != 26 || strCondition == null || strCondition.trim().length() == 0) {
			return false;
		}
		if (nLogicRelation == 66) {
			for (String pair : strCondition.split(";")) {
				String[] kv = pair.split("=", 2);
				Control column;
				try {
					column = kv.length == 2 ? grid.column(Integer.parseInt(kv[0].trim())) : null;
				} catch (NumberFormatException e) {
					column = null;
				}
				if (column == null || !column.def.optBoolean("query")) {
					return false;
				}
			}
		} else if (nLogicRelation != 65) {
			return false;
		}
		pendingCondition = new Object[] {ctrlID, strCondition, nLogicRelation};
		return true;
	}

	/** The condition built last: {grid id, condition, event}. */
	private static Object[] pendingCondition;

	/**
	 * Saves (bAdd) the condition the grid ran last under strCaption with its status, in the
	 * engine's store of saved conditions (queries.json in the app's data folder), which
	 * JniLoadQueryCondition reads at the next login. Returns false when there is none.
	 */
	public static synchronized boolean JniSaveQueryCondition(boolean bAdd, int nCtrlID, String strCaption, boolean bStatus) {
		Control grid = control(nCtrlID);
		if (!bAdd || grid == null || grid.lastQuery() == null) {
			return false;
		}
		int id = 0;
		for (Object[] condition : conditions) {
			id = Math.max(id, (Integer) condition[1]);
		}
		conditions.add(0, new Object[] {nCtrlID, id + 1, strCaption, grid.lastQuery(), bStatus});
		return storeConditions();
	}

	/*--------------------- GlobalData's natives -----------------------------*/

	/** Sends again the data notices of the last operation, for the screen that comes back. */
	public static void jniRestartLastOpera() {
		List<Object[]> notices;
		synchronized (Engine.class) {
			notices = new ArrayList<Object[]>(lastOpera);
		}
		send(notices);
	}

	/** A control's value changed: the values the design calculates from it follow. */
	public static void JniCalculateControlValue(int nCtrlID, int nRowIndex, boolean bNotifyPlugin) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			if (design == null) {
				return;
			}
			calculate(nCtrlID, out, 0);
		}
		send(out);
	}

	/**
	 * Tags of the RFID reader: their EPCs (a tag's TID where the reader read TIDs) become the value
	 * of the form's "scanTarget".
	 */
	public static void JniClouRFIDData(String[] arrEpc, String[] arrTid) {
		List<Object[]> out = new ArrayList<Object[]>();
		synchronized (Engine.class) {
			notes.add("rfid " + (arrEpc == null ? 0 : arrEpc.length));
			Design.CellBU cellBU = cellBU(GlobalData.getInstance().getCurActiveBUID());
			if (arrEpc == null || cellBU == null || !cellBU.def.has("scanTarget")) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arrEpc.length; i++) {
				boolean tid = arrEpc[i].length() == 0 && arrTid != null && i < arrTid.length;
				sb.append(i > 0 ? ";" : "").append(tid ? arrTid[i] : arrEpc[i]);
			}
			setText(design.controls.get(cellBU.def.optInt("scanTarget")), sb.toString(), out);
		}
		send(out);
	}

	public static synchronized void JniClouRFIDCancel() {
		notes.add("rfid cancel");
	}
}
