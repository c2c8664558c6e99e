package com.sk.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivino.lang.SGDateTime;
import com.mivino.lang.SGMemoryStream;
import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * One connection to the PDU port of the platform server stand-in (PlatformServer): the server side
 * of SKCfwPduProcessor. Frames as SKMainChannelMgr writes them: a 4-byte little-endian length,
 * then the PDU (SGMemoryStream, int pduType first).
 *
 * The login:
 * 1. LOGIN_REQUEST 4117 (int domainId, str loginName, int, str, int): LOGIN_RESPOND 4118
 *    (int accepted, int error, int randLen, rand) with accepted=1 and the challenge: random bytes
 *    encrypted (SGRijndael) under the MD5 of the user's password, or accepted=0 and the error:
 *    19 no such domain, 31 domain stopped, 18 no such user, 20 account disabled.
 *    A user who was given a token at a login (AUTH_RESULT) may log in with it in place of the
 *    password (a switch of design): the challenge is then chosen so that it decrypts under the MD5
 *    of the token too (to other bytes, which the client proves in the same way).
 * 2. AUTH_REQUEST 4120: the client has decrypted the challenge with its password and sends its
 *    password hash encrypted under the MD5 of the challenge; the stand-in decrypts it and compares
 *    it with the stored hash (or that of the token). AUTH_RESULT 4122: result 1 with a new token;
 *    or result 0 with error 16 (wrong password) or 44 (the user logs in with an SMS code, which
 *    the stand-in sends).
 * 3. Logged in: RETURN_DOMAIN 4138 and the online users 4150 follow; the other sessions of the
 *    same user are kicked off (LOGOUT 4121).
 * SMS check: 4123 (int domainId, int employeeId, int, str code) → SMS_AUTH_RESULT 4124 (int ret,
 * int error 47 when wrong); a right code completes the login as in 3.
 * Cluster info: 0x1123 → 0x1124 with the JSON {"count","infos":[{"port","ipout"}]} of the data file.
 *
 * 4150 carries int count, then count × (int employeeId, str account, str name): the users of the
 * domain that are online (the app's login screen only logs it).
 */
public class PduSession implements Runnable {

	static final int LOGIN_REQUEST = 0x1015;
	static final int LOGIN_RESPOND = 0x1016;
	static final int AUTH_REQUEST = 0x1018;
	static final int LOGOUT = 0x1019;
	static final int AUTH_RESULT = 0x101A;
	static final int SMS_AUTH_REQUEST = 0x101B;
	static final int SMS_AUTH_RESULT = 0x101C;
	static final int RETURN_DOMAIN = 0x102A;
	static final int ONLINEUSERLIST = 0x1036;
	static final int GET_CLUSTER_INFO = 0x1123;
	static final int GET_CLUSTER_INFO_RESPOND = 0x1124;

	static final int ERR_AUTHORIZE_FAIL = 16;
	static final int ERR_NO_USER = 18;
	static final int ERR_NO_DOMAIN = 19;
	static final int ERR_ACCOUNT_DISABLED = 20;
	static final int ERR_DOMAIN_STOPPED = 31;
	static final int ERR_NEED_SECOND_SMSAUTH = 44;
	static final int ERR_SMS_AUTH_OTHER = 47;

	private final PlatformServer server;
	private final Socket socket;
	private OutputStream out = null;

	private volatile boolean open = true;
	private volatile boolean authenticated = false;
	private volatile boolean kicked = false;
	private volatile int domainId = -1;
	private volatile String account = "";
	private volatile boolean reconnect = false;
	private volatile String device = "";

	private JSONObject user = null;
	/** The plain challenge of the login in progress, and as it decrypts under the token; used once. */
	private byte[] challenge = null;
	private byte[] tokenChallenge = null;
	private String token = null;
	private boolean smsPending = false;

	PduSession(PlatformServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	/** The login name of the session ("" before LOGIN_REQUEST). */
	public String getAccount() {
		return account;
	}

	public int getDomainId() {
		return domainId;
	}

	/** Whether the user has logged in (and has not been kicked off). */
	public boolean isAuthenticated() {
		return authenticated;
	}

	/** Whether the connection is still open. */
	public boolean isOpen() {
		return open;
	}

	/** Whether the session got the kick-off. */
	public boolean isKicked() {
		return kicked;
	}

	/** The reconnect flag of AUTH_REQUEST. */
	public boolean isReconnect() {
		return reconnect;
	}

	/** The device the app named in AUTH_REQUEST. */
	public String getDevice() {
		return device;
	}

	@Override
	public void run() {
		try {
			socket.setTcpNoDelay(true);
			synchronized (this) {
				out = new BufferedOutputStream(socket.getOutputStream());
			}
			InputStream in = socket.getInputStream();
			byte[] head = new byte[4];
			while (readFully(in, head)) {
				int len = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16
						| (head[3] & 0xFF) << 24;
				byte[] pdu = new byte[len];
				if (!readFully(in, pdu)) {
					break;
				}
				handle(pdu);
			}
		} catch (IOException e) {
			// the connection broke or was closed
		} catch (RuntimeException e) {
			PlatformServer.log("bad PDU from " + account + ": " + e);
		} finally {
			close();
		}
	}

	/** Closes the connection; the app sees it break. */
	public void close() {
		boolean wasOpen;
		synchronized (this) {
			wasOpen = open;
			open = false;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		if (wasOpen) {
			PlatformServer.log("session of " + (account.isEmpty() ? "?" : account) + " closed");
		}
	}

	/** Sends the kick-off (LOGOUT): the user is logged out; the app is expected to close. */
	void kick() {
		authenticated = false;
		kicked = true;
		SGMemoryStream os = pdu(LOGOUT);
		os.writeInt(domainId);
		os.writeInt(user == null ? 0 : user.getIntValue("id"));
		send(os);
		PlatformServer.log(account + " kicked off");
	}

	private void handle(byte[] pdu) throws IOException {
		SGMemoryStream is = new SGMemoryStream();
		is.init(pdu, 0, pdu.length, true);
		int type = is.readInt();
		switch (type) {
		case LOGIN_REQUEST:
			onLoginRequest(is);
			break;
		case AUTH_REQUEST:
			onAuthRequest(is);
			break;
		case SMS_AUTH_REQUEST:
			onSmsAuthRequest(is);
			break;
		case GET_CLUSTER_INFO:
			onGetClusterInfo();
			break;
		default:
			PlatformServer.log("PDU " + type + " not served");
			break;
		}
	}

	private void onLoginRequest(SGMemoryStream is) {
		int nDomain = is.readInt();
		String name = is.readString();
		domainId = nDomain;
		account = name;
		authenticated = false;
		challenge = null;
		smsPending = false;
		user = null;

		JSONObject domain = server.findDomain(nDomain);
		int error = 0;
		if (domain == null) {
			error = ERR_NO_DOMAIN;
		} else if (domain.getBooleanValue("stopped")) {
			error = ERR_DOMAIN_STOPPED;
		} else {
			user = server.findUser(nDomain, name);
			if (user == null) {
				error = ERR_NO_USER;
			} else if (user.getBooleanValue("disabled")) {
				error = ERR_ACCOUNT_DISABLED;
			}
		}
		SGMemoryStream os = pdu(LOGIN_RESPOND);
		if (error != 0) {
			PlatformServer.log("login of " + name + " to domain " + nDomain + " refused: " + error);
			os.writeInt(0);
			os.writeInt(error);
			os.writeInt(0);
		} else {
			token = server.getToken(user);
			byte[] rand;
			do { // 31 bytes: the last block holds challenge bytes too, so it decrypts anew each time
				challenge = server.randomBytes(31);
				rand = SGRijndael.padEncrypt(challenge, 0, challenge.length,
						SGRijndael.makeKey(server.getPasswordHash(user), 16), 16);
				tokenChallenge = token == null ? null : SGRijndael.padDecrypt(rand, 0, rand.length,
						SGRijndael.makeKey(new SGMd5().getMD5ofStr16Byte(token), 16), 16);
			} while (token != null && tokenChallenge == null);
			os.writeInt(1);
			os.writeInt(0);
			os.writeInt(rand.length);
			os.writeBytes(rand, 0, rand.length);
		}
		send(os);
	}

	private void onAuthRequest(SGMemoryStream is) {
		int nDomain = is.readInt();
		String name = is.readString();
		int pwdLen = is.readInt();
		byte[] pwd = new byte[pwdLen];
		is.readBytes(pwd, 0, pwdLen);
		is.readString(); // ip
		String mac = is.readString();
		is.readInt();
		is.readInt();
		String channelId = is.readString();
		is.readString(); // push key
		is.readString(); // push secret
		boolean bReconnect = is.readInt() == 1;
		is.readString(); // token
		is.readInt();
		is.readInt(); // push type
		is.readString(); // package
		String strDevice = is.readString();

		byte[] plain = challenge;
		byte[] byToken = tokenChallenge;
		challenge = null;
		tokenChallenge = null;
		reconnect = bReconnect;
		device = strDevice;
		if (user == null || plain == null || nDomain != domainId || !name.equals(account)) {
			authResult(0, ERR_AUTHORIZE_FAIL, mac, channelId);
			return;
		}
		if (!proves(pwd, plain, server.getPasswordHash(user))
				&& (byToken == null || !proves(pwd, byToken, new SGMd5().getMD5ofStr16Byte(token)))) {
			PlatformServer.log("wrong password for " + account);
			authResult(0, ERR_AUTHORIZE_FAIL, mac, channelId);
			return;
		}
		if (user.getBooleanValue("smsAuth")) {
			smsPending = true;
			server.sendSmsCode(user.getString("cellphone"));
			authResult(0, ERR_NEED_SECOND_SMSAUTH, mac, channelId);
			return;
		}
		loggedIn();
		authResult(1, 0, mac, channelId);
		sendDomainAndOnlineUsers();
	}

	/** Whether pwd is hash encrypted under the MD5 of the plain challenge. */
	private static boolean proves(byte[] pwd, byte[] plain, byte[] hash) {
		return Arrays.equals(hash, SGRijndael.padDecrypt(pwd, 0, pwd.length,
				SGRijndael.makeKey(new SGMd5().getMD5ofBytes16Byte(plain, plain.length), 16), 16));
	}

	private void onSmsAuthRequest(SGMemoryStream is) {
		is.readInt(); // domain
		int employeeId = is.readInt();
		is.readInt();
		String code = is.readString();
		SGMemoryStream os = pdu(SMS_AUTH_RESULT);
		if (!smsPending || user == null || employeeId != user.getIntValue("id")
				|| !server.checkSmsCode(user.getString("cellphone"), code)) {
			os.writeInt(0);
			os.writeInt(ERR_SMS_AUTH_OTHER);
			send(os);
			return;
		}
		smsPending = false;
		server.clearCodes(user.getString("cellphone"));
		loggedIn();
		os.writeInt(1);
		os.writeInt(0);
		send(os);
		sendDomainAndOnlineUsers();
	}

	private void onGetClusterInfo() {
		JSONArray cluster = server.getCluster();
		JSONObject json = new JSONObject(true);
		json.put("count", cluster.size());
		json.put("infos", cluster);
		SGMemoryStream os = pdu(GET_CLUSTER_INFO_RESPOND);
		os.writeString(json.toJSONString());
		send(os);
	}

	private void loggedIn() {
		authenticated = true;
		PlatformServer.log(account + " logged in to domain " + domainId + (reconnect ? " (reconnect)" : ""));
		server.onLoggedIn(this);
	}

	/** AUTH_RESULT, in the order OnHandleAuthorizeResultPdu reads it. */
	private void authResult(int result, int error, String uuid, String channelId) {
		JSONObject domain = server.findDomain(domainId);
		SGMemoryStream os = pdu(AUTH_RESULT);
		os.writeInt(result);
		os.writeInt(user == null ? 0 : user.getIntValue("type"));
		os.writeInt(user == null ? 0 : user.getIntValue("id"));
		os.writeInt(error);
		os.writeInt(0); // no password change needed
		os.writeString(domain == null ? "" : domain.getString("name"));
		os.writeByte(domain == null ? 0 : (byte) domain.getIntValue("dbType"));
		os.writeInt(domain == null ? 0 : domain.getIntValue("designVersion"));
		os.writeInt(domain == null ? 0 : domain.getIntValue("designBuildId"));
		os.writeDateTime(new SGDateTime());
		os.writeDateTime(new SGDateTime());
		os.writeString(""); // server group
		os.writeString(server.getHost() + ":" + server.getPort()); // server id
		os.writeString("platform"); // server alias
		os.writeInt(5); // server version
		os.writeInt(0x11); // function version
		os.writeInt(0); // ability
		os.writeString(uuid);
		os.writeInt(0); // heartbeat: none
		os.writeString(channelId); // push token: the device's push registration
		os.writeInt(0); // no multi-design mode
		os.writeString(server.getHost());
		os.writeString(account);
		os.writeString("5.0"); // server BE version
		os.writeString("");
		os.writeLong(0); // domain expiry: none
		os.writeLong(0);
		os.writeLong(0);
		os.writeLong(server.getDataDir().getUsableSpace());
		os.writeString(result == 1 ? server.issueToken(user) : ""); // user token
		os.writeInt(0);
		os.writeInt(server.getCluster().isEmpty() ? 0 : 1);
		send(os);
	}

	private void sendDomainAndOnlineUsers() {
		JSONObject domain = server.findDomain(domainId);
		SGMemoryStream os = pdu(RETURN_DOMAIN);
		os.writeShort((short) 0);
		os.writeInt(domain.getIntValue("id"));
		for (String key : new String[] {"name", "description", "address", "email", "fax",
				"representative", "tel1", "tel2", "url", "zip"}) {
			os.writeString(domain.getString(key) == null ? "" : domain.getString(key));
		}
		os.writeInt(domain.getBooleanValue("stopped") ? 1 : 0);
		os.writeInt(0); // begin
		os.writeInt(0); // end
		os.writeInt(domain.getIntValue("maxConnect"));
		os.writeInt(domain.getIntValue("maxUser"));
		os.writeDateTime(new SGDateTime());
		os.writeDateTime(new SGDateTime());
		os.writeInt(0); // flag
		os.writeInt(0); // wParam: the domain is served under its own id
		os.writeInt(0); // lParam
		os.writeInt(0); // backup keep time
		os.writeInt(0); // guest
		os.writeInt(0); // public
		os.writeInt(domain.getIntValue("enableIM"));
		os.writeString(""); // app key
		os.writeString(""); // app secret
		os.writeInt(0); // third-party auth
		os.writeString("");
		String webServer = domain.getString("webServer");
		os.writeString(webServer == null || webServer.isEmpty() ? server.getWebServer() : webServer);
		send(os);

		List<JSONObject> online = server.getOnlineUsers(domainId);
		os = pdu(ONLINEUSERLIST);
		os.writeInt(online.size());
		for (JSONObject u : online) {
			os.writeInt(u.getIntValue("id"));
			os.writeString(u.getString("account"));
			os.writeString(u.getString("name"));
		}
		send(os);
	}

	private static SGMemoryStream pdu(int type) {
		SGMemoryStream os = new SGMemoryStream();
		os.init();
		os.writeInt(type);
		return os;
	}

	/** Sends the PDU written to os as one frame. */
	private synchronized void send(SGMemoryStream os) {
		if (!open || out == null) {
			return;
		}
		int len = os.tell();
		try {
			out.write(new byte[] {(byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24)});
			out.write(os.getData(), 0, len);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	private static boolean readFully(InputStream in, byte[] buf) throws IOException {
		int n = 0;
		while (n < buf.length) {
			int r = in.read(buf, n, buf.length - n);
			if (r < 0) {
				return false;
			}
			n += r;
		}
		return true;
	}
}
