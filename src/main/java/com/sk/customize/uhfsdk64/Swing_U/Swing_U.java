/*
 * Adapts the Swing Bluetooth UHF reader to SKUHFInterface as a process-wide singleton. initDevice
 * loads the last reader address from shared preferences and creates the SwingAPI with mHandler. On
 * first start it opens DeviceListActivity to choose or reconnect a reader; on later calls it
 * reconnects to mLastScanner. mHandler stores each inventoried tag under a running index and saves
 * the connected address; inventoryRealTimeToStrings reads the tags back and clearDeviceData resets
 * them.
 */
package com.sk.customize.uhfsdk64.Swing_U;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sk.entity.TagItem;
import com.sk.util.SKUHFInterface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Swing_U implements SKUHFInterface {
    /**
     * DeviceListActivity clears this flag after its first onStart; while it is true, initDevice
     * opens the device list instead of reconnecting.
     */
    public boolean isFirstStart =true;
    public SwingAPI mSwing = null;
    private static int int_power_read = 30;
    private static Swing_U instance;
    private BluetoothDevice mLastScanner = null;
    public String mLast_addr;
    /**
     * Entries are keyed by arrival index 0, 1, 2 and so on, so inventoryRealTimeToStrings can read
     * them back in order.
     */
    private Map<Integer,String> result = new ConcurrentHashMap<>();
    private int tagSize = 0;
    private Context context;
    public SharedPreferences mSharedPreferences;
    /**
     * Creates the single instance lazily and overwrites its context on every call, so the most
     * recent caller's context is the one initDevice uses. The method is not synchronized.
     */
    public static Swing_U getInstance(Context context) {
        if (instance == null) {
            instance = new Swing_U();
        }
        instance.context = context;
        return instance;
    }
    public void setPower(int power) {
        int_power_read = power;
    }

    @Override
    public boolean initDevice() {
        // This must run before the handler receives a code 4 message, because that branch writes
        // through mSharedPreferences.
        mSharedPreferences = context.getSharedPreferences("selsaria.swingU", Context.MODE_PRIVATE);
        mLast_addr=mSharedPreferences.getString("key_last_addr_string", null);
        // The SwingAPI is created once, and later calls keep its original context and handler.
        if(mSwing==null)  mSwing = new SwingAPI(context, mHandler);
        if(isFirstStart){
            Intent intent =new Intent(context,DeviceListActivity.class);
            context.startActivity(intent);
        }
        else{
            // mLastScanner is whatever was stored through setLastScanner, or null if nothing was
            // stored.
            mSwing.connect(mLastScanner);
        }
        return true;
    }
    public void setLastScanner(BluetoothDevice scanner){
        mLastScanner = scanner;
    }
    @Override
    public void destroy() {
        mSwing.stop();
    }

    @Override
    public List<byte[]> inventoryRealTime() {
        return null;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("msg", "what:" + msg.what);

            switch (msg.what) {
                case 2: {// data received from the reader
                    byte[] dataBuf = (byte[]) msg.obj;
                    // Only the first arg1 bytes of the buffer hold data.
                    String dataMessage = new String(dataBuf, 0, msg.arg1);
                    Log.i("TAG ID", dataMessage);
                    break;
                }
                case 4: {// remember the connected device's address
                    // The address is read from the message bundle under that fixed key and
                    // replaces the stored one, so later starts reconnect to this reader.
                    mLast_addr = msg.getData().getString("11:22:33:44:55:66");
                    SharedPreferences.Editor editor=mSharedPreferences.edit();
                    editor.remove("key_last_addr_string");
                    editor.putString("key_last_addr_string", mLast_addr);
                    editor.commit();
                    break;
                }
                case 17: {// 盘点得到一张标签(符)
                    byte[] readBuf = (byte[]) msg.obj;
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    Log.i("TAG ID", readMessage);
                    // Example: after three tags the map holds keys 0, 1 and 2 and tagSize is 3. A
                    // repeated tag gets a new key, so duplicates are kept.
                    result.put(tagSize,readMessage);
                    tagSize++;
                    break;
                }
                case 23: {// 回读全部标签(符)数
                    byte[] retBufCount = (byte[]) msg.obj;
                    String retMessageCount = new String(retBufCount, 0, msg.arg1);
                    Log.i("TAG COUNT", retMessageCount);
                    break;
                }
                default:
                    break;

            }

        }
    };

    @Override
    public String[] inventoryRealTimeToStrings() {
        // Reading by index relies on the keys being exactly 0 to size-1. That holds because only
        // the code 17 branch adds entries and clearDeviceData resets the counter and the map
        // together.
        int size = result.size();
        String[] epcList = new String[size];
        for(int i=0;i<result.size();i++){
            epcList[i] = result.get(i);
        }
        return epcList;
    }

    @Override
    public void powerOn() {

    }

    @Override
    public void powerOff() {

    }

    @Override
    public void startRead() {
        mSwing.swing_readStart();
    }

    @Override
    public void stopRead() {
        mSwing.swing_readStop();
    }

    @Override
    public void clearDeviceData() {
        mSwing.swing_clear_inventory();
        // The counter and the map are reset together to keep the keys contiguous from 0.
        tagSize = 0;
        result.clear();
    }
    @Override
    public int getDeviceType() {
        return 6;
    }

    @Override
    public boolean wirte(String strTagID) {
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
     * Stops any open link before connecting to scanner, and does nothing until initDevice has
     * created mSwing.
     */
    public void ConnectTo(BluetoothDevice scanner) {
        if (mSwing != null){
            if(mSwing.isConnected())mSwing.stop();
            mSwing.connect(scanner);
        }
    }
}
