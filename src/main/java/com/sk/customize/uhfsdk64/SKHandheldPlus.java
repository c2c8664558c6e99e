/*
 * Drives a UHF reader over a serial port through UHfData's static API and turns inventory results
 * into per-tag counts and a list of new tag strings. initDevice opens /dev/ttyMT1, checks the
 * reader and toasts the outcome on the main thread. startRead starts TagThread, which repeatedly
 * clears UHfData's shared lists, runs Inventory_6c and posts each entry's strEPC to a main-looper
 * handler. The handler counts each tag in m_mapTagItems and records it in tagList and result
 * whatever isRead holds. stopRead only clears the flags; destroy also closes the port.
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

import com.sk.entity.TagItem;
import com.sk.util.SKLogger;
import com.uhf.scanlable.UHfData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKHandheldPlus extends SKBaseUhf {

    /**
     * Only used as the startRead toggle; the handler never checks it, so messages queued before a
     * stop are still processed.
     */
    private boolean isRead = false;
    private static int int_power_read = 30;
    private Context context;
    private static SKHandheldPlus instance = null;
    private static Handler handler;
    private volatile boolean loopFlag = false;
    private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();// tag集合
    private Map<String, String> result = new ConcurrentHashMap<String, String>();// 存放解析后标签封装的map集合
    private HashMap<String, String> map; // 存放单个标签的map集合
    /**
     * Serial device path handed to OpenUHf in initDevice.
     */
    private String devport = "/dev/ttyMT1";
    /**
     * 1 passes 0 as Inventory_6c's second argument and stores tags under "epc"; any other value
     * passes 1 and stores them under "tid".
     */
    private static int readType = 0;
    private static SoundPool soundPool; // 声明一个SoundPool
    private static HashMap<Integer, Integer> soundMap;
    private static float volumnRatio; // 音量比例
    private static float audioMaxVolumn;
    private static float audioCurrentVolumn;
    private static AudioManager am;

    private Map<String, TagItem> m_mapTagItems = new ConcurrentHashMap<String, TagItem>();

    private void initHandler() {
        // Reads instance.context, so getInstance must have run first; updates then happen on the
        // UI thread.
        handler = new Handler(instance.context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                String result = String.valueOf(msg.obj);
                AddTagItem(msg.getData());

                // The tag string serves as both epc and rssi.
                addEPCToList(result, result);
            }
        };
    }

    /**
     * 单例获取
     */
    public static SKHandheldPlus getInstance(Context context, int int_power, int read_type,
                                             SoundPool spool, AudioManager aam, HashMap<Integer, Integer> soundmap) {
        // Every call overwrites context, power, readType and sound objects on the single instance;
        // aam must be non-null.
        if (instance == null) {
            instance = new SKHandheldPlus();
        }
        instance.context = context;
        int_power_read = int_power;
        readType = read_type;
        soundPool = spool;
        am = aam;
        soundMap = soundmap;

        audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Float ratio of current to maximum music volume, e.g. 9 of 15 gives 0.6.
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        return instance;
    }

    /**
     * Returns early only when both keys are missing; readType 1 counts by EPC, any other value by
     * TID.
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

    /**
     * First sighting stores count 1 with an empty TID; repeats increment the count.
     */
    private void AddTagEpc(String strEPC) {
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
     * Same counting as AddTagEpc, keyed by TID with the EPC left empty.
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
        SKLogger.i(SKHandheldPlus.class, "SKHandheldPlus onInitDevice");
        // The handler is built first because the outcome toasts are posted through it.
        if (handler == null) {
            initHandler();
        }
        // OpenUHf returning 0 means the port opened; any other value leads straight to the failure
        // toast and false.
        int ret = UHfData.UHfGetData.OpenUHf(devport, 57600);
        if (ret == 0) {

            try {
                Thread.sleep(200);// 打开串口后稍作等待
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // GetUhfInfo returning 0 is the only path that returns true.
            int i = UHfData.UHfGetData.GetUhfInfo();
            SKLogger.i(SKHandheldPlus.class, "SKHandheldplus init i=" + i);
            if (i == 0) {
                // Posting keeps the Toast on the main thread even when initDevice runs on another
                // thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "开启成功", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "开启失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "开启失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        SKLogger.i(SKHandheldPlus.class, "SKHandheldplus init fail result=" + ret);
        return false;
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
        isRead = false;
        loopFlag = false;
    }

    /**
     * Clears the flags, so TagThread stops after its current pass, and closes the port.
     */
    @Override
    public void destroy() {
        isRead = false;
        loopFlag = false;
        UHfData.UHfGetData.CloseUHf();
    }

    @Override
    public List<byte[]> inventoryRealTime() {
        return null;
    }

    @Override
    public String[] inventoryRealTimeToStrings() {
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
                    SKLogger.e(SKHandheldPlus.class, "tt!=null");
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
        return null;
    }

    @Override
    public void clearDeviceData() {
    }

    @Override
    public int getDeviceType() {
        return 12;
    }

    @Override
    public boolean wirte(String tagID) {
        return false;
    }

    @Override
    public String ReadOnce() {
        SKLogger.i(SKHandheldPlus.class, "SKHandheldplus ReadOnce");
        String strData = "";
        // Both lists are static and shared with TagThread, so they are emptied to leave only this
        // call's tags.
        UHfData.lsTagList.clear();
        UHfData.dtIndexMap.clear();
        List<UHfData.InventoryTagMap> datalist = null;
        if (readType == 1) {
            UHfData.Inventory_6c(0, 0);
            datalist = UHfData.lsTagList;
        } else {
            UHfData.Inventory_6c(0, 1);
            datalist = UHfData.lsTagList;
        }
        if (datalist != null && datalist.size() > 0) {
            strData = datalist.get(0).strEPC;
            for (int i = 0; i < datalist.size(); i++) {
                SKLogger.i(SKHandheldPlus.class, String.format("[%d] epc=[%s],tid=[%s]",
                        i, datalist.get(i).strEPC, datalist.get(i).strTID));
            }
        }
        SKLogger.i(SKHandheldPlus.class, "SKHandheldplus ReadOnce strData =" + strData);
        return strData;
    }

    @Override
    public void SetParameter(int power, int readtypes) {
        UHfData.UHfGetData.SetRfPower((byte) power);
        readType = readtypes;
    }

    @Override
    public Map<String, TagItem> GetTagMsg() {
        return m_mapTagItems;
    }

    @Override
    public void startRead() {
        if (!isRead) {
            isRead = true;
            loopFlag = true;
            result.clear();
            tagList.clear();
            readEPC.clear();
            TagThread tt = new TagThread();
            tt.start();
        } else {
            stopRead();
        }
    }

    /**
     * 检查epc是否存在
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

    private void addEPCToList(String epc, String rssi) {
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
        try {
            // 播放音效
            soundPool.play(soundMap.get(1), volumnRatio, volumnRatio, 1, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each pass beeps once before the inventory, whether or not tags are found.
     */
    class TagThread extends Thread {
        public void run() {
            List<UHfData.InventoryTagMap> lsTags;
            UHfData.lsTagList.clear();
            UHfData.dtIndexMap.clear();
            // Only loopFlag is checked, so the loop runs until stopRead or destroy clears it.
            while (loopFlag) {
                playSound(1);
                // Cleared every pass so entries from earlier passes are not sent again.
                UHfData.lsTagList.clear();
                UHfData.dtIndexMap.clear();
                if (readType == 1) {
                    UHfData.Inventory_6c(1, 0);
                    lsTags = UHfData.lsTagList;
                } else {
                    UHfData.Inventory_6c(1, 1);
                    lsTags = UHfData.lsTagList;
                }
                if (lsTags != null && lsTags.size() > 0) {
                    for (int i = 0; i < lsTags.size(); i++) {
                        Bundle bundle = new Bundle();
                        String strData = lsTags.get(i).strEPC;
                        // In TID mode the strEPC field is still the value sent, stored under
                        // "tid".
                        if (readType == 1) {
                            bundle.putString("epc", strData);
                        } else {
                            bundle.putString("tid", strData);
                        }
                        // Relies on initDevice having built the handler; there is no null check
                        // here.
                        Message msg = handler.obtainMessage();
                        msg.obj = strData;
                        msg.setData(bundle);
                        Log.e("SKHandheld", "sendMessage:" + strData);
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
