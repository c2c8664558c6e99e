/*
 * Part of the stand-in for the payment terminal's card readers, which no registry serves: how a
 * processor card (contact or contactless) answers an APDU. A card answers from its apdu.* lines in
 * cards.properties, keyed by the command without Le (CLA INS P1 P2, then Lc and the data when
 * there are any), with its data and status bytes. A card with a pin line also checks PINs the EMV
 * way: GET CHALLENGE (00 84) gives 8 random bytes, VERIFY (00 20 00 80) takes a plaintext PIN block
 * (ISO format 2) and VERIFY (00 20 00 88) one enciphered with its RSA key (rsa.modulus and
 * rsa.private) together with the last challenge; wrong PINs count down its pin.tries (63Cx, then
 * 6983). Other commands get the ISO 7816-4 status: 6A82 for a SELECT of a file it does not have,
 * 6D00 for any other.
 */
package pax.terminal;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

import java.math.BigInteger;
import java.util.Arrays;

final class Apdu {

	private Apdu() {
	}

	/** The answer of card to the command in send (APDU_SEND layout), written into resp (APDU_RESP layout). */
	static void exchange(Cards.Card card, byte[] send, byte[] resp) {
		APDU_SEND in = new APDU_SEND();
		in.serialFromBuffer(send);
		int lc = Math.max(0, Math.min(in.Lc, in.DataIn.length));
		byte[] r = answer(card, in.Command, Arrays.copyOf(in.DataIn, lc));
		APDU_RESP out = new APDU_RESP();
		int n = r.length - 2;
		if (in.Le > 0 && n > in.Le) {
			n = in.Le;
		}
		out.LenOut = (short) n;
		System.arraycopy(r, 0, out.DataOut, 0, n);
		out.SWA = r[r.length - 2];
		out.SWB = r[r.length - 1];
		byte[] b = out.serialToBuffer();
		System.arraycopy(b, 0, resp, 0, Math.min(b.length, resp.length));
	}

	/** The answer (data and status bytes) of card to an APDU given as bytes (case 1 to 4). */
	static byte[] raw(Cards.Card card, byte[] apdu) {
		byte[] header = Arrays.copyOf(apdu, 4);
		byte[] data = new byte[0];
		if (apdu.length > 5) {
			int lc = apdu[4] & 0xff;
			data = Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc));
		}
		return answer(card, header, data);
	}

	private static byte[] answer(Cards.Card card, byte[] header, byte[] data) {
		int ins = header[1] & 0xff;
		if (card.get("pin", null) != null) {
			if (ins == 0x84) {
				byte[] challenge = new byte[8];
				SystemDevice.random(challenge);
				card.memory.put("challenge", challenge);
				return Crypto.concat(challenge, new byte[] { (byte) 0x90, 0x00 });
			}
			if (ins == 0x20) {
				return verify(card, header[3] & 0xff, data);
			}
		}
		StringBuilder key = new StringBuilder(Terminal.hex(header));
		if (data.length > 0) {
			key.append(String.format("%02X", data.length)).append(Terminal.hex(data));
		}
		String answer = card.get("apdu." + key, null);
		if (answer != null) {
			return Terminal.hex(answer);
		}
		return ins == 0xA4 ? new byte[] { 0x6A, (byte) 0x82 } : new byte[] { 0x6D, 0x00 };
	}

	private static byte[] verify(Cards.Card card, int p2, byte[] data) {
		int tries = card.counter("pin.tries", 3);
		if (tries <= 0) {
			return new byte[] { 0x69, (byte) 0x83 };
		}
		byte[] block;
		if (p2 == 0x80) {
			block = data;
		} else if (p2 == 0x88) {
			byte[] challenge = card.memory.remove("challenge");
			String mod = card.get("rsa.modulus", null);
			String d = card.get("rsa.private", null);
			if (challenge == null || mod == null || d == null) {
				return new byte[] { 0x69, (byte) 0x85 };
			}
			BigInteger n = new BigInteger(1, Terminal.hex(mod));
			byte[] plain = Crypto.fixed(new BigInteger(1, data).modPow(new BigInteger(1, Terminal.hex(d)), n), data.length);
			if (plain[0] != 0x7F || !Arrays.equals(Arrays.copyOfRange(plain, 9, 17), challenge)) {
				return new byte[] { 0x69, (byte) 0x88 };
			}
			block = Arrays.copyOfRange(plain, 1, 9);
		} else {
			return new byte[] { 0x6A, (byte) 0x86 };
		}
		String h = Terminal.hex(block);
		int len = Character.digit(h.charAt(1), 16);
		boolean ok = block.length == 8 && h.charAt(0) == '2' && len >= 4 && len <= 12
				&& h.substring(2, 2 + len).equals(card.get("pin", ""));
		if (ok) {
			card.setCounter("pin.tries", 3);
			return new byte[] { (byte) 0x90, 0x00 };
		}
		card.setCounter("pin.tries", tries - 1);
		return tries - 1 == 0 ? new byte[] { 0x69, (byte) 0x83 } : new byte[] { 0x63, (byte) (0xC0 | (tries - 1)) };
	}
}
