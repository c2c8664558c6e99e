/*
 * Wraps the UHFService reader for continuous tag inventory. startRead opens the device if needed,
 * starts inventory and spawns a TagThread that polls getTagIDs while isRead is set. Each ID is
 * posted as message 4 to a main-thread Handler, which calls addEPCToList to count the tag in
 * tagList and queue it in result. inventoryRealTimeToStrings drains result against readEPC so each
 * tag is reported once. stopRead stops inventory and clears the collections but leaves the device
 * open; destroy closes it.
 */
package com.sk.customize.uhfsdk64;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.seuic.uhf.EPC;
import com.seuic.uhf.UHFService;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKSeuic extends SKBaseUhf {
    private Context context;
    private static SKSeuic instance;
    private UHFService mDevice;
    private Handler mainHandler;
    private Thread mInventoryThread;
    private HashMap<String, String> map; // 存放 EPC/TID 集合
    private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();
    private Map<String,String> result = new ConcurrentHashMap<String,String>();
    /**
     * Static, so every getInstance call changes it for the shared instance.
     */
    private static int readType = 0;// 读取模式
    private static int power = 30;
    private volatile boolean isRead=false;
    /**
     * Creates the shared instance once; each call replaces its context and the static power and
     * readType.
     */
    public static SKSeuic getInstance(Context context, int _power, int _type) {
        if (instance == null) {
            instance = new SKSeuic();
        }
        instance.context = context;
        power = _power;
        readType = _type;
        return instance;
    }

    private void initMainHandler() {

        // Only message 4 does anything; it runs addEPCToList on the main thread, so tagList is
        // changed only there.
        mainHandler = new Handler(instance.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 2:
                        break;

                    case 3:
                        break;

                    case 4:// 只获取EPC
                        String result = String.valueOf(msg.obj);

                            String strEPC = result;
                            addEPCToList(strEPC, strEPC);

                        break;

                    default:
                        break;
                }

            }
        };

    }

    // 解析数据
    private void DecodeData(List<EPC> mEPCList) {
        // Null or empty input is logged and ignored.
        if (mEPCList == null || mEPCList.size() == 0) {
            SKLogger.i(SKSeuic.class, "mEPCList is null");
            return;
        }

        // readType 1 and 0 both post each ID as message 4; any other readType posts nothing.
        if (this.readType == 1) {
            for (int j = 0; j < mEPCList.size(); j++) {

                String strEPC = mEPCList.get(j).getId();

                Message msg = mainHandler.obtainMessage();
                msg.what = 4;
                msg.obj = strEPC;
                Log.e("SKSeuic", "sendMessage:" + strEPC);
                mainHandler.sendMessage(msg);
            }
        }

        if (this.readType == 0) {
            for (int i = 0; i < mEPCList.size(); i++) {
                String strTID = mEPCList.get(i).getId();

                Message msg = mainHandler.obtainMessage();
                msg.what = 4;
                msg.obj = strTID;
                Log.e("SKSeuic", "sendMessage:" + strTID);
                mainHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public boolean initDevice() {
        if (mDevice == null) {
            // Fetches the service only once; the Handler is rebuilt on every call, and the result
            // of open is returned.
            mDevice = UHFService.getInstance();
        }
        if (mDevice != null) {
            initMainHandler();
            return mDevice.open();
        }
        return false;
    }

    /**
     * Stops inventory, closes the device and drops the service reference, so the next startRead
     * fetches it again. isRead is cleared; the collections are left as they are.
     */
    @Override
    public void destroy() {
        isRead=false;
        if(mDevice!=null)
        {
            mDevice.inventoryStop();
            mDevice.close();
            Log.e("SKSeuic","onStopRead close mDevice");
            mDevice=null;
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
        SKLogger.e(SKSeuic.class,"startRead");
        if (mDevice == null) {
            initDevice();
        }
        // The isRead guard keeps a second startRead from starting another inventory or another
        // polling thread.
        if(!isRead) {
            isRead=true;
            mDevice.inventoryStart();
            new TagThread().start();
        }
    }

    @Override
    public void stopRead() {
        if (mDevice != null) {
            // Inventory stops but the device stays open; the TagThread exits once it sees isRead
            // false.
            mDevice.inventoryStop();

        }
        result.clear();
        tagList.clear();
        readEPC.clear();
        isRead=false;
    }

    @Override
    public void clearDeviceData() {

    }

    @Override
    public int getDeviceType() {
        return 8;
    }
    class TagThread extends Thread {
        public void run() {
            // Polls in a tight loop with no pause. Both readType branches call getTagIDs, and an
            // empty or null batch is only logged.
            while (isRead) {
                List<EPC> datalist;
                if (readType == 1)
                    datalist = mDevice.getTagIDs();
                else
                    datalist = mDevice.getTagIDs();
                if (datalist != null && datalist.size() > 0) {
                    for (EPC epc : datalist) {
                        String strEPC = epc.getId();
                        String strData = strEPC;
                        // Creates the Handler lazily in case initDevice has not built it, so
                        // obtainMessage has a target.
                        if (mainHandler == null) {
                            initMainHandler();
                        }

                        Message msg = mainHandler.obtainMessage();
                        msg.obj = strData;
                        msg.what = 4;
                        Log.e("SKHandheld", "sendMessage:" + strData);
                        mainHandler.sendMessage(msg);
                    }
                } else {
                    Log.e("SKSeuic", "dataList is null");
                }

            }
        }
    }

    @Override
    public boolean wirte(String TagID) {
        return false;
    }

    @Override
    public String ReadOnce() {
        return null;
    }

    @Override
    public void SetParameter(int power, int readtype) {

    }

    @Override
    public Map<String, TagItem> GetTagMsg() {
        return null;
    }

    /**
     * Drains result, skipping values already in readEPC and recording new ones there. It returns
     * null when result is empty or holds only values already reported.
     */
    @Override
    public String[] inventoryRealTimeToStrings() {
        if(result.size()>0) {
            Log.i("SKSeuicUHF", "result size is " + result.size());
            List<String> list = new ArrayList<>();
            Iterator<Map.Entry<String, String>> entries = result.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();

                String value = entry.getValue();
                String tt = readEPC.get(value);
                if(tt!=null) {
                    SKLogger.e(SKHandheld.class,"tt!=null");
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
            for (int j = 0; j < list.size(); j++) {
                epcList[j] = list.get(j);
            }
            return epcList;
        }
        return null;
    }
    /**
     * Returns the index of the first tagList entry whose tagUii equals strEPC. It returns -1 for
     * null, empty or unseen input.
     */
    public int checkIsExist(String strEPC) {
        int existFlag = -1;
        if (strEPC == null || StringUtils.isEmpty(strEPC)) {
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
     * First sighting adds a count of 1; a repeat replaces the entry with the old count plus one.
     * The tag is also put into result for the next drain.
     */
    private void addEPCToList(String tid, String rssi) {
        if (!TextUtils.isEmpty(tid)) {
            int index = checkIsExist(tid);
            map = new HashMap<String, String>();
            map.put("tagUii", tid);
            map.put("tagCount", String.valueOf(1));
            map.put("tagRssi", rssi);
            synchronized(result) {
                result.put(tid,tid);
            }
            if (index == -1) {
                tagList.add(map);
            } else {
                int tagcount = Integer.parseInt(tagList.get(index).get("tagCount"), 10) + 1;
                map.put("tagCount", String.valueOf(tagcount));
                tagList.set(index, map);
            }
        }
    }

}
