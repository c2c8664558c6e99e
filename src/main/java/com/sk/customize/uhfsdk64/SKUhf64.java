/*
 * Drives a UHF RFID reader as one shared instance: getInstance stores the settings, initDevice
 * opens the reader and builds a main-thread Handler, and startRead launches a TagThread that polls
 * the reader buffer and posts each read to that Handler. While loopFlag is set, the Handler counts
 * TIDs in m_mapTagItems and records strings in result and tagList, and inventoryRealTimeToStrings
 * drains result for callers. readType chooses whether TagThread and ReadOnce deliver the EPC (1)
 * or the TID (any other value). wirte writes a text ID as hex into the EPC bank, and the static
 * helpers convert between text, hex strings and bytes.
 */
package com.sk.customize.uhfsdk64;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHF;
import com.rscja.utility.StringUtility;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKUhf64 extends SKBaseUhf {

	private static SKUhf64 instance = null;
	private static int int_power_read = 30;
	private static int readType = 0; // 读类型，1为UII，其它为TID

	public RFIDWithUHF mReader;

	private Context context;
	/**
	 * Set by startRead and stopRead on the caller's thread and read by TagThread in its loop;
	 * volatile so the thread sees the false written by stopRead and exits.
	 */
	private volatile boolean loopFlag = false;
	private static Handler handler;
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the strings received since the last inventoryRealTimeToStrings call, keyed by
	 * themselves so that repeated reads collapse to one entry.
	 */
	private Map<String, String> result = new ConcurrentHashMap<String, String>();
	private Map<String, TagItem> m_mapTagItems = new ConcurrentHashMap<String, TagItem>();

	private static HashMap<Integer, Integer> soundMap;
	private static SoundPool soundPool;
	private static AudioManager am; // 音频管理器
	private static float audioMaxVolumn;// 最大音量
	private static float audioCurrentVolumn;// 当前音量
	private static float volumnRatio;// 音量

	private static boolean isReading = false;

	/**
	 * Every call overwrites the context, power, read type and sound settings, even when the
	 * instance already exists, so it must run before initDevice, which reads instance.context.
	 */
	public static SKUhf64 getInstance(Context context, int power, int type, SoundPool _soundPool, AudioManager _am, HashMap<Integer, Integer> _soundMap) {
		if (instance == null) {
			instance = new SKUhf64();
		}
		instance.context = context;
		int_power_read = power;
		readType = type;
		soundPool = _soundPool;
		am = _am;
		soundMap = _soundMap;

		audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音乐音量
		audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的当前音乐音量
		// With a current volume of 9 and a maximum of 15, both channels play at 0.6.
		volumnRatio = audioCurrentVolumn / audioMaxVolumn;

		return instance;
	}

	@Override
	public boolean initDevice() {
		try {
			mReader = RFIDWithUHF.getInstance();
			Log.e("initDevice", "mReader:" + mReader);
			if (mReader != null) {
				mReader.init();
				mReader.setEPCTIDMode(true);
				mReader.setPower(int_power_read);
			}
			// Bound to the main looper so that the record updates and toasts run on the UI thread
			// while TagThread only produces messages.
			handler = new Handler(instance.context.getMainLooper()) {
				public void handleMessage(Message msg) {
					// Messages still queued after stopRead clears loopFlag are dropped here.
					if (loopFlag) {
						String result = String.valueOf(msg.obj);

						// Only TID reads are counted here, because the bundle carries a TID only
						// when readType is not 1.
						AddTagItem(msg.getData());

						addEPCToList(result, result);
					}
				};
			};

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void AddTagItem(Bundle bundle) {
		String epc = bundle.getString("epc");
		String tid = bundle.getString("tid"); // TID号

		// UII模式下没有TID，无法作为键
		if (tid == null) {
			return;
		}

		// A TID that was seen before only has its read count raised; the stored EPC is kept.
		if (m_mapTagItems.containsKey(tid)) { // 数据已经存在
			TagItem oldTagItem = m_mapTagItems.get(tid);
			int nCount = oldTagItem.GetCount() + 1;
			oldTagItem.SetCount(nCount);
			m_mapTagItems.put(tid, oldTagItem);
		} else {// 新的数据
			TagItem item = new TagItem();
			item.SetEPC(epc);
			item.SetTID(tid);
			item.SetCount(1);
			m_mapTagItems.put(tid, item);
		}
	}

	@Override
	public void destroy() {
		if (mReader != null) {
			mReader.free();
		}

		mReader = null;
	}

	@Override
	public List<byte[]> inventoryRealTime()// 实时盘存
	{
		return null;
	}

	@Override
	public void powerOn() {

	}

	@Override
	public void powerOff() {

	}

	/**
	 * 开始盘存
	 */
	@Override
	public void startRead() {
		super.startRead();

		// Counts restart from zero on every inventory.
		m_mapTagItems.clear();

		if (mReader.startInventoryTag(0, 0)) {
			result.clear();
			tagList.clear();
			// The flag is set before the thread starts, because a thread that sees false leaves
			// its loop at once.
			loopFlag = true;
			new TagThread().start();
		} else {
			// Inventory is stopped on failure as well, and the toast is posted only if initDevice
			// has created the handler.
			mReader.stopInventory();
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "开启失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void stopRead() {
		if (loopFlag) {
			// The reader is stopped before the flag drops, so TagThread makes its last buffer poll
			// while the reader is stopping.
			mReader.stopInventory();
			loopFlag = false;
		}

		m_mapTagItems.clear();
	}

	/**
	 * Polls the reader buffer until stopRead clears loopFlag, playing a sound for every tag read.
	 */
	class TagThread extends Thread {
		public void run() {
			String[] res = null;
			while (loopFlag) {
				// res[0] is handled as the TID and res[1] as the EPC; a null result means the
				// buffer is empty and the loop polls again at once.
				res = mReader.readTagFromBuffer();
				if (res != null) {
					playSound(1);
					String strTid = res[0];

					// An empty TID or one made of 16 or 24 zeros is sent as the empty string.
					if (strTid.length() == 0 || strTid.equals("0000000000000000") || strTid.equals("000000000000000000000000")) {
						strTid = "";
					}

					Log.i("SKUhf64", "EPC:" + res[1] + "|" + strTid);

					if (handler != null) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						if (readType == 1) {
							String tempTid = res[1];
							// A 28-character value loses its first 4 characters, so 28 becomes 24.
							if (tempTid.length() == 28) {
								String epc = tempTid.substring(4, tempTid.length());
								msg.obj = epc;
								bundle.putString("epc", epc);
							} else {
								msg.obj = res[1];
								bundle.putString("epc", res[1]);
							}
						} else {
							msg.obj = strTid;
							bundle.putString("tid", strTid);
						}
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
		}

	}

	@Override
	public void clearDeviceData() {
	}

	@Override
	public int getDeviceType() {
		return 5;
	}

	@Override
	public boolean wirte(String TagID) {
		String UII = instance.stringToHexString(TagID);
		String m_TagID = UII;
		// Only an even-length TagID is written; odd lengths return false. For example, "AB"
		// becomes "4142", is left-padded with 20 zeros to 24 characters, and is written as 24/4 =
		// 6 words starting at word 2 of the EPC bank (after its CRC and PC).
		if (1 != TagID.length() % 2) {
			int nUIILen = UII.length();
			int nLen = 24 - nUIILen;
			if (nLen > 0) {
				for (int i = 0; i < nLen; i++) {
					m_TagID = "0" + m_TagID;
				}
			}
		} else {
			return false;
		}

		if (mReader != null) {
			String strPWD = "00000000";
			String strPtr = "2";
			String strCnt = m_TagID.length() / 4 + "";

			SKLogger.i(SKUhf64.class, "prepare write tag " + m_TagID);

			// The ID goes to the EPC (UII) bank whatever the read type: the TID bank is the maker's
			// and read-only.
			String uui = mReader.writeData(strPWD, RFIDWithUHF.BankEnum.UII, Integer.parseInt(strPtr), Integer.parseInt(strCnt), m_TagID);

			SKLogger.i(SKUhf64.class, "write tag uui " + uui);

			// A null return from writeData is treated as a failed write.
			if (uui == null) {
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "写入失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return false;
			}

			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "写入成功", Toast.LENGTH_SHORT).show();
					}
				});
				return true;
			}
		}
		return false;
	}

	@Override
	public String ReadOnce() {
		if (mReader != null) {
			if (readType == 1) {
				String data = mReader.inventorySingleTag();
				if (data == null) {
					return "";
				}
				// Same trimming as in TagThread: 28 characters become 24, and any other length is
				// returned as it is.
				if (data.length() == 28) {
					data = data.substring(4, data.length());
				}
				SKLogger.i(SKUhf64.class, "readonce is " + data);
				return data;
			} else {
				String data = "";
				String[] res = mReader.inventorySingleTagEPC_TID_USER();
				// In TID mode a value is returned only when the result has exactly two entries and
				// the second one is set; otherwise the result is "".
				if (res.length == 2 && res[1] != null) {
					data = res[1];
					return data;
				}
			}
		}

		return "";
	}

	@Override
	public void SetParameter(int power, int readtype) {
		if (mReader != null) {
			SKLogger.i(SKUhf64.class, "SetParameter " + power + "" + "readtype");
			// The static fields are changed only when a reader exists, so a later getInstance call
			// overwrites them again.
			SKUhf64.int_power_read = power;
			SKUhf64.readType = readtype;
			mReader.setPower(power);
		}
	}

	@Override
	public Map<String, TagItem> GetTagMsg() {
		return this.instance.m_mapTagItems;
	}

	@Override
	public String[] inventoryRealTimeToStrings() {
		// Returns null both when nothing new has arrived and when every received value was already
		// reported.
		if (mReader == null || result.size() <= 0) {
			return null;
		}

		Log.i("SKPADUhf", "result size is " + result.size());

		List<String> list = new ArrayList<String>();

		Iterator<Map.Entry<String, String>> it = result.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String value = entry.getValue();
			// A value already in readEPC is skipped; new values are added to it, so a value is not
			// returned again while it stays there.
			String tt = readEPC.get(value);
			if (tt != null) {
				continue;
			}
			readEPC.put(value, value);
			list.add(value);
		}
		synchronized (result) {
			result.clear();
		}

		int size = list.size();

		if (size == 0) {
			return null;
		}

		String[] epcList = new String[size];
		for (int i = 0; i < list.size(); i++) {
			epcList[i] = list.get(i);
		}

		return epcList;
	}

	/**
	 * The handler passes the same string as both epc and rssi.
	 */
	private void addEPCToList(String epc, String rssi) {

		if (!TextUtils.isEmpty(epc)) {

			int index = checkIsExist(epc);
			map = new HashMap<String, String>();
			map.put("tagUii", epc);
			map.put("tagCount", String.valueOf(1));
			map.put("tagRssi", rssi);

			synchronized (result) {
				result.put(epc, epc);
			}

			if (index == -1) {
				tagList.add(map);
			} else {
				// A repeated EPC replaces its tagList entry with a new map whose count is the old
				// count plus one.
				int tagcount = Integer.parseInt(tagList.get(index).get("tagCount"), 10) + 1;
				map.put("tagCount", String.valueOf(tagcount));
				tagList.set(index, map);
			}
		}

	}

	// 判断list里是否存在此epc 不存在返回-1存在返回index
	public int checkIsExist(String strEPC) {
		int existFlag = -1;
		if (StringUtils.isEmpty(strEPC)) {
			return existFlag;
		}

		String tempStr = "";
		for (int i = 0; i < tagList.size(); i++) {
			HashMap<String, String> temp = new HashMap<String, String>();
			temp = tagList.get(i);
			tempStr = temp.get("tagUii");
			if (strEPC.equals(tempStr)) {
				existFlag = i;
				break;
			}

		}

		return existFlag;
	}

	public void playSound(int id) {
		try {
			// The sound registered under key 1 is played at volumnRatio on both channels, once, at
			// normal rate; any failure is only printed.
			soundPool.play(soundMap.get(1), volumnRatio, volumnRatio, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 字符串转换成16进制字符串
	public static String stringToHexString(String s) {
		// Each character becomes its code in hex without padding, so "AB" becomes "4142", while a
		// character below 0x10 gives a single digit.
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	public static byte[] HexString2Bytes(String src) {
		if (src == null || src.trim().equals("")) {
			return new byte[0];
		}
		// Converts each pair of hex digits, so "0A1F" becomes {0x0A, 0x1F}; an odd final digit is
		// dropped and a pair that cannot be parsed leaves 0.
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < src.length() / 2; i++) {
			try {
				String high = src.substring(i * 2, i * 2 + 2);
				ret[i] = (byte) (Integer.parseInt(high, 16));
			} catch (Exception e) {
			}
		}
		return ret;
	}

	public static byte uniteBytes(byte src0, byte src1) {
		// Takes two ASCII hex digits, so '3' and 'F' give 0x30 ^ 0x0F = 0x3F.
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	private String cleandata(String data) {
		// An even-length hex string is cut at the first "00" and the rest decoded as text, so
		// "414200" becomes "AB"; odd lengths and strings without "00" come back unchanged.
		if (data.length() % 2 != 0) {
			return data;
		}
		if (data.contains("00")) {
			int index = data.indexOf("00");
			String temp = data.substring(0, index);
			byte[] t = StringUtility.hexString2Bytes(temp);
			return new String(t);
		} else {
			return data;
		}
	}
}
