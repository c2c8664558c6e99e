package com.sk.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.Charset;

/**
 * Reading NFC tags while the main screen is in front: FILTERS and TECHLISTS are what its
 * foreground dispatch listens for (tags holding an NDEF message), and readFromTag takes the text
 * from the intent of a tag (BaseMainFragmentActivity.onNewIntent), which the screen then decodes
 * (PasswordRijndael) and hands to the engine.
 */
public class SKNFCUtil {

    public static final IntentFilter[] FILTERS = new IntentFilter[]{
            new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
            new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
    };

    public static final String[][] TECHLISTS = new String[][]{
            {Ndef.class.getName()}
    };

    /**
     * The content of the first record of the tag's NDEF message; "" when the intent carries no
     * NDEF message (not a tag, or an empty one).
     * bTextRecord true: the record is an NFC Forum text record, whose payload starts with a
     * status byte (bit 7: UTF-16 instead of UTF-8, bits 0-5: length of the language code) and
     * the language code; the text after them is returned. false: the whole payload as UTF-8.
     */
    public static String readFromTag(Intent intent, boolean bTextRecord) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return "";
        }
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        if (records.length == 0) {
            return "";
        }
        byte[] payload = records[0].getPayload();
        if (payload == null || payload.length == 0) {
            return "";
        }
        if (!bTextRecord) {
            return new String(payload, Charset.forName("UTF-8"));
        }
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageLength = payload[0] & 0x3F;
        int start = 1 + languageLength;
        if (start > payload.length) {
            return "";
        }
        String text = new String(payload, start, payload.length - start, charset);
        SKLogger.d(SKNFCUtil.class, "readFromTag: " + text);
        return text;
    }
}
