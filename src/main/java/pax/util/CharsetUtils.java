/*
 * Guesses whether a byte array is UTF-8 text by how many of its non-ASCII bytes form well-formed
 * two- or three-byte sequences.
 */
package pax.util;

public class CharsetUtils {

    public static boolean isUTF8(byte[] rawtext) {
        int score = 0;
        int i, rawtextlen = 0;

        int goodbytes = 0, asciibytes = 0;

        rawtextlen = rawtext.length;
        for (i = 0; i < rawtextlen; i++) {
            // A clear high bit counts as ASCII. Bytes matching no rule, such as four-byte leads or
            // stray continuation bytes, are counted nowhere.
            if ((rawtext[i] & (byte) 0x7F) == rawtext[i]) {
                asciibytes++;
            } else if (-64 <= rawtext[i] && rawtext[i] <= -33
                    && (i + 1) < rawtextlen && -128 <= rawtext[i + 1]
                    && rawtext[i + 1] <= -65) {
                goodbytes += 2;
                i++;
            } else if (-32 <= rawtext[i] && rawtext[i] <= -17
                    && (i + 2) < rawtextlen && -128 <= rawtext[i + 1]
                    && rawtext[i + 1] <= -65 && -128 <= rawtext[i + 2]
                    && rawtext[i + 2] <= -65) {
                goodbytes += 3;
                i += 2;
            }
        }

        // Empty or pure-ASCII input returns false, which also keeps the division below from
        // dividing by zero.
        if (asciibytes == rawtextlen) {
            return false;
        }

        // Percentage of non-ASCII bytes in valid sequences, e.g. 9 of 10 gives 90 and false; a
        // true result needs more than 98, or more than 95 with over 30 such bytes.
        score = 100 * goodbytes / (rawtextlen - asciibytes);

        if (score > 98) {
            return true;
        } else if (score > 95 && goodbytes > 30) {
            return true;
        } else {
            return false;
        }
    }
}
