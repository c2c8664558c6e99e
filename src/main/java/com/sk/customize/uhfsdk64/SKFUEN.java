/*
 * Drives a U8 UHF module through IUSeries. initDevice sets up U8Series and ReaderHelper once, then
 * opens the serial port and powers on the module. startRead starts a continuous inventory. Each
 * REFRESHLIST callback posts every tag's EPC to a main-thread Handler, which counts it in
 * m_mapTagItems (exposed by GetTagMsg) and records it in tagList and result.
 * inventoryRealTimeToStrings drains result, keeping EPCs not already in readEPC. ReadOnce blocks
 * up to 5 seconds for one EPC. stopRead halts inventory and clears state, and destroy powers the
 * module off so the next use initializes again. Power, readType and the sound objects are static
 * and set by getInstance.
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

import com.U8.UHFApplication;
import com.U8.model.ResponseHandler;
import com.U8.operation.IUSeries;
import com.U8.operation.U8Series;
import com.U8.reader.model.InventoryBuffer;
import com.U8.reader.server.ReaderHelper;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * FUEN、U8 RFID超高频版本实现类
 */
public class SKFUEN extends SKBaseUhf {
	private ReaderHelper mReaderHelper;
	private Handler mainHandler;
	private Thread mInventoryThread;
	/**
	 * Sound objects are static and set on every getInstance call; playSound depends on them.
	 */
	private static HashMap<Integer, Integer> soundMap;
	private static SoundPool soundPool;
	private static float volumnRatio;
	private static AudioManager am;
	private Map<String, TagItem> m_mapTagItems = new ConcurrentHashMap<String, TagItem>();
	private boolean isRead = false;
	private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> map;
	private static float audioMaxVolumn;
	private static float audioCurrentVolumn;
	private String model = "U8";
	private static SKFUEN instance;
	private IUSeries mUSeries;
	private List<InventoryBuffer.InventoryTagMap> inventoryTagData = new ArrayList<InventoryBuffer.InventoryTagMap>();
	private Context context;
	private Map<String, String> result = new ConcurrentHashMap<String, String>(); // 已读标签
	private static int readType = 0; // 0:TID,1:EPC
	/**
	 * Static default, replaced by getInstance and sent to the module as "PARA_POWER" during
	 * first-time setup in initDevice.
	 */
	private static int power = 30;
	private String sTagItem = "";

	/**
	 * The instance is created once and its context replaced on each call. am must be non-null.
	 * Volume is sampled at this moment, e.g. current 6 of max 15 gives volumnRatio 0.4.
	 */
	public static SKFUEN getInstance(Context context, int _power, int _type, SoundPool _soundPool, AudioManager _am,
			HashMap<Integer, Integer> _soundMap) {
		if (instance == null) {
			instance = new SKFUEN();
		}
		instance.context = context;
		power = _power;
		readType = _type;
		soundPool = _soundPool;
		am = _am;
		soundMap = _soundMap;
		audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		return instance;
	}

	/**
	 * Keyed by EPC. A repeat increments the existing item's count; a new EPC gets count 1 and an
	 * empty TID.
	 */
	private void AddTagEpc(String epc) {
		if (m_mapTagItems.containsKey(epc)) {
			TagItem item = m_mapTagItems.get(epc);
			item.SetCount(1 + item.GetCount());
			m_mapTagItems.put(epc, item);
		} else {
			TagItem item = new TagItem();
			item.SetEPC(epc);
			item.SetTID("");
			item.SetCount(1);
			m_mapTagItems.put(epc, item);
		}
	}

	/**
	 * Same counting as AddTagEpc but keyed by TID, with an empty EPC on new items.
	 */
	private void AddTagTid(String tid) {
		if (m_mapTagItems.containsKey(tid)) {
			TagItem item = m_mapTagItems.get(tid);
			item.SetCount(1 + item.GetCount());
			m_mapTagItems.put(tid, item);
		} else {
			TagItem item = new TagItem();
			item.SetEPC("");
			item.SetTID(tid);
			item.SetCount(1);
			m_mapTagItems.put(tid, item);
		}
	}

	/**
	 * startRead builds every bundle with an empty "tid", so those tags are always counted by EPC
	 * whatever readType holds.
	 */
	private void AddTagItem(Bundle bundle) {
		String epc = bundle.getString("epc");
		String tid = bundle.getString("tid");
		if (epc == null && tid == null) {
			return;
		}
		// readType 0 counts by TID when one is present, otherwise by EPC. Returns early when both are null.
		if (readType == 0 && !TextUtils.isEmpty(tid)) {
			AddTagTid(tid);

		} else {
			AddTagEpc(epc);
		}
	}

	private void initMainHandler() {
		// Runs on the main looper. Messages are dropped while isRead is false, so tags still
		// queued after stopRead are not counted. msg.what is not checked.
		mainHandler = new Handler(instance.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isRead) {
					String result = String.valueOf(msg.obj);
					AddTagItem(msg.getData());
					addEPCToList(result, result);
				}
			}
		};
	}

	/**
	 * Returns the index of the first row whose "tagUii" matches, or -1 for null, empty or
	 * unmatched input; for rows [A, B] and "B" it gives 1.
	 */
	public int checkIsExist(String strEPC) {
		int existFlag = -1;
		if (StringUtils.isEmpty(strEPC)) {
			return existFlag;
		}
		for (int i = 0; i < tagList.size(); i++) {
			HashMap<String, String> temp = new HashMap<String, String>();
			temp = tagList.get(i);
			String tempStr = temp.get("tagUii");
			if (strEPC.equals(tempStr)) {
				existFlag = i;
				break;
			}
		}
		return existFlag;
	}

	/**
	 * A new id is appended with count "1"; a repeat replaces its row with a new map counting old +
	 * 1 and carrying the latest rssi.
	 */
	private void addEPCToList(String tid, String rssi) {
		if (!TextUtils.isEmpty(tid)) {
			int index = checkIsExist(tid);
			int tagcount;
			map = new HashMap<String, String>();
			map.put("tagUii", tid);
			map.put("tagCount", String.valueOf(1));
			map.put("tagRssi", rssi);
			synchronized (result) {
				result.put(tid, tid);
			}
			if (index == -1) {
				tagList.add(map);
			} else {
				tagcount = Integer.parseInt(tagList.get(index).get(
						"tagCount"), 10) + 1;
				map.put("tagCount", String.valueOf(tagcount));
				tagList.set(index, map);
			}
		}
	}

	@Override
	public boolean initDevice() {

		SKLogger.i(SKFUEN.class, "initDevice!!!!!!!!!!!!!!!!!!");
		if (mUSeries == null) {
			U8Series.setContext(instance.context);
			mUSeries = U8Series.getInstance();
			UHFApplication.applicationContext = instance.context
					.getApplicationContext();
			try {
				ReaderHelper.setContext(instance.context
						.getApplicationContext());
				String s = String.valueOf(instance.context
						.getApplicationContext());
				SKLogger.i(SKFUEN.class, "getApplicationContext::" + s);
				mReaderHelper = ReaderHelper.getDefaultHelper();
				mUSeries.setParams("PARA_POWER", String.valueOf(power));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mUSeries != null) {
			initMainHandler();
			com.U8.model.Message openSerialPortMeaasge = mUSeries.openSerialPort(model);
			if (openSerialPortMeaasge.getCode() != 0) {
				SKLogger.i(SKFUEN.class, "串口打开失败！");
			} else {
				int PowerOnRes = mUSeries.modulePowerOn(model).getCode();
				if (PowerOnRes == 0) {
					SKLogger.i(SKFUEN.class, "初始化FUEN设备成功");
					return true;
				} else {
					SKLogger.i(SKFUEN.class, "上电失败！");
				}
			}
		}
		return false;
	}

	@Override
	public void destroy() {
		if (mUSeries != null) {
			mUSeries.stopInventory();
			Log.e("SKFUEN", "onStopRead close mUSeries");
			mUSeries.modulePowerOff(model);
			mUSeries = null;
			isRead = false;
		}
	}

	@Override
	public List<byte[]> inventoryRealTime() {
		return null;
	}

	@Override
	public void powerOn() {

	}

	@Override
	public void powerOff() {

	}

	@Override
	public void startRead() {
		m_mapTagItems.clear();
		SKLogger.e(SKFUEN.class, "startRead");
		if (mUSeries == null) {
			initDevice();
		}
		// isRead guards against starting a second inventory while one is already running.
		if (!isRead) {
			isRead = true;
			SKLogger.i(SKFUEN.class, "开始盘询。。。");
			mUSeries.startInventory(new ResponseHandler() {
				public void onFailure(String msg) {
					super.onFailure(msg);
					SKLogger.i(SKFUEN.class, "盘询失败::" + msg);
				}

				public void onSuccess(String msg, Object data,
						byte[] parameters) {
					SKLogger.i(SKFUEN.class, "盘询成功::" + msg);
					super.onSuccess(msg, data, parameters);
					if (msg.equals("REFRESHTEXT")) {
						SKLogger.i(SKFUEN.class, "REFRESHTEXT");
						// REFRESHTEXT only logs the reader's running total.
						String s = "text::" + mReaderHelper.getInventoryTotal();
						SKLogger.i(SKFUEN.class, s);
					} else if (msg.equals("REFRESHLIST")) {
						SKLogger.i(SKFUEN.class, "REFRESHLIST");
						String strData = "";
						inventoryTagData.clear();
						// data is cast to a collection of InventoryTagMap. Each tag then gets its
						// own message (what 4, obj and "epc" both set to the EPC) and one sound.
						inventoryTagData.addAll((Collection<InventoryBuffer.InventoryTagMap>) data);
						String s = String.valueOf(inventoryTagData);
						SKLogger.i(SKFUEN.class, "list::" + s);
						if (inventoryTagData != null
								&& inventoryTagData.size() > 0) {
							for (InventoryBuffer.InventoryTagMap tag : inventoryTagData) {
								Bundle bundle = new Bundle();
								strData = tag.strEPC;
								bundle.putString("epc", strData);
								bundle.putString("tid", "");
								Message handlermsg = null;
								if (mainHandler == null) {
									initMainHandler();
								}
								handlermsg = mainHandler.obtainMessage();
								handlermsg.obj = strData;
								handlermsg.what = 4;
								handlermsg.setData(bundle);
								Log.e("SKFUEN", "sendMessage:" + strData);
								playSound(1);
								mainHandler.sendMessage(handlermsg);
							}
						} else {
							Log.e("SKFUEN", "dataList is null");
						}
					} else {
						String s = "盘询成功,返回标识异常";
						SKLogger.i(SKFUEN.class, s);
					}
				}
			});
		}
	}

	@Override
	public void stopRead() {
		// isRead is reset first, so messages still queued for the handler are ignored.
		isRead = false;
		if (mUSeries != null) {
			mUSeries.stopInventory();
		}
		result.clear();
		tagList.clear();
		readEPC.clear();
		m_mapTagItems.clear();
	}

	@Override
	public void clearDeviceData() {

	}

	@Override
	public int getDeviceType() {
		return 9;
	}

	@Override
	public boolean wirte(String TagID) {
		return false;
	}

	@Override
	public String ReadOnce() {
		// sTagItem keeps the first EPC of the latest REFRESHLIST. ReadOnce waits up to 5 seconds
		// for the first one that has a tag (or for a failure) and returns "" when none comes.
		// stopRead then clears all tag collections before returning.
		sTagItem = "";
		final CountDownLatch read = new CountDownLatch(1);
		// When mUSeries is null there is no inventory and no wait, so "" is returned after
		// stopRead.
		if (mUSeries != null) {
			mUSeries.startInventory(new ResponseHandler() {
				public void onSuccess(String msg, Object data,
						byte[] parameters) {
					super.onSuccess(msg, data, parameters);
					if (msg.equals("REFRESHLIST")) {
						inventoryTagData.clear();
						inventoryTagData
								.addAll((Collection<InventoryBuffer.InventoryTagMap>) data);
						if (inventoryTagData != null
								&& inventoryTagData.size() > 0) {
							sTagItem = inventoryTagData.get(0).strEPC;
							String s1=sTagItem;
							SKLogger.i(SKFUEN.class, "mUSeries onSuccess sTagItem="+s1);
							// Only a non-empty list releases the latch; empty lists keep the
							// caller waiting until the timeout.
							read.countDown();
						}
					}
				}

				public void onFailure(String msg) {
					super.onFailure(msg);
					read.countDown();
				}
			});
			try {
				// The timeout result is not checked; sTagItem is returned either way.
				read.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see it.
				Thread.currentThread().interrupt();
			}
		}
		// Also stops the inventory this method started.
		stopRead();
		return sTagItem;
	}

	@Override
	public void SetParameter(int power, int readtype) {
		if (mUSeries != null) {
			SKLogger.i(SKFUEN.class, "SetParameter power=" + power);
			mUSeries.setParams("PARA_POWER", String.valueOf(power));
		}
	}

	@Override
	public Map<String, TagItem> GetTagMsg() {
		// Returns the live map, which startRead and stopRead clear.
		return m_mapTagItems;
	}

	@Override
	public String[] inventoryRealTimeToStrings() {
		if (result.size() > 0) {
			Log.i("SKFUEN", "result size is " + result.size());
			List<String> list = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> entries = result.entrySet()
					.iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				String epc = entry.getValue();

				String tt = readEPC.get(epc);
				if (tt != null) {
					SKLogger.e(SKHandheld.class, "tt!=null");
					continue;
				}
				readEPC.put(epc, epc);
				list.add(epc);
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
		return null;
	}

	public void playSound(int id) {
		// Plays the sound stored under key 1 at volumnRatio on both channels, with priority 1, no
		// loop and normal rate. Exceptions, such as before getInstance has set the sound objects,
		// are only logged.
		try {
			soundPool.play(soundMap.get(1),
					volumnRatio, volumnRatio, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
