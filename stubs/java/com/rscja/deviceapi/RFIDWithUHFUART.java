// Stand-in for com.rscja.deviceapi.RFIDWithUHFUART of the Chainway (rscja) device SDK (the UHF
// module on the serial port), which no registry serves; subclassed by
// com.custom.RFIDWithUHFUARTUAE. Its tags are the field of the stand-ins (standin.rfid.TagField,
// data file stubs/uhf/tags.json); it talks to the module through DeviceAPI. No continuous
// inventory is started through it, so readTagFromBuffer finds nothing.
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.List;

import standin.rfid.TagField;

public class RFIDWithUHFUART {

	private boolean open;

	protected RFIDWithUHFUART() throws ConfigurationException {
		TagField.get();
		open = true;
	}

	/** Single inventories report the EPC alone. */
	public synchronized boolean setEPCMode() {
		return open && DeviceAPI.getInstance().UHFSetEPCUserMode((char) 0, 0, 0, 0) == 0;
	}

	public boolean free() {
		open = false;
		return true;
	}

	/** The next tag of the continuous inventory: none, as none is started. */
	public synchronized UHFTAGInfo readTagFromBuffer() {
		return null;
	}

	/** The first tag that answers (EPC, PC, RSSI, antenna), or null. */
	public synchronized UHFTAGInfo inventorySingleTag() {
		if (!open) {
			return null;
		}
		List<TagField.UhfTag> tags = TagField.get().inventory();
		if (tags.isEmpty()) {
			return null;
		}
		TagField.UhfTag t = tags.get(0);
		UHFTAGInfo info = new UHFTAGInfo();
		info.setEPC(TagField.hex(t.epc));
		info.setPc(TagField.hex(t.pc));
		info.setUser("");
		info.setRssi(String.format(java.util.Locale.US, "%.2f", (float) t.rssi));
		info.setAnt("1");
		return info;
	}
}
