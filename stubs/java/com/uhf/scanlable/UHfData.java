// Stand-in for com.uhf.scanlable.UHfData of the UHF module SDK of the HandheldPlus terminal (serial
// port /dev/ttyMT1), which no registry serves. Its tags are the field of the stand-ins
// (standin.rfid.TagField, data file stubs/uhf/tags.json). Inventory_6c runs one round and adds the
// tags not yet in lsTagList (dtIndexMap: EPC → index); with tid 1 each carries its TID too. Power
// runs 0 to 30 dBm. The calls need the port opened by UHfGetData.OpenUHf.
package com.uhf.scanlable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.rfid.TagField;

public class UHfData {

	public static List<InventoryTagMap> lsTagList = new ArrayList<InventoryTagMap>();
	public static Map<String, Integer> dtIndexMap = new HashMap<String, Integer>();

	private static volatile String port;

	public static class InventoryTagMap {
		public String strEPC;
		public String strTID;
		public int nReadCount;
	}

	/** The port: open, close, the module's information and its power; 0 when it worked. */
	public static class UHfGetData {

		/** Opens the module on device dev; 0 when it opened, -1 when it is open already or dev is empty. */
		public static synchronized int OpenUHf(String dev, int baud) {
			if (port != null || dev == null || dev.length() == 0 || baud <= 0) {
				return -1;
			}
			TagField.get();
			port = dev;
			return 0;
		}

		public static synchronized int CloseUHf() {
			if (port == null) {
				return -1;
			}
			port = null;
			return 0;
		}

		public static int GetUhfInfo() {
			return port != null ? 0 : -1;
		}

		public static int SetRfPower(byte power) {
			if (port == null || power < 0 || power > 30) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * One inventory round (target: the session's target flag; tid 1: read each tag's TID too); the
	 * number of tags found, -1 when the port is closed.
	 */
	public static int Inventory_6c(int target, int tid) {
		if (port == null) {
			return -1;
		}
		if (!TagField.round()) {
			return 0;
		}
		List<TagField.UhfTag> tags = TagField.get().inventory();
		synchronized (UHfData.class) {
			for (TagField.UhfTag t : tags) {
				String epc = TagField.hex(t.epc);
				Integer index = dtIndexMap.get(epc);
				if (index != null && index < lsTagList.size()) {
					lsTagList.get(index).nReadCount++;
					continue;
				}
				InventoryTagMap m = new InventoryTagMap();
				m.strEPC = epc;
				m.strTID = tid == 1 ? TagField.hex(t.tid) : "";
				m.nReadCount = 1;
				dtIndexMap.put(epc, lsTagList.size());
				lsTagList.add(m);
			}
		}
		return tags.size();
	}
}
