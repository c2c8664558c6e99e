/*
 * Checks the system managers (BaseSystemManager, KeyboardManager, PortManager, PukManager and
 * PedestalManager) against the simulated terminal that TerminalHost.freshHome prepares. It also
 * checks the exception code each manager raises for bad input. Beeps and LED changes are observed
 * through log files that the simulation writes into the home directory.
 */
package com.pax.api;

import android.app.Application;

import com.pax.api.model.BASE_EX_INFO;
import com.pax.api.model.BASE_INFO;
import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import pax.terminal.Keypad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The terminal's system services, its keypad, its hardware facts, its public keys and its charging base. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSystemManagerTest {

	/**
	 * The simulation writes sound.log and lights.log into this home directory, and read() loads
	 * them from here.
	 */
	private File home;

	@Before
	public void setUp() throws Exception {
		home = TerminalHost.freshHome("system");
	}

	@Test
	public void tellsTheTerminalsIdentityAndKeepsItsSettings() throws Exception {
		BaseSystemManager base = BaseSystemManager.getInstance();
		assertEquals("0821000123", base.readSN());
		assertEquals("EX0821000123", base.exReadSN());
		assertEquals("T0821000123X", base.readTUSN());
		assertEquals(10, base.readVerInfo().length);
		assertEquals(10, base.getTermInfo().length);
		assertTrue(new String(base.getTermInfoExt(), StandardCharsets.UTF_8).contains("PRINTER=THERMAL"));

		base.writeCSN("SHOP-0042");
		assertEquals("SHOP-0042", base.readCSN());
		base.putEnv("MERCHANT", "EXAMPLE SHOP", null);
		assertEquals("EXAMPLE SHOP", base.getEnv("MERCHANT", null));
		try {
			base.getEnv("NO_SUCH", null);
			fail();
		} catch (BaseSystemException e) {
			// An unknown environment key raises BaseSystemException with code 1.
			assertEquals(1, e.exceptionCode);
		}

		// setTime takes YYMMDDhhmmss. 240229 is 29 February in a leap year, so it is accepted and
		// read back with a four-digit year, while 240230 is not a real date and raises code 3.
		base.setTime("240229235958");
		assertTrue(base.getTime().startsWith("20240229235958"));
		try {
			base.setTime("240230120000");
			fail();
		} catch (BaseSystemException e) {
			assertEquals(3, e.exceptionCode);
		}

		base.timerSet((byte) 1, 50);
		// Read straight after being set to 50, the timer must still be above 40, so it has barely
		// moved.
		assertTrue(base.timerCheck((byte) 1) > 40);
		byte[] r1 = base.pciGetRandom(16);
		// Two 16-byte draws are expected to differ.
		assertFalse(Arrays.equals(r1, base.pciGetRandom(16)));

		ST_FONT[] fonts = base.enumFont(8);
		assertEquals(3, fonts.length);
		assertEquals(24, fonts[2].Height);
		assertEquals(1, fonts[2].CharSet);
		byte[] dots = base.getMatrixDot("AB", (byte) 0, "GB2312");
		assertEquals(32, dots.length);

		base.beep();
		base.ledControl((byte) 2, (byte) 1);
		// The beep and the LED change are seen only through the log files in home, as "beep" and
		// "led 2 1".
		assertTrue(read("sound.log").contains("beep"));
		assertTrue(read("lights.log").contains("led 2 1"));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(home, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void givesTheTimeAsYYYYMMDDHHMMSS() throws Exception {
		BaseSystemManager base = BaseSystemManager.getInstance();
		base.setTime("251031120000");
		String time = base.getTime();
		// Fourteen characters is YYYYMMDDhhmmss. Only the first twelve are compared, because the
		// seconds can tick between the two calls.
		assertEquals(14, time.length());
		assertTrue(time.startsWith("202510311200"));
	}

	@Test
	public void readsTheKeypad() throws Exception {
		KeyboardManager kb = KeyboardManager.getInstance();
		// Flushing first drops any keys left over from other tests; kbhit must then be false.
		kb.kbflush();
		assertFalse(kb.kbhit());
		Keypad.type("7\n");
		assertTrue(kb.kbhit());
		assertEquals('7', kb.getkey());
		// The newline typed after '7' arrives as KEYENTER.
		assertEquals(KeyboardManager.KEYENTER, kb.getkey());
		Keypad.type("12");
		// Keys typed but not read are discarded by kbflush.
		kb.kbflush();
		assertFalse(kb.kbhit());
	}

	@Test
	public void reportsTheHardwareTheFirmwareKnows() throws Exception {
		DEVICE_INFO info = BaseSystemManager.getInstance().getDeviceInfo();
		assertEquals(1, info.isFWSupport);
		assertEquals(384, info.printerMaxPageWidth);
		assertEquals(1, info.isEthernetSupport);
		assertArrayEquals(new int[] { 1, 3 }, PortManager.getInstance().portInterfaceList());
	}

	@Test
	public void storesPublicKeysThatTheVendorSigned() throws Exception {
		PukManager puk = PukManager.getInstance();
		// The buffer holds 264 key bytes of 0x5A followed by 27 bytes of 0x11. readPuk returns the
		// first 264 as pubKey, and its sigInfo starts with 0x11.
		byte[] key = new byte[264 + 27];
		Arrays.fill(key, 0, 264, (byte) 0x5A);
		Arrays.fill(key, 264, key.length, (byte) 0x11);
		try {
			// A 10-byte blob is too short to be a key and is rejected with PUK_RET_PARAM_ERR
			// before any signature check.
			puk.writePuk((byte) 2, new byte[10]);
			fail();
		} catch (PukException e) {
			assertEquals(PukException.PUK_RET_PARAM_ERR, e.exceptionCode);
		}
		byte[] signed = pax.terminal.Signing.sign(key);
		// Flipping one bit of the signed blob must make writePuk fail with PUK_RET_SIG_ERR.
		signed[3] ^= 1;
		try {
			puk.writePuk((byte) 2, signed);
			fail();
		} catch (PukException e) {
			assertEquals(PukException.PUK_RET_SIG_ERR, e.exceptionCode);
		}
		puk.writePuk((byte) 2, pax.terminal.Signing.sign(key));
		PukManager.PukInfo info = puk.readPuk((byte) 2);
		assertArrayEquals(Arrays.copyOf(key, 264), info.pubKey);
		assertEquals(0x11, info.sigInfo[0]);
	}

	@Test
	public void updatesTheChargingBase() throws Exception {
		PedestalManager base = PedestalManager.getInstance();
		BASE_EX_INFO info = base.getBaseExInfo();
		// sn is a fixed-size byte array, so the string is trimmed before comparing.
		assertEquals("B0821000777", new String(info.sn).trim());
		assertEquals("DHCP", base.getBaseCfgValue("ETH_MODE"));
		try {
			base.getBaseCfgValue("NO_SUCH_KEY");
			fail();
		} catch (PedestalException e) {
			assertEquals(PedestalException.FTO_RET_NOT_SUPPORT_CFG_KEY, e.exceptionCode);
		}
		// The first line of the firmware file, BASE-1.03, becomes the base's reported firmwareVer
		// after the update. The file built with false is refused with FTO_RET_SIG_ERR.
		File fw = TerminalHost.file(home, "base.bin", "BASE-1.03\nfirmware".getBytes(StandardCharsets.UTF_8), true);
		base.updateBaseFirmware(fw.getPath());
		BASE_INFO now = BaseSystemManager.getInstance().getBaseInfo();
		assertEquals("BASE-1.03", new String(now.firmwareVer).trim());
		File bad = TerminalHost.file(home, "bad.bin", "BASE-9\n".getBytes(StandardCharsets.UTF_8), false);
		try {
			base.updateBaseFirmware(bad.getPath());
			fail();
		} catch (PedestalException e) {
			assertEquals(PedestalException.FTO_RET_SIG_ERR, e.exceptionCode);
		}
	}
}
