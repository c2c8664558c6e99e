/*
 * Runs a card demo from buttons that share state. Search stores the card UID in buffer and its
 * length in bufferLen, and authenticate, read and write then act on the shared block number. The
 * looping button starts a worker thread that keeps searching, authenticating and reading block 4
 * until the data stops ending in filler. The UI thread and the worker share one native handle,
 * which onDestroy closes after it interrupts the worker.
 */
package com.lanletix.hf.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lxj.xpopup.R;
import com.lanletix.hf.HFReader;
import com.lanletix.hf.HfNative;

public class MainActivity extends Activity implements View.OnClickListener {

	private HfNative hf;
	private Button btnSearch;
	private Button btnAuth;
	private Button btnRead;
	private Button btnWrite;
	private Button btnRead120;
	private EditText editTips;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hf_demo_m1);
		Util.initSoundPool(this);

		hf = new HfNative();
		hf.open(14, 115200, HFReader.POWER_PSAM);

		initView();

	}

	private void initView() {
		btnSearch = (Button) findViewById(com.sk.customize.R.id.BaseQuickAdapter_dragging_support);
		btnAuth = (Button) findViewById(com.sk.customize.R.id.BaseQuickAdapter_swiping_support);
		btnRead = (Button) findViewById(com.sk.customize.R.id.BaseQuickAdapter_viewholder_support);
		btnWrite = (Button) findViewById(com.sk.cfw.selsaria.R.id.about);
		btnRead120 = (Button) findViewById(com.sk.cfw.selsaria.R.id.aboutus);
		editTips = (EditText) findViewById(com.chad.library.R.id.BaseQuickAdapter_databinding_support);
		btnSearch.setOnClickListener(this);
		btnAuth.setOnClickListener(this);

		btnWrite.setOnClickListener(this);
		btnRead.setOnClickListener(this);
		btnRead120.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// The interrupt makes any current or next Thread.sleep in readTask throw, and the task
		// then returns.
		if (readThread != null) {
			readThread.interrupt();
		}
		hf.close(14);
		super.onDestroy();
	}

	/**
	 * These fields are shared by onClick and readTask; the authenticate button acts only after a
	 * search has set bufferLen above 0.
	 */
	byte[] buffer = new byte[30];
	int bufferLen = 0;
	int block = 1;
	int keyType = 0;
	byte[] keys = Tools.HexString2Bytes("ffffffffffff");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.sk.customize.R.id.BaseQuickAdapter_dragging_support:// 寻卡
			bufferLen = hf.findM1Card(buffer);
			if (bufferLen > 0) {
				Log.e("UIDLen",bufferLen+"");
				Log.e("UID", Tools.Bytes2HexString(buffer, bufferLen));
				addTips("UID:" + Tools.Bytes2HexString(buffer, bufferLen));
			}
			break;
		case com.sk.customize.R.id.BaseQuickAdapter_swiping_support:// 认证
			// These locals shadow the fields, so this button authenticates with key type 1, while
			// readTask uses key type 0 with the field key.
			int keyType = 1;
			byte[] keys = Tools.HexString2Bytes("ffffffffffff");

			if (bufferLen > 0) {
				int st = hf.authM1(keyType, block, keys, keys.length, buffer, bufferLen);
				addTips("认证状态:" + st);

			}
			break;
		case com.sk.customize.R.id.BaseQuickAdapter_viewholder_support:// 读卡
			byte[] blockData = new byte[32];
			int dataLen;

			dataLen = hf.readM1Block(block, blockData);
			if (dataLen > 0) {
				addTips("ReadData:" + Tools.Bytes2HexString(blockData, dataLen));
			}
			break;
		case com.sk.cfw.selsaria.R.id.about: // 写卡
			byte[] wData = Tools.HexString2Bytes("11112222333344445555666677778888");
			// The hex string gives 16 bytes, and the status that comes back is shown as it is.
			int wFlag = hf.writeM1Block(block, wData, wData.length);
			addTips("写入状态:" + wFlag);
			break;

		case com.sk.cfw.selsaria.R.id.aboutus: // 循环读卡
			// A press starts a thread only when none is running. It uses buffer, bufferLen, st
			// and blockData.
			if (readThread == null || !readThread.isAlive()) {
				readThread = new Thread(readTask);
				readThread.start();
			}

			break;

		default:
			break;
		}

	}

	int st = 0;
	byte[] blockData = new byte[32];
	private Thread readThread;
	long start = 0;
	long test = 0;

	private Runnable readTask = new Runnable() {

		@Override
		public void run() {

			bufferLen = hf.findM1Card(buffer);
			start = System.currentTimeMillis();
			if (bufferLen > 0) {
				setTips("UID:" + Tools.Bytes2HexString(buffer, bufferLen));
				// The loop makes up to 50000 polls. Each pass sleeps 100 ms before authenticating
				// and 500 ms at the end, plus another 100 ms when authentication returns 0.
				int ct = 50000;
				while (ct-- > 0) {
					bufferLen = hf.findM1Card(buffer);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return;
					}
					test = System.currentTimeMillis();
					int sc = 1;
					// sc is fixed at 1, so the key is tried on block 4 (1 * 4) and that block is
					// read; only status 0 leads to the read.
					st = hf.authM1(0, sc * 4, keys, keys.length, buffer, bufferLen);
					test = System.currentTimeMillis() - test;
					setTips("认证扇区" + sc + ":认证状态:" + st);
					if (st == 0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							return;
						}
						st = hf.readM1Block(sc * 4, blockData);
						if (st > 0) {
							String tr = Tools.Bytes2HexString(blockData, st);
							Util.play(1, 0);// 播放声音
							setTips("读块：" + sc * 4 + "数据：" + Tools.Bytes2HexString(blockData, st));

							// keep polling while the block still holds filler data
							if (tr.endsWith("AAAA") || tr.endsWith("0000")) {
							} else {
								
								return;
							}
						}
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}

				}
				// This line is reached only when every poll runs out, and start then holds the
				// elapsed milliseconds.
				start = System.currentTimeMillis() - start;
			}

		}
	};

	/**
	 * readTask runs off the UI thread, so it posts the text to the handler created with the
	 * activity instead of touching the EditText itself.
	 */
	private void setTips(final String info) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				addTips(info);
			}
		});
	}
 
	private void addTips(String info) {
		String tt = editTips.getText().toString();
		// The box is cleared once it holds more than 2000 characters, and only then is the new
		// line appended.
		if (tt != null && tt.length() > 2000) {
			editTips.setText("");
		}
		editTips.append(info + "\n");
	}

}
