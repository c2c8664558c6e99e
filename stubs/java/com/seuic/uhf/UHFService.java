// Stand-in for com.seuic.uhf.UHFService of the Seuic UHF SDK, which no registry serves. Its tags
// are the field of the stand-ins (standin.rfid.TagField, data file stubs/uhf/tags.json). While an
// getTagIDs waits for the end of a round and gives the tags it found, none when no inventory runs.
package com.seuic.uhf;

import java.util.ArrayList;
import java.util.List;

import standin.rfid.TagField;

public class UHFService {

	private static UHFService service;

	private volatile boolean open = false;
	private volatile boolean inventory = false;

	public static synchronized UHFService getInstance() {
		if (service == null) {
			service = new UHFService();
		}
		return service;
	}

	public synchronized boolean open() {
		TagField.get();
		open = true;
		return true;
	}

	public synchronized boolean close() {
		inventory = false;
		open = false;
		return true;
	}

	public synchronized boolean inventoryStart() {
		if (!open) {
			return false;
		}
		inventory = true;
		return true;
	}

	public synchronized boolean inventoryStop() {
		inventory = false;
		return open;
	}

	/** The tags of the next round; empty when no inventory runs. */
	public List<EPC> getTagIDs() {
		List<EPC> ids = new ArrayList<EPC>();
		if (!TagField.round() || !inventory) {
			return ids;
		}
		for (TagField.UhfTag t : TagField.get().inventory()) {
			ids.add(new EPC(TagField.hex(t.epc)));
		}
		return ids;
	}
}
