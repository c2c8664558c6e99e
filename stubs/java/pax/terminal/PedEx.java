/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the key loading calls of PedExManager that the stand-in PED (Ped) serves: generating an
 * RSA key pair inside the PED (the private half never leaves it; with pedGenCSR it signs a
 * certificate request), generating a random key, and writing a key encrypted under another (ECB or
 * CBC). The banks' proprietary key transfer schemes (the Wp, Bg, As and Trsys calls and the key
 * exports) are not stood in: those calls report "not supported".
 */
package pax.terminal;

import com.pax.api.model.ST_RSA_KEY;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Arrays;

public final class PedEx {

	private PedEx() {
	}

	/**
	 * A new RSA key pair: the private key (modulus and private exponent) at prvIdx, the public one
	 * (modulus and public exponent) at pubIdx. expType 0 for 3, 1 for 65537.
	 */
	public static int NpPedGenRsaKey(byte prvIdx, byte pubIdx, int modLenBit, int expType) throws GeneralSecurityException {
		if (prvIdx < 1 || prvIdx > 10 || pubIdx < 1 || pubIdx > 10 || prvIdx == pubIdx) {
			return Ped.KEYIDX_ERR;
		}
		if (modLenBit < 512 || modLenBit > 4096 || modLenBit % 8 != 0) {
			return Ped.KEY_LEN_ERR;
		}
		if (expType != 0 && expType != 1) {
			return Ped.PARAM_INVALID;
		}
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(new RSAKeyGenParameterSpec(modLenBit, expType == 0 ? BigInteger.valueOf(3) : RSAKeyGenParameterSpec.F4));
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
		Ped.storeRsa(prvIdx, rsa(modLenBit, k.getModulus(), k.getPrivateExponent()));
		Ped.storeRsa(pubIdx, rsa(modLenBit, k.getModulus(), k.getPublicExponent()));
		return 0;
	}

	private static byte[] rsa(int bits, BigInteger n, BigInteger e) {
		ST_RSA_KEY k = new ST_RSA_KEY();
		k.iModulusLen = bits;
		k.aucModulus = Crypto.fixed(n, 512);
		k.iExponentLen = e.bitLength();
		k.aucExponent = Crypto.fixed(e, 512);
		return k.serialToBuffer();
	}

	/**
	 * A random key of keyLen bytes, written at keyType/keyIdx (its parity set for DES keys). The
	 * index comes first, as PedExManager passes it.
	 */
	public static synchronized int NpPedGenRandomKey(int keyIdx, int keyType, int keyLen) throws GeneralSecurityException {
		byte[] k = new byte[Math.max(0, keyLen)];
		SystemDevice.random(k);
		if (keyType != Ped.TAESK) {
			for (int i = 0; i < k.length; i++) {
				k[i] = (byte) ((k[i] & 0xfe) | (Integer.bitCount(k[i] & 0xfe) % 2 == 0 ? 1 : 0));
			}
		}
		synchronized (Ped.class) {
			return Ped.write(0, 0, keyType, keyIdx, k, null, null, keyType == Ped.TAESK);
		}
	}

	/**
	 * A key written under the source key: encType 0 ECB, 1 CBC with the IV in vector; source type
	 * 0 writes it in the clear where the PED allows that.
	 */
	public static int NpPedWriteKey(byte srcType, byte srcIdx, byte dstType, byte dstIdx, byte keyLen, byte[] data,
			byte dataLen, byte encType, byte[] vector) throws GeneralSecurityException {
		if (keyLen <= 0 || keyLen > (dataLen & 0xff) || data == null || data.length < keyLen) {
			return Ped.KEY_LEN_ERR;
		}
		byte[] value = Arrays.copyOf(data, keyLen);
		synchronized (Ped.class) {
			if (encType == 1 && srcType != 0) {
				byte[] src = Ped.keyValue(srcType, srcIdx);
				if (src == null) {
					return Ped.NO_KEY;
				}
				if (vector == null || vector.length < 8 || keyLen % 8 != 0) {
					return Ped.PARAM_INVALID;
				}
				byte[] clear = Crypto.desCbc(src, Arrays.copyOf(vector, 8), value, false);
				// as the ECB write takes it, so the PED's level rules apply the same
				return Ped.write(srcType, srcIdx, dstType, dstIdx, Crypto.des(src, clear, true), null, null, false);
			}
			if (encType != 0 && encType != 1) {
				return Ped.PARAM_INVALID;
			}
			return Ped.write(srcType, srcIdx, dstType, dstIdx, value, null, null, dstType == Ped.TAESK);
		}
	}
}
