package com.sk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mivino.util.SGMd5;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's platform server, which no registry serves (README, "Stand-ins").
 *
 * It runs on a loopback address and has two ports:
 * - the PDU port (PduSession): the login of SKCfwPduProcessor (LOGIN_REQUEST 4117 → LOGIN_RESPOND
 *   4118 with the challenge, AUTH_REQUEST 4120 → AUTH_RESULT 4122, RETURN_DOMAIN 4138 and the
 *   online users 4150), the SMS check of a login (4123 → 4124), the kick-off (LOGOUT 4121) and the
 *   cluster info (0x1123 → 0x1124), each PDU framed as SKMainChannelMgr frames it;
 * - the web port (WebPort): the account calls of the app (captcha, SMS code, register, reset and
 *   change password), the avatars, the domain's web service (WebService) and the files of the
 *   settings' web server: the update and the privacy statement (AppFiles).
 * The account calls of the app name port 80 (WebServiceUtil), so the web port is 80; to run beside
 * other copies, start() takes a loopback address of its own (127.x.y.z) for both ports.
 *
 * Domains, users and the cluster come from a JSON data file (stubs/server/users.json); passwords
 * are kept as the hex MD5 of their UTF-16LE bytes (SGMd5), the hash the login challenge works with,
 * and are checked for real. Registrations and password changes are written back to the data file,
 * so the callers pass a copy. Captcha and SMS codes are made here and checked here; an SMS code is
 * "sent" by printing it and can be read from the server (getSmsCode), as a person reads a message.
 *
 * The tests and the start tell the stand-in to end sessions as its administrator would: kick
 * (LOGOUT PDU, "logged in elsewhere"), drop (the connection breaks) and a stopped domain (its
 * sessions break and its logins are refused with error 31).
 */
public class PlatformServer {

	/** The port of the app's account calls (WebServiceUtil names it). */
	public static final int WEB_PORT = 80;

	private final File dataFile;
	private final File dataDir;
	private final JSONObject data;
	private final SecureRandom random = new SecureRandom();

	private final List<PduSession> sessions = new CopyOnWriteArrayList<PduSession>();
	/** Codes made for a phone number: the captcha shown to it and the SMS code sent to it. */
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** The token given to each user (domain/account) at his last login, for a login by token. */
	private final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<String, String>();

	private String host = null;
	private ServerSocket serverSocket = null;
	private WebPort webPort = null;

	public PlatformServer(File dataFile) throws IOException {
		this.dataFile = dataFile;
		this.dataDir = dataFile.getAbsoluteFile().getParentFile();
		this.data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Starts both ports on a loopback address of its own, 127.x.y.z, where the web port 80 is free:
	 * the PDU port is any free port.
	 */
	public synchronized void start() throws IOException {
		BindException last = null;
		for (int i = 0; i < 50; i++) {
			String address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "."
					+ (1 + random.nextInt(254));
			try {
				start(address, 0, WEB_PORT);
				return;
			} catch (BindException e) {
				last = e;
			}
		}
		throw last;
	}

	/** Starts the PDU port (0: any free one) and the web port on host. */
	public synchronized void start(String host, int port, int web) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		WebPort w = new WebPort(this);
		w.start(new InetSocketAddress(address, web));
		ServerSocket s;
		try {
			s = new ServerSocket(port, 50, address);
		} catch (IOException e) {
			w.stop();
			throw e;
		}
		this.host = host;
		this.webPort = w;
		this.serverSocket = s;
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "PlatformServer-accept");
		accept.setDaemon(true);
		accept.start();
		log("listening on " + host + ", PDU port " + getPort() + ", web port " + getWebPort());
	}

	/** Closes the ports and every session. */
	public synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				log("close: " + e);
			}
			serverSocket = null;
		}
		if (webPort != null) {
			webPort.stop();
			webPort = null;
		}
		for (PduSession session : sessions) {
			session.close();
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public int getWebPort() {
		return webPort.getPort();
	}

	/** The address of the web port, as the domain's web server (RETURN_DOMAIN strWebServer). */
	public String getWebServer() {
		return "http://" + host + ":" + getWebPort() + "/";
	}

	private void acceptLoop() {
		ServerSocket s;
		synchronized (this) {
			s = serverSocket;
		}
		while (s != null && !s.isClosed()) {
			try {
				Socket socket = s.accept();
				PduSession session = new PduSession(this, socket);
				sessions.add(session);
				Thread thread = new Thread(session, "PlatformServer-session-" + sessions.size());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed by stop()
				return;
			}
		}
	}

	/*--------------------- what the administrator does and sees -----------------------------*/

	/** Every session since the start, oldest first, the closed ones too. */
	public List<PduSession> getSessions() {
		return new ArrayList<PduSession>(sessions);
	}

	/** The open, logged-in sessions of account. */
	public List<PduSession> getOnlineSessions(String account) {
		List<PduSession> list = new ArrayList<PduSession>();
		for (PduSession session : sessions) {
			if (session.isOpen() && session.isAuthenticated() && session.getAccount().equals(account)) {
				list.add(session);
			}
		}
		return list;
	}

	/** Sends the kick-off (LOGOUT 4121) to the logged-in sessions of account; how many got it. */
	public int kick(String account) {
		List<PduSession> list = getOnlineSessions(account);
		for (PduSession session : list) {
			session.kick();
		}
		return list.size();
	}

	/** Breaks the connections of account's logged-in sessions; how many were broken. */
	public int drop(String account) {
		List<PduSession> list = getOnlineSessions(account);
		for (PduSession session : list) {
			session.close();
		}
		return list.size();
	}

	/**
	 * Stops (true) or starts a domain. A stopped domain refuses logins (LOGIN_RESPOND error 31)
	 * and its sessions are broken.
	 */
	public void setDomainStopped(int domainId, boolean stopped) throws IOException {
		synchronized (data) {
			JSONObject domain = findDomain(domainId);
			if (domain == null) {
				throw new IllegalArgumentException("no domain " + domainId);
			}
			domain.put("stopped", stopped);
			save();
		}
		if (stopped) {
			for (PduSession session : sessions) {
				if (session.getDomainId() == domainId) {
					session.close();
				}
			}
		}
	}

	/** The captcha last shown for phone number cellphone; null when none is pending. */
	public String getCaptcha(String cellphone) {
		synchronized (captchas) {
			return captchas.get(cellphone);
		}
	}

	/** The SMS code last sent to cellphone; null when none is pending. */
	public String getSmsCode(String cellphone) {
		synchronized (smsCodes) {
			return smsCodes.get(cellphone);
		}
	}

	/*--------------------- the data -----------------------------*/

	JSONObject findDomain(int domainId) {
		synchronized (data) {
			for (Object o : data.getJSONArray("domains")) {
				JSONObject domain = (JSONObject) o;
				if (domain.getIntValue("id") == domainId) {
					return domain;
				}
			}
			return null;
		}
	}

	JSONObject findUser(int domainId, String account) {
		synchronized (data) {
			for (Object o : data.getJSONArray("users")) {
				JSONObject user = (JSONObject) o;
				if (user.getIntValue("domain") == domainId && user.getString("account").equals(account)) {
					return user;
				}
			}
			return null;
		}
	}

	JSONObject findUserByCellphone(int domainId, String cellphone) {
		synchronized (data) {
			for (Object o : data.getJSONArray("users")) {
				JSONObject user = (JSONObject) o;
				if (user.getIntValue("domain") == domainId && cellphone.equals(user.getString("cellphone"))) {
					return user;
				}
			}
			return null;
		}
	}

	JSONArray getCluster() {
		synchronized (data) {
			JSONArray cluster = data.getJSONArray("cluster");
			return cluster == null ? new JSONArray() : cluster;
		}
	}

	/** The stored hash of user's password, 16 bytes. */
	byte[] getPasswordHash(JSONObject user) {
		synchronized (data) {
			return unhex(user.getString("password"));
		}
	}

	boolean checkPassword(JSONObject user, String password) {
		return java.util.Arrays.equals(getPasswordHash(user), new SGMd5().getMD5ofStr16Byte(password));
	}

	void setPassword(JSONObject user, String password) throws IOException {
		synchronized (data) {
			user.put("password", hex(new SGMd5().getMD5ofStr16Byte(password)));
			save();
		}
		log("password of " + user.getString("account") + " changed");
	}

	/** A new user of domainId (employee id: the next free one). */
	JSONObject addUser(int domainId, String account, String name, String password, String cellphone)
			throws IOException {
		synchronized (data) {
			JSONArray users = data.getJSONArray("users");
			int id = 1000;
			for (Object o : users) {
				id = Math.max(id, ((JSONObject) o).getIntValue("id"));
			}
			JSONObject user = new JSONObject(true);
			user.put("domain", domainId);
			user.put("id", id + 1);
			user.put("account", account);
			user.put("name", name);
			user.put("password", hex(new SGMd5().getMD5ofStr16Byte(password)));
			user.put("cellphone", cellphone);
			user.put("type", 1);
			user.put("disabled", false);
			user.put("smsAuth", false);
			users.add(user);
			save();
			log("registered " + account + " (" + name + ") in domain " + domainId);
			return user;
		}
	}

	private void save() throws IOException {
		Files.write(dataFile.toPath(), JSON.toJSONString(data, SerializerFeature.PrettyFormat)
				.getBytes(StandardCharsets.UTF_8));
	}

	File getDataDir() {
		return dataDir;
	}

	/*--------------------- codes -----------------------------*/

	String makeCaptcha(String cellphone) {
		String code = digits(4);
		synchronized (captchas) {
			captchas.put(cellphone, code);
		}
		return code;
	}

	boolean checkCaptcha(String cellphone, String code) {
		String expected = getCaptcha(cellphone);
		return expected != null && expected.equalsIgnoreCase(code.trim());
	}

	/** Makes an SMS code for cellphone and "sends" it: it is printed and kept for getSmsCode. */
	String sendSmsCode(String cellphone) {
		String code = digits(6);
		synchronized (smsCodes) {
			smsCodes.put(cellphone, code);
		}
		log("SMS to " + cellphone + ": your code is " + code);
		return code;
	}

	boolean checkSmsCode(String cellphone, String code) {
		String expected = getSmsCode(cellphone);
		return expected != null && expected.equals(code.trim());
	}

	/** The codes of cellphone have been used. */
	void clearCodes(String cellphone) {
		synchronized (captchas) {
			captchas.remove(cellphone);
		}
		synchronized (smsCodes) {
			smsCodes.remove(cellphone);
		}
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}

	byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** A new token for the user, who has logged in (AUTH_RESULT); it replaces the one before. */
	String issueToken(JSONObject user) {
		String token = hex(randomBytes(16));
		tokens.put(user.getIntValue("domain") + "/" + user.getString("account"), token);
		return token;
	}

	/** The token given to the user at his last login, or null. */
	String getToken(JSONObject user) {
		return tokens.get(user.getIntValue("domain") + "/" + user.getString("account"));
	}

	/*--------------------- sessions -----------------------------*/

	/**
	 * session has logged in: the other sessions of the same user are kicked off (logged in
	 * elsewhere).
	 */
	void onLoggedIn(PduSession session) {
		for (PduSession other : sessions) {
			if (other != session && other.isOpen() && other.isAuthenticated()
					&& other.getDomainId() == session.getDomainId()
					&& other.getAccount().equals(session.getAccount())) {
				other.kick();
			}
		}
	}

	/** The users of domainId with an open, logged-in session. */
	List<JSONObject> getOnlineUsers(int domainId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (PduSession session : sessions) {
			if (session.isOpen() && session.isAuthenticated() && session.getDomainId() == domainId) {
				JSONObject user = findUser(domainId, session.getAccount());
				if (user != null && !list.contains(user)) {
					list.add(user);
				}
			}
		}
		return list;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static void log(String msg) {
		System.out.println("[platform server] " + msg);
	}
}
