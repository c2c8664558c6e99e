/*
 * Exercises the extended PIN pad and authenticated-session managers and checks each result with
 * standard Java security classes. A generated RSA key signs a PKCS #10 request, which tlv parses
 * and which is verified with the public key read back from the pad. A working key is written under
 * a master key loaded in clear. An ECDH session derives PIN and data keys, which the test
 * recomputes from a peer key pair in the test resources. The session test calls the steps in
 * order: open, get the pad's public key, set the shared key, derive work keys, use them, close
 * all.
 */
package com.pax.api;

import android.app.Application;

import com.pax.api.model.ST_RSA_KEY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

import pax.terminal.Keypad;

import static com.pax.api.CardReadersTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The PIN pad's key generation and certificate request, its keys written under others, and its authenticated sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PedSessionsTest {

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("ped-sessions");
		KeyboardManager.getInstance().kbflush();
	}

	/** The content octets of the DER element at off, and where the next element starts: {contentStart, end}. */
	private static int[] tlv(byte[] der, int off) {
		int len = der[off + 1] & 0xff;
		int start = off + 2;
		// In the long form, the low 7 bits give how many following bytes hold the length,
		// big-endian; for example 82 01 0A means 266 content bytes, which start four bytes after
		// the tag.
		if (len > 0x80) {
			int n = len - 0x80;
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (der[start + i] & 0xff);
			}
			start += n;
		}
		return new int[] { start, start + len };
	}

	@Test
	public void signsACertificateRequestWithAKeyItMade() throws Exception {
		PedExManager pedEx = PedExManager.getInstance();
		pedEx.npPedGenRsaKey((byte) 1, (byte) 2, 2048, 1);
		String csr = pedEx.pedGenCSR((byte) 2, (byte) 1, "CN=TERMINAL 0821000123,O=EXAMPLE BANK,C=CN");
		assertTrue(csr.startsWith("-----BEGIN CERTIFICATE REQUEST-----\n"));

		byte[] der = Base64.getMimeDecoder().decode(csr.replaceAll("-----[A-Z ]+-----", ""));
		int[] outer = tlv(der, 0);
		// The request is a SEQUENCE of the request info, the signature algorithm and the signature
		// BIT STRING. info is the first element inside the outer one, and each following element
		// starts where the previous one ends.
		int[] info = tlv(der, outer[0]);
		int[] alg = tlv(der, info[1]);
		int[] sig = tlv(der, alg[1]);
		ST_RSA_KEY pub = PedManager.getInstance().pedReadRsaKey((byte) 2);
		// BigInteger with signum 1 reads the right-aligned 512-byte fields as unsigned, so their
		// leading zeros drop out.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger(1, pub.aucModulus), new BigInteger(1, pub.aucExponent)));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(key);
		// The signed bytes are the whole info element, tag and length included, from outer[0] to
		// info[1].
		s.update(der, outer[0], info[1] - outer[0]);
		// sig[0] + 1 skips the BIT STRING's unused-bits byte.
		assertTrue("the request's signature holds", s.verify(Arrays.copyOfRange(der, sig[0] + 1, sig[1])));
	}

	@Test
	public void namesTheSubjectOfARequestWrittenTheUsualWay() throws Exception {
		PedExManager pedEx = PedExManager.getInstance();
		pedEx.npPedGenRsaKey((byte) 1, (byte) 2, 2048, 1);
		String csr = pedEx.pedGenCSR((byte) 2, (byte) 1, "CN=PAYMENT TERMINAL 0821000123, O=EXAMPLE BANK, C=CN");

		// ISO-8859-1 maps each byte to one char, so the text search sees the raw DER bytes.
		String der = new String(Base64.getMimeDecoder().decode(csr.replaceAll("-----[A-Z ]+-----", "")),
				StandardCharsets.ISO_8859_1);
		assertTrue(der.contains("PAYMENT TERMINAL 0821000123"));
		assertTrue(der.contains("EXAMPLE BANK"));
	}

	@Test
	public void writesAKeyItGeneratedAndOneEncryptedUnderIt() throws Exception {
		PedExManager pedEx = PedExManager.getInstance();
		PedManager ped = PedManager.getInstance();
		// Index 7 holds a TMK the pad made itself; index 8 gets a known clear TMK, so the test can
		// encrypt the TDK under it.
		pedEx.npPedGenRandomKey(7, PedManager.PED_TMK, 16);
		assertEquals(1, ped.pedQueryKeyInfo(PedManager.PED_TMK, (byte) 7).ucExist);
		byte[] tmk = hex("0123456789ABCDEFFEDCBA9876543210");
		ped.pedWriteKey(PedManagerTest.key(0, 0, PedManager.PED_TMK, 8, tmk), null);
		byte[] tdk = hex("A1A1A1A1A1A1A1A1B2B2B2B2B2B2B2B2");
		pedEx.npPedWriteKey(PedManager.PED_TMK, (byte) 8, PedManager.PED_TDK, (byte) 8, (byte) 16,
				PedManagerTest.tdes(tmk, tdk, true), (byte) 0, null);
		byte[] clear = "0123456789ABCDEF".getBytes();
		// The DES result at index 8 must match the clear TDK, which shows the pad decrypted it
		// with TMK 8.
		assertArrayEquals(PedManagerTest.tdes(tdk, clear, true), ped.pedCalcDES((byte) 8, clear, PedManager.PED_ECB_ENCRYPT));
	}

	@Test
	public void agreesSessionKeysWithAPeer() throws Exception {
		PedAuthManager auth = PedAuthManager.getInstance();
		byte[] session = "SESSION-1".getBytes();
		auth.pedAuthOpen(session);
		PedAuthManager.PedAuthData ped = auth.pedAuthEcdhPublicKey(session);
		ECPublicKey pedKey = (ECPublicKey) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(ped.certData)).getPublicKey();
		// 65 bytes is the uncompressed point: 04 followed by the 32-byte X and the 32-byte Y.
		assertEquals(65, ped.pubKey.length);

		byte[] peerCert = resource("peer-cert.der");
		ECPublicKey peerKey = (ECPublicKey) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(peerCert)).getPublicKey();
		// The peer's point is built in the same 65-byte form from its certificate.
		byte[] peerPoint = new byte[65];
		peerPoint[0] = 4;
		copyRight(peerKey.getW().getAffineX(), peerPoint, 1);
		copyRight(peerKey.getW().getAffineY(), peerPoint, 33);
		auth.pedAuthEcdhSharedKey(session, peerPoint, peerCert);
		auth.pedAuthDeriveWorkKey(session, (byte) 1);
		auth.pedAuthDeriveWorkKey(session, (byte) 2);

		// This is the test's side of the agreement: the peer's private key with the pad's
		// certified public key gives the secret the pad computed.
		KeyAgreement ka = KeyAgreement.getInstance("ECDH");
		ka.init(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(resource("peer-key.pk8"))));
		ka.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(pedKey.getW(), pedKey.getParams())), true);
		byte[] secret = ka.generateSecret();
		byte[] pinKey = workKey(secret, 1);
		byte[] dataKey = workKey(secret, 2);

		Keypad.type("5678\n");
		byte[] block = auth.pedGetPinBlocksession(session, "4", "4012345678909".getBytes(), (byte) 0, 5000);
		byte[] clear = PedManagerTest.tdes(pinKey, block, false);
		byte[] pan = hex("0000401234567890");
		for (int i = 0; i < 8; i++) {
			clear[i] ^= pan[i];
		}
		assertArrayEquals(hex("045678FFFFFFFFFF"), clear);

		byte[] data = "SIXTEEN BYTES OK".getBytes();
		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(dataKey, "AES"));
		assertArrayEquals(aes.doFinal(data), auth.pedAesDataCalcsession(session, null, data, (byte) 1));
		auth.pedAuthCloseAll();
	}

	/**
	 * Hashes the secret with the one-byte key type appended and keeps the first 16 bytes. Type 1
	 * serves here as the double-length DES PIN key and type 2 as the AES-128 data key.
	 */
	private static byte[] workKey(byte[] secret, int type) throws Exception {
		byte[] in = Arrays.copyOf(secret, secret.length + 1);
		in[secret.length] = (byte) type;
		return Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(in), 16);
	}

	/**
	 * Right-aligns v in a 32-byte field: a 33-byte array that has a sign byte loses its first
	 * byte, and a shorter one leaves zeros in front.
	 */
	private static void copyRight(BigInteger v, byte[] out, int off) {
		byte[] b = v.toByteArray();
		int n = Math.min(32, b.length);
		System.arraycopy(b, b.length - n, out, off + 32 - n, n);
	}

	static byte[] resource(String name) throws Exception {
		// Loads the file from the classpath under /pax/; try-with-resources closes the stream.
		try (InputStream in = PedSessionsTest.class.getResourceAsStream("/pax/" + name)) {
			return in.readAllBytes();
		}
	}
}
