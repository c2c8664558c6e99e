// Stand-in for com.rscja.deviceapi.UHFProtocolParse of the Chainway (rscja) device SDK, which no
// registry serves: the base of the parsers of a reader's frames (UHFProtocolParseUSB), with the
// parser of one tag's record: the PC (2 bytes), the EPC (the length the PC gives), the TID length
// and TID, the USER length and USER data, the RSSI (2 bytes, 65535 - 10 x |dBm|) and the antenna
// (1 byte).
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class UHFProtocolParse {

	private static final String TAG = StringUtility.TAG + "UHFProtocolParse";

	public abstract byte[] getReadTagSendData();

	public abstract ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData);

	public abstract UHFTAGInfo parseInventorySingleTagData(byte[] inData);

	/** One tag's record; null when it is shorter than its lengths say. */
	protected UHFTAGInfo parserUhfTagBuff_EPC_TID_USER(byte[] data) {
		if (data == null || data.length < 2) {
			return null;
		}
		int epcLen = ((data[0] & 0xFF) >> 3) * 2;
		int i = 2 + epcLen;
		if (data.length < i + 1) {
			return null;
		}
		int tidLen = data[i] & 0xFF;
		int u = i + 1 + tidLen;
		if (data.length < u + 1) {
			return null;
		}
		int userLen = data[u] & 0xFF;
		int r = u + 1 + userLen;
		if (data.length < r + 3) {
			return null;
		}
		UHFTAGInfo info = new UHFTAGInfo();
		info.setPc(StringUtility.bytes2HexString2(data, 2).replace(" ", ""));
		info.setEPC(hex(Arrays.copyOfRange(data, 2, 2 + epcLen)));
		info.setUser(hex(Arrays.copyOfRange(data, u + 1, u + 1 + userLen)));
		int rssi = ((data[r] & 0xFF) << 8) | (data[r + 1] & 0xFF);
		info.setRssi("-" + new DecimalFormat("##0.00").format((65535 - rssi) / 10.0f));
		info.setAnt(String.valueOf(data[r + 2] & 0xFF));
		return info;
	}

	protected void PrintLog(String msg) {
		Log.d(TAG, msg);
	}

	protected void PrintLog(byte[] data) {
		PrintLog(data, data == null ? 0 : data.length);
	}

	protected void PrintLog(byte[] data, int len) {
		if (data != null) {
			Log.d(TAG, StringUtility.bytes2HexString2(data, len));
		}
	}

	private static String hex(byte[] b) {
		return StringUtility.bytes2HexString2(b, b.length).replace(" ", "");
	}
}
