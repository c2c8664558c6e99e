/*
 * Drives an ISO 15693 card reader through PiccManager to read and write a short tag ID stored
 * across two data blocks. startRead obtains the manager and a main-thread Handler, then starts a
 * Read thread. That thread reads the blocks, decodes the first 12 hex digits as GBK text, and puts
 * the value in m_result. It also posts the value to the Handler, which counts it in tagList and
 * queues it in result. ReadOnce polls m_result, and inventoryRealTimeToStrings drains result
 * against readEPC. stopRead clears all of this and drops the manager, so the next startRead starts
 * from scratch.
 */
package com.sk.customize.uhfsdk64;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.PiccException;
import com.pax.api.PiccManager;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKPAX  extends  SKBaseUhf
{
    private PiccManager mPiccManager = null;
    /**
     * Single shared instance; getInstance creates it once and then only updates its settings.
     */
    private static SKPAX Instance;
    private Context mContext;
    private int nPower;// 功率
    private int nType; // 读取存储区
    private HashMap<String, String> map; // 存放 EPC/TID 集合
    /**
     * Sent before every read or write exchange; its content is passed to the reader unchanged.
     */
    public  static final String resetCmd="260100";
    /**
     * Number of blocks read or written per tag. wirte assumes at most 2, since it has only two
     * 8-digit halves to send.
     */
    private int block=2;
    /**
     * One map per distinct tag, with keys tagUii, tagCount and tagRssi. It is touched only on the
     * main thread via addEPCToList.
     */
    private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();
    /**
     * Tags seen since the last drain, keyed and valued by the tag string.
     * inventoryRealTimeToStrings empties it.
     */
    private Map<String,String> result = new ConcurrentHashMap<String,String>();
    /**
     * Raw results appended by the Read thread; ReadOnce takes element 0 as its answer.
     */
    private ArrayList<String>  m_result=new ArrayList<String>();
    private Handler mainHandler;
    private volatile boolean isReading=false;
    /**
     * Each call overwrites context, power and type on the shared instance, so the last caller's
     * values win.
     */
    public static SKPAX getInstance (Context context, int power, int type ){
        if (Instance == null) {
            Instance = new SKPAX();
        }
        Instance.mContext = context;
        Instance.nPower = power;
        Instance.nType = type;
        return Instance;
    }
    private void initMainHandler() {
        // Bound to the main looper, so addEPCToList and tagList only run on the UI thread.
        mainHandler = new Handler(Instance.mContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Only message 2, sent by the Read thread, is handled; it counts the decoded
                    // tag value and queues it.
                    case 2:
                        String result = String.valueOf(msg.obj);
                        if (m_result == null) {
                            m_result = new ArrayList<String>();
                        }
                        {
                            String strEPC = result;
                            addEPCToList(strEPC, strEPC);
                        }
                        break;

                }
            }
        };
    }
    /**
     * Linear scan returning the index of the first tagList entry whose tagUii equals strEPC. It
     * returns -1 for null, empty or unseen values.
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
     * A first sighting appends a map with count 1; a repeat replaces the entry with the old count
     * plus one, e.g. 1 becomes 2. The value is also put in result so inventoryRealTimeToStrings
     * reports it; both callers pass the tag as rssi too.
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
    @Override
    public void startRead() {
        // initDevice also creates mainHandler, which the Read thread needs before posting its
        // first result.
        if(mPiccManager==null)
        {
            initDevice();
        }
        isReading = true;
        new Read().start();
    }

    /**
     * Returns true only when the manager is obtained on this call. It returns false if one already
     * exists or getInstance throws.
     */
    public boolean initDevice()
    {
        if(mPiccManager==null)
        {
            try {
                mPiccManager = PiccManager.getInstance();
                initMainHandler();
                return true;
            } catch ( PiccException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public void destroy() {
        stopRead();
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
    public void stopRead() {
        // Setting isReading false and nulling mPiccManager both make the Read thread leave its
        // loops.
        isReading = false;
        synchronized (m_result) {
            m_result.clear();
        }
        SKLogger.i(SKPAX.class,"m_result.clear()");
        result.clear();
        tagList.clear();
        // Clearing readEPC lets tags already reported be reported again after the next start.
        readEPC.clear();
        if (mPiccManager != null) {
            try {
                mPiccManager.piccClose();
                // Nulling the manager makes the next startRead or initDevice fetch it and rebuild
                // the handler.
                mPiccManager = null;

            } catch (PiccException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void clearDeviceData() {

    }

    public int getDeviceType()
    {
        return 10;
    }
    /**
     * Makes up to 5 attempts, and each attempt writes every block. TagID gives 16 hex digits: 6
     * ASCII characters give 12 digits plus the "0000" pad, and shorter ones are padded with '0'.
     */
    @Override
    public synchronized boolean wirte(String TagID) {
        if( mPiccManager!=null){
            if(isReading)
            {
                // Clearing isReading stops the Read thread. Both methods synchronize on this
                // object, so an exchange in progress finishes before writing begins.
                isReading=false;
                try {
                    mPiccManager.piccClose();
                } catch (PiccException e) {
                    e.printStackTrace();
                }
            }
           //发送命令开始不同的block区循环写入数据
            int count=5;
            for(int i=0;i<count;i++) {

                boolean bRet=false;
                byte[] paucOutData = null;
                // For example, "AB" becomes "41420000", padded to "4142000000000000". rightPad
                // never truncates, so digits beyond the 16th are not written.
                String m_TagID=StringUtils.rightPad(stringToHexString( TagID), 16, '0');
                SKLogger.i(SKPAX.class,"TagID is "+m_TagID);
                for (int j = 0; j < block; j++)
                {
                    // bRet is reset per block, and a failed block ends the attempt, so an attempt
                    // counts as success only when every block's reply succeeds.
                    bRet=false;
                    paucOutData = null;
                    String tTagID="";
                    // Block 0 gets hex digits 0-7 and block 1 gets digits 8-15.
                    if (j == 0)
                    {
                        tTagID=m_TagID.substring(0, 8);
                    }
                    else
                    {
                        tTagID=m_TagID.substring(8, 16);
                    }
                    try {
                        mPiccManager.piccOpen();
                        mPiccManager.piccInitIso15693((byte)0);
                        mPiccManager.piccCmdExchange(hexStringtoBytes(resetCmd), 0+0x100);
                        String cmds="0221";
                        // The block index is appended as two digits, such as "00" or "01", ahead
                        // of the 8 data digits.
                        cmds += "0" + j;
                        cmds+=tTagID;
                        SKLogger.i(SKPAX.class,"prepare write tag"+cmds);
                        paucOutData = mPiccManager.piccCmdExchange(hexStringtoBytes(cmds),0x100);

                        mPiccManager.piccClose();
                        // Each block opens and closes the reader on its own, then waits one second
                        // before the next block or attempt.
                        Thread.sleep(1000);
                    } catch (PiccException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // bytesToHexString of a single zero byte is "00", so success means a one-byte
                    // zero reply. A null or longer reply ends this attempt.
                    if (paucOutData != null&&bytesToHexString(paucOutData).equals("00")) {
                        SKLogger.i(SKPAX.class,"write success");
                        bRet=true;
                    } else {
                        String s=bytesToHexString(paucOutData);
                        SKLogger.i(SKPAX.class,"write fail"+s);
                        break;
                    }
                }
                if(bRet)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String ReadOnce() {
            // Starts the Read thread, then waits up to 5000 ms for its first result. It stops
            // reading and returns that result, or stops and returns "" on timeout.
            startRead();
            long currentTime=System.currentTimeMillis();
            while(true)
            {
                long timeSpan=System.currentTimeMillis()-currentTime;
                if(timeSpan>=5*1000)
                {
                    break;
                }
                int size;
                String value=null;
                // The lock is shared with the Read thread's append, so size and get(0) see a
                // consistent list.
                synchronized (m_result) {
                    size=m_result.size();
                    if(size>0)
                    {
                        value=m_result.get(0);
                    }
                }
                SKLogger.i(SKPAX.class,"ReadOnce result size is  "+size);
                if(value!=null)
                {
                    stopRead();
                    SKLogger.i(SKPAX.class,"ReadOnce Tag is " + value);
                    return value;
                }
            }
            stopRead();

        return "";
    }

    @Override
    public void SetParameter(int power, int readtype) {

    }

    @Override
    public Map<String, TagItem> GetTagMsg() {
        return null;
    }
    /**
     * Two lowercase digits per byte, e.g. {0x00, 0x1A} gives "001a". A null or empty array returns
     * null.
     */
    public String bytesToHexString(byte[] src) {

        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Parses pairs of hex digits; an odd trailing digit is ignored, e.g. "0a1" gives {0x0a}. Null
     * or blank input returns an empty array.
     */
    public byte[] hexStringtoBytes(String str) {
        if (str == null || str.trim().equals("")) {
            return new byte[0];
        }

        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            String subStr = str.substring(i * 2, i * 2 + 2);
            try {
                bytes[i] = (byte) Integer.parseInt(subStr, 16);
            } catch (Exception e) {
                // unparsable pairs are left as zero
            }
        }

        return bytes;
    }
    /**
     * Drains result and keeps only values not yet in readEPC, adding them there. For example,
     * result {A,B} with readEPC {A} returns [B] and leaves readEPC {A,B}. It returns null when
     * nothing new was found.
     */
    @Override
    public String[] inventoryRealTimeToStrings() {

        if(result.size()>0) {
            Log.i("SKPAXUHF", "result size is " + result.size());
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
     * Loops while the manager exists. Each pass opens a 3-second window and reads until one full
     * cycle succeeds, then breaks to start a new window. It exits when isReading is false or the
     * manager is null.
     */
    class Read extends Thread {
        public void run() {
            while (mPiccManager != null) {
                Calendar c1 = Calendar.getInstance();
                while ( c1.getTimeInMillis() + 3000 > Calendar.getInstance().getTimeInMillis()) {
                    if (mPiccManager == null)
                        return;
                    // Shares the monitor with the synchronized wirte, so reader exchanges from the
                    // two paths never interleave.
                    synchronized (SKPAX.this) {
                    if (!isReading)
                        return;
                    try {
                        String tResult="";
                        for (int i = 0; i < block; i++) {
                            mPiccManager.piccOpen();
                            mPiccManager.piccInitIso15693((byte)0);
                            mPiccManager.piccCmdExchange(hexStringtoBytes(resetCmd), 0+0x100);
                            byte[] paucOutData = null;
                            String cmds="0220";
                            cmds += "0" + i;
                            paucOutData = mPiccManager.piccCmdExchange(hexStringtoBytes(cmds),0x100);
                            if(paucOutData!=null) {
                                String outdata = bytesToHexString(paucOutData);
                                // A reply counts only if its first byte is zero; the data after
                                // that byte is appended to tResult.
                                if (outdata.substring(0, 2).equals("00")) {
                                    tResult += outdata.substring(2, outdata.length());
                                    SKLogger.i(SKPAX.class,"read data is "+tResult);
                                }
                            }
                        }
                        // Twelve hex digits are six bytes, decoded as GBK text. Shorter results
                        // are kept as raw hex, and "" is still added and posted.
                        if (tResult.length() >= 12) {
                            tResult = tResult.substring(0, 12);
                            tResult = hexStringToString(tResult);
                        }
                        synchronized (m_result) {
                            m_result.add(tResult);
                        }
                        Message msg =mainHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = tResult;
                        mainHandler.sendMessage(msg);
                        break;
                    } catch (RuntimeException | PiccException e) {
                        e.printStackTrace();
                        // After a failure the reader is closed and the thread waits one second
                        // before retrying in the same window.
                        try {
                            {
                                if(mPiccManager!=null) {
                                    mPiccManager.piccClose();
                                }
                            }
                        } catch (PiccException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    }
                }
            }
        }
    }
    /**
     * Strips spaces, parses hex pairs and decodes the bytes as GBK. It returns null for null or
     * empty input, and the space-stripped hex if decoding throws.
     */
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(
                        s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "gbk");
            new String();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }
    /**
     * Appends each char code in hex without padding, then "0000". Characters below 0x10 give one
     * digit, and those above 0xff give three or four.
     */
    public static String stringToHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
            return str+"0000";
    }
}
