package com.sk.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * The web port of the platform server stand-in (PlatformServer), the HTTP calls the app makes:
 * - GET  /ckapi/captcha?cellphone=&domainid=          a PNG with a new 4-digit captcha for the phone
 * - POST /ckapi/api/user/sendsms     domainid, cellphone, imagecode: sends an SMS code to the phone
 * - POST /ckapi/api/user/register    domainid, loginname, username, pass, cellphone, imagecode, smscode
 * - POST /ckapi/api/user/resetpass   domainid, pass, cellphone, imagecode, smscode
 * - POST /ckapi/api/user/changepass  domainid, loginname, oldpass, pass (GlobalData.changepass)
 * - POST /SK_CFW_Servlet.do?method=upAvatar&domainid=&filename=   multipart part "file" (UploadHeadImage)
 * - GET  /SK_CFW_Servlet.do?method=downAvatar&domainid=&filename= the avatar (SKPictureView)
 * - POST /SK_CFW_Servlet.do?method=upAtm, GET ...?method=downAtm   the forms' attachments (Attachments)
 * - POST /ck/service/facereg   multipart company, userId, file: registers the face (FaceService)
 * - POST /ck/service/findface  multipart company, userId, file: the user whose face it is, "" for
 *   none (only userId's faces are compared when it is given)
 * - POST /rest/cklogin, /rest/ckexecute, GET /exports/...  the domain's web service (WebService)
 * - GET  the files of the settings' web server: the update and the privacy statement (AppFiles)
 * As web servers do, repeated slashes in an address count as one.
 * The account calls answer JSON {"code","msg"}, code 0 when done; otherwise 1 wrong image code,
 * 2 wrong SMS code, 3 account exists, 4 phone number registered, 5 no such domain, 6 no such
 * account, 7 wrong old password, 8 data missing. A captcha and an SMS code belong to a phone number
 * and are used up by a registration or reset. Avatars are kept under avatars/<domain>/ beside the
 * data file.
 * The face calls answer 200 with text; 400 with the reason when a part is missing or the file is
 * no picture.
 */
class WebPort implements HttpHandler {

	/** Digits 0-9 in a 5×7 dot font, one row a string. */
	private static final String[] FONT = {
			"01110100011001110101110011000101110", "00100011000010000100001000010001110",
			"01110100010000100010001000100011111", "11111000100010000010000011000101110",
			"00010001100101010010111110001000010", "11111100001111000001000011000101110",
			"00110010001000011110100011000101110", "11111000010001000100010000100001000",
			"01110100011000101110100011000101110", "01110100011000101111000010001001100"};

	private final PlatformServer server;
	private final FaceService faces;
	private final Attachments attachments;
	private final WebService webService;
	private HttpServer http = null;
	private ExecutorService executor = null;

	WebPort(PlatformServer server) {
		this.server = server;
		this.faces = new FaceService(server.getDataDir());
		this.attachments = new Attachments(server);
		this.webService = new WebService(server);
	}

	void start(InetSocketAddress address) throws IOException {
		http = HttpServer.create(address, 0);
		http.createContext("/", this);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "PlatformServer-web");
				thread.setDaemon(true);
				return thread;
			}
		});
		http.setExecutor(executor);
		http.start();
	}

	void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	int getPort() {
		return http.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			// the raw text: "//a/b" would read as a host
			String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			if (path.equals("/ckapi/captcha")) {
				captcha(exchange, query);
			} else if (path.equals("/SK_CFW_Servlet.do") && "upAvatar".equals(query.get("method"))) {
				upAvatar(exchange, query);
			} else if (path.equals("/SK_CFW_Servlet.do") && "downAvatar".equals(query.get("method"))) {
				downAvatar(exchange, query);
			} else if ((path.equals("/ck/service/facereg") || path.equals("/ck/service/findface"))
					&& exchange.getRequestMethod().equals("POST")) {
				face(exchange, path.endsWith("facereg"));
			} else if (path.equals("/SK_CFW_Servlet.do") && "upAtm".equals(query.get("method"))) {
				answer(exchange, attachments.store(query, filePart(exchange.getRequestHeaders().getFirst("Content-Type"), readBody(exchange))));
			} else if (path.equals("/SK_CFW_Servlet.do") && "downAtm".equals(query.get("method"))) {
				downAtm(exchange, attachments.find(query));
			} else if (path.matches("/rest/ck(login|execute)") && exchange.getRequestMethod().equals("POST")) {
				Map<String, String> form = parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
				answer(exchange, path.endsWith("login") ? webService.login(form) : webService.execute(form));
			} else if (path.startsWith("/exports/")) {
				file(exchange, webService.find(path.substring(1)), "application/vnd.ms-excel");
			} else if (AppFiles.find(path, exchange.getRequestURI().getRawQuery()) != null) {
				File file = AppFiles.find(path, exchange.getRequestURI().getRawQuery());
				file(exchange, file, file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
						: "text/plain; charset=utf-8");
			} else if (path.startsWith("/ckapi/api/user/") && exchange.getRequestMethod().equals("POST")) {
				Map<String, String> form = parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
				String call = path.substring("/ckapi/api/user/".length());
				answer(exchange, account(call, form));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			PlatformServer.log("web: " + e);
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The account calls; null for a call that does not exist. */
	private JSONObject account(String call, Map<String, String> form) throws IOException {
		int domainId;
		try {
			domainId = Integer.parseInt(form.getOrDefault("domainid", "").trim());
		} catch (NumberFormatException e) {
			return result(5, "No such domain");
		}
		if (server.findDomain(domainId) == null) {
			return result(5, "No such domain");
		}
		String cellphone = form.getOrDefault("cellphone", "").trim();
		String pass = form.getOrDefault("pass", "");
		switch (call) {
		case "sendsms":
			if (!server.checkCaptcha(cellphone, form.getOrDefault("imagecode", ""))) {
				return result(1, "Wrong image code");
			}
			server.sendSmsCode(cellphone);
			return result(0, "The code has been sent");
		case "register": {
			String loginname = form.getOrDefault("loginname", "").trim();
			if (!server.checkCaptcha(cellphone, form.getOrDefault("imagecode", ""))) {
				return result(1, "Wrong image code");
			}
			if (!server.checkSmsCode(cellphone, form.getOrDefault("smscode", ""))) {
				return result(2, "Wrong SMS code");
			}
			if (loginname.isEmpty() || pass.isEmpty() || cellphone.isEmpty()) {
				return result(8, "Data missing");
			}
			if (server.findUser(domainId, loginname) != null) {
				return result(3, "The account exists");
			}
			if (server.findUserByCellphone(domainId, cellphone) != null) {
				return result(4, "The phone number is registered");
			}
			String username = form.getOrDefault("username", "").trim();
			server.addUser(domainId, loginname, username.isEmpty() ? loginname : username, pass, cellphone);
			server.clearCodes(cellphone);
			return result(0, "Registered");
		}
		case "resetpass": {
			if (!server.checkCaptcha(cellphone, form.getOrDefault("imagecode", ""))) {
				return result(1, "Wrong image code");
			}
			if (!server.checkSmsCode(cellphone, form.getOrDefault("smscode", ""))) {
				return result(2, "Wrong SMS code");
			}
			if (pass.isEmpty()) {
				return result(8, "Data missing");
			}
			JSONObject user = server.findUserByCellphone(domainId, cellphone);
			if (user == null) {
				return result(6, "No account with this phone number");
			}
			server.setPassword(user, pass);
			server.clearCodes(cellphone);
			return result(0, "The password has been reset");
		}
		case "changepass": {
			JSONObject user = server.findUser(domainId, form.getOrDefault("loginname", ""));
			if (user == null) {
				return result(6, "No such account");
			}
			if (!server.checkPassword(user, form.getOrDefault("oldpass", ""))) {
				return result(7, "Wrong old password");
			}
			if (pass.isEmpty()) {
				return result(8, "Data missing");
			}
			server.setPassword(user, pass);
			return result(0, "The password has been changed");
		}
		default:
			return null;
		}
	}

	private static JSONObject result(int code, String msg) {
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("msg", msg);
		return json;
	}

	private void answer(HttpExchange exchange, JSONObject json) throws IOException {
		if (json == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8",
					json.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A new captcha for the phone number, drawn as digits with some noise. */
	private void captcha(HttpExchange exchange, Map<String, String> query) throws IOException {
		String code = server.makeCaptcha(query.getOrDefault("cellphone", "").trim());
		int scale = 4;
		int width = (code.length() * 6 + 2) * scale;
		int height = 9 * scale;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random noise = new Random();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, noise.nextInt(8) == 0 ? 0xC0C0C0 : 0xFFFFFF);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = FONT[code.charAt(i) - '0'];
			for (int row = 0; row < 7; row++) {
				for (int col = 0; col < 5; col++) {
					if (glyph.charAt(row * 5 + col) == '1') {
						fill(image, (1 + i * 6 + col) * scale, (1 + row) * scale, scale, 0x203080);
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void fill(BufferedImage image, int x0, int y0, int size, int rgb) {
		for (int y = y0; y < y0 + size; y++) {
			for (int x = x0; x < x0 + size; x++) {
				image.setRGB(x, y, rgb);
			}
		}
	}

	/** Registers a face (register) or looks one up. */
	private void face(HttpExchange exchange, boolean register) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBody(exchange);
		byte[] company = part(contentType, body, "company");
		byte[] userId = part(contentType, body, "userId");
		byte[] picture = part(contentType, body, "file");
		String reason = null;
		if (company == null || company.length == 0) {
			reason = "company missing";
		} else if (userId == null || register && userId.length == 0) {
			reason = "userId missing";
		} else if (picture == null) {
			reason = "file missing";
		}
		if (reason == null) {
			String c = new String(company, StandardCharsets.UTF_8);
			String u = new String(userId, StandardCharsets.UTF_8);
			if (register) {
				if (faces.register(c, u, picture)) {
					send(exchange, 200, "text/plain", "registered".getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else {
				String found = faces.find(c, u, picture);
				if (found != null) {
					send(exchange, 200, "text/plain; charset=utf-8", found.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			reason = "no picture";
		}
		send(exchange, 400, "text/plain", reason.getBytes(StandardCharsets.UTF_8));
	}

	private void upAvatar(HttpExchange exchange, Map<String, String> query) throws IOException {
		File file = avatarFile(query);
		byte[] picture = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), readBody(exchange));
		if (file == null || picture == null) {
			send(exchange, 400, "text/plain", "bad upload".getBytes(StandardCharsets.UTF_8));
			return;
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture);
		PlatformServer.log("avatar " + file.getName() + " of domain " + query.get("domainid") + " stored, "
				+ picture.length + " bytes");
		send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	private void downAvatar(HttpExchange exchange, Map<String, String> query) throws IOException {
		File file = avatarFile(query);
		if (file == null || !file.isFile()) {
			send(exchange, 404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	private void downAtm(HttpExchange exchange, File file) throws IOException {
		if (file == null) {
			send(exchange, 404, "text/plain", "no attachment".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private static void file(HttpExchange exchange, File file, String type) throws IOException {
		if (file == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** avatars/<domainid>/<filename> beside the data file; null for a name that is not plain. */
	private File avatarFile(Map<String, String> query) {
		String domain = query.getOrDefault("domainid", "");
		String name = query.getOrDefault("filename", "");
		if (!domain.matches("-?[0-9]+") || !name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) {
			return null;
		}
		return new File(server.getDataDir(), "avatars/" + domain + "/" + name);
	}

	/** The content of the multipart part named "file"; null when there is none. */
	private static byte[] filePart(String contentType, byte[] body) {
		return part(contentType, body, "file");
	}

	/** The content of the multipart part of that name; null when there is none. */
	private static byte[] part(String contentType, byte[] body, String name) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int headStart = pos + delimiter.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (next < 0) {
				return null;
			}
			if (head.contains("name=\"" + name + "\"")) {
				byte[] part = new byte[next - headEnd - 4];
				System.arraycopy(body, headEnd + 4, part, 0, part.length);
				return part;
			}
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		return body.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
