/*
 * Runs one ISO 15693 card session when the activity is created: it opens a reader, searches for
 * cards, looks up the first card by its UID and flags, reads block 0 and writes one 8-byte block,
 * logging each result. The reader is closed in onDestroy with the same first argument, 14, that
 * opened it.
 */
package com.lanletix.hf.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lxj.xpopup.R;
import com.lanletix.hf.HFReader;
import com.lanletix.hf.HfNative;
import com.lanletix.hf.ISO15693CardInfo;
import com.lanletix.hf.ISO15693PICC;

import java.util.List;

public class ISO15693Activity extends Activity {
	private HfNative hf;
	private HFReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hf_demo_iso15693);

		reader = new HFReader(14, 115200, HFReader.POWER_PSAM);

		List<ISO15693CardInfo> cl = reader.search15693Card();
		if (!(cl == null || cl.isEmpty())) {
			Log.e("", cl.get(0).toString());
			ISO15693PICC c = reader.get15693PICC(cl.get(0).getUid(), cl.get(0).getFlags());
			if (c != null) {
				byte[] rData = reader.read15693Block(c.getUid(), c.getFlag(), 0);
				if (rData != null) {
					Log.e("rData", Tools.Bytes2HexString(rData, rData.length));
				}
				// The hex string parses to 8 bytes, which matches the length argument 8; the write
				// runs even when the read returned null.
				boolean f = reader.write2K15693Block(0, Tools.HexString2Bytes("aabbccdd11223344"), 8, new byte[6]);
				Log.e("write flag ", "" + f);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		reader.close(14);
		super.onDestroy();
	}
}
