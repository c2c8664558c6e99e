/*
 * Drives an external barcode-scanning app through Android intents and broadcasts, picking one of
 * two scanner apps by a system property. getInstance returns the shared instance and also loads
 * the scanner parameters. After that, scanOpen registers a broadcast receiver, scanStart launches
 * the capture activity with a listener, and scanStop or scanClose end the session. Results,
 * parameter updates and lifecycle events come back as broadcasts and are passed to the listener.
 * Parameters are cached in bParam; setBarcodeParam merges changes into that cache and sends the
 * whole map to the scanner app's parameter service.
 */
package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;

import com.pax.api.scanner.BarcodeParam;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScannerManagerD800 {

	private static final String TAG = "PAX_ScannerManager";
	private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";
	private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity"; 
	private static final String BARCODE_CCD_ACTION = "com.google.zxing.client.android.CaptureActivity"; 
	/**
	 * Decoder keys for the CCD path; checkZxingScannerType rejects a parameter map unless at least
	 * one of them is true.
	 */
	private static final String[] keys = {"preferences_decode_PDF417", "preferences_decode_1D_industrial",
			"preferences_decode_Data_Matrix", "preferences_decode_Aztec", "preferences_decode_1D_product",
			"preferences_decode_QR"};
	private BroadcastReceiver barcodeRec = null;
	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;
	private ScanResult scanResult = null;
	private static ScannerManagerD800 instance = null;
	private Context ctx = null;
	private Context appAtx = null;
	/**
	 * Sent as MaxScanBatchItems; -1 means no batch limit, and scanOpen, scanClose and scanStop
	 * reset it to -1.
	 */
	private int scanBatchItems = -1;
	private BarcodeParam bParam = null;
	private ScannerListener callback = null;
	/**
	 * Set when the capture activity broadcasts "resume"; scanStop waits a second while it is still
	 * false.
	 */
	private boolean startCompleted = false;

	/**
	 * Returns true only while the "FirstRun" flag in the "SCANNER" preferences is unset, and
	 * stores false so later calls return false.
	 */
	private boolean firstRun() {
		String key = "FirstRun";
		SharedPreferences spf = ctx.getSharedPreferences("SCANNER",
				Context.MODE_PRIVATE);
		boolean flag = spf.getBoolean(key, true);
		if (flag) {
			SharedPreferences.Editor e = spf.edit();
			e.putBoolean(key, false);
			e.commit();
		}
		return flag;
	}

	public void setCtx(Context ctx) {
		// Moving to a different context while open unregisters the receiver first, because it was
		// registered on the old context.
		if (this.ctx != null && this.ctx != ctx && isScanerOpened) {
			scanClose();
		}
		this.ctx = ctx;
	}

	private boolean isMotoSensorExist() {
		String str = SystemProperties.get("pax.ctrl.subSensorId");
		// Only the exact string "0x51" selects the laser action; any other value selects the CCD
		// action.
		if (str.equals("0x51")) {
			return true;
		} else {
			return false;
		}
	}

	private String getBarcodeAction() {
		String action = BARCODE_CCD_ACTION;
		if (isMotoSensorExist()) {
			action = BARCODE_LASER_ACTION;
		}
		return action;
	}

	private String getPackageName() {
		String packageName = null;
		String action = getBarcodeAction();
		// Drops the last dotted segment, so "a.b.CaptureActivity" gives "a.b"; this prefix also
		// forms the ParamService action.
		int lastDotIndex = action.lastIndexOf(".");
		packageName = action.substring(0, lastDotIndex);
		return packageName;
	}

	private ScanResult getScanResult(Intent in) {
		ScanResult result = new ScanResult();
		// The two scanner apps use different extra names; a missing extra replaces these defaults
		// with null.
		result.setContent("");
		result.setFormat("");
		if (isMotoSensorExist()) {
			result.setFormat(in.getStringExtra("symbology"));
			result.setContent(in.getStringExtra("rawdata"));
		} else {
			result.setFormat(in.getStringExtra("format"));
			result.setContent(in.getStringExtra("content"));
		}
		return result;
	}

	private void createScanAppCtx() {
		String packageName = getPackageName();
		try {
			// If the package is not found, appAtx keeps its earlier value, and getBarcodeParam
			// then returns a param without a map.
			appAtx = ctx.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setReceivedParam(Intent in) {
		// Stores one key/boolean pair from a "setPrefs" broadcast; an absent value defaults to
		// false.
		if (bParam != null) {
			bParam.paramMap.put(in.getStringExtra("key"),
					in.getBooleanExtra("value", false));
		}
	}

	public BarcodeParam getBarcodeParam() {
		int waitTime = 300;
		BarcodeParam param = new BarcodeParam();
		// A non-empty cached map is returned as a copy without contacting the scanner app.
		if (bParam != null) {
			if(bParam.paramMap != null)
			{
				if(bParam.paramMap.size() > 0)
				{
					param.paramMap  = new HashMap<String, Object>();
					param.paramMap.putAll(bParam.paramMap);
					return param;
					
				}
			}
		}
		// Goes through the static instance, so getInstance must have created it first.
		instance.createScanAppCtx();
		// Asks the parameter service to publish its preferences, then sleeps so they can be
		// written before they are read from the app's "PREFS" file.
		Intent in = new Intent(getPackageName() + ".ParamService.ACTION");
		in.putExtra("action", "getParam");
		ctx.startService(in);
		if (firstRun()) {
			// On the first run the wait is 1000 ms in total instead of 300 ms.
			waitTime += 700;
		}
		try {
			Thread.sleep(waitTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (appAtx != null) {
			SharedPreferences prefs = appAtx.getSharedPreferences(
					"PREFS", Context.MODE_WORLD_READABLE
							+ Context.MODE_WORLD_WRITEABLE);
			if (prefs != null) {
				Map map = prefs.getAll();
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					Object val = map.get(key);
				}
				param.paramMap = map;
			}
		}
		// Caching means the next call returns early only if this map is non-empty.
		bParam = param;
		return param;
	}

	private boolean checkZxingScannerType(Map<String, Object> map) {
		for(int i=0;i<keys.length;i++)
		{
			
			Boolean value = (Boolean) map.get(keys[i]);

			if(value != null)
			{
				if(value.booleanValue())
				{
					return true;
				}
			}
		}
		Log.w(TAG, "checkZxingScannerType error");
		return false;
	}
	
	/**
	 * Merges src into a copy of dest and writes the result back only if every check passes, so a
	 * rejected src leaves dest unchanged. A src key is taken only when dest already holds a
	 * non-null value of the same class. For example, dest {QR:true} and src {QR:false, X:1} give
	 * {QR:false}.
	 */
	private boolean checkParam(BarcodeParam dest, BarcodeParam src) {
		if (dest == null || src == null) {
			return false;
		}
		Map<String, Object> map_dest = dest.paramMap;
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.putAll(map_dest);
		Map<String, Object> map2 = src.paramMap;
		if (map2 != null) {

			if (isMotoSensorExist()) {

			} else {
				// On the CCD path, src must enable at least one decoder key.
				if(!checkZxingScannerType(map2))
				{
					return false;
				}
			}
			Iterator<String> iter = map2.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object val1 = map1.get(key);
				Object val2 = map2.get(key);
				if (val1 != null && val2 != null) {
					String val1ClassName = val1.getClass().getName();
					String val2ClassName = val2.getClass().getName();
					// A matching class other than Boolean, String or Integer keeps the old value;
					// a class mismatch rejects the whole update.
					if (val1ClassName.equals(val2ClassName)) {
						if ((val1 instanceof Boolean)
								&& (val2 instanceof Boolean)) {
							map1.put(key, val2);
						} else if ((val1 instanceof String)
								&& (val2 instanceof String)) {
							map1.put(key, val2);
						} else if ((val1 instanceof Integer)
								&& (val2 instanceof Integer)) {
							map1.put(key, val2);
						}
					} else {
						return false;
					}
				}
			}
		}
		map_dest.putAll(map1);
		return true;
	}

	public boolean setBarcodeParam(BarcodeParam param) {
		// Needs scanOpen first and a parameter cache already loaded by getInstance.
		if (!isScanerOpened) {
			return false;
		}
		if (!checkParam(bParam, param)) {
			Log.e(TAG, "checkParam Error");
			return false;
		}
		Intent in = new Intent(getPackageName() + ".ParamService.ACTION");
		in.putExtra("action", "setParam");
		// Sends the whole merged map, not only the changed keys; values of other types are not
		// sent.
		Map<String, Object> map = bParam.paramMap;
		if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object val = map.get(key);
				if (val instanceof Boolean) {
					in.putExtra(key, (Boolean) val);
				} else if (val instanceof String) {
					in.putExtra(key, (String) val);
				} else if (val instanceof Integer) {
					in.putExtra(key, (Integer) val);
				}
			}
		} else {
			return false;
		}
		ctx.startService(in);
		return true;
	}

	public static ScannerManagerD800 getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScannerManagerD800();
		}
		instance.setCtx(ctx);
		// Each call replaces the context and reloads parameters, which sleeps unless the cache is
		// non-empty.
		instance.bParam = instance.getBarcodeParam();
		return instance;
	}

	public boolean scanOpen() {
		// Cleared even when the call fails because the scanner is already open.
		scanResult = null;
		if (isScanerOpened) {
			return false;
		}
		scanBatchItems = -1;
		isScanerOpened = true;
		barcodeRec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent in) {
				if (in != null) {
					// Broadcasts with an "action" extra are control messages; broadcasts without
					// one carry a scan result.
					String action = in.getStringExtra("action");
					if (action != null) {
						if (action.equals("setPrefs")) {
							setReceivedParam(in);
						} else if (action.equals("destory")) {
							if (callback != null) {
								callback.scanOnComplete();
							}
						} else if (action.equals("resume")) {
							startCompleted = true;
						} else if (action.equals("cancel")) {
							if (callback != null) {
								callback.scanOnCancel();
							}
						}
					} else {
						scanResult = getScanResult(in);
						if (callback != null) {
							callback.scanOnRead(scanResult);
						}
					}
				}
			}
		};
		registerBarcodeReceiver(barcodeRec);
		return true;
	}

	public boolean scanClose() {
		// Stops an active scan first, so the scanner app gets the cancel message before the
		// receiver is removed.
		if (isScannerStarted) {
			scanStop();
		}
		scanBatchItems = -1;
		if (isScanerOpened) {
			isScanerOpened = false;
			if (ctx != null && barcodeRec != null) {
				try {
					ctx.unregisterReceiver(barcodeRec);
				} catch (Exception e) {
					e.printStackTrace();
				}
				barcodeRec = null;
			}
		} else {
			return false;
		}
		return true;
	}

	public boolean setBatchScanMode(int maxScanItems) {
		// Zero is accepted; the value is sent by the next scanStart and cleared by scanStop.
		if (!isScanerOpened || maxScanItems < 0) {
			return false;
		}
		scanBatchItems = maxScanItems;
		return true;
	}

	public boolean scanStart(ScannerListener listener) {
		if (!isScanerOpened || isScannerStarted) {
			return false;
		}
		// Cleared so scanStop can tell whether this launch has reported resume yet.
		startCompleted = false;
		isScannerStarted = true;
		callback = listener;
		Intent in = new Intent();
		String action = getBarcodeAction();
		in.putExtra("MaxScanBatchItems", scanBatchItems);
		in.setAction(action);
		// NEW_TASK is needed because ctx need not be an Activity.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(in);
		return true;
	}

	private void registerBarcodeReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BARCODE_RECEIVER);
		ctx.registerReceiver(receiver, filter);
	}

	public void scanStop() {
		scanBatchItems = -1;
		if (!isScannerStarted) {
			return;
		}
		// Waits 1000 ms if the activity has not yet reported resume, so the cancel message reaches
		// a started activity.
		if (!startCompleted) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cancel goes out on a different action from the one the receiver listens on; the listener
		// stays set afterwards.
		Intent in = new Intent("com.pax.barcode.Action");
		in.putExtra("action", "cancel");
		ctx.sendBroadcast(in);
		isScannerStarted = false;
	}
}
