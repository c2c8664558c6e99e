package com.sk.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cynodex.SKMainChannelMgr;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.server.PlatformServer;
import com.sk.start.HostDevice;
import com.sk.ui.activitys.EngineLogin;
import com.sk.util.ExitAppUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform server stand-in for one test: started on a loopback address with a copy of
 * stubs/server/users.json, and the app's server settings pointing at it as the settings screen
 * saves them (ShareManager.setAllServerInfo: domain 1, address, PDU port, web port). The app starts
 * afresh: no activity of an earlier test is left on ExitAppUtils' stack. Afterwards the app's
 * connection is closed and the server stopped.
 */
public class PlatformServerRule extends ExternalResource {

	/** The users of stubs/server/users.json. */
	public static final String ALICE = "alice";
	public static final String ALICE_PASSWORD = "Alice#2024";
	public static final String BOB = "bob";
	public static final String BOB_PASSWORD = "Bob#2024x";
	public static final String BOB_CELLPHONE = "13800000002";

	public PlatformServer server;
	private File dir;

	@Override
	protected void before() throws Throwable {
		ExitAppUtils stack = ExitAppUtils.getInstance();
		while (stack.getFristActivity() != null) {
			stack.delActivity(stack.getFristActivity());
		}
		HostDevice.prepare();
		EngineLogin.forgetScreens();
		dir = Files.createTempDirectory("platform-server").toFile();
		server = started(dir);
		Context ctx = RuntimeEnvironment.getApplication();
		ShareManager.setAllServerInfo(ctx, 1, server.getHost(), String.valueOf(server.getPort()),
				false, false, String.valueOf(server.getWebPort()));
	}

	/** The stand-in started on a copy of stubs/server/users.json in folder dir. */
	public static PlatformServer started(File dir) throws Exception {
		File data = new File(dir, "users.json");
		Files.copy(new File("stubs/server/users.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PlatformServer server = new PlatformServer(data);
		server.start();
		return server;
	}

	@Override
	protected void after() {
		SKMainChannelMgr.getInstance().DisConnect();
		server.stop();
		delete(dir);
	}

	// the data file and what the server stored beside it (attachments/)
	private static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	/** The folder of the stand-in's data (users.json, avatars/). */
	public File dataDir() {
		return dir;
	}

	/** Runs the main looper until what holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types account and password on the login screen and taps the login button. */
	public static void typeLogin(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Waits until the app starts an activity; returns its intent. */
	public static Intent nextStarted() {
		final Context app = RuntimeEnvironment.getApplication();
		waitFor("an activity to start", () -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
		return shadowOf((android.app.Application) app).getNextStartedActivity();
	}
}
