/*
 * Stand-in for the terminal's ID-card reader app (package com.pax.idreader), which no registry
 * serves. The host hands it the intent the app started (answer): the reader activity
 * (com.pax.idreader) or its service (com.pax.idreader.idreaderservice). It reads the card in the
 * reader "id" (Cards: the name, sex, ethnicity, birth, address, cardNo, authority, period and dn
 * lines of the card, and its photo, a picture file, when it has one) and tells the app as that app
 * does: the activity by the broadcast com.pax.idreader.receiver, then "destroy"; the service by
 * com.pax.idreader.receiver.service (errMsg -1 when no card is there), then "destroy".
 */
package pax.terminal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class IdReaderApp {

	private static final String[] FIELDS = { "name", "sex", "ethnicity", "birth", "address", "cardNo", "authority",
			"period", "dn" };

	private IdReaderApp() {
	}

	public static boolean answer(Context context, Intent started) {
		String reply;
		if (started == null) {
			return false;
		} else if ("com.pax.idreader".equals(started.getAction())) {
			reply = "com.pax.idreader.receiver";
		} else if ("com.pax.idreader.idreaderservice".equals(started.getAction())) {
			reply = "com.pax.idreader.receiver.service";
		} else {
			return false;
		}
		Cards.Card card = Cards.in(Cards.ID);
		Intent read = new Intent(reply);
		if (card == null) {
			read.putExtra("errMsg", -1);
		} else {
			for (String f : FIELDS) {
				read.putExtra(f, card.get(f, ""));
			}
			String photo = card.get("photo", null);
			if (photo != null) {
				Bitmap b = BitmapFactory.decodeFile(new java.io.File(Terminal.dataDir(), photo).getPath());
				read.putExtra(card.get("cardNo", ""), b);
			}
		}
		if (card != null || reply.endsWith(".service")) {
			context.sendBroadcast(read);
		}
		context.sendBroadcast(new Intent(reply).putExtra("action", "destroy"));
		return true;
	}
}
