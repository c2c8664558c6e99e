/*
 * Drives each memory-card manager against a card put in place with Cards.insert: the test opens
 * the card through the manager's singleton, checks its answer to reset or its stored bytes, and
 * then checks two things. Writes succeed only once the card's code or password has been verified,
 * and out-of-range or protected addresses raise the manager's own exception code. Each card is
 * opened before its reads and writes and is closed or powered off at the end.
 */
package com.pax.api;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import pax.terminal.Cards;

import static com.pax.api.CardReadersTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Memory cards: AT24Cxx, SLE4442, SLE4428 and the AT88SC family. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryCardsTest {

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("memory");
	}

	@Test
	public void readsAndWritesAnAt24Eeprom() throws Exception {
		Cards.insert(Cards.MEMORY, "at24-card");
		AT24CxxManager at24 = AT24CxxManager.getInstance();
		at24.openAT24Cxx(0, 1, (byte) 0);
		assertEquals("MEMORY", new String(at24.readAT24Cxx(0, 0, 6), StandardCharsets.US_ASCII));
		at24.writeAT24Cxx(0, 100, "TOP-UP".getBytes(StandardCharsets.US_ASCII));
		assertEquals("TOP-UP", new String(at24.readAT24Cxx(0, 100, 6), StandardCharsets.US_ASCII));
		try {
			// Reading 10 bytes from address 250 makes the range run to 260, and this card rejects
			// that with an address error rather than returning a short read.
			at24.readAT24Cxx(0, 250, 10);
			fail();
		} catch (AT24CxxException e) {
			assertEquals(AT24CxxException.AT24Cxx_PARA_ADDR_ERR, e.exceptionCode);
		}
		at24.closeAT24Cxx(0);
	}

	@Test
	public void writesAnSle4442OnlyWithItsSecurityCode() throws Exception {
		Cards.insert(Cards.MEMORY, "sle4442-card");
		Sle4442Manager sle = Sle4442Manager.getInstance();
		sle.Sle4442Open(0);
		assertArrayEquals(hex("A2131091"), sle.Sle4442Reset(0));
		try {
			// Until Sle4442VerifySc succeeds, even a write to an address outside the protected
			// bytes is refused with the read/write error.
			sle.Sle4442WriteMMem(0, 64, 2, hex("1234"));
			fail("the security code was not given");
		} catch (Sle4442Exception e) {
			assertEquals(Sle4442Exception.SLE4442_RdWr_ERR, e.exceptionCode);
		}
		try {
			sle.Sle4442VerifySc(0, hex("123456"));
			fail();
		} catch (Sle4442Exception e) {
			assertEquals(Sle4442Exception.SLE4442_VER_SC_ERR, e.exceptionCode);
		}
		// Once the correct code is given, the write at address 64 succeeds, but the protected
		// bytes at address 0 are still refused.
		sle.Sle4442VerifySc(0, hex("FFFFFF"));
		sle.Sle4442WriteMMem(0, 64, 2, hex("1234"));
		assertArrayEquals(hex("1234"), sle.Sle4442ReadMMem(0, 64, 2));
		try {
			sle.Sle4442WriteMMem(0, 0, 1, hex("00"));
			fail("the first bytes are protected");
		} catch (Sle4442Exception e) {
			assertEquals(Sle4442Exception.SLE4442_RdWr_ERR, e.exceptionCode);
		}
		sle.Sle4442Close(0);
	}

	@Test
	public void protectsSle4428Bytes() throws Exception {
		Cards.insert(Cards.MEMORY, "sle4428-card");
		Sle4428Manager sle = Sle4428Manager.getInstance();
		sle.Sle4428Open((byte) 0);
		assertArrayEquals(hex("92231091"), sle.Sle4428Reset((byte) 0));
		// The PIN counter of this card starts at 8.
		assertEquals(8, sle.Sle4428ReadPinCounter((byte) 0));
		sle.Sle4428VerifyPin((byte) 0, hex("FFFF"));
		sle.Sle4428WriteWithPB((byte) 0, (short) 10, (short) 2, hex("ABCD"));
		// Reading with protection bits returns the 2 data bytes and then one flag byte for each of
		// them, here 01 and 01, because WriteWithPB protected both.
		assertArrayEquals(hex("ABCD0101"), sle.Sle4428ReadWithPB((byte) 0, (short) 10, (short) 2));
		try {
			sle.Sle4428WriteWithoutPB((byte) 0, (short) 10, (short) 1, hex("00"));
			fail("the byte is protected");
		} catch (Sle4428Exception e) {
			assertEquals(Sle4428Exception.SLE4428_RDWR_ERR, e.exceptionCode);
		}
		sle.Sle4428Close((byte) 0);
	}

	@Test
	public void opensAt88ZonesWithTheirPasswords() throws Exception {
		Cards.insert(Cards.MEMORY, "at88sc1608-card");
		AT88SC1608Manager at = AT88SC1608Manager.getInstance();
		assertArrayEquals(hex("3BB21116"), at.openAT88SC1608((byte) 0));
		at.setAT88SC1608UZA((byte) 0, 0);
		try {
			// Selecting zone 0 is not enough on its own: programming fails until
			// verifyAT88SC1608SC below has run.
			at.progAT88SC1608UZ((byte) 0, 0, hex("01"));
			fail();
		} catch (AT88SC1608Exception e) {
			assertEquals(AT88SC1608Exception.AT88SC1608_VER_SC_ERR, e.exceptionCode);
		}
		at.verifyAT88SC1608SC((byte) 0, 0, 0, hex("111111"));
		at.progAT88SC1608UZ((byte) 0, 8, hex("C0FFEE"));
		assertArrayEquals(hex("C0FFEE"), at.readAT88SC1608UZ((byte) 0, 8, 3));
		at.closeAT88SC1608((byte) 0);

		// A second card replaces the first, so the AT88SC102 steps run only after the AT88SC1608
		// has been closed.
		Cards.insert(Cards.MEMORY, "at88sc102-card");
		AT88SC102Manager at102 = AT88SC102Manager.getInstance();
		at102.AT88SC102PowerOn(0);
		assertArrayEquals(hex("01020304"), at102.AT88SC102ReadString(0, 0, 4));
		at102.AT88SC102VerifySC(0, hex("F0F0"));
		at102.AT88SC102PowerOff(0);
	}
}
