/*
 * Base for UHF readers that turns raw inventory byte arrays into hex EPC strings. It uses readEPC,
 * shared with subclasses, to report each EPC only once until startRead clears it.
 */
package com.sk.customize.uhfsdk64;

import android.util.Log;

import com.android.hdhe.uhf.reader.Tools;
import com.sk.util.SKUHFInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 超高频的基类，主要处理不同型号下超高频输出的数据格式统一问题
 */
public abstract class SKBaseUhf implements SKUHFInterface{

	/**
	 * Key and value are both the EPC hex string; the map is concurrent, so inventory and UI
	 * threads may both touch it.
	 */
	protected Map<String, String> readEPC = new ConcurrentHashMap<String, String>(); // 以读取的epc,控制重复

	/**
	 * 调用此方法，会自动过滤重复的数据，其中的数据都是epc
	 */
	@Override
	public String[] inventoryRealTimeToStrings() {
		List<byte[]> epcbytes = inventoryRealTime();
		Log.i("SKBaseUhf", "epcbytes is null:"+(epcbytes==null));
		if(epcbytes!=null&&!epcbytes.isEmpty()){
			Log.i("SKBaseUhf", "epcbytes lenth:"+epcbytes.size());
			List<String> list=new ArrayList<String>();
			for(byte[]bytes:epcbytes){
				String epc=Tools.Bytes2HexString(bytes, bytes.length);
				String tt = readEPC.get(epc);
				if (tt != null) {
					continue;
				}
				readEPC.put(epc, epc);
				list.add(epc);
			}
			int size=list.size();
			if(size==0){
				return null;
			}
			String[]epcList=new String[size];
			for(int i=0;i<list.size();i++){
				epcList[i]=list.get(i);
			}
			return epcList;
		}
		return null;
	}

	@Override
	public void startRead() {
		readEPC.clear();
	}
	
	/**
	 * Sleeps 80 ms; if interrupted, the wait ends early and the exception is only logged.
	 */
	protected void waitAmomentToinit(){
		try {
			Thread.sleep(80);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
