/*
 * Continuous tag inventory screen: it opens serial port 13, powers the UHF module and starts an
 * InventoryThread that keeps polling inventoryRealTime while startFlag is set. Each tag returned
 * is turned into a hex string and passed to addToList, which runs on the main thread, counts
 * repeats of the same EPC and rebuilds the list view. A successful setBaudrate from the connect
 * button makes start clickable and disables connect. Start and the home key toggle startFlag, and
 * onDestroy clears runFlag, waits for the thread to end, then closes and powers off the port.
 */
package com.android.hdhe.uhf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.hdhe.uhf.entity.EPC;
import com.android.hdhe.uhf.reader.SendCommendManager;
import com.android.hdhe.uhf.reader.SerialPort;
import com.android.hdhe.uhf.reader.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	/**
	 * Shared by onCreate and onDestroy, so the port that is closed is the one that was opened.
	 */
	private final int port = 13;
	private final int baud = 115200;
	
	/**
	 * Holds one entry per distinct EPC with its read count; listMap is rebuilt from it after every
	 * update.
	 */
	private List<EPC> listEPC;
	private List<Map<String, Object>> listMap;//保存数据的list，用于显示
	
	private Button buttonStart;
	private Button buttonConnect;
	private Button buttonClear;
	private ListView listViewData;
	
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	private SerialPort mSerialPort;
	private SendCommendManager cmdManager;
	private Thread mThread;
	
	/**
	 * Volatile because the main thread writes these flags and the inventory thread reads them:
	 * runFlag ends the loop, and startFlag pauses or resumes polling.
	 */
	private volatile boolean runFlag = true;
	private volatile boolean startFlag = false;
	
	private final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(Integer.MIN_VALUE);
		setContentView(R.layout.activity_main);
		Log.e(TAG, "On create....");
		//初始化view控件
		initView();
		try {
			mSerialPort = new SerialPort(port, baud, 0);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// On failure only connect is disabled and the thread is never started, so mThread stays
		// null; onDestroy relies on that.
		if(mSerialPort == null){
			Log.e(TAG, "serialport init fail");
			buttonConnect.setEnabled(false);
			return;
		}
		
		mSerialPort.uhfPowerOn();
		mInputStream = mSerialPort.getInputStream();
		mOutputStream = mSerialPort.getOutputStream();
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		cmdManager = new SendCommendManager(mInputStream, mOutputStream);
		
		mThread = new InventoryThread();
		mThread.start();
		
	}

	private void initView() {
		buttonClear = (Button) findViewById(R.id.button_clear);
		buttonConnect = (Button) findViewById(R.id.button_connect);
		buttonStart = (Button) findViewById(R.id.button_start);
		listViewData = (ListView) findViewById(R.id.listView_data);
		listEPC = new ArrayList<EPC>();
		
		buttonConnect.setOnClickListener(new MyOnClickable());
		buttonClear.setOnClickListener(new MyOnClickable());
		buttonStart.setOnClickListener(new MyOnClickable());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home key toggles scanning the same way the start button does, and keeps its label in
		// step.
		if(keyCode == KeyEvent.KEYCODE_HOME){
			//收到来自硬件按键的开始和停止指令
			if(!startFlag){
				buttonStart.setText("停止扫描");
				startFlag = true;
			}else{
				buttonStart.setText("开始扫描");
				startFlag = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//清空数据的处理
	private void clearData(){
		// Removing the list from itself empties it; the cleared adapter leaves the view blank
		// until the next addToList builds a new one.
		listEPC.removeAll(listEPC);
		listViewData.setAdapter(null);
		
	}
	
	/**
	 * Runs on the main thread, so listEPC is only changed there. Example: with [A×2, B×1], a read
	 * of B makes B×2, while a read of C misses at i=0, reaches the last index and appends C×1.
	 */
	private void addToList(final List<EPC> list, final String epc){
		//由于runOnUiThread是直接在主线程运行，所以可以直接操作控件
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if(!list.isEmpty()){
					for (int i = 0; i < list.size(); i++) {
						EPC mEPC = list.get(i);
						if(epc.equals(mEPC.getEpc())){
							mEPC.setCount(mEPC.getCount()+1);
							list.set(i, mEPC);
							break;
						}else if(i==list.size()-1){
							EPC newEPC = new EPC();
							newEPC.setEpc(epc);
							newEPC.setCount(1);
							list.add(newEPC);
							break;
						}
					}
					
				}else {
					EPC epcTag = new EPC();
					epcTag.setEpc(epc);
					epcTag.setCount(1);
					list.add(epcTag);
				}
				
				listMap = new ArrayList<Map<String, Object>>();
				// IDs are 1-based positions in the list, recomputed on each rebuild.
				int idcount = 1;
				for (EPC epcdata:list) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", idcount);
					map.put("EPC", epcdata.getEpc());
					map.put("COUNT", epcdata.getCount());
					idcount++;
					listMap.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(MainActivity.this, listMap, R.layout.listview_item, 
						new String[]{"ID", "EPC", "COUNT"}, new int[]{R.id.textView_id, R.id.textView_epc, R.id.textView_count});
				listViewData.setAdapter(adapter);
				
			}
		});
	}
	
	private class MyOnClickable implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.button_connect:
					// Scanning is only enabled after the module answers setBaudrate; on failure
					// connect stays available so the user can retry.
					if(cmdManager.setBaudrate()){
						setButtonClickable(buttonStart, true);
						setButtonClickable(buttonConnect, false);
						buttonConnect.setText("已连接");
					}else{
						Toast.makeText(getApplicationContext(), "未能连接模块，请重试", Toast.LENGTH_SHORT).show();
						
					}
					break;
				case R.id.button_start:
					if(!startFlag){
						buttonStart.setText("停止扫描");
						startFlag = true;
					}else{
						buttonStart.setText("开始扫描");
						startFlag = false;
					}
					break;
				case R.id.button_clear:
					clearData();
					break;

			}
		}
	}
	
	private void setButtonClickable(Button button, boolean flag){
		button.setClickable(flag);
		if(flag){
			// Opaque black for clickable, grey for not clickable.
			button.setTextColor(0xff000000);
		}else {
			button.setTextColor(0xff888888);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		runFlag = false;
		// Nothing was started when the port failed to open, so there is no thread to join or
		// stream to close.
		if(mSerialPort == null){
			super.onDestroy();
			return;
		}
		try {
			// Waits for the loop to see runFlag false, so the streams are not closed while an
			// inventory call may still be using them.
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			mInputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "onDestory****** close");
		mSerialPort.uhfPowerOff();
		mSerialPort.close(port);
		super.onDestroy();
	}
	

	
	private class InventoryThread extends Thread{

		List<byte[]> epcBytes = null;
		String epcStr = null;
		
		@Override
		public void run() {
			super.run();
			while(runFlag){
				if(startFlag){
					epcBytes = cmdManager.inventoryRealTime();
					if(epcBytes != null && !epcBytes.isEmpty()){
						
						// One sound per non-empty batch, not one per tag.
						Tools.playMedia(MainActivity.this);
						for(byte[] epc:epcBytes){
							epcStr = Tools.Bytes2HexString(epc, epc.length);
							addToList(listEPC, epcStr);
							
						}
					}
					// Cleared so the next pass does not keep the previous batch.
					epcBytes = null;
					epcStr = null;
				}
				
			}
		}
		
	}
	
	
}
