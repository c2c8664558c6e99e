package com.cynodex.engine;

import com.mivino.lang.SGMemoryStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the engine library SKGInfoCenter (see Engine): the byte records the
 * engine hands to the app, little-endian SGMemoryStream, each in the order its reader in the app
 * reads it: the control record of sink 1000 (CommonTool.OnSerializeAddControl), the control and
 * item records of SKControl (parseSKJControlFromStream, parseSKJCtrlItemFromStream, parse).
 */
final class Records {

	/**
	 * The block of each control type after the common fields, in the reader's order: kind:key,
	 * kind i int, s string, b bool, f float, l long; "=n" gives the value when the design has
	 * none. Keys are those of the control in the design.
	 */
	private static final Map<Integer, String> BLOCKS = new HashMap<Integer, String>();
	private static final String ALIGN = " i:align i:textAlign=1";

	static {
		BLOCKS.put(0, "i:baseColor=16777215");
		BLOCKS.put(1, "s:caption i:textColor i:baseColor=16777215" + ALIGN);
		BLOCKS.put(2, "s:caption i:defaultPic=1 i:extend i:textColor s:image i:buttonStyle"
				+ " i:exStyle i:exPicShowStyle i:exDefFrameColor i:exDefBkColor i:exDefForeColor"
				+ " i:exHoverFrameColor i:exHoverBkColor i:exHoverForeColor i:exDisFrameColor"
				+ " i:exDisBkColor i:exDisForeColor i:exSvgFillColor i:exLeftMargin i:exTopMargin"
				+ " i:exRightMargin i:exBottomMargin s:iconMd5 i:defBkColorChange"
				+ " i:defFrameColorChange i:hoverBkColorChange i:hoverFrameColorChange i:bindWindow"
				+ " i:picStyle");
		BLOCKS.put(3, "s:caption i:extend i:textColor i:baseColor=16777215" + ALIGN + " i:identifyPhone");
		String edit = "i:textColor i:fillColor=16777215 i:baseColor=16777215" + ALIGN
				+ " i:numType i:focus i:password i:extend i:multiLines i:showStyle s:alias"
				+ " i:showIcon i:iconPosition s:iconMd5 s:caption i:setDefValue i:showButton"
				+ " i:buttonSetPic s:buttonCaption s:buttonImageMd5 i:buttonTextColor"
				+ " i:buttonBkColor s:defValue i:displayStyle i:richEditType b:readOnly b:roundRect"
				+ " i:roundRectRadius i:hideBorder b:disableTextChange";
		BLOCKS.put(4, edit);
		BLOCKS.put(5, edit);
		BLOCKS.put(6, "s:caption i:check i:textColor");
		BLOCKS.put(7, "i:member i:check s:value s:caption");
		BLOCKS.put(8, "i:textColor s:allItemName i:displayStyle" + ALIGN);
		BLOCKS.put(11, "s:caption s:link s:defValue");
		BLOCKS.put(14, "i:multiSelect i:searchBar i:hideBorder i:rootValue i:expandCondition i:extend");
		BLOCKS.put(16, "s:caption i:min i:max=100");
		BLOCKS.put(17, "i:textColor i:formatType i:dateType i:day i:month i:year i:hour i:min i:sec"
				+ " i:useDefHMS i:showDefNull i:basicHour i:basicMin i:basicSec" + ALIGN
				+ " i:hideBorder b:doubleDate");
		BLOCKS.put(18, "i:defaultPic=1 i:fromCamera i:showPicStyle i:avatar i:signature"
				+ " i:onlyFromShoot i:roundShowStyle b:waterMark i:waterMarkPos i:waterMarkX"
				+ " i:waterMarkY b:waterMarkTime");
		BLOCKS.put(22, "i:disableDelete i:disableUpload i:onlyFromShoot i:inputType b:waterMark"
				+ " i:waterMarkPos i:waterMarkX i:waterMarkY b:waterMarkTime l:fileSize i:fileCount"
				+ " l:allSize");
		BLOCKS.put(23, "");
		BLOCKS.put(26, "i:extend i:number i:autoCheck i:enableSort i:gridStyle i:showStyle"
				+ " i:totalStat i:withoutHead f:customHeight i:colHeadFloating n:subs i:scrollBar"
				+ " i:queryType");
		BLOCKS.put(42, "i:chartType i:dataType i:colorType i:color i:rotate i:showLegend"
				+ " i:showRoam i:showDataZoom i:showToolbox i:showYAxis i:showSplitLine i:useColor"
				+ " i:fontColor i:useFontName i:chartFontSize b:pseudoCode");
		BLOCKS.put(45, "i:delay=1000");
		BLOCKS.put(54, "");
		BLOCKS.put(56, "i:upper=100 i:lower i:current s:barColor s:bkColor");
		BLOCKS.put(57, "");
		BLOCKS.put(83, "i:simpleDisplay");
		String album = "i:labelWidth i:labelHeight i:horzMargin i:vertMargin i:picWidth=80"
				+ " i:picHeight=80 i:picMode i:horzCount i:vertCount i:showAddPage i:showCloseBtn"
				+ " i:adapterType i:extend i:bannerMode i:avatar i:onlyFromShoot";
		BLOCKS.put(85, album);
		BLOCKS.put(125, album);
		BLOCKS.put(99, "i:extend i:activeXType i:activeXSource i:activeXParameter i:hideSkip i:hideRefresh");
		BLOCKS.put(104, "");
		BLOCKS.put(105, "i:textColor s:allItemName i:displayStyle" + ALIGN
				+ " i:bindWindow i:textCtrl i:valueCtrl");
		BLOCKS.put(129, "i:displayStyle b:clickTrigger");
		BLOCKS.put(132, "i:bkColor=16777215 i:axisFillColor i:pointFillColor i:dateTimeColor"
				+ " i:titleColor i:detailsColor f:dateTimeHeight=20 f:titleHeight=20"
				+ " f:detailsHeight=40 i:horizontal");
		BLOCKS.put(4100, "");
	}

	/** A grid column in the grid's record; its own keys, read by the grid block. */
	private static final String COLUMN = "i:id s:name i:type i:order i:show=1 i:width"
			+ " i:mobileLayout i:freeDynamicHeight i:needStatic i:align i:fontSize=14 i:weight"
			+ " i:baseColor=16777215 i:textColor i:freeLayout i:freeX i:freeY i:freeW i:freeH"
			+ " i:avatar i:disableCol";

	/** The cross line (8194), after the common fields: two rects, then the scale tables. */
	private static final String CROSS = "i:oldX i:oldY i:oldW i:oldH i:picX i:picY i:picW i:picH"
			+ " i:listImage s:crossPic";

	private Records() {
	}

	static SGMemoryStream stream() {
		SGMemoryStream os = new SGMemoryStream();
		os.init(512, false);
		return os;
	}

	static byte[] bytes(SGMemoryStream os) {
		byte[] data = new byte[os.tell()];
		System.arraycopy(os.getData(), 0, data, 0, data.length);
		return data;
	}

	/**
	 * The record of sink 1000 for one control: int type, ushort x, y, w, h, double ratio, int id,
	 * int parent id, int fill colour; then (except 8193/8194) int readable, writeable, visible,
	 * enable, style, frame colour; the type's block; int font size, int weight (except 45).
	 * The rect is the design's scaled to the screen by ratio; the group box's (23) is sent
	 * unscaled, as the app scales it by ratio itself (as the free-layout rects of grid columns).
	 */
	static byte[] control(Control control, double ratio) throws JSONException {
		JSONObject def = control.def;
		SGMemoryStream os = stream();
		os.writeInt(control.type);
		double scale = control.type == 23 ? 1.0 : ratio;
		os.writeUShort((int) Math.round(def.optInt("x") * scale));
		os.writeUShort((int) Math.round(def.optInt("y") * scale));
		os.writeUShort((int) Math.round(def.optInt("w") * scale));
		os.writeUShort((int) Math.round(def.optInt("h") * scale));
		os.writeDouble(ratio);
		os.writeInt(control.id);
		os.writeInt(control.parent == null ? 0 : control.parent.id);
		os.writeInt(control.attr("fillColor", 0xFFFFFF));
		if (control.type == 8193) {
			return bytes(os);
		}
		if (control.type == 8194) {
			fields(os, CROSS, def);
			JSONArray cols = def.optJSONArray("scaleCols");
			JSONArray rows = def.optJSONArray("scaleRows");
			os.writeInt(cols == null ? 0 : cols.length());
			os.writeInt(rows == null ? 0 : rows.length());
			for (JSONArray table : new JSONArray[] {cols, rows}) {
				for (int i = 0; table != null && i < table.length(); i++) {
					JSONArray entry = table.getJSONArray(i);
					for (int j = 0; j < 4; j++) {
						os.writeInt(entry.getInt(j));
					}
				}
			}
			return bytes(os);
		}
		String block = BLOCKS.get(control.type);
		if (block == null) {
			throw new JSONException("control " + control.id + ": the app builds no control of type " + control.type);
		}
		os.writeInt(def.optBoolean("readable", true) ? 1 : 0);
		os.writeInt(def.optBoolean("writeable", true) ? 1 : 0);
		os.writeInt(control.visible ? 1 : 0);
		os.writeInt(control.enabled ? 1 : 0);
		os.writeInt(def.optInt("style"));
		os.writeInt(control.attr("frameColor", 0xC0C0C0));
		if (control.type == 26) {
			fields(os, block.substring(0, block.indexOf(" n:subs")), def);
			os.writeInt(control.subs.size());
			for (int i = 0; i < control.subs.size(); i++) {
				Control column = control.subs.get(i);
				JSONObject col = new JSONObject(column.def.toString());
				col.put("name", column.def.optString("caption", column.name()));
				if (!col.has("order")) {
					col.put("order", i + 1);
				}
				fields(os, COLUMN, col);
			}
			fields(os, block.substring(block.indexOf(" n:subs") + " n:subs".length()), def);
		} else {
			fields(os, block, def);
		}
		if (control.type != 45) {
			os.writeInt(def.optInt("fontSize", 14));
			os.writeInt(def.optInt("weight", 400));
		}
		return bytes(os);
	}

	private static void fields(SGMemoryStream os, String layout, JSONObject def) throws JSONException {
		for (String field : layout.trim().split(" +")) {
			if (field.length() == 0) {
				continue;
			}
			char kind = field.charAt(0);
			String key = field.substring(2);
			String fallback = "0";
			int eq = key.indexOf('=');
			if (eq >= 0) {
				fallback = key.substring(eq + 1);
				key = key.substring(0, eq);
			}
			switch (kind) {
			case 'i':
				os.writeInt(Control.number(def, key, Integer.parseInt(fallback)));
				break;
			case 's':
				os.writeString(def.optString(key, ""));
				break;
			case 'b':
				os.writeBool(Control.number(def, key, Integer.parseInt(fallback)) != 0);
				break;
			case 'f':
				os.writeFloat((float) def.optDouble(key, Double.parseDouble(fallback)));
				break;
			case 'l':
				os.writeLong(def.optLong(key, Long.parseLong(fallback)));
				break;
			default:
				throw new JSONException("bad field " + field);
			}
		}
	}

	/** The item record of SKControl.parseSKJCtrlItemFromStream; null writes "no item" (int 0). */
	static void item(SGMemoryStream os, Control.Item item, int index) {
		if (item == null) {
			os.writeInt(0);
			return;
		}
		os.writeInt(1);
		os.writeInt(item.atmID);
		os.writeInt(item.remote ? 1 : 0);
		os.writeInt(item.uploaded ? 1 : 0);
		os.writeInt(item.deleted ? 1 : 0);
		os.writeInt(item.expanded ? 1 : 0);
		os.writeInt(item.treeChecked ? 1 : 0);
		os.writeInt(index);
		os.writeString(item.selfID);
		os.writeString(item.parentID);
		os.writeString(item.sortID);
		os.writeString(item.text);
		os.writeString(item.atmFilePath);
		os.writeString(item.atmFileName);
		os.writeInt(item.dataLength);
		os.writeInt(item.texts.size());
		for (String text : item.texts) {
			os.writeString(text);
		}
		os.writeBool(item.checked);
		os.writeString(item.formatText());
		os.writeInt(item.textColor);
		os.writeInt(item.bgColor);
	}

	/** The full control record of SKControl.parseSKJControlFromStream (code 2028). */
	static void skjControl(SGMemoryStream os, Control control) {
		JSONObject def = control.def;
		List<Control.Item> items = control.items();
		os.writeInt(control.id);
		os.writeInt(control.type);
		os.writeString(control.name());
		os.writeString(control.text);
		os.writeInt(def.optInt("recordCount", control.recordCount()));
		os.writeInt(control.visible ? 1 : 0);
		os.writeInt(def.optBoolean("multiPage") ? 1 : 0);
		os.writeInt(control.curPage);
		os.writeInt(control.pageRow);
		os.writeInt(def.optBoolean("allData") ? 1 : 0);
		os.writeInt(def.optBoolean("allDataShowNull") ? 1 : 0);
		os.writeInt(def.optBoolean("multiSelect") ? 1 : 0);
		os.writeInt(control.singleIndex);
		os.writeInt(def.optBoolean("allItemValueNull") ? 1 : 0);
		os.writeString(def.optString("allItemName", ""));
		os.writeString(def.optString("allItemValue", ""));
		os.writeInt(0); // no total line
		os.writeInt(0); // no free column: its rect follows
		os.writeInt(0);
		os.writeInt(0);
		os.writeInt(0);
		os.writeInt(0);
		os.writeInt(def.optInt("page", -1));
		os.writeInt(def.optInt("picStyle"));
		os.writeInt(def.optBoolean("dropOnly") ? 1 : 0);
		os.writeString(def.optString("waterMarkText", ""));
		os.writeInt(control.subs.size());
		for (Control sub : control.subs) {
			skjControl(os, sub);
		}
		os.writeInt(items.size());
		for (int i = 0; i < items.size(); i++) {
			Control.Item item = items.get(i);
			item(os, item, i);
			os.writeInt(item.textColor);
			os.writeInt(item.bgColor);
		}
		List<String[]> combo = control.combo();
		os.writeInt(combo.size());
		for (String[] choice : combo) {
			os.writeString(choice[0]);
			os.writeString(choice[1]);
		}
	}

	/** The light record of SKControl.parse (code 2104): the shape of a grid, its items counted. */
	static void gridShape(SGMemoryStream os, Control control) {
		os.writeInt(control.id);
		os.writeInt(control.type);
		os.writeInt(control.def.optInt("recordCount", control.recordCount()));
		os.writeInt(control.def.optBoolean("multiPage") ? 1 : 0);
		os.writeInt(control.curPage);
		os.writeInt(control.pageRow);
		os.writeInt(control.singleIndex);
		os.writeInt(control.subs.size());
		for (Control sub : control.subs) {
			gridShape(os, sub);
		}
		os.writeInt(control.itemCount());
	}
}
