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
 * the design, which outlive the form; the items of its columns are the cells of the rows it
 * shows: those its query matches (the search box's event 65, the advanced query's 66) and, for a
 * paged grid ("multiPage"), those of the pages loaded so far (event 8) and the rows inserted there.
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
	/** The grid's query: the event that ran it (65 keyword, 66 "column=value;...") and its text. */
	private int queryEvent;
	private String query;
	/** Pages a paged grid has loaded, and rows inserted into them since. */
	private int loadedPages;
	private int insertedRows;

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
			query = null;
			loadedPages = 1;
			insertedRows = 0;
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

	/** The indexes (in rows) of the rows that match this grid's query. */
	private List<Integer> matching() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++) {
			if (query == null || matches(rows.get(i))) {
				list.add(i);
			}
		}
		return list;
	}

	/** The indexes (in rows) of the rows this grid shows: matching and, when paged, loaded. */
	private List<Integer> shown() {
		List<Integer> list = matching();
		if (!def.optBoolean("multiPage")) {
			return list;
		}
		int loaded = loadedPages * (pageRow > 0 ? pageRow : 20) + insertedRows;
		return loaded < list.size() ? new ArrayList<Integer>(list.subList(0, loaded)) : list;
	}

	/**
	 * Whether a row matches the query: for 65, the keyword is in a cell of a column the search
	 * box looks in ("sort"; any column when none is); for 66, each "column=value" holds: a combo
	 * column's cell is the value (or the value of the choice of that text), another's contains it.
	 */
	private boolean matches(List<String> row) {
		if (queryEvent == 65) {
			String keyword = query.trim().toLowerCase();
			boolean any = false;
			for (Control column : subs) {
				any |= column.def.optBoolean("sort");
			}
			for (Control column : subs) {
				int field = column.field();
				if (column.type != 35 && (!any || column.def.optBoolean("sort")) && field < row.size()
						&& row.get(field).toLowerCase().contains(keyword)) {
					return true;
				}
			}
			return false;
		}
		for (String pair : query.split(";")) {
			String[] kv = pair.split("=", 2);
			Control column = column(Integer.parseInt(kv[0].trim()));
			int field = column.field();
			String cell = field < row.size() ? row.get(field) : "";
			List<String[]> combo = column.combo();
			if (combo.isEmpty() ? !cell.toLowerCase().contains(kv[1].toLowerCase()) : !cell.equals(kv[1])
					&& !cell.equals(choiceValue(combo, kv[1]))) {
				return false;
			}
		}
		return true;
	}

	private static String choiceValue(List<String[]> combo, String text) {
		for (String[] choice : combo) {
			if (choice[0].equals(text)) {
				return choice[1];
			}
		}
		return null;
	}

	/** The column of this grid with that id; null for none. */
	Control column(int id) {
		for (Control column : subs) {
			if (column.id == id) {
				return column;
			}
		}
		return null;
	}

	/** The condition of the query the grid ran last; null for none. */
	String lastQuery() {
		return query;
	}

	/** The grid shows the rows the query matches, from its first page on (null: all rows). */
	void query(int event, String condition) {
		queryEvent = event;
		query = condition;
		curPage = 0;
		loadedPages = 1;
		insertedRows = 0;
		checkedRows.clear();
	}

	/** A paged grid loads up to its current page (event 8); true when it shows more rows. */
	boolean loadPage() {
		int before = shown().size();
		loadedPages = Math.max(loadedPages, curPage + 1);
		return shown().size() > before;
	}

	/** An empty row goes in after the rows the grid shows (its add button, event 13). */
	void insertRow() {
		List<Integer> shown = shown();
		rows.add(shown.isEmpty() ? rows.size() : shown.get(shown.size() - 1) + 1, new ArrayList<String>());
		insertedRows++;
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
			return grid.shown().size();
		}
		return items.size();
	}

	Item item(int index) {
		Control grid = grid();
		if (grid == null) {
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}
		List<Integer> shown = grid.shown();
		if (index < 0 || index >= shown.size()) {
			return null;
		}
		Item item = new Item();
		item.itemIndex = index;
		if (type == 35) {
			item.checked = grid.isChecked(index);
			item.text = item.checked ? "1" : "0";
		} else {
			List<String> row = grid.rows.get(shown.get(index));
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
		List<Integer> shown = grid.shown();
		if (index < 0 || index >= shown.size()) {
			grid.insertRow();
			shown = grid.shown();
			index = shown.size() - 1;
		}
		if (type == 35) {
			grid.setChecked(index, item.checked);
		} else {
			List<String> row = grid.rows.get(shown.get(index));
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
			grid.removeRow(index < 0 ? grid.shown().size() - 1 : index);
			return;
		}
		if (index < 0) {
			index = items.size() - 1;
		}
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}

	/** The records a list has: the rows of a grid that match its query, the items of others. */
	int recordCount() {
		return type == 26 ? matching().size() : itemCount();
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

	/** Removes the row the grid shows at index. */
	void removeRow(int index) {
		List<Integer> shown = shown();
		if (index >= 0 && index < shown.size()) {
			rows.remove((int) shown.get(index));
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
		for (int i = shown().size() - 1; i >= 0; i--) {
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
