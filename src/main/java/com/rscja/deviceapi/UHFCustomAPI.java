/*
 * Switches a UHF reader, through the native `DeviceAPI` singleton, into a mode that reports the
 * EPC plus a tamper-alarm field, and parses the tag frames that mode produces into `UHFTAGInfo`.
 * Reads come either from one single inventory or from the continuous-inventory receive buffer.
 * Both read paths require a zero status byte at index 0 before handing the frame to the shared
 * parser.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class UHFCustomAPI {
	private static UHFCustomAPI single = null;
	private static final String TAG = StringUtility.TAG + "UHFUARTUAE";
	
	/**
	 * Reused receive buffer for continuous reads, shared by every call on the singleton instance.
	 */
	private char[] uhfdata = new char[512];
	private UHFCustomAPI() {}
	
	public static synchronized UHFCustomAPI getInstance(){
		if(single == null){
			synchronized (UHFCustomAPI.class) {
				if(single == null){
					single = new UHFCustomAPI();
				}
			}
		}
		return single;
	}
	protected DeviceAPI getDeviceAPI(){
		return DeviceAPI.getInstance();
	}
    
	/**
	 * 设置EPC和防拆告警
	 * @return 设置成功返回true
	 */
	public synchronized boolean setEPCAndTamperAlarm(){
    	char command = (char)0x03;
    	int uII = 32;
    	int useTagPC = 1;
    	int RFU = 0;
    	boolean isSuccess = false;
    	int iResult = -1;
    	
    	iResult = getDeviceAPI().UHFSetEPCUserMode(command, uII, useTagPC, RFU);
    	// The native call signals success with 0; any other code is logged and reported as false.
    	if(iResult == 0){
    		isSuccess = true;
    	}else{
    		Log.e(TAG, "setEPCAndTamperAlarm() err :"+ iResult);
    	}
    	
    	return isSuccess;
    }
	
    /**
     * 解析盘点EPC和防拆告警返回的数据
     * @param uhfdata
     * @return 标签信息
     */
    private UHFTAGInfo ParseEPCAndTamperAlarm(char[] uhfdata)
    {
    	UHFTAGInfo strUII = new UHFTAGInfo();
        
        int head = 0, P = 0, E = 0, I = 0, U = 0, R = 0, A = 0, N = 0;
        char[] data_pc = null;
        char[] data_epc = null;
        char[] data_U = null;
        char[] data_rssi = null;
        char[] data_ant = null;
        String strEPC = "", strPC = "", strUser = "", strRssi = "", strAnt = "", strdbm = "N/A";
        
        // Frame layout: status at 0, a length byte at 2 counting PC plus EPC from index 3, the PC
        // in 2 bytes, the EPC, a tamper length byte, the tamper bytes, 2 RSSI bytes and 2 antenna
        // bytes.
        if (uhfdata == null || uhfdata.length < head + 3) {
        	return null;
        }
        
        P = head + 3;               // PC起始
        E = P + 2;                  // EPC起始
        // Example: uhfdata[2] = 14 gives N = 17, so the PC is bytes 3..4, the EPC is bytes 5..16
        // and the tamper length sits at index 17.
        N = P + uhfdata[head + 2];  // EPC结束
        if (N < E || N >= uhfdata.length) {
        	return null;
        }
        I = N + 1;                  // 防拆告警起始
        U = I + uhfdata[N];         // 防拆告警结束

        if (U - I > 1) {   	
        	data_U = Arrays.copyOfRange(uhfdata, I, U); 
            strUser = StringUtility.chars2HexString(data_U, data_U.length);
            I = U;
            U = I + 2;
            R = U;
            A = R + 2;
        }
        else {
        	strUser = "";
        	U = I + 2;
            R = U;
            A = R + 2;
        }
        
        if (R > uhfdata.length) {
        	return null;
        }
        
        // `copyOfRange` zero-pads when A runs past the end of the frame, so a short antenna field
        // reads as zeros instead of throwing.
        data_ant = Arrays.copyOfRange(uhfdata, R, A);
        data_rssi = Arrays.copyOfRange(uhfdata, I, U);
        data_pc = Arrays.copyOfRange(uhfdata, P, E);    // hex
        data_epc = Arrays.copyOfRange(uhfdata, E, N);  	// hex
        
        
        // Antenna is little-endian: bytes 01 00 give 1.
        int tempAnt = ((data_ant[1] & 0xff) << 8) | (data_ant[0] & 0xff);
        strAnt = String.valueOf(tempAnt);
        strAnt = "" + strAnt;
        strRssi = StringUtility.chars2HexString(data_rssi, data_rssi.length);
        strPC = StringUtility.chars2HexString(data_pc, data_pc.length);
        strEPC = StringUtility.chars2HexString(data_epc, data_epc.length);
        
        
        // RSSI is taken as 65535 minus the raw value, in tenths of a dB. Raw 0xFC18 (64536) gives
        // 99.9 and reports "-99.90"; anything outside 0..200 stays "N/A".
        float dbm = (65535 - Integer.parseInt(strRssi, 16)) / 10.0f;
        if (dbm < 200 && dbm > 0) {
        	DecimalFormat fnum = new DecimalFormat("##0.00");
            strdbm = "-" + fnum.format(dbm);
        }
        
        strUII.setAnt(strAnt);
        strUII.setRssi(strdbm);
        strUII.setPc(strPC);
        strUII.setEPC(strEPC);
        strUII.setUser(strUser);
        
        return strUII;
    }
    
    /**
     * 盘点标签（盘点EPC和防拆告警）
     * @param single true为单次盘点，false为读取连续盘点的数据
     * @return 标签信息
     */
	public UHFTAGInfo readTagEPCAndTamperAlarm(boolean single) {
    	
    	char[] uhfdata = null;
    	int iResult = -1;

    	if(single) {
    		uhfdata = getDeviceAPI().UHFInventorySingleEPCTIDUSER();
    		if (uhfdata == null || uhfdata.length == 0 || uhfdata[0] != 0) {
    			return null;
    		}
    		
    		return ParseEPCAndTamperAlarm(uhfdata);
    		
    	}else{
    		// Zeroing stops bytes left from an earlier, longer frame from being parsed as part of
    		// this one.
    		for (int i = 0; i < this.uhfdata.length; i++) {
    			this.uhfdata[i] = 0;
    		}
    		
    		iResult = getDeviceAPI().UHFGetReceived_EX2(this.uhfdata);
   			
   			// A result of -1 means nothing was received, so no tag is returned.
   			if(iResult != -1)
   			{			    
   				if(this.uhfdata[0] != 0){
   					return null;
   				}
   				return ParseEPCAndTamperAlarm(this.uhfdata);
   			}
   			else
   			{
   				return null;
   			}
    	}
    }
}
