/*
 * Drives the terminal's scanner, ID-reader and OS-update APIs under Robolectric. The intents these
 * APIs send are answered by helper apps from pax.terminal, and the test checks the listener
 * callbacks or return values. Results come back through the main looper, so each intent flow idles
 * it after the helper answers. The OS update blocks, so it runs on a worker thread while the test
 * thread keeps the looper turning. setUp gives each test a fresh home from TerminalHost, and
 * tearDown removes any empty /data folders the lite scanner or the update created.
 */
package com.pax.api;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pax.api.idreader.IDReadResult;
import com.pax.api.idreader.IDReaderListener;
import com.pax.api.idreader.IDReaderListenerEx;
import com.pax.api.idreader.IDreaderManager;
import com.pax.api.idreader.IDreaderManagerEx;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;
import com.pax.api.scanner.ScannerManager;
import com.pax.api.scanner.hw.ScannerHwException;
import com.pax.api.scanner.hw.ScannerManagerHw;
import com.pax.api.scanner.lite.IScannerManager;
import com.pax.api.scanner.lite.ScannerManagerLite;
import com.renrelia.ota.PaxOsUpdateInterface;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import pax.terminal.Barcodes;
import pax.terminal.IdReaderApp;
import pax.terminal.OsUpdater;
import pax.terminal.ScannerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Scanners, the ID-card reader app and the OS update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppsByIntentTest {

	/**
	 * The per-test home directory holds the generated pictures and packages, and the OS update
	 * writes os-version into it.
	 */
	private File home;
	private Application app;

	@Before
	public void setUp() throws Exception {
		home = TerminalHost.freshHome("apps");
		app = RuntimeEnvironment.getApplication();
	}

	/** The folders of the device that the lite scanner and the OS update made, taken away again when empty. */
	@After
	public void tearDown() {
		// File.delete removes only empty directories, so children come before their parents; any
		// folder that still holds files is left in place.
		for (String d : new String[] { "/data/resource/public", "/data/resource", "/data" }) {
			new File(d).delete();
		}
	}

	@Test
	public void scansWithTheScannerApp() throws Exception {
		List<String> events = new ArrayList<>();
		ScannerManager scanner = ScannerManager.getInstance(app);
		assertTrue(scanner.scanOpen());
		// Barcodes.place sets the picture that the scanner app will decode when it answers.
		Barcodes.place(TerminalHost.qrPicture(home, "ORDER-7731"));
		assertTrue(scanner.scanStart(new ScannerListener() {
			@Override
			public void scanOnRead(ScanResult result) {
				events.add(result.getFormat() + " " + result.getContent());
			}

			@Override
			public void scanOnCancel() {
				events.add("cancel");
			}

			@Override
			public void scanOnComplete() {
				events.add("complete");
			}
		}));
		// scanStart launches an activity with the capture action instead of decoding itself; the
		// test takes that intent and lets ScannerApp answer it.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.pax.zxing.client.android.CaptureActivity", started.getAction());
		assertTrue(ScannerApp.answer(app, started));
		// The answer is delivered on the main looper, so idling it runs scanOnRead and then
		// scanOnComplete, in that order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[QR_CODE ORDER-7731, complete]", events.toString());
		scanner.scanClose();
	}

	@Test
	public void scansWithTheScanHead() throws Exception {
		ScannerManagerHw hw = ScannerManagerHw.getInstance();
		hw.scanOpen();
		// With no picture placed, scanRead(100) has nothing to decode and must throw OUT_OF_TIME.
		Barcodes.place(null);
		try {
			hw.scanRead(100);
			fail();
		} catch (ScannerHwException e) {
			assertEquals(ScannerHwException.OUT_OF_TIME, e.exceptionCode);
		}
		Barcodes.place(TerminalHost.qrPicture(home, "https://pay.example/q/55"));
		ScanResult r = hw.scanRead(1000);
		assertEquals("https://pay.example/q/55", r.getContent());
		assertEquals("QR_CODE", r.getFormat());
		hw.scanClose();
	}

	/** The licence of the camera decoder, where ScannerManagerLite looks for it; null when it cannot be put there. */
	private static File licence() {
		File f = new File("/data/resource/public/lic.data");
		// mkdirs creates /data/resource/public, which tearDown removes again once the licence is
		// gone.
		f.getParentFile().mkdirs();
		try {
			java.nio.file.Files.write(f.toPath(), "LICENCE".getBytes(StandardCharsets.US_ASCII));
			return f;
		} catch (java.io.IOException e) {
			// When the file cannot be written, returning null lets the test be skipped through
			// Assume rather than fail.
			return null;
		}
	}

	/** ScannerManagerLite picks its decoder once a process; each test here starts it afresh. */
	private static IScannerManager freshLite() {
		// Clearing these three static fields by reflection makes getInstance build a new instance
		// and pick its decoder again; otherwise the choice made in an earlier test would persist.
		ReflectionHelpers.setStaticField(ScannerManagerLite.class, "scannerEx", null);
		ReflectionHelpers.setStaticField(ScannerManagerLite.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ScannerManagerLite.class, "isInit", false);
		return ScannerManagerLite.getInstance();
	}

	@Test
	public void decodesCameraFramesWithZBar() throws Exception {
		IScannerManager lite = freshLite();
		assertTrue(lite.init(app, 640, 480));
		ScanResult r = lite.startDecode(TerminalHost.qrFrame("TABLE 12", 640, 480));
		assertEquals("TABLE 12", r.getContent());
		assertEquals("QR CODE", r.getFormat());
		// After disableCodec(12), the same frame no longer decodes and startDecode returns null.
		lite.disableCodec(12);
		assertEquals(null, lite.startDecode(TerminalHost.qrFrame("TABLE 12", 640, 480)));
		lite.unInit();
	}

	@Test
	public void decodesCameraFramesWithTheLicensedDecoder() throws Exception {
		File lic = licence();
		Assume.assumeTrue("ScannerManagerLite needs its licence under /data/resource/public", lic != null);
		try {
			IScannerManager lite = freshLite();
			assertTrue(lite.init(app, 640, 480));
			ScanResult r = lite.startDecode(TerminalHost.qrFrame("TABLE 12", 640, 480));
			assertEquals("TABLE 12", r.getContent());
			assertEquals("QR CODE", r.getFormat());
			lite.disableCodec(12);
			assertEquals(null, lite.startDecode(TerminalHost.qrFrame("TABLE 12", 640, 480)));
			lite.unInit();
		} finally {
			lic.delete();
			freshLite();
		}
	}

	@Test
	public void readsAnIdCardWithTheReaderApp() throws Exception {
		// A package named com.pax.idreader is installed in the shadow package manager; the service
		// intent later targets that package.
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.pax.idreader";
		shadowOf(app.getPackageManager()).installPackage(reader);

		List<String> got = new ArrayList<>();
		IDreaderManager.getInstance(app, new IDReaderListener() {
			@Override
			public void IDReaderOnRead(IDReadResult result) {
				got.add(result.getName() + " " + result.getCardNo());
			}

			@Override
			public void IDReaderOnComplete() {
				got.add("complete");
			}
		}).startIDReader();
		assertTrue(IdReaderApp.answer(app, shadowOf(app).getNextStartedActivity()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[LI MING 110101199001011234, complete]", got.toString());

		// With the ID card removed, the service flow reports onReadCardErr(-1). That is the third
		// entry in got, after the two from the first read. The card is put back afterwards.
		pax.terminal.Cards.remove(pax.terminal.Cards.ID);
		IDreaderManagerEx.getInstance(app, new IDReaderListenerEx() {
			@Override
			public void onReadCardSucc(IDReadResult result) {
				got.add("read");
			}

			@Override
			public void onReadCardErr(int errCode) {
				got.add("error " + errCode);
			}
		}).startIDReaderService();
		// startIDReaderService starts a service rather than an activity, so the intent is taken
		// from the started services.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.pax.idreader", service.getPackage());
		assertTrue(IdReaderApp.answer(app, service));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error -1", got.get(2));
		pax.terminal.Cards.insert(pax.terminal.Cards.ID, "id-card");
	}

	@Test
	public void updatesTheOs() throws Exception {
		File result = new File(PaxOsUpdateInterface.UPDATE_RESULT);
		result.getParentFile().mkdirs();
		// The update reports through the file at UPDATE_RESULT, so the test is skipped when that
		// folder cannot be written.
		Assume.assumeTrue("the OS update reports to " + result, result.getParentFile().canWrite());
		app.registerReceiver(new OsUpdater(), new IntentFilter(PaxOsUpdateInterface.PAX_ACTION_PAX_OS_UPDATE));
		// The package built with false is rejected with STATUS_VERIFY_ERROR, while the same
		// content built with true succeeds and writes its version text into home/os-version.
		assertEquals(PaxOsUpdateInterface.STATUS_VERIFY_ERROR,
				update(TerminalHost.file(home, "os-bad.zip", "OS 9.1\n".getBytes(), false)));
		assertEquals(PaxOsUpdateInterface.STATUS_SUCCESS,
				update(TerminalHost.file(home, "os.zip", "OS 9.1\n".getBytes(), true)));
		assertEquals("OS 9.1\n", new String(java.nio.file.Files.readAllBytes(new File(home, "os-version").toPath())));
	}

	/** update() waits for the updater's answer, which the main thread delivers. */
	private int update(File pkg) throws Exception {
		// Deleting the result file first keeps an answer left from an earlier run from being read
		// as this one.
		new File(PaxOsUpdateInterface.UPDATE_RESULT).delete();
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try {
			// update blocks until the answer arrives through the main thread; calling it on the
			// test thread would leave the looper unturned and the call would never return.
			Future<Integer> f = ex.submit(() -> new PaxOsUpdateInterface(app).update(0, pkg.getPath()));
			// The loop polls for up to 10 seconds, idling the main looper every 20 ms so the
			// receiver can run.
			long end = System.currentTimeMillis() + 10000;
			while (!f.isDone() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// If the loop gave up, get waits one more second and then throws TimeoutException
			// instead of hanging.
			return f.get(1, TimeUnit.SECONDS);
		} finally {
			// shutdownNow interrupts an update that is still running, and the result file is
			// removed so it cannot leak into the next call.
			ex.shutdownNow();
			new File(PaxOsUpdateInterface.UPDATE_RESULT).delete();
		}
	}
}
