package com.lanletix.hf.demo;

import android.app.Application;
import android.widget.EditText;

import com.lanletix.hf.HFReader;
import com.lanletix.hf.ISO15693CardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.rfid.TagField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: the HF demos on the card reader: the Mifare screen finds the card of stubs/uhf/tags.json,
 * authenticates its sector, reads and writes a block; the ISO 15693 screen reads the first card's
 * block 0 and writes its first two blocks as it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HfDemoTest {

	@Before
	public void setUp() {
		TagField.reset();
	}

	@Test
	public void mifareDemoFindsAuthenticatesReadsAndWritesABlock() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText tips = demo.findViewById(com.chad.library.R.id.BaseQuickAdapter_databinding_support);

		demo.findViewById(com.sk.customize.R.id.BaseQuickAdapter_viewholder_support).performClick();
		assertEquals("", tips.getText().toString());   // not authenticated: nothing read
		demo.findViewById(com.sk.customize.R.id.BaseQuickAdapter_dragging_support).performClick();
		demo.findViewById(com.sk.customize.R.id.BaseQuickAdapter_swiping_support).performClick();
		demo.findViewById(com.sk.customize.R.id.BaseQuickAdapter_viewholder_support).performClick();
		demo.findViewById(com.sk.cfw.selsaria.R.id.about).performClick();
		demo.findViewById(com.sk.customize.R.id.BaseQuickAdapter_viewholder_support).performClick();

		assertEquals("UID:A1B2C3D4\n"
				+ "认证状态:0\n"
				+ "ReadData:00000000000000000000000000000000\n"
				+ "写入状态:0\n"
				+ "ReadData:11112222333344445555666677778888\n", tips.getText().toString());
	}

	// Once the screen is closed its reader is closed too: the find answers no card.
	@Test
	public void mifareDemoClosesItsReaderWithTheScreen() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		EditText tips = controller.get().findViewById(com.chad.library.R.id.BaseQuickAdapter_databinding_support);
		controller.pause().stop().destroy();
		controller.get().findViewById(com.sk.customize.R.id.BaseQuickAdapter_dragging_support).performClick();
		assertEquals("", tips.getText().toString());
	}

	@Test
	public void iso15693DemoWritesTheFirstCardsFirstBlocks() {
		Robolectric.buildActivity(ISO15693Activity.class).setup();

		HFReader reader = new HFReader(14, 115200, HFReader.POWER_PSAM);
		List<ISO15693CardInfo> cards = reader.search15693Card();
		assertTrue(cards.size() == 1);
		byte[] uid = cards.get(0).getUid();
		assertEquals("AABBCCDD", Tools.Bytes2HexString(reader.read15693Block(uid, 0, 0), 4));
		assertEquals("11223344", Tools.Bytes2HexString(reader.read15693Block(uid, 0, 1), 4));
		reader.close(14);
	}
}
