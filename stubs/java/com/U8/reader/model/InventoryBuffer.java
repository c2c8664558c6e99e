// Stand-in for com.U8.reader.model.InventoryBuffer of the FUEN U8 UHF SDK, which no registry
// serves: the tags of the running inventory, each with how often it was read.
package com.U8.reader.model;

import java.util.ArrayList;
import java.util.List;

public class InventoryBuffer {

	public static class InventoryTagMap {
		public String strEPC;
		public String strPC;
		public String strRSSI;
		public int nReadCount;
	}

	public final List<InventoryTagMap> lsTagList = new ArrayList<InventoryTagMap>();
}
