// Stand-in for com.handheld.uhfr.UHFRManager of the Handheld-Wireless UHF SDK, which no registry
// serves. Its tags are the field of the stand-ins (standin.rfid.TagField, data file
// stubs/uhf/tags.json). An inventory by timer takes the time given and finds every tag; power runs
// 5 to 33 dBm and is refused while no region is set.
package com.handheld.uhfr;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;

import standin.rfid.TagField;

public class UHFRManager {

	private static UHFRManager manager;

	private Reader.Region_Conf region = Reader.Region_Conf.RG_NONE;
	private volatile boolean open = true;
	private volatile boolean stopped = false;

	/** Opens the module. */
	public static synchronized UHFRManager getInstance() {
		if (manager == null || !manager.open) {
			TagField.get();
			manager = new UHFRManager();
		}
		return manager;
	}

	public Reader.READER_ERR setRegion(Reader.Region_Conf r) {
		if (!open || r == null) {
			return Reader.READER_ERR.MT_CMD_FAILED_ERR;
		}
		region = r;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public Reader.READER_ERR setPower(int readPower, int writePower) {
		if (!open || region == Reader.Region_Conf.RG_NONE || readPower < 5 || readPower > 33
				|| writePower < 5 || writePower > 33) {
			return Reader.READER_ERR.MT_CMD_FAILED_ERR;
		}
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public boolean setGen2session(boolean session1) {
		return open;
	}

	/** The tags found in time ms (EPC only). */
	public List<Reader.TAGINFO> tagInventoryByTimer(short time) {
		return inventory(time, false);
	}

	/** The tags found in time ms, each with its TID. */
	public List<Reader.TAGINFO> tagEpcTidInventoryByTimer(short time) {
		return inventory(time, true);
	}

	/** Ends an inventory under way: it returns what it found so far. */
	public boolean stopTagInventory() {
		stopped = true;
		return open;
	}

	public void close() {
		open = false;
	}

	private List<Reader.TAGINFO> inventory(short time, boolean withTid) {
		List<Reader.TAGINFO> found = new ArrayList<Reader.TAGINFO>();
		if (!open) {
			return found;
		}
		stopped = false;
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (stopped || !open) {
			return found;
		}
		for (TagField.UhfTag t : TagField.get().inventory()) {
			Reader.TAGINFO info = new Reader.TAGINFO();
			info.EpcId = t.epc.clone();
			info.EmbededData = withTid ? t.tid.clone() : new byte[0];
			info.EmbededDatalen = info.EmbededData.length;
			info.RSSI = t.rssi;
			found.add(info);
		}
		return found;
	}
}
