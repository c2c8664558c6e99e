/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: authenticated PED sessions (PedAuthManager). The PED's ECDH key (P-256) and its
 * certificate are ped-auth/device-key.pk8 and ped-auth/device-cert.der of the data folder. A
 * session agrees a secret with a peer's public key (X9.62 uncompressed point), derives work keys
 * from it (SHA-256 of the secret and the key type; type 1 a 3DES PIN key, type 2 an AES-128 data
 * key) and uses them for PIN blocks and data. At most 4 sessions; codes are PedException's.
 */
package pax.terminal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;

public final class PedAuth {

	private static final int PIN_KEY = 1;
	private static final int DATA_KEY = 2;
	private static final int MAX_SESSIONS = 4;

	private static final class Session {
		byte[] secret;
		final Map<Integer, byte[]> workKeys = new HashMap<>();
		byte offlinePinMode;
	}

	private static final Map<String, Session> sessions = new HashMap<>();

	private PedAuth() {
	}

	private static Session session(byte[] id) {
		return id == null ? null : sessions.get(Terminal.hex(id));
	}

	public static synchronized int PedAuthOpen(byte[] id) {
		if (id == null || id.length == 0) {
			return Ped.PARAM_INVALID;
		}
		if (sessions.size() >= MAX_SESSIONS && !sessions.containsKey(Terminal.hex(id))) {
			return Ped.PARAM_INVALID;
		}
		sessions.put(Terminal.hex(id), new Session());
		return 0;
	}

	public static synchronized int PedAuthClose(byte[] id) {
		return id != null && sessions.remove(Terminal.hex(id)) != null ? 0 : Ped.PARAM_INVALID;
	}

	public static synchronized int PedAuthCloseAll() {
		sessions.clear();
		return 0;
	}

	private static File file(String name) {
		return new File(Terminal.dataDir(), "ped-auth/" + name);
	}

	private static X509Certificate certificate(byte[] der) throws GeneralSecurityException {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	/** The PED's public key (uncompressed point) and certificate. */
	public static synchronized int PedAuthEcdhPublicKey(byte[] id, byte[] pubKey, int[] pubLen, byte[] cert, int[] certLen)
			throws IOException, GeneralSecurityException {
		if (session(id) == null) {
			return Ped.PARAM_INVALID;
		}
		byte[] der = Files.readAllBytes(file("device-cert.der").toPath());
		ECPublicKey k = (ECPublicKey) certificate(der).getPublicKey();
		byte[] point = point(k);
		if (point.length > pubKey.length || der.length > cert.length) {
			return Ped.PARAM_INVALID;
		}
		System.arraycopy(point, 0, pubKey, 0, point.length);
		pubLen[0] = point.length;
		System.arraycopy(der, 0, cert, 0, der.length);
		certLen[0] = der.length;
		return 0;
	}

	private static byte[] point(ECPublicKey k) {
		int n = (k.getParams().getCurve().getField().getFieldSize() + 7) / 8;
		return Crypto.concat(new byte[] { 4 }, Crypto.fixed(k.getW().getAffineX(), n), Crypto.fixed(k.getW().getAffineY(), n));
	}

	/** Agrees the session's secret with the peer's public key; its certificate must be an X.509 certificate of that key. */
	public static synchronized int PedAuthEcdhSharedKey(byte[] id, byte[] peerPub, byte[] peerCert)
			throws IOException, GeneralSecurityException {
		Session s = session(id);
		if (s == null || peerPub == null || peerPub.length != 65 || peerPub[0] != 4 || peerCert == null) {
			return Ped.PARAM_INVALID;
		}
		X509Certificate cert;
		try {
			cert = certificate(peerCert);
		} catch (GeneralSecurityException e) {
			return Ped.PARAM_INVALID;
		}
		if (!(cert.getPublicKey() instanceof ECPublicKey) || !Arrays.equals(point((ECPublicKey) cert.getPublicKey()), peerPub)) {
			return Ped.PARAM_INVALID;
		}
		AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
		ap.init(new ECGenParameterSpec("secp256r1"));
		ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
		ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(peerPub, 1, 33)), new BigInteger(1, Arrays.copyOfRange(peerPub, 33, 65)));
		PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec));
		PrivateKey mine = KeyFactory.getInstance("EC").generatePrivate(
				new PKCS8EncodedKeySpec(Files.readAllBytes(file("device-key.pk8").toPath())));
		KeyAgreement ka = KeyAgreement.getInstance("ECDH");
		ka.init(mine);
		ka.doPhase(peer, true);
		s.secret = ka.generateSecret();
		s.workKeys.clear();
		return 0;
	}

	public static synchronized int PedAuthDeriveWorkKey(byte[] id, byte keyType) {
		Session s = session(id);
		if (s == null || s.secret == null) {
			return Ped.NO_KEY;
		}
		if (keyType != PIN_KEY && keyType != DATA_KEY) {
			return Ped.KEY_TYPE_ERR;
		}
		byte[] h = Crypto.digest("SHA-256", Crypto.concat(s.secret, new byte[] { keyType }));
		s.workKeys.put((int) keyType, Arrays.copyOf(h, 16));
		return 0;
	}

	/** The offline PIN mode of the session (how PINs go to the card) and the PIN block kept for it. */
	public static synchronized int PedSetOfflinePinModesession(byte mode, byte[] id, byte[] pinBlock) {
		Session s = session(id);
		if (s == null) {
			return Ped.PARAM_INVALID;
		}
		s.offlinePinMode = mode;
		return 0;
	}

	/** A PIN typed now, as PedGetPinBlock, under the session's PIN key. */
	public static int PedGetPinBlocksession(byte[] id, byte[] expLen, byte[] data, byte[] out, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		byte[] key;
		synchronized (PedAuth.class) {
			Session s = session(id);
			if (s == null) {
				return Ped.PARAM_INVALID;
			}
			key = s.workKeys.get(PIN_KEY);
		}
		if (key == null) {
			return Ped.NO_KEY;
		}
		return Ped.pinBlockUnder(key, expLen, data, out, mode, timeoutMs);
	}

	/** AES with the session's data key: mode 0 ECB decrypt, 1 ECB encrypt, 2 CBC decrypt, 3 CBC encrypt. */
	public static synchronized int PedAesDataCalcsession(byte[] id, byte[] iv, byte[] in, byte[] out, byte mode)
			throws GeneralSecurityException {
		Session s = session(id);
		if (s == null) {
			return Ped.PARAM_INVALID;
		}
		byte[] key = s.workKeys.get(DATA_KEY);
		if (key == null) {
			return Ped.NO_KEY;
		}
		if (in.length == 0 || in.length % 16 != 0 || mode < 0 || mode > 3 || (mode >= 2 && (iv == null || iv.length != 16))) {
			return Ped.PARAM_INVALID;
		}
		byte[] r = mode < 2 ? Crypto.aes(key, in, mode == 1) : Crypto.aesCbc(key, iv, in, mode == 3);
		System.arraycopy(r, 0, out, 0, r.length);
		return 0;
	}
}
