/*
 * Exercises the terminal's system-service managers under Robolectric. Each test gets a fresh
 * terminal home and the service registrations in setUp, drives one manager, and asserts the fixed
 * answers the registered services give. Listener results are read as soon as the triggering call
 * returns, so the tests rely on callbacks arriving before that call ends. Where a test changes a
 * system property or needs a singleton built anew, it clears the cached instance by reflection
 * and, for Ethernet, restores the property in a finally block.
 */
package com.pax.api;

import android.app.Application;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import com.brimenix.os.IProbeListener;
import com.brimenix.os.PaxOperatorInfo;
import com.pax.api.collector.DeviceUsageCollector;
import com.pax.api.collector.PaxBatterySipper;
import com.pax.api.customer.HXBankKeyManager;
import com.pax.api.customer.HYCertManager;
import com.pax.api.customer.LakalaManager;
import com.pax.api.customer.UMSManager;
import com.pax.api.fingerprint.PaxFingerprintException;
import com.pax.api.fingerprint.PaxFingerprintListener;
import com.pax.api.fingerprint.PaxFingerprintManager;
import com.pax.api.model.ETHERNET_PARA;
import com.pax.api.network.FilterItem;
import com.pax.api.network.PaxNetWorkControlManager;
import com.pax.api.network.PaxNetworkMonitorManager;
import com.pax.api.network.PaxPhoneManager;
import com.pax.api.network.PaxRadioInteractorCallback;
import com.pax.api.network.PaxTrafficManager;
import com.pax.api.network.PaxVpnManager;
import com.pax.api.network.PaxWifiProbeManager;
import com.pax.api.network.VisitItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import pax.terminal.FingerService;
import pax.terminal.RadioService;
import pax.terminal.SmartDeviceService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The terminal's system services: Ethernet, network policy, usage, fingerprints and the customers' extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemServicesTest {

	/**
	 * Per-test folder; finger() writes its fingerprint pictures here.
	 */
	private File home;

	@Before
	public void setUp() throws Exception {
		// freshHome deletes target/terminal-test/services, points pax.terminal.home at it and
		// resets Terminal, so files a previous test wrote are gone.
		home = TerminalHost.freshHome("services");
		// Each Services entry is added to ShadowServiceManager under its name; the managers below
		// look their binder services up there.
		TerminalHost.registerServices();
	}

	@Test
	public void setsUpEthernet() throws Exception {
		EthernetManager eth = EthernetManager.getInstance(RuntimeEnvironment.getApplication());
		eth.ethOpen();
		assertEquals(EthernetManager.ETHER_STATE_CONNECTED, eth.getEthernetConnectState());
		assertEquals("192.168.10.23", eth.ethGet().host_ip);
		try {
			eth.ethSet(new ETHERNET_PARA("10.0.0.1", "255.255.255.0", "10.0.0.256", "10.0.0.1", null, (byte) 0));
			fail();
		} catch (EthernetException e) {
			assertEquals(-8, e.exceptionCode);
		}
		eth.ethSet(new ETHERNET_PARA("10.0.0.5", "255.255.255.0", "10.0.0.1", "10.0.0.1", null, (byte) 0));
		assertEquals("10.0.0.5", eth.ethGet().host_ip);
		assertTrue(eth.openDhcp());
		assertEquals("192.168.10.23", eth.ethGet().host_ip);
		eth.ethClose();
		assertEquals(EthernetManager.ETHER_STATE_DISCONNECTED, eth.getEthernetConnectState());
	}

	@Test
	public void setsUpTheD800sPlatformEthernet() throws Exception {
		// The assertions below expect that with model D800 the address comes from the
		// dhcp.eth0.ipaddress property, and the state from the platform object registered as the
		// "ethernet" system service.
		ShadowSystemProperties.override("ro.product.model", "D800");
		ShadowSystemProperties.override("dhcp.eth0.ipaddress", "172.16.0.9");
		try {
			Application app = RuntimeEnvironment.getApplication();
			android.net.ethernet.EthernetManager platform = new android.net.ethernet.EthernetManager("eth0", true);
			shadowOf(app).setSystemService("ethernet", platform);
			// the manager keeps the context it was first made with: this app is a new one
			ReflectionHelpers.setStaticField(EthernetManager.class, "uniqueInstance", null);
			EthernetManager eth = EthernetManager.getInstance(app);
			eth.ethOpen();
			assertEquals(EthernetManager.ETHER_STATE_CONNECTED, eth.getEthernetConnectState());
			assertEquals("172.16.0.9", eth.ethGet().host_ip);
			platform.setCablePlugged(false);
			assertEquals("0.0.0.0", eth.ethGet().host_ip);
		} finally {
			// Both are reset so later tests build the manager again, with the default model and
			// the shared application.
			ShadowSystemProperties.override("ro.product.model", "");
			ReflectionHelpers.setStaticField(EthernetManager.class, "uniqueInstance", null);
		}
	}

	@Test
	public void appliesTheNetworkPolicy() throws Exception {
		PaxNetWorkControlManager control = PaxNetWorkControlManager.getInstance();
		// Starts from empty lists, so the single stored filter item checked below is the one added
		// here.
		control.delAllItems();
		assertEquals(0, control.addAppFilterItem(new FilterItem(1, "com.example.pos", "203.0.113.7")));
		// A filter item equal in id, package and address is refused with -1 and not stored twice,
		// as the list size of 1 shows.
		assertEquals(-1, control.addAppFilterItem(new FilterItem(1, "com.example.pos", "203.0.113.7")));
		assertEquals(1, control.listAppFilterItems("com.example.pos").size());
		assertEquals(0, control.addSysForbidItem("bad.example"));
		assertEquals(0, control.addSysAllowItem("good.example"));
		assertEquals("good.example", control.listSysAllowItems().get(0));
		assertTrue(control.clearDnsCache());

		// The registered monitor service has one visit record for this package in the range,
		// counted 14 times.
		List<VisitItem> visits = PaxNetworkMonitorManager.getInstance().listVisitItems("com.example.pos", "20240101", "20241231", 1);
		assertEquals(1, visits.size());
		assertEquals(14, visits.get(0).getCount());

		PaxVpnManager vpn = PaxVpnManager.getInstance();
		// Wrong credentials give -3 and leave no connection; the right ones give 0, and the status
		// then reads 1.
		assertEquals(-3, vpn.connectVpn("127.0.0.1", "merchant01", "wrong", PaxVpnManager.TYPE_PPTP));
		assertEquals(0, vpn.connectVpn("127.0.0.1", "merchant01", "s3cret", PaxVpnManager.TYPE_PPTP));
		assertEquals(1, vpn.getVpnStatus());
		vpn.disconnectVpn();

		PaxTrafficManager traffic = PaxTrafficManager.getInstance();
		// Type 1 totals two parts the service reports: 2048000 + 512000 = 2560000. Type 3 is not a
		// known type and gives -1.
		assertEquals(2048000 + 512000, traffic.getTotalDataTraffic(1, 1, System.currentTimeMillis()));
		assertEquals(-1, traffic.getTotalDataTraffic(3, 1, System.currentTimeMillis()));

		List<String> found = new ArrayList<>();
		// Discovery runs to its end inside startDiscover: two onFound results and then onFinished,
		// so "done" sits at index 2.
		PaxWifiProbeManager.getInstance().startDiscover(new IProbeListener.Stub() {
			@Override
			public void onFound(String result) {
				found.add(result);
			}

			@Override
			public void onFinished() {
				found.add("done");
			}
		});
		assertEquals("AA:BB:CC:00:11:22,-42,EXAMPLE-AP", found.get(0));
		assertEquals("done", found.get(2));
	}

	@Test
	public void managesTheSimAndMobileNetwork() throws Exception {
		PaxPhoneManager phone = PaxPhoneManager.getInstance();
		// Slot 0 maps to sub id 1, the id used in the calls below.
		assertArrayEquals(new int[] { 1 }, phone.getSubId(0));
		List<PaxOperatorInfo> ops = phone.getCellNetworkScanResults(1);
		assertEquals("46000", ops.get(0).operatorNumeric);
		// Manual selection accepts an operator taken from the scan result, but refuses one with
		// numeric 99999 that the scan did not return.
		assertTrue(phone.setNetworkSelectionModeManual(1, ops.get(1)));
		assertFalse(phone.setNetworkSelectionModeManual(1, new PaxOperatorInfo("X", "99999", "LTE")));
		phone.setDataRoamingEnabled(1, true);
		assertTrue(phone.getDataRoamingEnabled(1));
		// The call returns the AT command it sent; putting the radio into airplane mode starts
		// with AT+CFUN=4.
		assertTrue(phone.setAirplaneModeUseATCmd(0, true).startsWith("AT+CFUN=4"));
		// A one-element array, because the anonymous callback may only capture effectively final
		// locals but still needs to pass the cause out.
		int[] cause = new int[1];
		phone.registerOnDataConnErrorCauseEvent(0, true, new PaxRadioInteractorCallback.Stub() {
			@Override
			public void onDataConnErrorCause(int slotId, int c) {
				cause[0] = c;
			}
		});
		// A failure raised on the registered RadioService reaches the callback for slot 0 before
		// this call returns.
		TerminalHost.service(RadioService.class).dataConnectionFailed(0, 33);
		assertEquals(33, cause[0]);
	}

	@Test
	public void countsTheDevicesUse() throws Exception {
		DeviceUsageCollector usage = DeviceUsageCollector.getInstance();
		// The counters are fixed figures of the registered usage service: 128 scans, 420 uses of
		// device 0 and 12 failures of device 1.
		assertEquals(128, usage.getScanCount());
		assertEquals(420, usage.getUsageCount(0));
		assertEquals(12, usage.getFailCount(1));
		assertTrue(usage.getAllDeviceInfo().contains("\"model\""));
		List<PaxBatterySipper> battery = usage.getBatteryUsages();
		assertEquals(3, battery.size());
		// The first battery entry is the largest consumer, with 35.2 percent.
		assertEquals("com.example.pos", battery.get(0).getPackageWithHighestDrain());
		assertEquals(35.2, battery.get(0).getPercent(), 0.001);
	}

	/**
	 * Draws a number of dark ovals, given by stripes, on a white 160x160 square. Each oval is
	 * shifted 9 right and 7 down from the previous one and is 8 shorter; with 8 stripes the last
	 * is at (83,59) and 64 high. Different counts give pictures whose features do not match.
	 */
	private File finger(String name, int stripes) throws Exception {
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 160, 160);
		g.setColor(Color.BLACK);
		for (int i = 0; i < stripes; i++) {
			g.fillOval(20 + i * 9, 10 + i * 7, 30, 120 - i * 8);
		}
		g.dispose();
		File f = new File(home, name);
		ImageIO.write(img, "png", f);
		return f;
	}

	@Test
	public void capturesAndMatchesFingerprints() throws Exception {
		PaxFingerprintManager fp = PaxFingerprintManager.getInstance();
		fp.fingerOpen();
		List<byte[]> got = new ArrayList<>();
		PaxFingerprintListener listener = new PaxFingerprintListener.Stub() {
			@Override
			public void onCaptured(byte[] data) {
				got.add(data);
			}

			@Override
			public void onError(int errCode) {
				got.add(null);
			}
		};
		FingerService.place(finger("a.png", 8));
		// Two captures of the same 8-oval picture, then one of the 2-oval picture: entries 0, 1
		// and 2 of got.
		fp.fingerCaptureFeature(0, listener);
		fp.fingerCaptureFeature(0, listener);
		FingerService.place(finger("b.png", 2));
		fp.fingerCaptureFeature(0, listener);
		// A captured feature is 32 bytes long.
		assertEquals(32, got.get(0).length);
		// At level 3, two features of the same picture match (0), while features of different
		// pictures give -1.
		assertEquals(0, fp.fingerVerify(3, got.get(0), got.get(1)));
		assertEquals(-1, fp.fingerVerify(3, got.get(0), got.get(2)));
		fp.fingerCaptureImage(0, 0, listener);
		// The raw image is one byte per pixel: 160 * 160 = 25600.
		assertEquals(160 * 160, got.get(3).length);
		// With no finger placed and a 50 ms timeout, the capture ends in onError, which the
		// listener records as null.
		FingerService.place(null);
		fp.setTimeOut(50);
		fp.fingerCaptureFeature(0, listener);
		assertNull(got.get(4));
		fp.fingerClose();
	}

	@Test
	public void opensTheFingerprintModuleOnceItsServiceIsThere() throws Exception {
		// Cleared so that getInstance builds a new manager that has not yet seen the service.
		ReflectionHelpers.setStaticField(PaxFingerprintManager.class, "uniqueInstance", null);
		PaxFingerprintManager fp = PaxFingerprintManager.getInstance();
		ShadowServiceManager.setServiceAvailability("PaxFingerService", false);
		try {
			fp.fingerOpen();
			fail();
		} catch (PaxFingerprintException e) {
			assertEquals(PaxFingerprintException.SERVICE_NOT_AVAILABLE, e.exceptionCode);
		}
		// The same manager opens once PaxFingerService is available again; no new instance is
		// needed after the failed open.
		ShadowServiceManager.setServiceAvailability("PaxFingerService", true);
		fp.fingerOpen();
		fp.fingerClose();
	}

	@Test
	public void keepsTheCustomersKeyCertificateAndSettings() throws Exception {
		assertTrue(HXBankKeyManager.writePrivKey(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, HXBankKeyManager.readPrivKey());
		// Bytes that do not parse as a certificate are refused; the PEM resource is accepted and
		// becomes the current certificate.
		assertFalse(HYCertManager.upgradeCert("not a certificate".getBytes()));
		assertTrue(HYCertManager.upgradeCert(PedSessionsTest.resource("customer-cert.pem")));
		assertEquals("CN=Customer", HYCertManager.getCurrentCert().getSubjectX500Principal().getName());

		UMSManager.setCustomerSysLogEnable(true);
		assertTrue(UMSManager.getCustomerSysLogStatus());
		UMSManager.setLogcatLevel(4);
		assertEquals(4, UMSManager.getLogcatLevel());
		UMSManager.enableBatteryPercent(true);
		// The setting is passed on to the registered SmartDeviceService, which reports it as
		// shown.
		assertTrue(TerminalHost.service(SmartDeviceService.class).batteryPercentShown());
		// A fixed figure of the registered service.
		assertEquals(7634, UMSManager.getStorageTotal());
		UMSManager.setSystemOTAEnable(false);
		assertFalse(UMSManager.isSystemOTAEnable());

		// Native verification support and its spec version are read from these properties; the
		// system spec version 1.0 comes without any override here.
		ShadowSystemProperties.override("pax.sdk.hasLKLNativeVerify", "true");
		ShadowSystemProperties.override("pax.sdk.LKLVerifySPECVer", "2.1");
		assertTrue(LakalaManager.isSupportNativeVerification());
		assertEquals("2.1", LakalaManager.getNativeVerificationSPECVersion());
		assertEquals("1.0", LakalaManager.getLKLSystemSPECVersion());
	}
}
