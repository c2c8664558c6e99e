/*
 * Checks printing through the receipts the printer records as text files. Text lines appear as
 * given, and a bitmap appears as a "[picture WxH]" header followed by a row of dots and hashes for
 * each pixel row. It also draws with the canvas helper, which must be opened before drawing, and
 * reads the cash drawer state through two managers.
 */
package com.pax.api;

import android.app.Application;
import android.graphics.Bitmap;

import com.pax.api.customer.CanvasException;
import com.pax.api.customer.CanvasHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import pax.terminal.Printer;
import pax.terminal.SystemDevice;
import pax.terminal.Terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Printing a receipt, the receipt canvas, and the cash drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintManagerTest {

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("print");
	}

	@After
	public void tearDown() {
		Terminal.reset();
	}

	private static List<String> lastReceipt() throws Exception {
		// Reads the last entry of Printer.receipts, so at least one receipt must have been
		// printed.
		File[] r = Printer.receipts();
		return Files.readAllLines(r[r.length - 1].toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void printsTextAndABitmapOnAReceipt() throws Exception {
		PrintManager pm = PrintManager.getInstance();
		pm.prnInit();
		pm.prnFontSet((byte) 0, (byte) 0);
		pm.prnStr("SHOP 42\nTOTAL  12.50\n", null);
		pm.prnBitmap(TerminalHost.bar(16, 4, 1, 3));
		pm.prnStart();

		List<String> lines = lastReceipt();
		assertEquals("SHOP 42", lines.get(0));
		assertEquals("TOTAL  12.50", lines.get(1));
		// The 16x4 bitmap prints as its header and then its rows; the next lines check the first
		// two rows.
		assertEquals("[picture 16x4]", lines.get(2));
		assertEquals("................", lines.get(3));
		assertEquals("################", lines.get(4));
		assertEquals(0, pm.prnGetDotLine());
	}

	@Test
	public void printsABitmapOf255RowsAsOnePicture() throws Exception {
		PrintManager pm = PrintManager.getInstance();
		pm.prnInit();
		pm.prnBitmap(TerminalHost.bar(16, 255, 0, 1));
		pm.prnStart();

		List<String> lines = lastReceipt();
		assertEquals("[picture 16x255]", lines.get(0));
		// One header line plus 255 rows, so the 255-row bitmap is printed as a single picture.
		assertEquals(256, lines.size());
	}

	@Test
	public void aPrinterWithoutPaperRefusesToPrint() throws Exception {
		PrintManager pm = PrintManager.getInstance();
		pm.prnInit();
		pm.prnStr("X\n", null);
		// The paper is removed only after the text is queued, so prnInit and prnStr still succeed
		// and prnStart reports code 2.
		Terminal.set("printer.paper", "0");
		try {
			pm.prnStart();
			fail();
		} catch (PrintException e) {
			assertEquals(2, e.exceptionCode);
		}
		assertEquals(2, pm.prnStatus());
	}

	@Test
	public void rendersAReceiptIntoABitmap() throws Exception {
		CanvasHelper canvas = CanvasHelper.getInstance();
		try {
			canvas.canvasStr("x");
			fail();
		} catch (CanvasException e) {
			assertEquals(CanvasException.NOT_OPEN, e.exceptionCode);
		}
		canvas.canvasOpen();
		canvas.canvasStr("RECEIPT");
		canvas.canvasBitmap(TerminalHost.bar(100, 10, 0, 10), 128);
		Bitmap b = canvas.getBitmap();
		canvas.canvasClose();

		assertEquals(384, b.getWidth());
		// One 24-pixel text line plus the 10 rows of the bitmap, so the pixel at y 30 lies inside
		// the bitmap.
		assertEquals(24 + 10, b.getHeight());
		assertEquals(0xff000000, b.getPixel(50, 30));
		int black = 0;
		// Counts black pixels in the text band of the first 150 columns, to show the text was
		// really drawn.
		for (int y = 0; y < 24; y++) {
			for (int x = 0; x < 150; x++) {
				black += b.getPixel(x, y) == 0xff000000 ? 1 : 0;
			}
		}
		assertTrue("the text is drawn", black > 50);
	}

	@Test
	public void opensTheCashDrawer() throws Exception {
		BaseSystemManager base = BaseSystemManager.getInstance();
		SystemDevice.closeDrawer();
		assertEquals(0, base.cashBoxStatus());
		base.cashBoxPopup();
		assertEquals(1, base.cashBoxStatus());
		SystemDevice.closeDrawer();
		// PrintManager reports the same drawer state that BaseSystemManager opened.
		assertEquals(0, PrintManager.getInstance().cashDrawerStatus());
	}
}
