/*
 * Drives a handheld UHF reader through UHFRManager and turns its inventory results into per-tag
 * counts and a list of new tag strings. initDevice sets region and antenna power, then builds a
 * Handler on the context's main looper. startRead starts TagThread, which repeats timed
 * inventories, hex-encodes each tag's EPC or embedded TID bytes, beeps, and posts one Message per
 * tag. On the main thread the handler, only while isRead is set, counts the tag in m_mapTagItems
 * (returned by GetTagMsg) and records it in tagList and result. inventoryRealTimeToStrings drains
 * result and returns only strings not yet in readEPC.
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

import cn.pda.serialport.Tools;

import com.handheld.uhfr.UHFRManager;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;
import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKHandheld extends SKBaseUhf {

    /**
     * Set by startRead and cleared by stopRead and destroy; while false the handler drops incoming
     * messages, so tags still queued after a stop are ignored.
     */
    private boolean isRead = false;
    private static int int_power_read = 30;
    private Context context;
    private static SKHandheld instance = null;
    public static UHFRManager mUhfrManager;
    private static Handler handler;
    /**
     * Volatile because TagThread reads it on every pass while other threads clear it; clearing it
     * ends the loop after the current inventory.
     */
    private volatile boolean loopFlag = false;
    /**
     * One map per distinct tag string with keys tagUii, tagCount and tagRssi; checkIsExist
     * searches it linearly.
     */
    private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();// tag集合
    /**
     * Key and value are the same string, so this acts as the set of strings seen since the last
     * drain.
     */
    private Map<String, String> result = new ConcurrentHashMap<String, String>();// 存放解析后标签封装的map集合
    private HashMap<String, String> map; // 存放单个标签的map集合

    /**
     * 1 selects EPC-only inventory and EPC keys; any other value selects EPC+TID inventory and
     * reports the TID. Static, so it is shared across getInstance calls.
     */
    private static int readType = 0;
    private static SoundPool soundPool; // 声明一个SoundPool
    private static HashMap<Integer, Integer> soundMap;
    private static float volumnRatio; // 音量比例
    private static float audioMaxVolumn;
    private static float audioCurrentVolumn;
    private static AudioManager am;

    /**
     * Keyed by EPC or by TID depending on readType at the time each message is handled.
     */
    private Map<String, TagItem> m_mapTagItems = new ConcurrentHashMap<String, TagItem>();

    private void initHandler() {
        // Needs getInstance to have run first, since it reads instance.context; the main looper
        // makes all tag-map updates happen on the UI thread.
        handler = new Handler(instance.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isRead) {
                    String result = String.valueOf(msg.obj);
                    AddTagItem(msg.getData());
                    // The tag string is passed as both epc and rssi, so tagRssi ends up holding
                    // the tag string itself.
                    addEPCToList(result, result);
                }
            }
        };
    }

    /**
     * 单例获取
     */
    public static SKHandheld getInstance(Context context, int int_power, int read_type,
                                         SoundPool spool, AudioManager aam, HashMap<Integer, Integer> soundmap) {
        // Only the first call creates the instance, but every call overwrites context, power,
        // readType and the sound objects on it; aam must be non-null because its volumes are read
        // below.
        if (instance == null) {
            instance = new SKHandheld();
        }
        instance.context = context;
        // Stored for the next initDevice only; an already open reader is changed through
        // SetParameter.
        int_power_read = int_power;
        readType = read_type;
        soundPool = spool;
        am = aam;
        soundMap = soundmap;
        audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Float division of current by maximum music volume, e.g. 9 of 15 gives 0.6, later used
        // for both channels.
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        return instance;
    }

    /**
     * readType 1 keys the tag by EPC and any other value keys it by TID. A bundle with neither key
     * is ignored.
     */
    private void AddTagItem(Bundle bundle) {
        String strEPC = bundle.getString("epc");
        String strtid = bundle.getString("tid");
        if (strEPC == null && strtid == null)
            return;
        if (readType != 1) {
            AddTagTid(strtid);
        } else {
            AddTagEpc(strEPC);
        }

    }

    private void AddTagEpc(String strEPC) {
        // First sighting creates a TagItem with count 1 and an empty TID; each repeat increments
        // the count and writes the same object back.
        if (m_mapTagItems.containsKey(strEPC)) {
            TagItem tagItem = m_mapTagItems.get(strEPC);
            tagItem.SetCount(tagItem.GetCount() + 1);
            m_mapTagItems.put(strEPC, tagItem);
        } else {
            TagItem tagItem = new TagItem();
            tagItem.SetEPC(strEPC);
            tagItem.SetTID("");
            tagItem.SetCount(1);
            m_mapTagItems.put(strEPC, tagItem);
        }
    }

    /**
     * Same as AddTagEpc but keyed by TID, with the EPC left empty.
     */
    private void AddTagTid(String strtid) {
        if (m_mapTagItems.containsKey(strtid)) {
            TagItem tagItem = m_mapTagItems.get(strtid);
            tagItem.SetCount(tagItem.GetCount() + 1);
            m_mapTagItems.put(strtid, tagItem);
        } else {
            TagItem tagItem = new TagItem();
            tagItem.SetEPC("");
            tagItem.SetTID(strtid);
            tagItem.SetCount(1);
            m_mapTagItems.put(strtid, tagItem);
        }
    }

    @Override
    public boolean initDevice() {
        Reader.READER_ERR err;
        SKLogger.i(SKHandheld.class, "SKHandheld onInitDeivce");
        mUhfrManager = UHFRManager.getInstance();
        if (mUhfrManager == null) {
            SKLogger.i(SKHandheld.class, "SKHandheld onInitDeivce error mUhfrManager is null");
            return false;
        }

        // The region is set before power, then set again to valueOf(1) once a power setting is
        // accepted.
        mUhfrManager.setRegion(Reader.Region_Conf.RG_NA);
        // Read and write power are given the same value.
        err = mUhfrManager.setPower(int_power_read, int_power_read); // 设置读写操作时的天线功率
        String error = String.valueOf(err);
        SKLogger.i(SKHandheld.class, "SKHandheld onInitDeivce error err=" + error);
        if (err != Reader.READER_ERR.MT_OK_ERR) {
            // If the requested power is rejected, 33 is tried; if that also fails initDevice
            // returns false and no handler is built.
            err = mUhfrManager.setPower(33, 33);
            if(err != Reader.READER_ERR.MT_OK_ERR){
                return false;
            }else{
                mUhfrManager.setRegion(Reader.Region_Conf.valueOf(1));
                initHandler();
            }
        }else{
            mUhfrManager.setRegion(Reader.Region_Conf.valueOf(1));
            initHandler();
        }
        return true;
    }

    @Override
    public void powerOn() {

    }

    @Override
    public void powerOff() {

    }

    @Override
    public void stopRead() {
        Log.e("SKHandheld", "onStopRead");
        // Clearing both flags stops TagThread after its pass, and any messages still queued are
        // discarded because isRead is now false.
        if (isRead || loopFlag) {
            isRead = false;
            loopFlag = false;
            if(mUhfrManager!=null){
                Log.e("SKHandheld", "onStopRead stopTagInventory");
                mUhfrManager.stopTagInventory();
            }

        }
        if (mUhfrManager != null) {
            mUhfrManager.stopTagInventory();
        }
        // Counts are emptied on every stop, including the stop done at the end of ReadOnce.
        m_mapTagItems.clear();
    }

    @Override
    public void destroy() {
        isRead = false;
        loopFlag = false;
        if (mUhfrManager != null) {
            Log.e("SKHandheld", "onStopRead close mUhfrManager");
            mUhfrManager.stopTagInventory();
            mUhfrManager.close();
            // Nulling the manager also ends TagThread's loop and makes the next startRead
            // initialise again.
            mUhfrManager = null;
        }
    }

    @Override
    public List<byte[]> inventoryRealTime() {
        return null;
    }

    @Override
    public String[] inventoryRealTimeToStrings() {
        if (mUhfrManager != null) {
            if (result.size() > 0) {
                Log.i("SKHandheldUHF", "result size is " + result.size());
                List<String> lsStr = new ArrayList<String>();
                Iterator<Map.Entry<String, String>> iter = result.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String val = entry.getValue();
                    String tt = readEPC.get(val);
                    if (tt == null) {
                        readEPC.put(val, val);
                        lsStr.add(val);
                    } else {
                        SKLogger.e(SKHandheld.class, "tt!=null");
                    }
                }
                // 防止在转换期间出错导致exception
                synchronized (result) {
                    result.clear();
                }

                int __size = lsStr.size();
                if (__size == 0)
                    return null;

                String[] __val = new String[__size];
                for (int i = 0; i < lsStr.size(); i++) {
                    __val[i] = lsStr.get(i);
                }
                return __val;
            }
        }
        return null;
    }

    @Override
    public void clearDeviceData() {
    }

    @Override
    public int getDeviceType() {
        return 7;
    }

    @Override
    public boolean wirte(String tagID) {
        return false;
    }

    @Override
    public String ReadOnce() {
        if (mUhfrManager == null) {
            return "";
        }
        String strData = "";
        List<Reader.TAGINFO> datalist = null;
        byte[] epcdata;
        if (readType == 1) {
            short time = 100;
            datalist = mUhfrManager.tagInventoryByTimer(time);
        } else {
            short time = 100;
            datalist = mUhfrManager.tagEpcTidInventoryByTimer(time);
        }
        if (datalist != null && datalist.size() > 0) {
            Reader.TAGINFO tfs = datalist.get(0);
            epcdata = tfs.EpcId;
            if (readType == 1) {
                strData = Tools.Bytes2HexString(epcdata, epcdata.length);
            } else {
                strData = Tools.Bytes2HexString(tfs.EmbededData, tfs.EmbededDatalen);
            }
        }
        stopRead();
        return strData;
    }

    @Override
    public void SetParameter(int power, int readtypes) {
        if (mUhfrManager != null) {
            SKLogger.i(SKUhf64.class, "SetParameter " + power + "readtype");
            int_power_read = power;
            readType = readtypes;
            mUhfrManager.setPower(int_power_read, int_power_read); // 设置读写操作时的天线功率
        }
    }

    @Override
    public Map<String, TagItem> GetTagMsg() {
        // Returns the live map, so callers see later updates and the clear done by stopRead.
        return m_mapTagItems;
    }

    @Override
    public void startRead() {
        // The reader is initialised on demand; if that fails nothing starts.
        if (mUhfrManager == null) {
            initDevice();
            if (mUhfrManager == null) {
                return;
            }
        }
        if (!isRead) {
            // 设置盘点模式
            mUhfrManager.setGen2session(false); // 设置天线盘点标签时的模式

            isRead = true;
            loopFlag = true;
            // Clearing readEPC lets strings from earlier sessions be reported again by
            // inventoryRealTimeToStrings.
            result.clear();
            tagList.clear();
            readEPC.clear();
            TagThread tt = new TagThread();
            tt.start();
        } else {
            // When already reading, only the inventory is stopped; isRead and loopFlag stay set.
            mUhfrManager.stopTagInventory();
        }
    }

    /**
     * 检查epc是否存在
     */
    public int checkIsExist(String strEPC) {
        // Returns the index of the first tagList entry whose tagUii equals strEPC, or -1 for null,
        // empty or unknown input.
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

    private void addEPCToList(String epc, String rssi) {
        // A fresh map replaces the old entry on a repeat with count old+1, e.g. a third sighting
        // turns "2" into "3".
        if (!TextUtils.isEmpty(epc)) {
            // 判断集合中是否包含该epc
            int index = checkIsExist(epc);

            map = new HashMap<String, String>();
            map.put("tagUii", epc);
            map.put("tagCount", String.valueOf(1));
            map.put("tagRssi", rssi);

            synchronized (result) {
                result.put(epc, epc);
            }

            if (index == -1) {// 不存在，加入到集合中
                tagList.add(map);
            } else { // 存在次数+1
                int tagcount = Integer.parseInt(tagList.get(index).get("tagCount"), 10) + 1;
                map.put("tagCount", String.valueOf(tagcount));
                tagList.set(index, map);
            }
        }
    }

    public void playSound(int sound) {
        // Always plays the sample stored under key 1 in soundMap, whatever the argument; errors
        // such as a missing entry are only printed.
        try {
            // 播放音效
            soundPool.play(soundMap.get(1), volumnRatio, volumnRatio, 1, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TagThread extends Thread {
        public void run() {
            List<Reader.TAGINFO> dataList;
            byte[] epcdata;
            UHFRManager manager;
            // The manager is copied to a local each pass so the loop stops once destroy sets the
            // field to null.
            while (loopFlag && (manager = mUhfrManager) != null) {
                if (readType == 1) {
                    short time = 50;
                    dataList = manager.tagInventoryByTimer(time);
                } else {
                    short time = 50;
                    dataList = manager.tagEpcTidInventoryByTimer(time);
                }
                if (dataList != null && dataList.size() > 0) {
                    for (Reader.TAGINFO tfs : dataList) {
                        epcdata = tfs.EpcId;
                        final String strData;
                        Bundle bundle = new Bundle();
                        // One beep per tag reported, not per pass.
                        playSound(1);

                        // Case 0 and default both report the TID taken from the embedded data and
                        // its stated length.
                        switch (readType) {
                            case 0://tid
                                strData = Tools.Bytes2HexString(tfs.EmbededData, tfs.EmbededDatalen);
                                bundle.putString("tid", strData);
                                break;
                            case 1://epc
                                strData = Tools.Bytes2HexString(epcdata, epcdata.length);
                                bundle.putString("epc", strData);
                                break;
                            default:
                                strData = Tools.Bytes2HexString(tfs.EmbededData, tfs.EmbededDatalen);
                                bundle.putString("tid", strData);
                                break;
                        }
                        // Rebuilds the handler on demand so messages can still be posted.
                        if (handler == null) {
                            initHandler();
                        }
                        Message msg = handler.obtainMessage();
                        msg.obj = strData;
                        msg.setData(bundle);
                        Log.e("SKHandheld", "sendMessage:" + strData);
                        handler.sendMessage(msg);

                    }
                } else {
                    // An empty pass just logs and the loop starts the next 50 ms inventory at
                    // once.
                    Log.e("SKHandheld", "dataList is null");
                }


            }
        }
    }
}
