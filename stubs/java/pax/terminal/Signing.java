/*
 * Part of the stand-in for the payment terminal's firmware, which no registry serves: the check of
 * the vendor's signature on what is loaded into the terminal (applications, monitor and base
 * firmware, public keys). A signed file is its content followed by a 256-byte SHA256withRSA
 * signature made with the vendor key; the terminal trusts the public half,
 * signing/vendor-public.der in the data folder. signing/vendor-private.pk8 there is the stand-in
 * vendor's private half, with which a host signs what it loads (sign).
 */
package pax.terminal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

public final class Signing {

	static final int SIGNATURE_LEN = 256;

	private Signing() {
	}

	/** The content of a signed file whose signature holds, else null. */
	static byte[] verified(byte[] signed) {
		if (signed == null || signed.length <= SIGNATURE_LEN) {
			return null;
		}
		byte[] content = Arrays.copyOf(signed, signed.length - SIGNATURE_LEN);
		byte[] sig = Arrays.copyOfRange(signed, signed.length - SIGNATURE_LEN, signed.length);
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(vendorPublic());
			s.update(content);
			return s.verify(sig) ? content : null;
		} catch (GeneralSecurityException | IOException e) {
			return null;
		}
	}

	/** The host signs content as the vendor: content followed by its signature. */
	public static byte[] sign(byte[] content) throws IOException, GeneralSecurityException {
		byte[] der = Files.readAllBytes(new File(Terminal.dataDir(), "signing/vendor-private.pk8").toPath());
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(content);
		byte[] sig = s.sign();
		byte[] out = Arrays.copyOf(content, content.length + sig.length);
		System.arraycopy(sig, 0, out, content.length, sig.length);
		return out;
	}

	private static PublicKey vendorPublic() throws IOException, GeneralSecurityException {
		byte[] der = Files.readAllBytes(new File(Terminal.dataDir(), "signing/vendor-public.der").toPath());
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}
}
