/*
 * Drives an ISO15693 high-frequency reader through HFReader. initDevice builds the reader once,
 * using a serial port name and a power mode stored in SharedPreferences. ReadOnce finds the first
 * card in range and decodes its first two blocks into text, and wirte encodes text as hex and
 * writes it across those same two blocks. stringToHexString and hexStringToString form the text
 * codec, and the other static helpers convert between hex strings and bytes. The last card's uid
 * and flags are kept in fields between calls. destroy calls stopRead, which clears all tag
 * collections and closes the port, then drops the reader so the next initDevice opens a new one.
 */
package com.sk.customize.uhfsdk64;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanletix.hf.HFReader;
import com.lanletix.hf.ISO15693CardInfo;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SKAX6737 extends SKBaseUhf{
	/**
	 * AX6737 的 RFID 实现类（ISO15693 读写）
	 */
	private HFReader hfReader = null;
	private Handler mainHandler;
	/**
	 * Number of card blocks read and written, starting at block 0; wirte splits its 16 hex digits
	 * into 8 per block, so this count and that split must change together.
	 */
	private int block = 2;
	/**
	 * Rows keyed "tagUii", "tagCount" and "tagRssi"; addEPCToList fills them and checkIsExist
	 * searches them in order.
	 */
	private ArrayList<HashMap<String,String>> tagList = new ArrayList<HashMap<String,String>>();
	private HashMap<String,String> map;
	private Context mContext;
	/**
	 * Key and value are both the tag id; stopRead clears it.
	 */
	private Map<String,String> result = new ConcurrentHashMap<String, String>();  //已读标签
	private ArrayList<String> m_result =new ArrayList<String>();
	private boolean isReading = false;
    private static SKAX6737 Instance;
	/**
	 * nPower and nType are overwritten by every getInstance call.
	 */
	private int nPower;
	private int nType;
	/**单例模式
	 * @param _power
	 * @param _type
	 * @return
	 */
	public static SKAX6737 getInstance(Context context,int _power ,int _type){
    	if(Instance == null){
    		Instance = new SKAX6737();
    	}
    	Instance.mContext = context;
    	Instance.nPower = _power;
    	Instance.nType = _type;	
		return Instance;
    }
	private void initMainHandler(){
		// Bound to the context's main looper, so tags are recorded on the UI thread; only what ==
		// 2 is handled, and its obj is stringified and passed as both id and rssi.
		mainHandler = new Handler(Instance.mContext.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 2:
					String result = String.valueOf(msg.obj);
					if(m_result==null){
						m_result = new ArrayList<String>();
					}
					addEPCToList(result, result);
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Linear scan that returns the index of the first row whose "tagUii" equals strEPC, or -1 on
	 * null, empty or unmatched input; for rows [A, B] and "B" it returns 1.
	 */
	public int checkIsExist(String strEPC)
	{
		int existFlag = -1;
		if(StringUtils.isEmpty(strEPC))
		{
			return existFlag;
		}
		for(int i = 0; i < tagList.size(); i++)
		{
			HashMap<String,String> temp = new HashMap<String, String>();
			temp = tagList.get(i);
			String tempStr = temp.get("tagUii");
			if(strEPC.equals(tempStr))
			{
				existFlag = i;
				break;
			}
		}
		return existFlag;
	}

	/**
	 * A new id is appended with count "1"; a repeat replaces its row with a fresh map whose count
	 * is old + 1, so a second sighting gives "2" and the stored rssi becomes the latest value.
	 */
	private void addEPCToList(String tid, String rssi)
	{
		if(!TextUtils.isEmpty(tid))
		{
			int index = checkIsExist(tid);
			int tagcount;
			map = new HashMap<String, String>();
			map.put("tagUii", tid);
			map.put("tagCount", String.valueOf(1));
			map.put("tagRssi", rssi);
			synchronized (result) {
				result.put(tid, tid);
			}
			if (index == -1)
			{
				tagList.add(map);
			}
			else
			{
				tagcount = Integer.parseInt(tagList.get(index).get("tagCount"), 10) + 1;
				map.put("tagCount", String.valueOf(tagcount));
				tagList.set(index, map);
			}
		}
	} 

	/**
	 * Builds the reader only when none exists; a serial or power name that matches no branch
	 * leaves port or power at its current value (14 and POWER_PSAM at first). Returns true
	 * whenever it completes.
	 */
	@Override
	public boolean initDevice() {
		if(hfReader == null){
			// ParaSave defaults are "com14" and "psam power", which select the same values as the
			// field defaults.
			ParaSave para = new ParaSave(mContext);
			String serialStr = para.getSerial();
			String powerStr = para.getPower();

			if(serialStr.equals("com0")){
				port = 0;
			}else if(serialStr.equals("com2")){
				port = 2;
			}else if(serialStr.equals("com3")){
				port = 3;
			}else if(serialStr.equals("com11")){
				port = 11;
			}else if(serialStr.equals("com12")){
				port = 12;
			}else if(serialStr.equals("com13")){
				port = 13;
			}else if(serialStr.equals("com14")){
				port = 14;
			}

			if(powerStr.equals("3.3v")){
				power = HFReader.POWER_3_3V;
			}else if(powerStr.equals("5v")){
				power = HFReader.POWER_5V;
			}else if(powerStr.equals("scan power")){
				power = HFReader.POWER_SCAN;
			}else if(powerStr.equals("rfid power")){
				power = HFReader.POWER_RFID;
			}else if(powerStr.equals("psam power")){
				power = HFReader.POWER_PSAM;
			}

			hfReader = new HFReader(port, 115200, power);
		}
		return true;
	}
	/**
	 * 销毁
	 */
	@Override
	public void destroy() {
		// stopRead closes the port before the reader is dropped; the next initDevice then
		// constructs a new HFReader.
		stopRead();
		hfReader = null;
	}
	@Override
	public void clearDeviceData() {

	}
	/**
	 * 读卡
	 */
	@Override
	public String ReadOnce() {
		// Returns "" when no card answers; otherwise only the first card is used.
		String TagString = "";
		SKLogger.i(SKAX6737.class,"ReadOnce");
		List<ISO15693CardInfo> list15693 = hfReader.search15693Card();
        ISO15693CardInfo info = null;
        if (list15693.size() > 0)
        {
            info = list15693.get(0);
            uid = info.getUid();
            flag = info.getFlags();

            for(int i = 0; i< block; i++){
                byte[] readData = hfReader.read15693Block(uid, flag, i);
                // A block that reads back null is skipped. Example: bytes 41 42 00 00 become
                // "41420000" and then "AB" followed by two NUL characters, which are appended.
                if (readData != null) {
                    TagString += hexStringToString(Bytes2HexString(readData, readData.length));
                }
            }	
        }
		return TagString;
	}
	
	@Override
	public void startRead() {

	}

	/**
	 * 停止读卡
	 */
	@Override
	public void stopRead() {
		// Also clears the inherited readEPC, so earlier EPCs count as new again. The port closed
		// is whichever one initDevice chose.
		isReading = false;
		m_result.clear();
		SKLogger.i(SKAX6737.class,"m_result.clear()");
		result.clear();
		tagList.clear();
		readEPC.clear();
		if(hfReader != null){
			hfReader.close(port);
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
	public int getDeviceType() {
		return 11;
	}

	private byte[] uid = null;
	private int flag;
	/**
	 * port and power are overwritten by initDevice from the stored settings.
	 */
	private int port = 14;
	private int power = HFReader.POWER_PSAM;
	/**
	 * 写卡
	 */
	@Override
	public boolean wirte(String strTagID) {
		SKLogger.i(SKAX6737.class,"write TagID is "+strTagID);

		// rightPad pads but never truncates. Example: "AB" gives "41420000", padded to
		// "4142000000000000". Block 0 receives "41420000" and block 1 receives "00000000". Any hex
		// beyond 16 digits is not written.
		String m_TagID=StringUtils.rightPad(stringToHexString(strTagID), 16, '0');
		  SKLogger.i(SKAX6737.class,"write m_TagID is "+m_TagID);
		
		boolean bRet = false;
		List<ISO15693CardInfo> list15693 = hfReader.search15693Card();
        ISO15693CardInfo info = null;
        // With no card in range, nothing is written and false is returned.
        if (list15693.size() > 0)
        {
            info = list15693.get(0);
            uid = info.getUid();
            flag = info.getFlags();
            
            for (int i = 0; i < block; i++) {
            	String tTagID = "";
            	if(i == 0){
            		tTagID = m_TagID.substring(0, 8);
            	}else{
            		tTagID = m_TagID.substring(8, 16);
            	}
            	
            	byte[] wData = HexString2Bytes(tTagID);
                // bRet is overwritten on each pass, so the return value reflects only the last
                // block's write.
                bRet = hfReader.write15693Block(uid, flag, i, wData);
            }	
        }
		return bRet;
	}
	
	/** 字符串转换成十六进制字符串 **/
    public static String stringToHexString(String s)
    {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        str = str+"0000";
        return str;
    }
    /** 十六进制转换字符串 **/
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(
                        i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "gbk");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }
    
    /**
     * Returns an empty array for null or blank input; two digits make one byte, so "FF" gives -1
     * and an odd trailing digit is dropped. Unparsable pairs stay 0.
     */
    public static byte[] HexString2Bytes(String src) {
            if ((src == null) || (src.trim().equals(""))) {
              return new byte[0];
            }
            byte[] tmp = new byte[src.length() / 2];
            for (int i = 0; i < src.length() / 2; i++)
            {
              String str = src.substring(i * 2, i * 2 + 2);
              try
              {
                tmp[i] = ((byte)Integer.parseInt(str, 16));
              }
              catch (Exception e)
              {
                // 无法解析的字节保持为0
              }
            }
            return tmp;
        }

    /**
     * Converts the first size bytes to two uppercase hex digits each; {0x0A, 0xFF} gives "0AFF".
     */
    public static String Bytes2HexString(byte[] b, int size) {
         String ret = "";
         for (int i = 0; i <= size - 1; i++) {
           String hex = Integer.toHexString(b[i]&0xFF);
           if (hex.length() == 1) {
             hex = '0' + hex;
           }
           ret += hex.toUpperCase();
         }
         return ret;
    }
    /**
     * Treats each byte as an ASCII hex digit character. src0 becomes the high nibble and src1 the
     * low nibble, so '4' and '1' give 4 << 4 = 0x40, and 0x40 ^ 1 = 0x41.
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
                .byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
                .byteValue();
        byte ret = (byte) (_b0 ^ _b1);
        return ret;
    }
	@Override
	public void SetParameter(int power, int readtype) {
		
	}
	@Override
	public Map<String, TagItem> GetTagMsg() {
		return null;
	}
	 class Read extends Thread
	 {
         public void run()
         {
         }
	 }

	/**
	 * Stores the "serial" and "power" strings in the private "para" preferences; commit writes
	 * synchronously.
	 */
	class ParaSave {
		private Context context;

		public ParaSave(Context context) {
			this.context = context;
		}

		public void saveSerial(String serial){
			SharedPreferences shared = context.getSharedPreferences("para", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("serial", serial);
			editor.commit();
		}

		public String getSerial(){
			SharedPreferences shared = context.getSharedPreferences("para", Context.MODE_PRIVATE);
			String serial = shared.getString("serial", "com14");
			return serial;
		}

		public void savePower(String power){
			SharedPreferences shared = context.getSharedPreferences("para", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("power", power);
			editor.commit();
		}

		public String getPower(){
			SharedPreferences shared = context.getSharedPreferences("para", Context.MODE_PRIVATE);
			String power = shared.getString("power", "psam power");
			return power;
		}
	}
}
