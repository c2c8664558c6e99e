/*
 * Checks fixed rules of the SDK without a device. These are struct serialization byte by byte,
 * exception codes and messages chosen from raw codes or error texts, and a print-plugin call made
 * through the generated Binder proxy and stub.
 */
package com.pax.api;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.brimenix.os.IPaxPrintPluginManager;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.FILE_INFO;
import com.pax.api.model.ST_FONT;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_RSA_KEY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileDescriptor;

import pax.terminal.PrintPluginService;

import static com.pax.api.CardReadersTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the SDK's calls rest on: its structs' byte layouts, its exceptions' codes and texts, the print plugin's Binder contract. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

	@Test
	public void structsAreLittleEndianInDeclarationOrder() {
		APDU_SEND a = new APDU_SEND();
		a.Command = hex("00A40400");
		a.Lc = 0x0102;
		a.Le = 0x0100;
		byte[] b = a.serialToBuffer();
		// The total is 4 command bytes, 2 for Lc, 512 in between and 2 for Le.
		assertEquals(4 + 2 + 512 + 2, b.length);
		// Lc 0x0102 is written low byte first, as 02 01, right after the command.
		assertArrayEquals(hex("00A404000201"), java.util.Arrays.copyOf(b, 6));
		// Le starts at 4 + 2 + 512 = 518, and 0x0100 is written as 00 01.
		assertArrayEquals(hex("0001"), java.util.Arrays.copyOfRange(b, 518, 520));
		APDU_SEND back = new APDU_SEND();
		back.serialFromBuffer(b);
		assertEquals(0x0102, back.Lc);

		ST_KCV_INFO k = new ST_KCV_INFO();
		k.iCheckMode = 1;
		k.aucCheckBuf[0] = 0x7F;
		byte[] kb = k.serialToBuffer();
		// The int 1 takes four bytes, 01 00 00 00, before the check buffer.
		assertArrayEquals(hex("010000007F"), java.util.Arrays.copyOf(kb, 5));

		ST_FONT f = new ST_FONT();
		f.serialFromBuffer(hex("0100000018000000180000000100000000000000"));
		// These are five 4-byte little-endian ints; hex 18 is 24.
		assertArrayEquals(new int[] { 1, 24, 24, 1, 0 }, f.toIntArray());
		assertEquals(40, new FILE_INFO().serialToBuffer().length);
		assertEquals(4 + 512 + 4 + 512 + 128, new ST_RSA_KEY().serialToBuffer().length);

		DEVICE_INFO d = new DEVICE_INFO();
		d.printerMaxPageWidth = 576;
		// 576 is 0x0240, stored as 40 02 at offset 22.
		assertArrayEquals(hex("4002"), java.util.Arrays.copyOfRange(d.serialToBuffer(), 22, 24));
	}

	@Test
	public void exceptionsNameTheirCodes() {
		assertEquals("Multi-card conflict", new PiccException(PiccException.MUTI_CARD_ERR).getMessage());
		// The message of an unknown code is just its number.
		assertEquals("5", new PiccException((byte) 5).getMessage());
		// A known error text maps to a fixed code: 100 for no support and 102 for a busy RPC.
		// Another text such as "socket closed" gives 99.
		PiccException unsupported = PiccException.getPiccException(BaseException.NO_SUPPORT_MESSAGE);
		assertEquals(100, unsupported.exceptionCode);
		assertEquals("Not Support for this device", unsupported.getMessage());
		assertEquals(102, PedException.getPedException(BaseException.RPC_BUSY_MESSAGE).exceptionCode);
		assertEquals(99, BaseSystemException.getBaseSystemException("socket closed").exceptionCode);
		assertEquals("Key does not exist.", new PedException(PedException.PED_RET_ERR_NO_KEY).getMessage());
		assertEquals("Month error", new BaseSystemException((byte) 2).getMessage());
		assertTrue(BaseException.isNoSupportMessage("RpcNoSupportException"));
		assertFalse(BaseException.isRpcBusyMessage(null));
	}

	@Test
	public void thePrintPluginAnswersThroughItsBinderContract() throws Exception {
		PrintPluginService service = new PrintPluginService();
		// a binder of another process: no local interface, so calls go through the Proxy and onTransact
		IBinder remote = new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				// Returning null makes Stub.asInterface wrap this binder in a Proxy instead of
				// handing back a local object.
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
				return service.onTransact(code, data, reply, flags);
			}

			@Override
			public void dump(FileDescriptor fd, String[] args) {
			}
		};
		IPaxPrintPluginManager plugin = IPaxPrintPluginManager.Stub.asInterface(remote);
		assertTrue(plugin.setPrintServiceEnable("com.example.print", "com.example.print.PrintService", true));
		// An empty package name is refused and is not added, as the enabled list checked next
		// shows.
		assertFalse(plugin.setPrintServiceEnable("", "x", true));
		assertEquals("[com.example.print/com.example.print.PrintService]", service.enabled().toString());
	}
}
