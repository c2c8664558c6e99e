/*
 * Plays the platform server on a loopback ServerSocket whose address and port are written into the
 * shared preferences before each login. loginAndReadAuth answers the first frame with a 4118
 * challenge frame. It then parses the following 4120 frame to pull out the channel id, key and
 * push type. Frames are a four-byte length followed by the payload. Tests vary the device maker
 * and the stop-push flag, and tearDown disconnects the app's channel before closing the socket.
 */
package com.sk.cfw.skpush;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.cynodex.SKMainChannelMgr;
import com.mivino.lang.SGMemoryStream;
import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.MoreActivity;
import com.sk.ui.views.phone.SKBadgeView;
import com.sk.util.badge.ShareBadgeUtil;
import com.vivo.push.PushClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push is started when a login starts (LoginActivity → SKInfoApplication.initPush → message 200 to
 * customize.SKUtil → SKPushUtil.initSKPush), so the auth request (4120) of that login carries the
 * stored channel id and push type; the settings' stop-push toggle turns it off. The test plays the
 * platform server on loopback for the login request and the challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private ServerSocket server;

	/** The fields of the auth request that concern push. */
	private static class Auth {
		String channelId;
		String key;
		int pushType;
	}

	@Before
	public void setUp() throws Exception {
		SKPushUtil.isInitPush = false;
		// Port 0 picks a free port, with a backlog of 1 and loopback only.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// accept fails after 15 s instead of hanging when the app never connects.
		server.setSoTimeout(15000);
		// commit writes synchronously, so the login screen reads this address.
		ShareManager.getSharedPreferences(ctx).edit().putString("AddrIp", "127.0.0.1")
				.putString("Port", String.valueOf(server.getLocalPort())).putInt("DomainID", 1).commit();
	}

	@After
	public void tearDown() throws Exception {
		// The app's channel is dropped first, so no connection outlives the socket.
		SKMainChannelMgr.getInstance().DisConnect();
		server.close();
	}

	@Test
	public void loginStartsPushAndSendsItsTokenInTheAuthRequest() throws Exception {
		// A maker without a push service of its own: JPush registers at once.
		ShadowBuild.setManufacturer("samsung");
		// samsung has no push service of its own in SKPushUtil, so JPush is chosen.
		Auth auth = loginAndReadAuth();

		assertFalse(JPushInterface.getRegistrationID(ctx).isEmpty());
		assertEquals(JPushInterface.getRegistrationID(ctx), auth.channelId);
		assertEquals(SKPushUtil.Push_Type_JIGUANG, auth.pushType);
		assertEquals(SKPushUtil.JG_APP_KEY, auth.key);
	}

	@Test
	public void stoppedPushIsNotStartedByTheLogin() throws Exception {
		// With the flag set before login, the auth carries an empty channel id and Push_Type_NULL,
		// and push is never initialised.
		ShareManager.SetSTOPPUSH(ctx, true);
		Auth auth = loginAndReadAuth();

		assertEquals("", auth.channelId);
		assertEquals(SKPushUtil.Push_Type_NULL, auth.pushType);
		assertFalse(SKPushUtil.isInitPush);
	}

	@Test
	public void stopPushToggleTurnsThePushServiceOffAndOn() {
		// The maker decides which push client the toggle starts, here vivo's PushClient.
		ShadowBuild.setManufacturer("vivo");
		// Stopped beforehand, so the toggle starts checked.
		ShareManager.SetSTOPPUSH(ctx, true);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ToggleButton stop = (ToggleButton) more.findViewById(R.id.more_stop_push);
		assertTrue(stop.isChecked());

		// Unchecking starts push, which saves the vivo reg id as the channel id along with the
		// vivo push type.
		stop.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String regId = PushClient.getInstance(ctx).getRegId();
		assertFalse(ShareManager.IsSTOPPUSH(ctx));
		assertEquals(regId, ShareManager.getChannelID(ctx));
		assertEquals(SKPushUtil.Push_Type_VIVO, ShareManager.getPushType(ctx));

		// Checking again stops push, which sets the flag and clears the reg id.
		stop.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShareManager.IsSTOPPUSH(ctx));
		assertNull(PushClient.getInstance(ctx).getRegId());
	}

	// Badges: a new login starts with no push marks on the module lists (SKBadgeView).
	@Test
	public void aNewLoginClearsThePushMarks() throws Exception {
		// A stored mark of 1 for cell "12" makes the hint visible before any login.
		ShareBadgeUtil.setCellBuBadge(ctx, "12", 1);
		ImageView hint = new ImageView(ctx);
		SKBadgeView badge = new SKBadgeView(ctx, hint, 12);
		badge.SetBadgeCount(12, hint, 3, false, null);
		assertEquals(ImageView.VISIBLE, hint.getVisibility());

		loginAndReadAuth();
		badge.SetBadgeCount(12, hint, 3, false, null);
		// The same call now hides the hint, so the login cleared the stored marks.
		assertEquals(ImageView.GONE, hint.getVisibility());
	}

	/**
	 * Logs in as alice from the login screen and answers the login request with a challenge, as
	 * the server does; returns the push fields of the auth request that follows.
	 */
	private Auth loginAndReadAuth() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("alice");
		((EditText) login.findViewById(R.id.et_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();

		// Blocks until the app connects after the login click, for at most 15 s.
		Socket peer = server.accept();
		peer.setSoTimeout(15000);
		DataInputStream in = new DataInputStream(peer.getInputStream());
		// The first int of the first frame, the login request, must be 4117.
		assertEquals(4117, SGMemoryStream.readInt(readFrame(in), 0));

		// "challenge" (9 bytes) is encrypted under a key made from the 16-byte MD5 of "secret",
		// the password typed above.
		byte[] challenge = SGRijndael.padEncrypt("challenge".getBytes(), 0, 9,
				SGRijndael.makeKey(new SGMd5().getMD5ofStr16Byte("secret"), 16), 16);
		SGMemoryStream respond = new SGMemoryStream();
		respond.init(64, false);
		respond.writeInt(4118);
		respond.writeInt(1);
		respond.writeInt(0);
		respond.writeInt(challenge.length);
		respond.writeBytes(challenge, 0, challenge.length);
		// Only the first tell() bytes of the buffer are framed, which is exactly what was written.
		writeFrame(peer.getOutputStream(), Arrays.copyOf(respond.getData(), respond.tell()));

		byte[] pdu = readFrame(in);
		SGMemoryStream os = new SGMemoryStream();
		os.init(pdu, 0, pdu.length, true);
		assertEquals(4120, os.readInt());
		// Each read advances the position, so this sequence must follow the auth layout exactly,
		// and one wrong read shifts every field after it.
		os.readInt();
		assertEquals("alice", os.readString());
		// Skips a block whose length is given by the int just before it.
		os.skip(os.readInt());
		os.readString();
		os.readString();
		os.readInt();
		os.readInt();
		Auth auth = new Auth();
		auth.channelId = os.readString();
		auth.key = os.readString();
		os.readString();
		os.readInt();
		os.readString();
		os.readInt();
		auth.pushType = os.readInt();
		// Closing the peer ends this login's connection, so the next accept gets a fresh one.
		peer.close();
		return auth;
	}

	private static byte[] readFrame(DataInputStream in) throws Exception {
		byte[] head = new byte[4];
		in.readFully(head);
		// The four header bytes give the payload length, and readFully throws if the stream ends
		// before the full count arrives.
		byte[] payload = new byte[SGMemoryStream.readInt(head, 0)];
		in.readFully(payload);
		return payload;
	}

	private static void writeFrame(OutputStream out, byte[] payload) throws Exception {
		int n = payload.length;
		// The length goes low byte first, e.g. n = 300 is sent as 0x2C, 0x01, 0, 0.
		out.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
		out.write(payload);
		out.flush();
	}
}
