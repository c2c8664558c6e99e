/*
 * Checks SGMd5 and SGRijndael against the JDK's MessageDigest and Cipher. It covers MD5 of a
 * string taken over its UTF-16LE bytes, MD5 of a byte prefix, a 16-byte-block Rijndael compared
 * with AES/ECB for three key sizes, and the padded encrypt/decrypt round trip, where malformed
 * input gives null.
 */
package com.mivino.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SGCryptoTest {

	@Test
	public void md5MatchesJdk() throws Exception {
		String pwd = "pass密码1";
		// The expected digest is taken over the UTF-16LE bytes, which shows that getMD5ofStr16Byte
		// hashes the string in that encoding rather than in UTF-8.
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-16LE")),
				new SGMd5().getMD5ofStr16Byte(pwd));

		byte[] b = "0123456789abcdef-tail".getBytes("US-ASCII");
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(b, 0, 16);
		// Only the first 16 bytes are hashed, so "-tail" must not affect the result.
		assertArrayEquals(md.digest(), new SGMd5().getMD5ofBytes16Byte(b, 16));
	}

	/** With a 16-byte block the cipher is AES, for 128-, 192- and 256-bit keys. */
	@Test
	public void rijndaelBlock16IsAes() throws Exception {
		byte[] plain = new byte[16];
		for (int i = 0; i < 16; i++) plain[i] = (byte) (i * 17 + 3);

		for (int keyLen = 16; keyLen <= 32; keyLen += 8) {
			byte[] key = new byte[keyLen];
			for (int i = 0; i < keyLen; i++) key[i] = (byte) (0xA5 ^ (i * 31));

			Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] expected = aes.doFinal(plain);

			byte[] enc = SGRijndael.padEncrypt(plain, 0, 16, SGRijndael.makeKey(key, 16), 16);
			// Padding always adds bytes, so a full 16-byte input grows by one whole block. In ECB
			// mode each block is encrypted on its own, so the first 16 bytes can be compared
			// directly with plain AES output.
			assertEquals(32, enc.length);		// a whole pad block follows a full block
			assertArrayEquals("key " + keyLen, expected, Arrays.copyOf(enc, 16));
		}
	}

	@Test
	public void padRoundTripAndFailure() throws Exception {
		byte[] key = new SGMd5().getMD5ofStr16Byte("secret");
		Object k = SGRijndael.makeKey(key, 16);
		byte[] in = "xxhello, challenge text".getBytes("UTF-8");

		// Offset 2 skips "xx"; the remaining 21 bytes pad up to two blocks, 32 bytes.
		byte[] enc = SGRijndael.padEncrypt(in, 2, in.length - 2, k, 16);
		assertEquals(32, enc.length);
		assertArrayEquals(Arrays.copyOfRange(in, 2, in.length), SGRijndael.padDecrypt(enc, 0, enc.length, k, 16));

		// 31 bytes is not a multiple of 16, and 0 bytes holds no block, so both calls must return
		// null.
		assertNull(SGRijndael.padDecrypt(enc, 0, enc.length - 1, k, 16));	// not whole blocks
		assertNull(SGRijndael.padDecrypt(enc, 0, 0, k, 16));
		// Flipping bits in the final byte spoils the padding once decrypted, and padDecrypt must
		// report null rather than return garbage.
		enc[enc.length - 1] ^= 0x55;										// last block corrupted
		assertNull(SGRijndael.padDecrypt(enc, 0, enc.length, k, 16));
	}
}
