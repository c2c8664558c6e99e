/*
 * USB-connected variant of the protocol parser, held as a lazily created singleton. It supplies a
 * fixed command frame for multi-tag inventory and passes raw USB replies through native
 * `DeviceAPI` decoders. It then slices the decoded payload into per-tag chunks for the inherited
 * `parserUhfTagBuff_EPC_TID_USER`. Both parse methods throw on null or empty input and return
 * null, never an empty list, when nothing is decoded.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 使用USB连接解析数据
 *
 */
public class UHFProtocolParseUSB extends UHFProtocolParse {

    private static UHFProtocolParseUSB single = null;
    @Override
    public byte[] getReadTagSendData() {
        // 获取发送给读卡器的数据
        // 盘点标签（其中包括获取EPC、TID和USER数据）
        String hex = "A55A0008EBE30D0A";
        // A new byte array is built from the fixed hex frame on each call.
        byte[] sendData = StringUtility.hexString2Bytes(hex);
        return sendData;
    }

    /**
     * 解析数据成标签
     * @param  inData  读卡器返回的原始数据
     * @return 标签数组
     */
    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData) {
        if((inData == null) || (inData.length == 0))
        {
            throw new IllegalArgumentException();
        }
        byte[] data = DeviceAPI.getInstance().UHFUSBGetTagsDataRecvData(inData, inData.length);
        if (data != null) {
            PrintLog("parseReadTagDataEPC_TID_USER  data[0]"+data[0]);
        }
        ArrayList<UHFTAGInfo> list = new ArrayList<>();
        if(data != null && data.length >= 2 && data[0] == 0)
        {
            // Status 0 at index 0 and a length byte at index 1; the copied payload is len + 2
            // bytes from index 2. For example, data[1] = 0x20 needs at least 36 bytes and copies
            // indices 2..35.
            int len = data[1] & 0xff;
            len  = len + 2;
            PrintLog("parseReadTagDataEPC_TID_USER len:"+len);
            if (data.length < len + 2) {
                return null;
            }
            data = Arrays.copyOfRange(data, 2, len + 2);
            PrintLog("parseReadTagDataEPC_TID_USER Data:");
            PrintLog(data, data.length);

            // Payload: tag count, first tag length, tag bytes, then each later tag prefixed by its
            // own length byte. With a first length of 10, tag 1 is bytes 2..11, and data[12] holds
            // the length of tag 2, which starts at 13.
            int tagCount = data[0] & 0xFF;
            int tagDataLen = data[1] & 0xff;
            int beginIndex = 2;
            int endIndex = beginIndex + tagDataLen;
            PrintLog("parseReadTagDataEPC_TID_USER 标签个数："+tagCount);
            for(int i = 0; i < tagCount; i++)
            {
                // A truncated chunk ends the loop, keeping the tags already parsed.
                if (data.length < endIndex) {
                    break;
                }
                byte[] tempData = Arrays.copyOfRange(data, beginIndex, endIndex);
                UHFTAGInfo info = parserUhfTagBuff_EPC_TID_USER(tempData);
                if (info != null) {
                    list.add(info);
                }
                if (endIndex >= data.length) {
                    break;
                }
                tagDataLen = data[endIndex]  & 0xff;
                beginIndex = endIndex + 1;
                endIndex = beginIndex + tagDataLen;
                PrintLog("parseReadTagDataEPC_TID_USER Data:");
                PrintLog("第" + i + "张标签：" + (info != null ? info.getEPC() : null));
            }
        }
        // An empty result is returned as null.
        if (list.size() > 0) {
            return list;
        }
        return null;
    }


    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] inData) {
        if((inData == null) || (inData.length == 0))
        {
            throw new IllegalArgumentException();
        }
        byte[] data = DeviceAPI.getInstance().UHFInventorySingleRecvData(inData, inData.length);
        PrintLog("解析后的数据:");
        PrintLog(inData);
        if(data != null && data.length >= 2 && data[0] == 0)
        {
            // A single-tag reply is one length byte at index 1 followed by that many tag bytes.
            int len = data[1] & 0xff;
            if (data.length < 2 + len) {
                return null;
            }

            data = Arrays.copyOfRange(data, 2, 2 + len);
            return parserUhfTagBuff_EPC_TID_USER(data);
        }
        return null;
    }

    /**
     * Returns the same singleton as `getInstance_2`, typed as the base parser.
     */
    public static UHFProtocolParse getInstance(){
        return getInstance_2();
    }

    protected UHFProtocolParseUSB() {}

    public static synchronized UHFProtocolParseUSB getInstance_2(){
        if(single == null){
            synchronized (UHFProtocolParseUSB.class) {
                if(single == null){
                    single = new UHFProtocolParseUSB();
                }
            }
        }
        return single;
    }

}
