/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: card data encryption contexts (E2EEManager). A Vp context is set up from a parameters
 * file signed by the vendor (Signing; the NoSigFile calls take the parameters themselves): its key
 * is the SHA-256 of the parameters and the identity string, cut to 16 bytes. Data is encrypted with
 * AES-CBC under that key (a random IV, then the ciphertext; not format-preserving), and the ETB
 * is the context key RSA-OAEP-encrypted to the vendor. A Ta context (per key index) encrypts data
 * RSA-OAEP to the public key it was given (X.509 DER). Codes are E2EEException's.
 */
package pax.terminal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class E2ee {

	static final int NULL_ARG = -1001, INVALID_KEY_INDEX = -1005, KEY_NOT_EXIST = -1006, BUFFER_TOO_SMALL = -1008,
			INVALID_DATA_TYPE = -1009, FILE_NOT_EXIST = -1010, INVALID_IDENTITY_STRING = -1012,
			INVALID_PARAMS_DATA = -1014, FILE_AUTHENTICATE_FAIL = -1015;

	private static byte[] vpKey;
	private static boolean idle;
	private static int keyPeriod;
	private static final Map<Integer, PublicKey> taKeys = new HashMap<>();
	private static final Map<Integer, String> taMerchants = new HashMap<>();

	private E2ee() {
	}

	private static int init(byte[] identity, byte[] params, int[] rollover) {
		String id = identity == null ? "" : Terminal.cString(identity);
		if (id.length() > 255) {
			return INVALID_IDENTITY_STRING;
		}
		if (params == null || params.length == 0) {
			return INVALID_PARAMS_DATA;
		}
		byte[] key = Arrays.copyOf(Crypto.digest("SHA-256", Crypto.concat(params, id.getBytes(StandardCharsets.UTF_8))), 16);
		rollover[0] = vpKey != null && !Arrays.equals(vpKey, key) ? 1 : 0;
		vpKey = key;
		idle = false;
		return 0;
	}

	public static synchronized int VpInitContext(byte mode, byte[] identity, byte[] paramsFile, int[] rollover) throws IOException {
		if (paramsFile == null) {
			return NULL_ARG;
		}
		File f = new File(Terminal.cString(paramsFile));
		if (!f.isFile()) {
			return FILE_NOT_EXIST;
		}
		byte[] params = Signing.verified(Files.readAllBytes(f.toPath()));
		if (params == null) {
			return FILE_AUTHENTICATE_FAIL;
		}
		return init(identity, params, rollover);
	}

	public static synchronized int VpInitContextNoSigFile(byte mode, byte[] identity, byte[] params, int[] rollover) {
		return init(identity, params, rollover);
	}

	/** Types 0 message, 1 track 1, 2 track 2, 3 PAN. */
	public static synchronized int VpEncryptData(int type, byte[] in, byte[] out, int[] outLen) throws GeneralSecurityException {
		if (in == null || out == null) {
			return NULL_ARG;
		}
		if (type < 0 || type > 3) {
			return INVALID_DATA_TYPE;
		}
		if (vpKey == null) {
			return KEY_NOT_EXIST;
		}
		idle = false;
		byte[] iv = new byte[16];
		SystemDevice.random(iv);
		int padded = (in.length / 16 + 1) * 16;
		byte[] data = Arrays.copyOf(in, padded);
		Arrays.fill(data, in.length, padded, (byte) (padded - in.length));
		byte[] r = Crypto.concat(iv, Crypto.aesCbc(vpKey, iv, data, true));
		if (r.length > Math.min(outLen[0], out.length)) {
			return BUFFER_TOO_SMALL;
		}
		System.arraycopy(r, 0, out, 0, r.length);
		outLen[0] = r.length;
		return 0;
	}

	public static int VpEncryptDataNoSigFile(int type, byte[] in, byte[] out, int[] outLen) throws GeneralSecurityException {
		return VpEncryptData(type, in, out, outLen);
	}

	public static synchronized int VpRetrieveEtb(byte[] out, int[] outLen) throws IOException, GeneralSecurityException {
		if (vpKey == null) {
			return KEY_NOT_EXIST;
		}
		byte[] der = Files.readAllBytes(new File(Terminal.dataDir(), "signing/vendor-public.der").toPath());
		byte[] etb = oaep(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)), vpKey);
		if (etb.length > Math.min(outLen[0], out.length)) {
			return BUFFER_TOO_SMALL;
		}
		System.arraycopy(etb, 0, out, 0, etb.length);
		outLen[0] = etb.length;
		return 0;
	}

	private static byte[] oaep(PublicKey key, byte[] data) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(data);
	}

	/** The versions of terminal.properties: e2ee.protocol, e2ee.sdk and e2ee.pos. */
	public static int VpGetVersionInfo(byte[] protocol, int[] sdk, byte[] pos) {
		protocol[0] = (byte) Integer.parseInt(Terminal.info("e2ee.protocol", "0"));
		sdk[0] = Integer.parseInt(Terminal.info("e2ee.sdk", "0"));
		Terminal.putString(pos, Terminal.info("e2ee.pos", ""));
		return 0;
	}

	public static synchronized int VpSetIdle() {
		if (vpKey == null) {
			return KEY_NOT_EXIST;
		}
		idle = true;
		return 0;
	}

	public static int VpSetIdleNoSigFile() {
		return VpSetIdle();
	}

	/** 0 never, 1 monthly, 2 half-yearly, 3 yearly. */
	public static synchronized int VpSetKeyPeriod(int period) {
		if (period < 0 || period > 3) {
			return INVALID_PARAMS_DATA;
		}
		keyPeriod = period;
		return 0;
	}

	public static synchronized int VpDestroyContext() {
		vpKey = null;
		idle = false;
		return 0;
	}

	public static synchronized int TaInitContext(int keyIdx, byte[] pubKey, byte[] merchantId) {
		if (keyIdx < 0 || keyIdx > 9) {
			return INVALID_KEY_INDEX;
		}
		try {
			taKeys.put(keyIdx, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKey)));
		} catch (GeneralSecurityException e) {
			return INVALID_PARAMS_DATA;
		}
		taMerchants.put(keyIdx, Terminal.cString(merchantId));
		return 0;
	}

	public static synchronized int TaEncryptData(int keyIdx, byte[] in, byte[] out, int[] outLen, byte[] merchantId)
			throws GeneralSecurityException {
		PublicKey k = taKeys.get(keyIdx);
		if (k == null) {
			return KEY_NOT_EXIST;
		}
		byte[] r = oaep(k, in);
		if (r.length > Math.min(outLen[0], out.length)) {
			return BUFFER_TOO_SMALL;
		}
		System.arraycopy(r, 0, out, 0, r.length);
		outLen[0] = r.length;
		Terminal.putString(merchantId, taMerchants.get(keyIdx));
		return 0;
	}

	public static synchronized int TaDestroyContext(int keyIdx) {
		return taKeys.remove(keyIdx) == null ? KEY_NOT_EXIST : 0;
	}
}
