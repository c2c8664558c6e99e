package com.sk.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The attachments of the platform server stand-in (web port, WebPort), which the engine sends and
 * fetches for the forms' attachment controls:
 * - POST /SK_CFW_Servlet.do?method=upAtm&domainid=&filename=   multipart part "file": stores the
 *   file as a new attachment; answers JSON {"code","msg","atmID","size"}, code 0 when stored,
 *   5 no such domain, 8 data missing (no file part, a name that is not plain), 9 the domain is
 *   stopped;
 * - GET  /SK_CFW_Servlet.do?method=downAtm&domainid=&atmid=     the attachment's file.
 * Files are kept as attachments/<domain>/<atmID>/<filename> beside the data file; a new
 * attachment takes the next id after the highest one stored (from 1001). The attachments the
 * server holds from the start (those the design's forms name) lie in the same layout in the
 * folder the system property server.attachments names (stubs/server/attachments).
 */
class Attachments {

	private final PlatformServer server;

	Attachments(PlatformServer server) {
		this.server = server;
	}

	JSONObject store(Map<String, String> query, byte[] content) throws IOException {
		int domainId;
		try {
			domainId = Integer.parseInt(query.getOrDefault("domainid", "").trim());
		} catch (NumberFormatException e) {
			return result(5, "No such domain");
		}
		JSONObject domain = server.findDomain(domainId);
		if (domain == null) {
			return result(5, "No such domain");
		}
		if (domain.getBooleanValue("stopped")) {
			return result(9, "The domain is stopped");
		}
		String name = query.getOrDefault("filename", "");
		if (content == null || !plain(name)) {
			return result(8, "Data missing");
		}
		File file = numbered(new File(server.getDataDir(), "attachments/" + domainId), 1000, name);
		Files.write(file.toPath(), content);
		int atmID = Integer.parseInt(file.getParentFile().getName());
		PlatformServer.log("attachment " + atmID + " (" + name + ") of domain " + domainId + " stored, "
				+ content.length + " bytes");
		JSONObject json = result(0, "Stored");
		json.put("atmID", atmID);
		json.put("size", content.length);
		return json;
	}

	/**
	 * A new file name in a numbered folder of dir: the next number after the highest one there
	 * (after first when there is none), its folder made.
	 */
	static synchronized File numbered(File dir, int first, String name) {
		int id = first;
		String[] stored = dir.list();
		for (int i = 0; stored != null && i < stored.length; i++) {
			if (stored[i].matches("[0-9]+")) {
				id = Math.max(id, Integer.parseInt(stored[i]));
			}
		}
		File file = new File(dir, (id + 1) + "/" + name);
		file.getParentFile().mkdirs();
		return file;
	}

	/** The file of attachment atmid of domainid; null when there is none. */
	File find(Map<String, String> query) {
		String domain = query.getOrDefault("domainid", "");
		String atmID = query.getOrDefault("atmid", "");
		if (!domain.matches("[0-9]+") || !atmID.matches("[0-9]+")) {
			return null;
		}
		File[] files = new File(server.getDataDir(), "attachments/" + domain + "/" + atmID).listFiles();
		String seeds = System.getProperty("server.attachments");
		if (files == null && seeds != null) {
			files = new File(seeds, domain + "/" + atmID).listFiles();
		}
		return files == null || files.length != 1 ? null : files[0];
	}

	private static boolean plain(String name) {
		return name.length() > 0 && !name.startsWith(".") && !name.contains("/") && !name.contains("\\");
	}

	private static JSONObject result(int code, String msg) {
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("msg", msg);
		return json;
	}
}
