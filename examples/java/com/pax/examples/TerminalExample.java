package com.pax.examples;

import android.app.Application;

import com.pax.api.FileOperateManager;
import com.pax.api.IccManager;
import com.pax.api.PedManager;
import com.pax.api.PiccManager;
import com.pax.api.PrintManager;
import com.pax.api.TerminalHost;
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
 * The host's part is what the tests' host does (a terminal home of its own) and what a person at the
 * terminal does: put cards in the readers and type a PIN. The rest is the SDK's public calls; what
 * came back is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalExample {

	@Test
	public void run() throws Exception {
		// the host's part
		TerminalHost.freshHome("example");
		Cards.insert(Cards.ICC + 0, "emv-card");
		Cards.insert(Cards.PICC, "contactless-card");
		Keypad.type("1234\n");

		// a receipt with text and a bitmap (a black bar across its middle rows)
		PrintManager printer = PrintManager.getInstance();
		printer.prnInit();
		printer.prnStr("EXAMPLE SHOP\nCOFFEE        3.20\nTOTAL         3.20\n", null);
		printer.prnBitmap(TerminalHost.bar(32, 6, 2, 4));
		printer.prnStart();
		File[] receipts = Printer.receipts();
		File receipt = receipts[receipts.length - 1];
		System.out.println("printed " + receipt + ":\n" + new String(Files.readAllBytes(receipt.toPath()), "UTF-8"));

		// an IC card: power on, select the payment directory
		IccManager icc = IccManager.getInstance();
		System.out.println("ICC ATR " + hex(icc.iccInit((byte) 0), 11));
		APDU_RESP r = icc.iccIsoCommand((byte) 0, select("1PAY.SYS.DDF01"));
		System.out.printf("ICC SELECT 1PAY.SYS.DDF01 -> %s %02X%02X%n", hex(r.DataOut, r.LenOut), r.SWA, r.SWB);
		icc.iccClose((byte) 0);

		// a contactless card: detect it, select the contactless payment directory
		PiccManager picc = PiccManager.getInstance();
		picc.piccOpen();
		PiccManager.PiccCardInfo card = picc.piccDetect((byte) 'A');
		System.out.println("PICC type " + (char) card.CardType + ", UID " + hex(card.SerialInfo, card.SerialInfo.length));
		r = picc.piccIsoCommand((byte) 0, select("2PAY.SYS.DDF01"));
		System.out.printf("PICC SELECT 2PAY.SYS.DDF01 -> %s %02X%02X%n", hex(r.DataOut, r.LenOut), r.SWA, r.SWB);
		picc.piccClose();

		// a master key in the clear, a PIN key under it, then a PIN block of the PIN typed
		PedManager ped = PedManager.getInstance();
		ped.pedWriteKey(key(0, PedManager.PED_TMK, "0123456789ABCDEFFEDCBA9876543210"), null);
		ped.pedWriteKey(key(PedManager.PED_TMK, PedManager.PED_TPK, "B0D3CC16F2FC4E1CB0D3CC16F2FC4E1C"), null);
		byte[] block = ped.pedGetPinBlock((byte) 1, "4", "4761739001010010".getBytes("US-ASCII"), (byte) 0x00, 5000);
		System.out.println("PIN block under TPK 1 -> " + hex(block, block.length));

		// a file on the secure processor: write it, read it back
		FileOperateManager fs = FileOperateManager.getInstance();
		int fd = fs.open("example.dat", FileOperateManager.O_CREATE | FileOperateManager.O_RDWR);
		fs.write(fd, "BATCH 0001".getBytes("US-ASCII"));
		fs.seek(fd, 0, FileOperateManager.SEEK_SET);
		System.out.println("secure file read back -> " + new String(fs.read(fd, 64), "US-ASCII"));
		fs.close(fd);
	}

	/** SELECT by name of a payment directory. */
	private static APDU_SEND select(String name) throws Exception {
		APDU_SEND a = new APDU_SEND();
		a.Command = unhex("00A40400");
		byte[] d = name.getBytes("US-ASCII");
		a.Lc = (short) d.length;
		System.arraycopy(d, 0, a.DataIn, 0, d.length);
		a.Le = 256;
		return a;
	}

	/** Key 1 of dstType, its value given under key 1 of srcType (0: in the clear). */
	private static ST_KEY_INFO key(int srcType, int dstType, String value) {
		ST_KEY_INFO k = new ST_KEY_INFO();
		k.ucSrcKeyType = (byte) srcType;
		k.ucSrcKeyIdx = (byte) (srcType == 0 ? 0 : 1);
		k.ucDstKeyType = (byte) dstType;
		k.ucDstKeyIdx = 1;
		k.iDstKeyLen = value.length() / 2;
		System.arraycopy(unhex(value), 0, k.aucDstKeyValue, 0, k.iDstKeyLen);
		return k;
	}

	private static String hex(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", b[i] & 0xff));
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
