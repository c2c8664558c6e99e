/*
 * Stand-in for the terminal's card reader counters ("SmartCardServcie"), which no registry serves:
 * cards.TYPE of services.properties ("uses,failures"); -1 for a type it does not know.
 */
package pax.terminal;

import com.pax.smartcardmanager.aidl.ISmartCardManager;

public class SmartCardService extends ISmartCardManager.Stub {

	private static long count(int type, int i) {
		String s = Services.get("cards." + type, null);
		return s == null ? -1 : Long.parseLong(s.split(",")[i].trim());
	}

	@Override
	public long getUsageCount(int cardType) {
		return count(cardType, 0);
	}

	@Override
	public long getFailCount(int cardType) {
		return count(cardType, 1);
	}
}
