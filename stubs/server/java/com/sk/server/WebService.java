package com.sk.server;

import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The domain's web service on the web port of the platform server stand-in (WebPort), which
 * WebServiceUtil calls:
 * - POST /rest/cklogin    username, userpass, domainid, hosturl: a token for the account of the
 *   domain whose password that is; answers JSON {"rs","token"}, rs 1 with a new token, else rs 0
 *   and token "" (no such domain or account, a wrong password, a disabled account, a stopped
 *   domain);
 * - POST /rest/ckexecute  xmlIn, token, hosturl: makes the export that the XML asks for and
 *   answers {"rs","msg"}, rs 1 with the file's address on the web server in msg; rs 2 for a token
 *   that the stand-in did not give (or of a domain stopped since), rs 0 for XML that does not parse;
 * - GET  /exports/<domain>/<id>/<file>  the export's file.
 * An export request is an XML document whose root's child elements are the rows and their child
 * elements the cells: the file holds the rows as tab-separated lines (which spreadsheets open),
 * the first row's element names as the head, and is named after the root's attribute name (else
 * "export") with ".xls". Exports are kept as exports/<domain>/<id>/<file> beside the data file;
 * tokens live while the stand-in runs.
 */
class WebService {

	private final PlatformServer server;
	/** The domain id of each token given. */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();

	WebService(PlatformServer server) {
		this.server = server;
	}

	JSONObject login(Map<String, String> form) {
		JSONObject json = new JSONObject(true);
		json.put("rs", 0);
		json.put("token", "");
		int domainId;
		try {
			domainId = Integer.parseInt(form.getOrDefault("domainid", "").trim());
		} catch (NumberFormatException e) {
			return json;
		}
		JSONObject domain = server.findDomain(domainId);
		JSONObject user = server.findUser(domainId, form.getOrDefault("username", ""));
		if (domain == null || domain.getBooleanValue("stopped") || user == null || user.getBooleanValue("disabled")
				|| !server.checkPassword(user, form.getOrDefault("userpass", ""))) {
			PlatformServer.log("web service token refused to " + form.get("username") + " of domain " + domainId);
			return json;
		}
		String token = PlatformServer.hex(server.randomBytes(16));
		synchronized (tokens) {
			tokens.put(token, domainId);
		}
		json.put("rs", 1);
		json.put("token", token);
		return json;
	}

	JSONObject execute(Map<String, String> form) throws IOException {
		JSONObject json = new JSONObject(true);
		Integer domainId;
		synchronized (tokens) {
			domainId = tokens.get(form.getOrDefault("token", ""));
		}
		JSONObject domain = domainId == null ? null : server.findDomain(domainId);
		if (domain == null || domain.getBooleanValue("stopped")) {
			json.put("rs", 2);
			json.put("msg", "The token is not valid");
			return json;
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
					form.getOrDefault("xmlIn", "").getBytes(StandardCharsets.UTF_8)));
			root = doc.getDocumentElement();
		} catch (Exception e) {
			json.put("rs", 0);
			json.put("msg", "The request is not XML");
			return json;
		}
		String name = root.getAttribute("name").replaceAll("[^A-Za-z0-9._-]", "");
		name = (name.isEmpty() || name.startsWith(".") ? "export" : name) + ".xls";
		StringBuilder text = new StringBuilder();
		List<Element> rows = children(root);
		if (!rows.isEmpty()) {
			List<String> head = new ArrayList<String>();
			for (Element cell : children(rows.get(0))) {
				head.add(cell.getTagName());
			}
			text.append(String.join("\t", head)).append('\n');
		}
		for (Element row : rows) {
			List<String> cells = new ArrayList<String>();
			for (Element cell : children(row)) {
				cells.add(cell.getTextContent().replaceAll("[\t\r\n]", " ").trim());
			}
			text.append(String.join("\t", cells)).append('\n');
		}
		File file = Attachments.numbered(new File(server.getDataDir(), "exports/" + domainId), 0, name);
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		String address = "exports/" + domainId + "/" + file.getParentFile().getName() + "/" + name;
		PlatformServer.log("export " + address + " made, " + rows.size() + " rows");
		json.put("rs", 1);
		json.put("msg", address);
		return json;
	}

	/** The file of an export's address (path without the leading slash); null for none. */
	File find(String path) {
		if (!path.matches("exports/[0-9]+/[0-9]+/[A-Za-z0-9._-]+") || path.contains("..")) {
			return null;
		}
		File file = new File(server.getDataDir(), path);
		return file.isFile() ? file : null;
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
