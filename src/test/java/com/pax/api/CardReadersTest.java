/*
 * Exercises IccManager, PiccManager and MagManager against simulated cards that pax.terminal.Cards
 * inserts, removes or swipes. The tests check the bytes each card answers and the exception code
 * for each misuse. setUp starts every test with a contact card in slot 0 and a contactless card in
 * the field, and later steps swap or remove cards.
 */
package com.pax.api;

import android.app.Application;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ICC_PRAR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import pax.terminal.Cards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Contact, contactless and magnetic stripe cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardReadersTest {

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("cards");
		// iccDetect((byte) 0) and iccInit((byte) 0) below work with the card inserted under this
		// name.
		Cards.insert(Cards.ICC + 0, "emv-card");
		Cards.insert(Cards.PICC, "contactless-card");
	}

	/**
	 * Each pair of characters becomes one byte, so "9000" gives {0x90, 0x00}. An odd trailing
	 * character is dropped because the length is halved, and non-hex text makes parseInt throw.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Masking with 0xff stops sign extension, so byte 0xFE prints as "FE".
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The header must hold at least four bytes (CLA, INS, P1, P2) or arraycopy throws. Lc is set
	 * to the data length, and Le is 256 to ask for up to 256 bytes back.
	 */
	static APDU_SEND apdu(String header, String data) {
		APDU_SEND a = new APDU_SEND();
		System.arraycopy(hex(header), 0, a.Command, 0, 4);
		byte[] d = hex(data);
		a.Lc = (short) d.length;
		System.arraycopy(d, 0, a.DataIn, 0, d.length);
		a.Le = 256;
		return a;
	}

	@Test
	public void readsAContactCard() throws Exception {
		IccManager icc = IccManager.getInstance();
		assertTrue(icc.iccDetect((byte) 0));
		try {
			// A command sent before iccInit powers the card fails with NO_RESET_CARD; iccInit then
			// returns the card's 11-byte answer to reset.
			icc.iccIsoCommand((byte) 0, apdu("00A40400", "315041592E5359532E4444463031"));
			fail("the card is not powered yet");
		} catch (IccException e) {
			assertEquals(IccException.NO_RESET_CARD, e.exceptionCode);
		}
		assertEquals("3B6700002920006F789000", hex(icc.iccInit((byte) 0), 11));

		APDU_RESP r = icc.iccIsoCommand((byte) 0, apdu("00A40400", "315041592E5359532E4444463031"));
		// SWA and SWB together form the status word: 9000 for the selected name, 6A82 for an
		// unknown one.
		assertEquals("9000", String.format("%02X%02X", r.SWA, r.SWB));
		assertEquals("6F1E840E", hex(r.DataOut, 4));
		assertEquals(32, r.LenOut);
		r = icc.iccIsoCommand((byte) 0, apdu("00A40400", "A0000000049999"));
		assertEquals("6A82", String.format("%02X%02X", r.SWA, r.SWB));

		ICC_PRAR para = icc.iccSetup((byte) 0, (byte) 0, new ICC_PRAR());
		assertEquals(9600, para.baudRate);
		// While locked, Cards.remove throws IllegalStateException. After unlocking, removal works,
		// and the next command reports PULLOUT_CARD.
		icc.iccLockCard();
		try {
			Cards.remove(Cards.ICC + 0);
			fail("a locked card stays in");
		} catch (IllegalStateException expected) {
		}
		icc.iccUnlockCard();
		Cards.remove(Cards.ICC + 0);
		assertFalse(icc.iccDetect((byte) 0));
		try {
			icc.iccIsoCommand((byte) 0, apdu("00B2010C", ""));
			fail();
		} catch (IccException e) {
			assertEquals(IccException.PULLOUT_CARD, e.exceptionCode);
		}
		icc.iccClose((byte) 0);
	}

	@Test
	public void readsContactlessCards() throws Exception {
		PiccManager picc = PiccManager.getInstance();
		picc.piccOpen();
		PiccManager.PiccCardInfo card = picc.piccDetect((byte) 'A');
		assertEquals('A', card.CardType);
		assertEquals("08A1B2C3", hex(card.SerialInfo, card.SerialInfo.length));
		// An APDU is sent to the contactless card found as type 'A', and the exchange must end in
		// status 9000.
		APDU_RESP r = picc.piccIsoCommand((byte) 0, apdu("00A40400", "325041592E5359532E4444463031"));
		assertEquals("9000", String.format("%02X%02X", r.SWA, r.SWB));

		Cards.insert(Cards.PICC, "mifare-card");
		card = picc.piccDetect((byte) 'M');
		assertEquals('M', card.CardType);
		try {
			// A block read before m1Authority fails with FAN_NOT_VERIFY, and the wrong key for
			// block 4 fails with M1_CARD_VERIFY_ERR; only key A0A1A2A3A4A5 opens it.
			picc.m1ReadBlock((byte) 4);
			fail("the sector is not authenticated");
		} catch (PiccException e) {
			assertEquals(PiccException.FAN_NOT_VERIFY, e.exceptionCode);
		}
		try {
			picc.m1Authority((byte) 0x60, (byte) 4, hex("FFFFFFFFFFFF"), card.SerialInfo);
			fail("sector 1 has its own key");
		} catch (PiccException e) {
			assertEquals(PiccException.M1_CARD_VERIFY_ERR, e.exceptionCode);
		}
		picc.m1Authority((byte) 0x60, (byte) 4, hex("A0A1A2A3A4A5"), card.SerialInfo);
		// After operation 0xC1 with 25 in the first byte, block 4 reads 7D000000, which is 125
		// with the low byte first.
		picc.m1Operate((byte) 0xC1, (byte) 4, new byte[] { 25, 0, 0, 0 }, (byte) 0);
		assertEquals("7D000000", hex(picc.m1ReadBlock((byte) 4), 4));
		picc.m1WriteBlock((byte) 5, "SECOND BLOCK 16B".getBytes(StandardCharsets.US_ASCII));
		assertEquals("SECOND BLOCK 16B", new String(picc.m1ReadBlock((byte) 5), StandardCharsets.US_ASCII));
		Cards.remove(Cards.PICC);
		// Once the card is removed from the field, piccDetect finds nothing and returns null.
		picc.piccRemove((byte) 0, (byte) 0);
		assertNull(picc.piccDetect((byte) 0x76));
		picc.piccClose();
	}

	@Test
	public void readsAndWritesAnIso15693Tag() throws Exception {
		Cards.insert(Cards.PICC, "tag-15693");
		PiccManager picc = PiccManager.getInstance();
		picc.piccOpen();
		// Raw frames go through piccCmdExchange. Each answer starts with a flag byte: 00 carries
		// data, and 01 is followed by an error code (12 for writing block 7, 10 for reading block
		// 9).
		picc.piccInitIso15693((byte) 0);
		// the frames SKPAX sends: inventory, read block, write block
		byte[] inventory = picc.piccCmdExchange(hex("260100"), 2048);
		assertEquals("000078563412500104E0", hex(inventory, inventory.length));
		assertEquals("0031323334", hex(picc.piccCmdExchange(hex("022000"), 2048), 5));
		// Writing CAFEBABE to block 2 answers 00, and the read that follows returns those four
		// bytes.
		assertArrayEquals(hex("00"), picc.piccCmdExchange(hex("022102CAFEBABE"), 2048));
		assertEquals("00CAFEBABE", hex(picc.piccCmdExchange(hex("022002"), 2048), 5));
		assertEquals("0112", hex(picc.piccCmdExchange(hex("02210701020304"), 2048), 2));
		assertEquals("0110", hex(picc.piccCmdExchange(hex("022009"), 2048), 2));
		try {
			// A null frame is refused with exceptionCode 1.
			picc.piccCmdExchange(null, 2048);
			fail();
		} catch (PiccException e) {
			assertEquals(1, e.exceptionCode);
		}
		picc.piccClose();
	}

	@Test
	public void readsAMagneticStripe() throws Exception {
		MagManager mag = MagManager.getInstance();
		mag.magOpen();
		assertFalse(mag.magSwiped());
		Cards.swipe("mag-card");
		assertTrue(mag.magSwiped());
		MagManager.TrackInfo t = mag.magRead();
		assertEquals("4761739001010010=25122011000000000000", t.track2);
		assertTrue(t.track1.startsWith("B4761739001010010^CARDHOLDER"));
		// Track 3 comes back as an empty string rather than null for this card.
		assertEquals("", t.track3);
		try {
			// Each swipe can be read once; a second magRead throws MagException with code 0.
			mag.magRead();
			fail("the swipe was read");
		} catch (MagException e) {
			assertEquals(0, e.exceptionCode);
		}
		mag.magClose();
	}
}
