/*
 * Checks the secure processor's managers against standard Java crypto. It covers DES, AES, SHA-1
 * and RSA, then an E2EE context setup and card data encryption whose output the test decrypts with
 * the expected keys. It also covers a file store with descriptors, loading of apps and parameters,
 * and a file listing. Files made with TerminalHost.file go under the home that setUp gets from
 * freshHome.
 */
package com.pax.api;

import android.app.Application;

import com.pax.api.model.FILE_INFO;
import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;
import com.pax.api.model.TA_ENCRYPTED_RESULT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The secure processor: its cryptography, card data encryption and file system. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureProcessorTest {

	private File home;

	@Before
	public void setUp() throws Exception {
		home = TerminalHost.freshHome("secure");
	}

	@Test
	public void computesWithTheSecureProcessor() throws Exception {
		ComputingManager c = ComputingManager.getInstance();
		byte[] key = "0123456789ABCDEF".getBytes();
		byte[] data = "8 BYTES!8 BYTES!".getBytes();
		// A 16-byte key gives the same result as 3DES with K1 K2 K1.
		assertArrayEquals(PedManagerTest.tdes(key, data, true), c.des(data, key, ComputingManager.ENCRYPT));
		byte[] aes = c.AES(data, key, ComputingManager.ENCRYPT);
		assertArrayEquals(data, c.AES(aes, key, ComputingManager.DECRYPT));
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), c.hash(data));
		try {
			// A 7-byte input is rejected, since DES works on whole 8-byte blocks.
			c.des("SEVEN!!".getBytes(), key, ComputingManager.ENCRYPT);
			fail();
		} catch (ComputingException e) {
			assertEquals("pszIn.length must be 8*n.", e.getMessage());
		}

		R_RSA_PUBLIC_KEY pub = new R_RSA_PUBLIC_KEY();
		R_RSA_PRIVATE_KEY priv = new R_RSA_PRIVATE_KEY();
		c.rsaKeyPairGen(pub, priv, 1024, 1);
		assertEquals(1024, pub.bits);
		c.rsaKeyPairVerify(pub, priv);
		// The key fields are 512 bytes and right-aligned, so a 1024-bit modulus sits in the last
		// 128 bytes.
		byte[] n = Arrays.copyOfRange(pub.modulus, 512 - 128, 512);
		byte[] m = new byte[128];
		m[127] = 42;
		// Recovering with the private exponent signs m = 42; recovering again with 65537 (bytes 01
		// 00 01) gives 42 back.
		byte[] sig = c.rsaRecover(n, Arrays.copyOfRange(priv.exponent, 512 - 128, 512), m);
		assertArrayEquals(m, c.rsaRecover(n, new byte[] { 1, 0, 1 }, sig));
	}

	@Test
	public void encryptsCardDataForTheProcessor() throws Exception {
		E2EEManager e2ee = E2EEManager.getInstance();
		byte[] params = "E2EE PARAMETERS OF THE ACQUIRER".getBytes(StandardCharsets.UTF_8);
		// The file made with last argument false fails authentication in vpInitContext, while the
		// file made with true below is accepted.
		File unsigned = TerminalHost.file(home, "plain.sec", params, false);
		try {
			e2ee.vpInitContext((byte) 0, "TERMINAL-7", unsigned.getPath());
			fail();
		} catch (E2EEException e) {
			assertEquals(E2EEException.E2EE_VP_ERR_FILE_AUTHENTICATE_FAIL, e.exceptionCode);
		}
		e2ee.vpInitContext((byte) 0, "TERMINAL-7", TerminalHost.file(home, "yphz.sec", params, true).getPath());
		byte[] out = e2ee.vpEncryptData(3, "4761739001010010".getBytes());
		// The expected key is the first 16 bytes of SHA-256 over the parameter text followed by
		// the terminal id.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
				(new String(params, StandardCharsets.UTF_8) + "TERMINAL-7").getBytes(StandardCharsets.UTF_8)), 16);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The output is a 16-byte IV followed by the AES-CBC ciphertext.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(out, 16)));
		assertEquals("4761739001010010", new String(aes.doFinal(Arrays.copyOfRange(out, 16, out.length))));

		Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
		oaep.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
				Files.readAllBytes(new File("stubs/terminal/signing/vendor-private.pk8").toPath()))));
		// The retrieved block is that same key under OAEP with SHA-256, opened with the vendor
		// private key read from vendor-private.pk8.
		assertArrayEquals(key, oaep.doFinal(e2ee.vpRetrieveEtb()));

		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair merchant = g.generateKeyPair();
		e2ee.taInitContext(1, merchant.getPublic().getEncoded(), "MERCHANT-01");
		// Data for the merchant is OAEP-encrypted under the public key given to taInitContext, so
		// the merchant's private key opens it.
		TA_ENCRYPTED_RESULT r = e2ee.taEncryptData(1, "TRACK2".getBytes());
		oaep.init(Cipher.DECRYPT_MODE, merchant.getPrivate());
		assertEquals("TRACK2", new String(oaep.doFinal(r.EncryptedData)));
		assertEquals("MERCHANT-01", r.MerchantId);
		e2ee.vpDestroyContext();
	}

	@Test
	public void keepsFilesOnTheSecureSide() throws Exception {
		FileOperateManager fs = FileOperateManager.getInstance();
		int fd = fs.open("batch.dat", FileOperateManager.O_CREATE | FileOperateManager.O_RDWR);
		assertEquals(12, fs.write(fd, "TXN0001;12.5".getBytes()));
		fs.seek(fd, 8, FileOperateManager.SEEK_SET);
		// After seeking to 8, a 10-byte read gets only the 4 bytes left and moves the position to
		// the end, 12.
		assertEquals("12.5", new String(fs.read(fd, 10)));
		assertEquals(12, fs.tell(fd));
		fs.close(fd);
		assertEquals(12, fs.filesize("batch.dat"));
		// fexist returns a non-negative value while the file exists and -1 once it is removed.
		assertTrue(fs.fexist("batch.dat") >= 0);
		try {
			fs.open("missing.dat", FileOperateManager.O_RDWR);
			fail();
		} catch (FileOperateException e) {
			assertEquals(FileOperateException.FILE_NOEXIST, e.exceptionCode);
		}

		// The file made with last argument true loads as an app; the same content made with false
		// fails the signature check.
		fs.fileToApp(TerminalHost.file(home, "app.bin", "PAYAPP\nbody".getBytes(), true).getPath());
		try {
			fs.fileToApp(TerminalHost.file(home, "bad.bin", "PAYAPP\nbody".getBytes(), false).getPath());
			fail();
		} catch (FileOperateException e) {
			assertEquals(FileOperateException.FTO_RET_SIG_ERR, e.exceptionCode);
		}
		fs.fileToParam(TerminalHost.file(home, "terms.cfg", "LIMIT=500".getBytes(), false).getPath(), "PAYAPP", 1);
		FILE_INFO[] files = fs.getFileInfo();
		assertEquals(3, files.length);
		// Names sit in fixed byte arrays, so trim removes the trailing NULs.
		assertEquals("batch.dat", new String(files[0].name).trim());
		// The app's entry comes second in the listing, with type 1 and the name PAYAPP.
		assertEquals(1, files[1].type);
		assertEquals("PAYAPP", new String(files[1].name).trim());
		fs.remove("batch.dat");
		assertEquals(-1, fs.fexist("batch.dat"));
	}
}
