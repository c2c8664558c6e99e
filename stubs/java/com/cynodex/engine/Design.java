package com.cynodex.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the engine library SKGInfoCenter (see Engine): the design it serves,
 * read from a JSON file (stubs/engine/design.json, named by the system property engine.design).
 * The file holds the module tree, the cell BUs (forms) with their controls, the data tables that
 * grids show, the employees and the notifications; design.md beside it describes the keys.
 * Control ids are unique over the whole design, as the engine's control calls name no cell BU.
 */
final class Design {

	final JSONObject root;
	final File folder;
	/** Top modules in their order. */
	final List<JSONObject> topModules = new ArrayList<JSONObject>();
	final Map<Integer, JSONObject> modules = new LinkedHashMap<Integer, JSONObject>();
	/** Module id of each cell BU (the module it is listed in; the first when in several). */
	final Map<Integer, Integer> moduleOfCellBU = new LinkedHashMap<Integer, Integer>();
	final Map<Integer, CellBU> cellBUs = new LinkedHashMap<Integer, CellBU>();
	final Map<Integer, Control> controls = new LinkedHashMap<Integer, Control>();
	/** The data tables (name → rows, each row a list of cell texts), changed by the forms. */
	final Map<String, List<List<String>>> tables = new LinkedHashMap<String, List<List<String>>>();
	final List<Notice> notices = new ArrayList<Notice>();

	/** One form of the design. */
	static final class CellBU {
		final int id;
		final JSONObject def;
		/** The controls of the form in the order they are sent (sub-controls not included). */
		final List<Control> controls = new ArrayList<Control>();

		CellBU(int id, JSONObject def) {
			this.id = id;
			this.def = def;
		}

		String name() {
			return def.optString("name", "");
		}
	}

	/** A notification of a control of a form (JniGetNotiMsg). */
	static final class Notice {
		final int id;
		final int cellBU;
		final int type;
		final int ctrlID;
		final String text;
		boolean read;

		Notice(JSONObject def) {
			id = def.optInt("id");
			cellBU = def.optInt("cellbu");
			type = def.optInt("type");
			ctrlID = def.optInt("ctrl");
			text = def.optString("text", "");
			read = def.optBoolean("read", false);
		}
	}

	static Design load(File file) throws IOException, JSONException {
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
			return new Design(new JSONObject(new String(data, 0, n, "UTF-8")), file.getParentFile());
		} finally {
			in.close();
		}
	}

	private Design(JSONObject root, File folder) throws JSONException {
		this.root = root;
		this.folder = folder;
		JSONObject tablesDef = root.optJSONObject("tables");
		if (tablesDef != null) {
			JSONArray names = tablesDef.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				tables.put(name, rows(tablesDef.getJSONArray(name)));
			}
		}
		JSONArray forms = root.getJSONArray("cellbus");
		for (int i = 0; i < forms.length(); i++) {
			JSONObject def = forms.getJSONObject(i);
			CellBU cellBU = new CellBU(def.getInt("id"), def);
			cellBUs.put(cellBU.id, cellBU);
			JSONArray ctrls = def.optJSONArray("controls");
			for (int j = 0; ctrls != null && j < ctrls.length(); j++) {
				cellBU.controls.add(addControl(ctrls.getJSONObject(j), cellBU.id, null));
			}
		}
		JSONArray mods = root.getJSONArray("modules");
		for (int i = 0; i < mods.length(); i++) {
			JSONObject module = mods.getJSONObject(i);
			topModules.add(module);
			addModule(module);
		}
		JSONArray noticeDefs = root.optJSONArray("notices");
		for (int i = 0; noticeDefs != null && i < noticeDefs.length(); i++) {
			notices.add(new Notice(noticeDefs.getJSONObject(i)));
		}
	}

	static List<List<String>> rows(JSONArray rowsDef) throws JSONException {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int r = 0; r < rowsDef.length(); r++) {
			JSONArray cells = rowsDef.getJSONArray(r);
			List<String> row = new ArrayList<String>();
			for (int c = 0; c < cells.length(); c++) {
				row.add(cells.getString(c));
			}
			rows.add(row);
		}
		return rows;
	}

	private Control addControl(JSONObject def, int cellBU, Control parent) throws JSONException {
		Control control = new Control(def, cellBU, parent);
		if (controls.put(control.id, control) != null) {
			throw new JSONException("control id " + control.id + " is used twice");
		}
		JSONArray subs = def.optJSONArray("subs");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			control.subs.add(addControl(subs.getJSONObject(i), cellBU, control));
		}
		return control;
	}

	private void addModule(JSONObject module) throws JSONException {
		int id = module.getInt("id");
		modules.put(id, module);
		JSONArray children = module.getJSONArray("children");
		for (int i = 0; i < children.length(); i++) {
			JSONObject child = children.getJSONObject(i);
			if ("module".equals(child.optString("type"))) {
				addModule(child);
			} else {
				int cellBU = child.getInt("id");
				if (!cellBUs.containsKey(cellBU)) {
					throw new JSONException("module " + id + " lists unknown cell BU " + cellBU);
				}
				if (!moduleOfCellBU.containsKey(cellBU)) {
					moduleOfCellBU.put(cellBU, id);
				}
			}
		}
	}

	/**
	 * The module a cell BU is listed in; for a form reached only from other forms, the module its
	 * definition names ("module"), else 0.
	 */
	int moduleOf(int cellBU) {
		Integer module = moduleOfCellBU.get(cellBU);
		if (module != null) {
			return module;
		}
		CellBU form = cellBUs.get(cellBU);
		return form == null ? 0 : form.def.optInt("module", 0);
	}
}
