/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the secure processor's general cryptography (ComputingManager), done for real with the
 * JDK's ciphers. Des and Tdes use ECB with an 8-byte (DES) or 16/24-byte (3DES) key, AES one ECB
 * block with a 16/24/32-byte key, Hash is SHA-1. RSA keys travel in the R_RSA_PUBLIC_KEY and
 * R_RSA_PRIVATE_KEY layouts; RSAKeyPairGen takes exponent type 0 for 3 and 1 for 65537.
 */
package pax.terminal;

import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

	private Crypto() {
	}

	// ---- block ciphers shared with the PED ----

	/** DES for an 8-byte key, 3DES for 16 or 24 bytes; ECB, no padding. */
	static byte[] des(byte[] key, byte[] data, boolean encrypt) throws GeneralSecurityException {
		Cipher c;
		if (key.length == 8) {
			c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
		} else {
			byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
			c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
		}
		return c.doFinal(data);
	}

	/** DES or 3DES in CBC with the given IV (8 bytes). */
	static byte[] desCbc(byte[] key, byte[] iv, byte[] data, boolean encrypt) throws GeneralSecurityException {
		byte[] out = new byte[data.length];
		byte[] chain = iv.clone();
		for (int i = 0; i < data.length; i += 8) {
			byte[] blk = Arrays.copyOfRange(data, i, i + 8);
			if (encrypt) {
				byte[] e = des(key, xor(blk, chain), true);
				System.arraycopy(e, 0, out, i, 8);
				chain = e;
			} else {
				byte[] d = xor(des(key, blk, false), chain);
				System.arraycopy(d, 0, out, i, 8);
				chain = blk;
			}
		}
		return out;
	}

	static byte[] aes(byte[] key, byte[] data, boolean encrypt) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return c.doFinal(data);
	}

	static byte[] aesCbc(byte[] key, byte[] iv, byte[] data, boolean encrypt) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				new javax.crypto.spec.IvParameterSpec(iv));
		return c.doFinal(data);
	}

	static byte[] xor(byte[] a, byte[] b) {
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = (byte) (a[i] ^ b[i % b.length]);
		}
		return r;
	}

	static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] r = new byte[n];
		int o = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, r, o, p.length);
			o += p.length;
		}
		return r;
	}

	static byte[] digest(String alg, byte[] data) {
		try {
			return MessageDigest.getInstance(alg).digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A big-endian number right-aligned in len bytes. */
	static byte[] fixed(BigInteger v, int len) {
		byte[] b = v.toByteArray();
		byte[] r = new byte[len];
		int n = Math.min(b.length, len);
		System.arraycopy(b, b.length - n, r, len - n, n);
		return r;
	}

	// ---- ComputingManager ----

	/** 0 done; -1 the data is not whole blocks or the key is not 8, 16 or 24 bytes. */
	public static int Des(byte[] in, byte[] out, int len, byte[] key, byte mode) throws GeneralSecurityException {
		if (len % 8 != 0 || (key.length != 8 && key.length != 16 && key.length != 24)) {
			return -1;
		}
		System.arraycopy(des(key, Arrays.copyOf(in, len), mode != 0), 0, out, 0, len);
		return 0;
	}

	/** 0 done; -1 the data is not whole blocks, -2 mode not 0 or 1, -3 the key is not 16 or 24 bytes. */
	public static int Tdes(byte[] in, byte[] out, int len, byte[] key, int keyLen, byte mode) throws GeneralSecurityException {
		if (len % 8 != 0) {
			return -1;
		}
		if (mode != 0 && mode != 1) {
			return -2;
		}
		if (keyLen != 16 && keyLen != 24) {
			return -3;
		}
		System.arraycopy(des(Arrays.copyOf(key, keyLen), Arrays.copyOf(in, len), mode == 1), 0, out, 0, len);
		return 0;
	}

	/** One block; 0 done, -2 the key is not 16, 24 or 32 bytes, -3 mode not 0 or 1. */
	public static int AES(byte[] in, byte[] out, byte[] key, int keyLen, byte mode) throws GeneralSecurityException {
		if (keyLen != 16 && keyLen != 24 && keyLen != 32) {
			return -2;
		}
		if (mode != 0 && mode != 1) {
			return -3;
		}
		System.arraycopy(aes(Arrays.copyOf(key, keyLen), Arrays.copyOf(in, 16), mode == 1), 0, out, 0, 16);
		return 0;
	}

	/** SHA-1 of the first len bytes. */
	public static void Hash(byte[] in, int len, byte[] out) {
		byte[] d = digest("SHA-1", Arrays.copyOf(in, len));
		System.arraycopy(d, 0, out, 0, Math.min(d.length, out.length));
	}

	/**
	 * A new key pair: 0 done; -1 bits not a multiple of 8 from 512 to 4096, -2 exponent type not 0
	 * or 1, -3 generation failed.
	 */
	public static int RSAKeyPairGen(byte[] pub, byte[] priv, int bits, int eType) {
		if (bits < 512 || bits > 4096 || bits % 8 != 0) {
			return -1;
		}
		if (eType != 0 && eType != 1) {
			return -2;
		}
		RSAPrivateCrtKey k;
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(new RSAKeyGenParameterSpec(bits, eType == 0 ? BigInteger.valueOf(3) : RSAKeyGenParameterSpec.F4));
			k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
		} catch (GeneralSecurityException e) {
			return -3;
		}
		R_RSA_PUBLIC_KEY p = new R_RSA_PUBLIC_KEY();
		p.bits = bits;
		p.modulus = fixed(k.getModulus(), 512);
		p.exponent = fixed(k.getPublicExponent(), 512);
		R_RSA_PRIVATE_KEY s = new R_RSA_PRIVATE_KEY();
		s.bits = bits;
		s.modulus = p.modulus;
		s.publicExponent = p.exponent;
		s.exponent = fixed(k.getPrivateExponent(), 512);
		s.prime1 = fixed(k.getPrimeP(), 256);
		s.prime2 = fixed(k.getPrimeQ(), 256);
		s.primeExponent1 = fixed(k.getPrimeExponentP(), 256);
		s.primeExponent2 = fixed(k.getPrimeExponentQ(), 256);
		s.coefficient = fixed(k.getCrtCoefficient(), 256);
		System.arraycopy(p.serialToBuffer(), 0, pub, 0, pub.length);
		System.arraycopy(s.serialToBuffer(), 0, priv, 0, priv.length);
		return 0;
	}

	/**
	 * Checks that the keys belong together by a round trip of a random block: 0 they do; -5 the
	 * public key does not work, -6 the private key does not, -7 the block did not come back.
	 */
	public static int RSAKeyPairVerify(byte[] pub, byte[] priv) {
		R_RSA_PUBLIC_KEY p = new R_RSA_PUBLIC_KEY();
		p.serialFromBuffer(pub);
		R_RSA_PRIVATE_KEY s = new R_RSA_PRIVATE_KEY();
		s.serialFromBuffer(priv);
		BigInteger n = new BigInteger(1, p.modulus);
		BigInteger e = new BigInteger(1, p.exponent);
		if (n.signum() == 0 || e.signum() == 0) {
			return -5;
		}
		BigInteger d = new BigInteger(1, s.exponent);
		if (d.signum() == 0 || !new BigInteger(1, s.modulus).equals(n)) {
			return -6;
		}
		byte[] r = new byte[Math.max(1, n.bitLength() / 8 - 1)];
		SystemDevice.random(r);
		BigInteger m = new BigInteger(1, r);
		return m.modPow(e, n).modPow(d, n).equals(m) ? 0 : -7;
	}

	/**
	 * in^exp mod modulus, right aligned in out: 0 done; -2 a length is 0, -3 the modulus is over
	 * 512 bytes, -4 the data is not below the modulus, -5 the exponent is longer than the modulus.
	 */
	public static int RSARecover(byte[] mod, int modLen, byte[] exp, int expLen, byte[] in, byte[] out) {
		if (modLen == 0 || expLen == 0) {
			return -2;
		}
		if (modLen > 512) {
			return -3;
		}
		if (expLen > modLen) {
			return -5;
		}
		BigInteger n = new BigInteger(1, Arrays.copyOf(mod, modLen));
		BigInteger x = new BigInteger(1, in);
		if (x.compareTo(n) >= 0) {
			return -4;
		}
		byte[] r = fixed(x.modPow(new BigInteger(1, Arrays.copyOf(exp, expLen)), n), out.length);
		System.arraycopy(r, 0, out, 0, out.length);
		return 0;
	}
}
