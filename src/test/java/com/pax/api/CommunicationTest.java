/*
 * Tests PortManager and ModemManager against simulated lines from pax.terminal: the test feeds
 * bytes in and takes what the terminal sent out. One test overrides ro.product.model to D800 so
 * that port 0 talks over the ApCom line. It calls finalize on the singleton before and after, so
 * that the override and its reset each apply to a new instance.
 */
package com.pax.api;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;

import pax.terminal.ApCom;
import pax.terminal.Modem;
import pax.terminal.Ports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Serial ports and the dial-up modem. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunicationTest {

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("communication");
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	@Test
	public void talksOverASerialPort() throws Exception {
		PortManager port = PortManager.getInstance();
		try {
			// Settings are baud, data bits, parity and stop bits; 3 stop bits is refused with
			// INVALID_COMMUNICATION_PARAMETER.
			port.portOpen((byte) 1, "115200,8,n,3");
			fail();
		} catch (PortException e) {
			assertEquals(PortException.INVALID_COMMUNICATION_PARAMETER, e.exceptionCode);
		}
		port.portOpen((byte) 1, "115200,8,n,1");
		Ports.line(1).feed(ascii("PING"));
		assertEquals(4, port.portAvailableDataLen((byte) 1));
		// portPeep returns the first two bytes without consuming them, so portRecvs still gets all
		// four; a second receive then times out empty.
		assertArrayEquals(ascii("PI"), port.portPeep((byte) 1, (short) 2));
		assertArrayEquals(ascii("PING"), port.portRecvs((byte) 1, 16, 500));
		assertEquals(0, port.portRecvs((byte) 1, 16, 50).length);
		port.portSends((byte) 1, ascii("PONG"));
		assertArrayEquals(ascii("PONG"), Ports.line(1).take());
		// After portSends the transmit pool holds nothing, so the check gives 0.
		assertEquals(0, port.portTxPoolCheck((byte) 1));
		port.portClose((byte) 1);
		try {
			port.portSends((byte) 1, ascii("X"));
			fail();
		} catch (PortException e) {
			assertEquals(PortException.CHANNEL_ISNOT_OPEN, e.exceptionCode);
		}
	}

	@Test
	public void theD800sFirstPortIsTheAppProcessors() throws Exception {
		PortManager.getInstance().finalize();
		ShadowSystemProperties.override("ro.product.model", "D800");
		try {
			PortManager port = PortManager.getInstance();
			try {
				// On the D800, port 0 refuses 115200 with even parity but accepts 9600 with no
				// parity.
				port.portOpen((byte) 0, "115200,8,e,1");
				fail("that port does not take 115200 with parity");
			} catch (PortException e) {
				assertEquals(PortException.INVALID_COMMUNICATION_PARAMETER, e.exceptionCode);
			}
			port.portOpen((byte) 0, "9600,8,n,1");
			ApCom.line().feed(ascii("HELLO"));
			assertArrayEquals(ascii("HELLO"), port.portRecvs((byte) 0, 5, 500));
			port.portSends((byte) 0, ascii("OK"));
			assertArrayEquals(ascii("OK"), ApCom.line().take());
			port.portClose((byte) 0);
		} finally {
			PortManager.getInstance().finalize();
			ShadowSystemProperties.override("ro.product.model", "");
		}
	}

	@Test
	public void dialsAndExchangesDataOverTheModem() throws Exception {
		ModemManager modem = ModemManager.getInstance();
		modem.modemReset();
		// Dialling 4002 leaves modemCheck reporting MODEM_LINE_BUSY; dialling 4001 connects and
		// gives 0.
		modem.modemDial(null, "4002", (byte) 0);
		assertEquals(ModemException.MODEM_LINE_BUSY, modem.modemCheck());
		modem.modemDial(null, "4001", (byte) 0);
		assertEquals(0, modem.modemCheck());
		modem.modemTxd(ascii("AUTH 12.50"));
		assertArrayEquals(ascii("AUTH 12.50"), Modem.line().take());
		Modem.line().feed(ascii("APPROVED"));
		assertArrayEquals(ascii("APPROVED"), modem.modemRxd());
		// After onHook, both modemCheck and modemTxd report MODEM_UNCONNECTED.
		modem.onHook();
		assertEquals(ModemException.MODEM_UNCONNECTED, modem.modemCheck());
		try {
			modem.modemTxd(ascii("X"));
			fail();
		} catch (ModemException e) {
			assertEquals(ModemException.MODEM_UNCONNECTED, e.exceptionCode);
		}
	}

	@Test
	public void givesBackTheModemsReplyToAnAtCommand() throws Exception {
		// The modem's reply to the plain AT command is returned as the bytes "OK".
		assertArrayEquals(ascii("OK"), ModemManager.getInstance().modemExCommand("AT", (short) 100));
	}
}
