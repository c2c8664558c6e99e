package com.cynodex.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the engine library SKGInfoCenter (see Engine): one control of a form,
 * with its definition from the design and the values it has now (what the app set or the form's
 * actions wrote). reset() brings the values back to the design's (the engine clears a cell BU
 * when it closes). A grid (type 26) keeps rows: its own from the design or those of a table of
 * the design, which outlive the form; the items of its columns are the cells of those rows.
 */
final class Control {

	final int id;
	final int type;
	final int cellBU;
	final JSONObject def;
	final Control parent;
	final List<Control> subs = new ArrayList<Control>();

	String text;
	int singleIndex;
	boolean enabled;
	boolean visible;
	int curPage;
	int pageRow;
	/** The colours of the value that the engine sends with it (-1: those of the design). */
	int valueTextColor = -1;
	int valueBackColor = -1;
	private final List<Item> items = new ArrayList<Item>();
	/** Rows of a grid; checked rows are marked by the row selector column (type 35). */
	private List<List<String>> rows;
	private final List<Boolean> checkedRows = new ArrayList<Boolean>();

	/** One item of a control (SKCtrlItem): a row of a list, a node of a tree, a file, ... */
	static final class Item {
		int atmID;
		boolean remote;
		boolean uploaded;
		boolean deleted;
		boolean expanded;
		boolean treeChecked;
		boolean checked;
		String selfID = "";
		String parentID = "";
		String sortID = "";
		String text = "";
		String atmFilePath = "";
		String atmFileName = "";
		int dataLength;
		int itemIndex;
		final List<String> texts = new ArrayList<String>();
		String formatText;
		int textColor = -1;
		int bgColor = -1;

		static Item of(Object def) throws JSONException {
			Item item = new Item();
			if (!(def instanceof JSONObject)) {
				item.text = String.valueOf(def);
				return item;
			}
			JSONObject obj = (JSONObject) def;
			item.atmID = obj.optInt("atmID");
			item.remote = obj.optBoolean("remote");
			item.uploaded = obj.optBoolean("uploaded");
			item.expanded = obj.optBoolean("expanded");
			item.treeChecked = obj.optBoolean("treeChecked");
			item.selfID = obj.optString("selfID", "");
			item.parentID = obj.optString("parentID", "");
			item.sortID = obj.optString("sortID", "");
			item.text = obj.optString("text", "");
			item.atmFilePath = obj.optString("path", "");
			item.atmFileName = obj.optString("file", "");
			item.dataLength = obj.optInt("size");
			if (obj.has("formatText")) {
				item.formatText = obj.getString("formatText");
			}
			JSONArray texts = obj.optJSONArray("texts");
			for (int i = 0; texts != null && i < texts.length(); i++) {
				item.texts.add(texts.getString(i));
			}
			item.textColor = number(obj, "textColor", -1);
			item.bgColor = number(obj, "bgColor", -1);
			return item;
		}

		String formatText() {
			return formatText == null ? text : formatText;
		}
	}

	Control(JSONObject def, int cellBU, Control parent) throws JSONException {
		this.def = def;
		this.id = def.getInt("id");
		this.type = def.getInt("type");
		this.cellBU = cellBU;
		this.parent = parent;
	}

	/** The values of the design; the rows of a table are kept (they belong to the table). */
	void reset(Design design) throws JSONException {
		text = def.optString("text", "");
		singleIndex = def.optInt("singleIndex", -1);
		enabled = def.optBoolean("enable", true);
		visible = def.optBoolean("visible", true);
		curPage = 0;
		pageRow = def.optInt("pageRow", 0);
		valueTextColor = -1;
		valueBackColor = -1;
		items.clear();
		JSONArray itemDefs = def.optJSONArray("items");
		for (int i = 0; itemDefs != null && i < itemDefs.length(); i++) {
			items.add(Item.of(itemDefs.get(i)));
		}
		if (type == 26) {
			String table = def.optString("table", "");
			if (table.length() > 0) {
				rows = design.tables.get(table);
				if (rows == null) {
					throw new JSONException("grid " + id + " names unknown table " + table);
				}
			} else {
				JSONArray rowDefs = def.optJSONArray("rows");
				rows = rowDefs == null ? new ArrayList<List<String>>() : Design.rows(rowDefs);
			}
			checkedRows.clear();
		}
	}

	String name() {
		return def.optString("name", "");
	}

	int attr(String key, int fallback) {
		return number(def, key, fallback);
	}

	/** The grid this column belongs to; null for other controls. */
	Control grid() {
		return parent != null && parent.type == 26 ? parent : null;
	}

	/** The rows of this grid (or of the grid of this column). */
	List<List<String>> rows() {
		Control grid = type == 26 ? this : grid();
		return grid == null ? null : grid.rows;
	}

	/** The place of this column's cell in a row: "field", else its place among the data columns. */
	private int field() {
		if (def.has("field")) {
			return def.optInt("field");
		}
		int n = 0;
		for (Control column : parent.subs) {
			if (column == this) {
				return n;
			}
			if (column.type != 35) {
				n++;
			}
		}
		return -1;
	}

	int itemCount() {
		Control grid = grid();
		if (grid != null) {
			return grid.rows.size();
		}
		return items.size();
	}

	Item item(int index) {
		Control grid = grid();
		if (grid == null) {
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}
		if (index < 0 || index >= grid.rows.size()) {
			return null;
		}
		Item item = new Item();
		item.itemIndex = index;
		if (type == 35) {
			item.checked = grid.isChecked(index);
			item.text = item.checked ? "1" : "0";
		} else {
			List<String> row = grid.rows.get(index);
			int field = field();
			item.text = field >= 0 && field < row.size() ? row.get(field) : "";
			// a combo column keeps the choice's value; it shows the choice's text
			for (String[] choice : combo()) {
				if (choice[1].equals(item.text)) {
					item.formatText = choice[0];
				}
			}
		}
		return item;
	}

	/** Writes an item; index -1 (or past the end) appends one. Returns the index written. */
	int setItem(int index, Item item) {
		Control grid = grid();
		if (grid == null) {
			if (index < 0 || index >= items.size()) {
				items.add(item);
				return items.size() - 1;
			}
			Item old = items.get(index);
			// the fields the app does not send stay as they were
			item.selfID = old.selfID;
			item.parentID = old.parentID;
			item.sortID = old.sortID;
			item.expanded = old.expanded;
			item.texts.addAll(old.texts);
			item.textColor = old.textColor;
			item.bgColor = old.bgColor;
			items.set(index, item);
			return index;
		}
		if (index < 0 || index >= grid.rows.size()) {
			grid.addRow(new ArrayList<String>());
			index = grid.rows.size() - 1;
		}
		if (type == 35) {
			grid.setChecked(index, item.checked);
		} else {
			List<String> row = grid.rows.get(index);
			int field = field();
			while (row.size() <= field) {
				row.add("");
			}
			row.set(field, item.text);
		}
		return index;
	}

	/** Removes an item; -1 removes the last. */
	void removeItem(int index) {
		Control grid = grid();
		if (grid != null) {
			grid.removeRow(index < 0 ? grid.rows.size() - 1 : index);
			return;
		}
		if (index < 0) {
			index = items.size() - 1;
		}
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}

	/** The records a list shows: the rows of a grid, the items of other controls. */
	int recordCount() {
		return type == 26 ? rows.size() : itemCount();
	}

	List<Item> items() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < itemCount(); i++) {
			list.add(item(i));
		}
		return list;
	}

	void addRow(List<String> row) {
		rows.add(row);
	}

	void removeRow(int index) {
		if (index >= 0 && index < rows.size()) {
			rows.remove(index);
			if (index < checkedRows.size()) {
				checkedRows.remove(index);
			}
		}
	}

	boolean isChecked(int row) {
		return row < checkedRows.size() && checkedRows.get(row);
	}

	void setChecked(int row, boolean checked) {
		while (checkedRows.size() <= row) {
			checkedRows.add(false);
		}
		checkedRows.set(row, checked);
	}

	/** Removes the checked rows (the grid's delete, event 15); returns how many. */
	int removeCheckedRows() {
		int n = 0;
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (isChecked(i)) {
				removeRow(i);
				n++;
			}
		}
		return n;
	}

	/** The combo box choices of the design, each {text, value}. */
	List<String[]> combo() {
		List<String[]> list = new ArrayList<String[]>();
		JSONArray defs = def.optJSONArray("combo");
		for (int i = 0; defs != null && i < defs.length(); i++) {
			JSONArray pair = defs.optJSONArray(i);
			if (pair != null) {
				list.add(new String[] {pair.optString(0), pair.optString(1, pair.optString(0))});
			} else {
				String text = defs.optString(i);
				list.add(new String[] {text, text});
			}
		}
		return list;
	}

	/** The text of the choice whose value the control holds; its value when none has it. */
	String choiceText() {
		for (String[] choice : combo()) {
			if (choice[1].equals(text)) {
				return choice[0];
			}
		}
		return text;
	}

	Control subByType(int subType) {
		for (Control sub : subs) {
			if (sub.type == subType) {
				return sub;
			}
		}
		return null;
	}

	/** A colour or number of the design: an int, or "#RRGGBB". */
	static int number(JSONObject obj, String key, int fallback) {
		Object value = obj.opt(key);
		if (value == null) {
			return fallback;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String str = value.toString();
		if (str.startsWith("#")) {
			return (int) Long.parseLong(str.substring(1), 16);
		}
		return Integer.parseInt(str);
	}
}
