// Stand-in for com.milerio.uhf.ReaderBase of the Milerio UHF reader SDK (wrapped by
// com.milerio.uhf.UHFReader), which no registry serves: the reader on a serial port. Its tags are
// the field of the stand-ins (standin.rfid.TagField, data file stubs/uhf/tags.json); the field has
// no ISO 18000-6B tags.
//
// Results: 0 done; 0x30 no answer (port closed, or a reader address other than the reader's or
// the broadcast 0xFF); 0xFB no tag answered; 0xFC the tag refused, its error in Errorcode[0]
// (3 memory overrun, 4 locked, 0x0B password); 0xFF a bad parameter. Memories (Mem, MaskMem,
// ReadMem): 0 reserved, 1 EPC, 2 TID, 3 USER; word pointers and lengths count 16-bit words, ENum
// and TNum too. An inventory's ID list is, per tag, a length byte and the ID: the EPC; with a TID
// (LenTID > 0, ReadEPCTID_G2, the TID and BID calls) the EPC then LenTID (or 6) words of TID
// (only the TID for Inventory_FastTID_G2); for Inventory_Mix the EPC then the words read. pListLen
// gets the list's bytes, pOUcharTagNum the tags. Masks compare MaskLen bits of MaskMem from bit
// MaskAddr (MatchOffset) with MaskData. RFOperation(…, 0) switches the RF off: then no tag answers.
package com.milerio.uhf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.rfid.TagField;

public class ReaderBase {

	private static final int OK = 0;
	private static final int NO_ANSWER = 0x30;
	private static final int NO_TAG = 0xFB;
	private static final int TAG_ERROR = 0xFC;
	private static final int PARAMETER = 0xFF;

	private boolean open;
	private byte address = 0;
	/**
	 * Of the settings from here down, only address and rf change what the tag calls do. Power,
	 * scan time, region, baud rate, DRM, antenna, beep and carrier time are only stored, and some
	 * are read back through GetReaderInformation, ConfigDRM or CarrierTimeOperation. A real reader
	 * changes its radio, its timing or its serial link with them.
	 */
	private byte power = 30;
	private byte scanTime = 10;
	private byte band = 1;
	private byte maxFre = 49;
	private byte minFre = 0;
	private byte baud = 5;
	private byte drm = 0;
	private byte ant = 1;
	private byte beep = 1;
	private byte carrier = 0;
	private boolean rf = true;

	/**
	 * No serial port is touched: the call only checks its arguments and loads the tag field. speed
	 * and log_swith change nothing, so any non-empty port name opens the reader.
	 */
	public int OpenReader(String serial, int speed, int log_swith) {
		if (open || serial == null || serial.length() == 0 || speed <= 0) {
			return NO_ANSWER;
		}
		TagField.get();
		open = true;
		return OK;
	}

	public int CloseReader() {
		if (!open) {
			return NO_ANSWER;
		}
		open = false;
		return OK;
	}

	/* --------------------------------------------- settings --------------------------------------- */

	public int SetInventoryScanTime(byte addr, byte ScanTime) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		scanTime = ScanTime;
		return OK;
	}

	public int SetRfPower(byte addr, byte p) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if (p < 0 || p > 30) {
			return PARAMETER;
		}
		power = p;
		return OK;
	}

	public int SetAddress(byte addr, byte newAddr) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if (newAddr == (byte) 0xFF) {
			return PARAMETER;
		}
		address = newAddr;
		return OK;
	}

	public int SetRegion(byte addr, byte b, byte maxfre, byte minfre) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if ((minfre & 0xFF) > (maxfre & 0xFF)) {
			return PARAMETER;
		}
		band = b;
		maxFre = maxfre;
		minFre = minfre;
		return OK;
	}

	public int SetBaudRate(byte addr, byte fbaud) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if (fbaud < 0 || fbaud > 6) {
			return PARAMETER;
		}
		baud = fbaud;
		return OK;
	}

	/** DRM[0]: bit 7 set writes the mode of bit 0, else the current mode is read into DRM[0]. */
	public int ConfigDRM(byte addr, byte[] DRM) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if ((DRM[0] & 0x80) != 0) {
			drm = (byte) (DRM[0] & 0x01);
		} else {
			DRM[0] = drm;
		}
		return OK;
	}

	public int GetReaderInformation(byte[] addr, byte[] TVersionInfo, byte[] ReaderType, byte[] TrType,
			byte[] b, byte[] dmaxfre, byte[] dminfre, byte[] powerdBm, byte[] ScanTime, byte[] Ant,
			byte[] BeepEn, byte[] OutputRep, byte[] CheckAnt) {
		if (!answers(addr[0])) {
			return NO_ANSWER;
		}
		// The version, ReaderType, TrType, OutputRep and CheckAnt values are fixed here, not read
		// from a device.
		addr[0] = address;
		TVersionInfo[0] = 1;
		TVersionInfo[1] = 0;
		ReaderType[0] = 0x70;
		TrType[0] = 0x02;
		b[0] = band;
		dmaxfre[0] = maxFre;
		dminfre[0] = minFre;
		powerdBm[0] = power;
		ScanTime[0] = scanTime;
		Ant[0] = ant;
		BeepEn[0] = beep;
		OutputRep[0] = 0;
		CheckAnt[0] = 0;
		return OK;
	}

	public int SetAntennaMultiplexing(byte addr, byte Ant) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		ant = Ant;
		return OK;
	}

	public int SetBeepNotification(byte addr, byte BeepEn) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		beep = BeepEn;
		return OK;
	}

	/** CarrierTime[0]: bit 7 set writes the time of bits 0-6, else the current time is read into it. */
	public int CarrierTimeOperation(byte ComAddr, byte[] CarrierTime) {
		if (!answers(ComAddr)) {
			return NO_ANSWER;
		}
		if ((CarrierTime[0] & 0x80) != 0) {
			carrier = (byte) (CarrierTime[0] & 0x7F);
		} else {
			CarrierTime[0] = carrier;
		}
		return OK;
	}

	public int RFOperation(byte ComAddr, byte rfswitch) {
		if (!answers(ComAddr)) {
			return NO_ANSWER;
		}
		rf = rfswitch != 0;
		return OK;
	}

	/* -------------------------------------------- inventories ------------------------------------- */

	public int Inventory_G2(byte addr, byte QValue, byte Session, byte AdrTID, byte LenTID, byte Target,
			byte Ant, byte Scantime, byte[] pOUcharIDList, int[] pOUcharTagNum, int[] pListLen) {
		// QValue, Session, Target, Ant and Scantime are ignored, here and in the other inventory
		// calls, so every tag in the field answers every inventory at once. Under Gen2 rules, a
		// tag already inventoried in the chosen session, with its flag away from the target, stays
		// silent.
		int tidWords = LenTID & 0xFF;
		return list(addr, tags(), tidWords > 0 ? EPC_TID : EPC, AdrTID & 0xFF, tidWords, pOUcharIDList,
				pOUcharTagNum, pListLen);
	}

	public int Inventory_Mask_G2(byte addr, byte MatchType, int MatchLen, int MatchOffset, byte[] EPCData,
			byte[] pOUcharIDList, int[] pOUcharTagNum) {
		return list(addr, masked(MatchType, MatchOffset, MatchLen, EPCData), EPC, 0, 0, pOUcharIDList,
				pOUcharTagNum, new int[1]);
	}

	public int ReadEPCTID_G2(byte addr, byte QValue, byte Session, byte Target, byte Ant, byte Scantime,
			byte[] pOUcharIDList, int[] pOUcharTagNum, int[] pListLen) {
		return list(addr, tags(), EPC_TID, 0, 6, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_FastTID_G2(byte addr, byte QValue, byte Session, byte Target, byte Ant,
			byte Scantime, byte[] pOUcharIDList, int[] pOUcharTagNum, int[] pListLen) {
		return list(addr, tags(), TID, 0, 6, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_FastBID_G2(byte addr, byte QValue, byte Session, byte Target, byte Ant,
			byte Scantime, byte[] pOUcharIDList, int[] pOUcharTagNum, int[] pListLen) {
		return list(addr, tags(), EPC_TID, 0, 6, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_TIDBID(byte addr, byte QValue, byte Session, byte Target, byte Ant, int Scantime,
			byte MaskMem, byte[] MaskAddr, byte MaskLen, byte[] MaskData, byte[] pOUcharIDList,
			int[] pOUcharTagNum, int[] pListLen) {
		return list(addr, masked(MaskMem, word(MaskAddr), MaskLen & 0xFF, MaskData), EPC_TID, 0, 6,
				pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Read_TIDBID(byte addr, byte QValue, byte Session, byte Target, byte Ant, int Scantime,
			byte MaskMem, byte[] MaskAddr, byte MaskLen, byte[] MaskData, byte[] pOUcharIDList,
			int[] pOUcharTagNum, int[] pListLen) {
		return Inventory_TIDBID(addr, QValue, Session, Target, Ant, Scantime, MaskMem, MaskAddr, MaskLen,
				MaskData, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_FastBID_Mask(byte addr, byte QValue, byte Session, byte Target, byte Ant,
			byte Scantime, byte MaskMem, byte[] MaskAddr, byte MaskLen, byte[] MaskData, byte[] pOUcharIDList,
			int[] pOUcharTagNum, int[] pListLen) {
		return Inventory_TIDBID(addr, QValue, Session, Target, Ant, Scantime, MaskMem, MaskAddr, MaskLen,
				MaskData, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_Mix(byte addr, byte QValue, byte Session, byte ReadMem, byte[] ReadAdr, byte ReadLen,
			byte[] Pwd, byte Target, byte Ant, byte Scantime, byte[] pOUcharIDList, int[] pOUcharTagNum,
			int[] pListLen) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (TagField.UhfTag t : tags()) {
			byte[][] data = new byte[1][];
			if (TagField.get().read(t, ReadMem, word(ReadAdr), ReadLen & 0xFF, Pwd, data) != TagField.OK) {
				continue;
			}
			byte[] id = TagField.concat(t.epc, data[0]);
			out.write(id.length);
			out.write(id, 0, id.length);
			n++;
		}
		return fill(out.toByteArray(), n, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int Inventory_Mix_BID(byte addr, byte QValue, byte Session, byte Target, byte Ant, byte Scantime,
			byte[] pOUcharIDList, int[] pOUcharTagNum, int[] pListLen) {
		return list(addr, tags(), EPC_TID, 0, 6, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	public int FastRead_Mix_BID(byte ComAddr, byte QValue, byte Ant, byte[] pOUcharIDList, int[] pOUcharTagNum,
			int[] pListLen) {
		return list(ComAddr, tags(), EPC_TID, 0, 6, pOUcharIDList, pOUcharTagNum, pListLen);
	}

	/* ---------------------------------------- tag operations -------------------------------------- */

	public int ReadData_G2(byte addr, byte ENum, byte[] EPC, byte Mem, byte WordPtr, byte Num, byte[] Password,
			byte[] Data, byte[] Errorcode) {
		return read(addr, byEpc(EPC, ENum), Mem, WordPtr & 0xFF, Num, Password, Data, Errorcode);
	}

	public int ExtReadData_G2(byte addr, byte ENum, byte[] EPC, byte Mem, byte[] WordPtr, byte Num,
			byte[] Password, byte[] Data, byte[] Errorcode) {
		return read(addr, byEpc(EPC, ENum), Mem, word(WordPtr), Num, Password, Data, Errorcode);
	}

	public int ReadData_G2_byTid(byte ComAddr, byte TNum, byte[] TID, byte Mem, byte WordPtr, byte Num,
			byte[] Password, byte[] Data, byte[] Errorcode) {
		return read(ComAddr, byTid(TID, TNum), Mem, WordPtr & 0xFF, Num, Password, Data, Errorcode);
	}

	public int WriteData_G2(byte addr, byte WNum, byte ENum, byte[] EPC, byte Mem, byte WordPtr,
			byte[] Writedata, byte[] Password, byte[] Errorcode) {
		return write(addr, byEpc(EPC, ENum), Mem, WordPtr & 0xFF, WNum, Writedata, Password, Errorcode);
	}

	public int ExtWriteData_G2(byte addr, byte WNum, byte ENum, byte[] EPC, byte Mem, byte[] WordPtr,
			byte[] Writedata, byte[] Password, byte[] Errorcode) {
		return write(addr, byEpc(EPC, ENum), Mem, word(WordPtr), WNum, Writedata, Password, Errorcode);
	}

	public int WriteData_G2_byTid(byte ComAddr, byte WNum, byte TNum, byte[] TID, byte Mem, byte WordPtr,
			byte[] data, byte[] Password, byte[] Errorcode) {
		return write(ComAddr, byTid(TID, TNum), Mem, WordPtr & 0xFF, WNum, data, Password, Errorcode);
	}

	/** select: 0 kill and 1 access password (reserved memory), 2 EPC, 3 TID, 4 USER; setprotect 2 or 3 locks, 0 or 1 unlocks. */
	public int Lock_G2(byte addr, byte ENum, byte[] EPC, byte select, byte setprotect, byte[] Password,
			byte[] Errorcode) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		TagField.UhfTag t = byEpc(EPC, ENum);
		if (t == null) {
			return NO_TAG;
		}
		if (select < 0 || select > 4 || setprotect < 0 || setprotect > 3) {
			return PARAMETER;
		}
		// setprotect 0 and 1 both unlock, and 2 and 3 both lock. Only a locked flag reaches
		// TagField, so no lock state here is permanent, though Gen2 locks can be made permanent.
		int bank = select <= 1 ? TagField.BANK_RESERVED : select - 1;
		return result(TagField.get().lock(t, bank, setprotect >= 2, Password), Errorcode);
	}

	public int Kill_G2(byte addr, byte ENum, byte[] EPC, byte[] Password, byte[] Errorcode) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		TagField.UhfTag t = byEpc(EPC, ENum);
		if (t == null) {
			return NO_TAG;
		}
		return result(TagField.get().kill(t, Password), Errorcode);
	}

	/* ------------------------------------------ ISO 18000-6B -------------------------------------- */

	public int InventorySingle_6B(byte ComAddr, byte[] Ant, byte[] id) {
		return answers(ComAddr) ? NO_TAG : NO_ANSWER;
	}

	public int InventoryMutiple_6B(byte ComAddr, byte Condition, byte Address, byte Mask, byte[] Word_data,
			byte[] Ant, int[] number, byte[] id) {
		if (!answers(ComAddr)) {
			return NO_ANSWER;
		}
		number[0] = 0;
		return NO_TAG;
	}

	public int ReadData_6B(byte ComAddr, byte Address, byte[] id, byte num, byte[] data) {
		return answers(ComAddr) ? NO_TAG : NO_ANSWER;
	}

	public int WriteData_6B(byte ComAddr, byte Address, byte[] id, byte num, byte[] data) {
		return answers(ComAddr) ? NO_TAG : NO_ANSWER;
	}

	public int Lock_6B(byte ComAddr, byte Address, byte[] id) {
		return answers(ComAddr) ? NO_TAG : NO_ANSWER;
	}

	public int CheckLock_6B(byte ComAddr, byte Address, byte[] id, byte[] LockState) {
		return answers(ComAddr) ? NO_TAG : NO_ANSWER;
	}

	/* -------------------------------------------- helpers ----------------------------------------- */

	private static final int EPC = 0;
	private static final int EPC_TID = 1;
	private static final int TID = 2;

	private boolean answers(byte addr) {
		return open && (addr == address || addr == (byte) 0xFF);
	}

	private List<TagField.UhfTag> tags() {
		if (!rf) {
			return new ArrayList<TagField.UhfTag>();
		}
		return TagField.get().inventory();
	}

	private int list(byte addr, List<TagField.UhfTag> tags, int kind, int tidPtr, int tidWords, byte[] idList,
			int[] tagNum, int[] listLen) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (TagField.UhfTag t : tags) {
			byte[] id = t.epc;
			if (kind != EPC) {
				byte[][] tid = new byte[1][];
				if (TagField.get().read(t, TagField.BANK_TID, tidPtr, tidWords, null, tid) != TagField.OK) {
					continue;
				}
				id = kind == TID ? tid[0] : TagField.concat(t.epc, tid[0]);
			}
			out.write(id.length);
			out.write(id, 0, id.length);
			n++;
		}
		return fill(out.toByteArray(), n, idList, tagNum, listLen);
	}

	private static int fill(byte[] list, int n, byte[] idList, int[] tagNum, int[] listLen) {
		tagNum[0] = n;
		listLen[0] = Math.min(list.length, idList.length);
		System.arraycopy(list, 0, idList, 0, listLen[0]);
		return n > 0 ? OK : NO_TAG;
	}

	private List<TagField.UhfTag> masked(int mem, int bitOffset, int bitLen, byte[] mask) {
		List<TagField.UhfTag> found = new ArrayList<TagField.UhfTag>();
		for (TagField.UhfTag t : tags()) {
			byte[] data = mem == TagField.BANK_EPC ? t.epc : TagField.get().bank(t, mem);
			if (data != null && bitsMatch(data, bitOffset, bitLen, mask)) {
				found.add(t);
			}
		}
		return found;
	}

	private static boolean bitsMatch(byte[] data, int offset, int len, byte[] mask) {
		if (offset < 0 || len < 0 || offset + len > data.length * 8 || len > mask.length * 8) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			int d = (data[(offset + i) / 8] >> (7 - (offset + i) % 8)) & 1;
			int m = (mask[i / 8] >> (7 - i % 8)) & 1;
			if (d != m) {
				return false;
			}
		}
		return true;
	}

	private TagField.UhfTag byEpc(byte[] epc, byte words) {
		if (epc == null || !rf) {
			return null;
		}
		return TagField.get().findByEpc(Arrays.copyOf(epc, (words & 0xFF) * 2));
	}

	private TagField.UhfTag byTid(byte[] tid, byte words) {
		if (tid == null || !rf) {
			return null;
		}
		byte[] prefix = Arrays.copyOf(tid, (words & 0xFF) * 2);
		for (TagField.UhfTag t : TagField.get().inventory()) {
			if (t.tid.length >= prefix.length && Arrays.equals(Arrays.copyOf(t.tid, prefix.length), prefix)) {
				return t;
			}
		}
		return null;
	}

	private int read(byte addr, TagField.UhfTag t, byte mem, int ptr, byte num, byte[] pwd, byte[] data,
			byte[] err) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if (t == null) {
			return NO_TAG;
		}
		byte[][] out = new byte[1][];
		int r = TagField.get().read(t, mem, ptr, num & 0xFF, pwd, out);
		if (r == TagField.OK) {
			System.arraycopy(out[0], 0, data, 0, Math.min(out[0].length, data.length));
		}
		return result(r, err);
	}

	private int write(byte addr, TagField.UhfTag t, byte mem, int ptr, byte words, byte[] data, byte[] pwd,
			byte[] err) {
		if (!answers(addr)) {
			return NO_ANSWER;
		}
		if (t == null) {
			return NO_TAG;
		}
		if (data == null || data.length < (words & 0xFF) * 2) {
			return PARAMETER;
		}
		return result(TagField.get().write(t, mem, ptr, Arrays.copyOf(data, (words & 0xFF) * 2), pwd), err);
	}

	private static int result(int r, byte[] err) {
		switch (r) {
			case TagField.OK:
				return OK;
			case TagField.OVERRUN:
				err[0] = 3;
				return TAG_ERROR;
			case TagField.LOCKED:
				err[0] = 4;
				return TAG_ERROR;
			default:
				err[0] = 0x0B;
				return TAG_ERROR;
		}
	}

	private static int word(byte[] b) {
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}
}
