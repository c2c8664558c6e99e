// Stand-in for com.U8.reader.server.ReaderHelper of the FUEN U8 UHF SDK, which no registry serves:
// holds the inventory buffer of the reader (U8Series fills it).
package com.U8.reader.server;

import android.content.Context;

import com.U8.reader.model.InventoryBuffer;

public class ReaderHelper {

	private static Context context;
	private static ReaderHelper helper;

	private InventoryBuffer buffer = new InventoryBuffer();

	public static void setContext(Context c) {
		context = c;
	}

	public static synchronized ReaderHelper getDefaultHelper() {
		if (helper == null) {
			helper = new ReaderHelper();
		}
		return helper;
	}

	public synchronized InventoryBuffer getInventoryBuffer() {
		return buffer;
	}

	/** Starts an empty buffer for a new inventory. */
	public synchronized void newInventory() {
		buffer = new InventoryBuffer();
	}

	/** How many tag reads the running inventory has had. */
	public synchronized int getInventoryTotal() {
		int total = 0;
		for (InventoryBuffer.InventoryTagMap m : buffer.lsTagList) {
			total += m.nReadCount;
		}
		return total;
	}
}
