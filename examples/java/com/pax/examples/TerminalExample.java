package com.pax.examples;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pax.api.FileOperateManager;
import com.pax.api.IccManager;
import com.pax.api.PedManager;
import com.pax.api.PiccManager;
import com.pax.api.PrintManager;
import com.pax.api.customer.CanvasHelper;
import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ST_KEY_INFO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import pax.terminal.Cards;
import pax.terminal.Keypad;
import pax.terminal.Printer;

/**
 * The terminal SDK at work on the stand-in terminal (README): mvn -B test -Pterminal-example.
 * The host's part is only what a person at the terminal does: put cards in the readers and type a
 * PIN. Everything else is the SDK's public calls; what came back is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalExample {

	@Test
	public void run() throws Exception {
		// the host's part
		Cards.insert(Cards.ICC + 0, "emv-card");
		Cards.insert(Cards.PICC, "tag-15693");
		Keypad.type("1234\n");

		// a receipt with text and a bitmap, and the same as a picture
		Bitmap logo = Bitmap.createBitmap(64, 8, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.WHITE);
		for (int x = 0; x < 64; x += 2) {
			for (int y = 0; y < 8; y++) {
				logo.setPixel(x, y, Color.BLACK);
			}
		}
		PrintManager printer = PrintManager.getInstance();
		printer.prnInit();
		printer.prnStr("EXAMPLE SHOP\nCOFFEE        3.20\nTOTAL         3.20\n", null);
		printer.prnBitmap(logo);
		printer.prnStart();
		File[] receipts = Printer.receipts();
		File receipt = receipts[receipts.length - 1];
		System.out.println("printed " + receipt + ":\n" + new String(Files.readAllBytes(receipt.toPath()), "UTF-8"));
		CanvasHelper canvas = CanvasHelper.getInstance();
		canvas.canvasOpen();
		canvas.canvasStr("EXAMPLE SHOP");
		canvas.canvasBitmap(logo, 128);
		Bitmap page = canvas.getBitmap();
		canvas.canvasClose();
		System.out.println("canvas: " + page.getWidth() + "x" + page.getHeight() + " dots");

		// an IC card: power on, select the payment directory
		IccManager icc = IccManager.getInstance();
		System.out.println("ICC ATR " + hex(icc.iccInit((byte) 0)));
		APDU_SEND select = new APDU_SEND();
		select.Command = unhex("00A40400");
		byte[] pse = "1PAY.SYS.DDF01".getBytes("US-ASCII");
		select.Lc = (short) pse.length;
		System.arraycopy(pse, 0, select.DataIn, 0, pse.length);
		select.Le = 256;
		APDU_RESP r = icc.iccIsoCommand((byte) 0, select);
		System.out.printf("ICC SELECT PSE -> %02X%02X, %d bytes%n", r.SWA, r.SWB, r.LenOut);
		icc.iccClose((byte) 0);

		// a contactless ISO 15693 tag, with the frames SKPAX sends
		PiccManager picc = PiccManager.getInstance();
		picc.piccOpen();
		picc.piccInitIso15693((byte) 0);
		System.out.println("15693 inventory -> " + hex(picc.piccCmdExchange(unhex("260100"), 2048)));
		System.out.println("15693 write block 1 -> " + hex(picc.piccCmdExchange(unhex("022101" + "41424344"), 2048)));
		System.out.println("15693 read block 1 -> " + hex(picc.piccCmdExchange(unhex("022001"), 2048)));
		picc.piccClose();

		// a master key and a PIN key under it, then a PIN block of the PIN typed
		PedManager ped = PedManager.getInstance();
		ST_KEY_INFO tmk = new ST_KEY_INFO();
		tmk.ucDstKeyType = PedManager.PED_TMK;
		tmk.ucDstKeyIdx = 1;
		tmk.iDstKeyLen = 16;
		System.arraycopy(unhex("0123456789ABCDEFFEDCBA9876543210"), 0, tmk.aucDstKeyValue, 0, 16);
		ped.pedWriteKey(tmk, null);
		ST_KEY_INFO tpk = new ST_KEY_INFO();
		tpk.ucSrcKeyType = PedManager.PED_TMK;
		tpk.ucSrcKeyIdx = 1;
		tpk.ucDstKeyType = PedManager.PED_TPK;
		tpk.ucDstKeyIdx = 1;
		tpk.iDstKeyLen = 16;
		System.arraycopy(unhex("B0D3CC16F2FC4E1CB0D3CC16F2FC4E1C"), 0, tpk.aucDstKeyValue, 0, 16);
		ped.pedWriteKey(tpk, null);
		byte[] block = ped.pedGetPinBlock((byte) 1, "4", "4761739001010010".getBytes("US-ASCII"), (byte) 0x00, 5000);
		System.out.println("PIN block under TPK 1 -> " + hex(block));

		// a file on the secure side
		FileOperateManager fs = FileOperateManager.getInstance();
		int fd = fs.open("example.dat", FileOperateManager.O_CREATE | FileOperateManager.O_RDWR);
		fs.write(fd, "BATCH 0001".getBytes("US-ASCII"));
		fs.seek(fd, 0, FileOperateManager.SEEK_SET);
		System.out.println("secure file read back -> " + new String(fs.read(fd, 64), "US-ASCII"));
		fs.close(fd);
		fs.remove("example.dat");
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
