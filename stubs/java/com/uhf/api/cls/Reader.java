// Stand-in for com.uhf.api.cls.Reader of the Handheld-Wireless UHF SDK (com.handheld.uhfr), which
// no registry serves: its result codes, regions and the tag record of an inventory.
package com.uhf.api.cls;

public class Reader {

	public enum READER_ERR {
		MT_OK_ERR, MT_CMD_FAILED_ERR
	}

	/** Frequency regions by their code. */
	public enum Region_Conf {
		RG_NONE(0), RG_NA(1);

		private final int code;

		Region_Conf(int code) {
			this.code = code;
		}

		/** The region of a code; RG_NONE for an unknown one. */
		public static Region_Conf valueOf(int code) {
			for (Region_Conf r : values()) {
				if (r.code == code) {
					return r;
				}
			}
			return RG_NONE;
		}
	}

	/** One tag of an inventory: its EPC and the data read with it (the TID in an EPC+TID inventory). */
	public static class TAGINFO {
		public byte[] EpcId;
		public byte[] EmbededData;
		public int EmbededDatalen;
		public int RSSI;
	}
}
