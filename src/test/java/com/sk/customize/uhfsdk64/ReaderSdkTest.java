/*
 * Calls reader and scanner SDK code directly, outside any form: the milerio UHFReader's connect,
 * inventory, write and read; the UART reader's custom tamper-alarm mode; SKFUEN's single read; and
 * the Huace barcode engine. Each test builds its own reader, runs it against the tags that
 * TagField holds, and checks the values the SDK returns.
 */
package com.sk.customize.uhfsdk64;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.custom.Barcode2DSoftHuace;
import com.custom.RFIDWithUHFUARTUAE;
import com.milerio.uhf.UHFReader;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

import standin.rfid.TagField;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: the reader code of the app that sits on vendor SDKs (com.milerio.uhf.UHFReader,
 * com.custom.RFIDWithUHFUARTUAE with com.rscja.deviceapi.UHFCustomAPI, com.custom.Barcode2DSoftHuace)
 * does its work on the stand-ins and the tags of stubs/uhf/tags.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderSdkTest {

	@Before
	public void setUp() {
		// TagField is reset before every test because tests here write to tags and then expect
		// exact values back.
		TagField.reset();
	}

	@Test
	public void milerioReaderInventoriesWritesAndReadsTags() {
		UHFReader reader = new UHFReader();
		byte all = (byte) 0xFF;
		// An inventory before ConnectReader returns 0x30 rather than 0, so the connect that
		// follows must come first for the inventory to succeed.
		assertEquals(0x30, reader.Inventory_G2(all, (byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 10,
				new byte[256], new int[1], new int[1]));
		assertEquals(0, reader.ConnectReader("/dev/ttyS1", 57600, 0));

		byte[] list = new byte[256];
		int[] tags = new int[1];
		int[] len = new int[1];
		assertEquals(0, reader.Inventory_G2(all, (byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 10, list, tags, len));
		assertEquals(3, tags[0]);
		// The inventory fills the list buffer, and the second tag's 12 EPC bytes sit at offsets 14
		// through 25.
		assertEquals("E28011700000020A1B2C3D02", TagField.hex(Arrays.copyOfRange(list, 14, 26)));

		// USER word 1 of the second tag, addressed by its EPC
		byte[] epc = TagField.hex("E28011700000020A1B2C3D02");
		byte[] err = new byte[1];
		assertEquals(0, reader.WriteData_G2(all, (byte) 1, (byte) 6, epc, (byte) 3, (byte) 1, TagField.hex("CAFE"), new byte[4], err));
		byte[] data = new byte[4];
		// Reading two words from word 0 gives the tag's existing word 0 (1122) followed by CAFE,
		// which was just written at word 1. This shows the write landed at the word address it was
		// given.
		assertEquals(0, reader.ReadData_G2(all, (byte) 6, epc, (byte) 3, (byte) 0, (byte) 2, new byte[4], data, err));
		assertArrayEquals(TagField.hex("1122CAFE"), data);

		// the third tag has an access password: a write without it is refused
		byte[] locked = TagField.hex("300833B2DDD9014000000003");
		assertEquals(0xFC, reader.WriteData_G2(all, (byte) 1, (byte) 6, locked, (byte) 1, (byte) 2, TagField.hex("0000"), new byte[4], err));
		assertEquals(0x0B, err[0]);
		assertEquals(0, reader.DisconnectReader());
	}

	@Test
	public void uartReaderReadsTheTamperAlarmWithTheEpcInItsCustomMode() throws Exception {
		RFIDWithUHFUARTUAE reader = RFIDWithUHFUARTUAE.getInstance_2();
		assertTrue(reader.setEPCAndTamperAlarmMode());
		UHFTAGInfo tag = reader.inventorySingleTag();
		assertEquals("E28011700000020A1B2C3D01", tag.getEPC());
		assertEquals("00000000", tag.getUser());
		assertEquals("-48.00", tag.getRssi());

		// Back in plain EPC mode, the same tag reports an empty user field instead of 00000000, so
		// the user value comes only from the custom mode.
		assertTrue(reader.setEPCMode());
		assertEquals("", reader.inventorySingleTag().getUser());
		reader.free();
	}

	@Test
	public void fuenReaderReadOnceWaitsForTheFirstTagInFrontOfIt() {
		Application app = RuntimeEnvironment.getApplication();
		SKFUEN reader = SKFUEN.getInstance(app, 30, 1, null, (AudioManager) app.getSystemService(Context.AUDIO_SERVICE),
				new HashMap<Integer, Integer>());
		assertTrue(reader.initDevice());
		// the U8 module reports its tags from its own thread after an inventory round
		assertEquals("E28011700000020A1B2C3D01", reader.ReadOnce());
	}

	@Test
	public void scanEngineGivesTheBarcodeInFrontOfIt() {
		Barcode2DSoftHuace engine = Barcode2DSoftHuace.getInstance_2();
		assertTrue(engine.open(RuntimeEnvironment.getApplication()));
		assertEquals("6901234567892", engine.startScan());
		// nothing left in front of it
		assertEquals("", engine.startScan());
		engine.close();
	}
}
