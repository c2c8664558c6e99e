package com.sk.ui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.util.SKPathConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// A picture control in avatar mode (form 1501) shows the avatar the web server keeps for its item,
// loaded by Picasso, and keeps a copy, from which it shows the avatar the next time.
@RunWith(RobolectricTestRunner.class)
public class FormAvatarTest {
	@Rule
	public PlatformServerRule rule = new PlatformServerRule();

	@Before
	public void login() {
		EngineLogin.as("alice");
		GlobalData.getInstance().GetDomain().strWebServer = rule.server.getWebServer();
	}

	@After
	public void closeForms() {
		EngineLogin.closeForms();
	}

	@Test
	public void avatarComesFromTheServerAndIsKept() throws Exception {
		File onServer = new File(rule.dataDir(), "avatars/1/42.png");
		onServer.getParentFile().mkdirs();
		Bitmap avatar = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(onServer)) {
			avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File kept = new File(SKPathConstants.PicturePath + "_avart/avart_42.png");
		kept.delete();

		showsAvatar(EngineLogin.openForm(1501));
		assertTrue(kept.isFile());

		// the server has it no more: the kept copy shows
		onServer.delete();
		EngineLogin.closeForms();
		showsAvatar(EngineLogin.openForm(1501));
	}

	/**
	 * Waits until the picture of control 150101 shows the 4:3 avatar; the clock moves on meanwhile,
	 * as Picasso hands its results over in batches after a delay. Fails after 15 s.
	 */
	private static void showsAvatar(Activity form) throws InterruptedException {
		ImageView image = form.findViewById(150101).findViewById(R.id.skview_picture);
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Drawable shown = image.getDrawable();
			Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getWidth() * 3 == bitmap.getHeight() * 4)
				return;
		}
		fail("the avatar does not show");
	}
}
