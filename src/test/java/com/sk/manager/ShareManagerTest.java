/*
 * Checks that server settings saved through ShareManager.setAllServerInfo are read back by
 * SKShareManager, which gives -1 and an empty address before anything is saved. Also checks that
 * PasswordRijndael.decode recovers text that SGRijndael encrypted under a key built from the
 * 16-byte MD5 of a passphrase.
 */
package com.sk.manager;

import android.app.Application;
import android.content.Context;

import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.sk.util.PasswordRijndael;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

	@Test
	public void serverSettingsAreReadBackWithTheirPresetDefaults() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(-1, SKShareManager.getDomainId(ctx));
		assertEquals("", SKShareManager.getServerAddress(ctx));

		// Argument order matters: 9000 comes back as the server port and 8080 as the web port.
		ShareManager.setAllServerInfo(ctx, 33, "10.0.2.2", "9000", true, false, "8080");

		assertEquals(33, SKShareManager.getDomainId(ctx));
		assertEquals("10.0.2.2", SKShareManager.getServerAddress(ctx));
		assertEquals("9000", SKShareManager.getServerPort(ctx));
		assertEquals("8080", SKShareManager.getWebPort(ctx));
	}

	@Test
	public void encodedTextDecodesOnlyWithItsKey() throws Exception {
		byte[] plain = "pass word".getBytes("UTF-8");
		Object key = SGRijndael.makeKey(new SGMd5().getMD5ofStr16Byte("nfc key"), 16);
		byte[] encrypted = SGRijndael.padEncrypt(plain, 0, plain.length, key, 16);
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			// Masking with 0xFF turns a negative byte such as -1 into "ff" rather than a
			// sign-extended value.
			hex.append(String.format("%02x", b & 0xFF));
		}

		assertEquals("pass word", PasswordRijndael.decode("nfc key", hex.toString()));
		assertEquals("", PasswordRijndael.decode("other key", hex.toString()));
		assertEquals("", PasswordRijndael.decode(""));
	}
}
