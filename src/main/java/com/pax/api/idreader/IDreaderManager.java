/*
 * Launches an external ID-reader app's activity and collects its results through a dynamically
 * registered broadcast receiver. getInstance stores the caller's context and listener on a shared
 * instance. startIDReader replaces any old receiver, registers a new one for
 * IDREADER_RECEIVE_ACTION and starts the activity. Broadcasts without an "action" extra carry a
 * read result that is passed to IDReaderOnRead, and a "destroy" action unregisters the receiver
 * and calls IDReaderOnComplete.
 */
package com.pax.api.idreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class IDreaderManager {
	 private BroadcastReceiver idReaderReciver = null;
	 private static final String IDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver";
	 private Context mContext = null;
	 private static final String TAG = "IDReaderTest";
	 
	 private IDReadResult mIDReadResult = null;
	 private IDReaderListener mIDReaderListener;


	public boolean isReadComplete = false;
	static IDreaderManager instance = null;
	public static IDreaderManager getInstance(Context context, IDReaderListener IDReaderListener){
		if(instance == null) {
			instance = new IDreaderManager();
		}
		// Each call replaces the listener and context, so only the most recent caller receives
		// callbacks.
		instance.mIDReaderListener = IDReaderListener;
		instance.mContext = context;
		
		return instance;
	}
	
	private IDreaderManager(){}

	 /**
	  * 启动读卡设备，同时显示读卡界面
	  * 
	  * */
	public void startIDReader(){
		isReadComplete = false;
		// Dropping the previous receiver first keeps at most one registered, so repeated starts do
		// not deliver each broadcast twice.
		unRegisterIDReaderReciver();
		idReaderReciver = new IDReaderReciver();

		registerIDReaderReceiver(idReaderReciver);
		startIDReaderActivity();
	}
	

	/**
	 * 保存读卡结果
	 * 
	 * */
	private void setIDReadResult(Intent intent) {
		mIDReadResult = new IDReadResult();
		mIDReadResult.setName(intent.getStringExtra("name"));
		mIDReadResult.setSex(intent.getStringExtra("sex"));
		mIDReadResult.setEthnicity(intent.getStringExtra("ethnicity"));
		mIDReadResult.setBirth(intent.getStringExtra("birth"));
		mIDReadResult.setAddress(intent.getStringExtra("address"));
		mIDReadResult.setCardNo(intent.getStringExtra("cardNo"));
		mIDReadResult.setAuthority(intent.getStringExtra("authority"));
		mIDReadResult.setPeriod(intent.getStringExtra("period"));
		mIDReadResult.setDn(intent.getStringExtra("dn"));
		// The avatar extra is keyed by the card number string itself; for example, a result with
		// cardNo "X" carries its bitmap under the key "X".
		mIDReadResult.setAvatar((Bitmap) intent.getParcelableExtra(intent.getStringExtra("cardNo")));

		mIDReadResult.setOnImage(getOnAndOffImage("/tmp/on.jpg"));
		mIDReadResult.setOffImage(getOnAndOffImage("/tmp/off.jpg"));
	}

	/**
	 * Get On and Off Image from tmp
	 * 
	 * */
	private Bitmap getOnAndOffImage(String path) {
		File imageFile = new File(path);
		Bitmap imageBitmap = null;
		// A missing file yields null. An existing one is decoded and then deleted, so each image
		// is delivered once and a later read without a new file gets null.
		if ((imageFile.exists())) {
			imageBitmap = BitmapFactory.decodeFile(path);
			imageFile.delete();

		}
		return imageBitmap;
	}
	
	
	 /**
	  * 显示读卡界面
	  * 
	  * */
	private void startIDReaderActivity(){
		// When the reader app is not installed, the freshly registered receiver is removed again
		// and a short toast is shown instead.
		if(checkIDReaderExit()){
		    Intent in = new Intent();
		    in.setAction("com.pax.idreader");
		    // NEW_TASK lets the start succeed when mContext is not an activity.
		    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    mContext.startActivity(in);
	    }else{
			unRegisterIDReaderReciver();
			Toast.makeText(mContext, "身份证应用不存在", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * 判断读卡APP是否存在
	 * 
	 * */	
	private boolean checkIDReaderExit() {
		String IDreaderPackageName = "com.pax.idreader";
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
		// Scans every installed package and matches the name case-insensitively; returns false
		// when none matches.
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo packageInfo = installedPackages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 注册广播
	 * 
	 * */	
	private void registerIDReaderReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(IDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(receiver, filter);
	}
	
	/**
	 * 取消广播
	 * 
	 * */	
	private void unRegisterIDReaderReciver() {
		if ((mContext != null) && (idReaderReciver != null)) {
			try {
				// Exceptions from unregisterReceiver are only logged, and the field is cleared
				// either way so a later start registers afresh.
				mContext.unregisterReceiver(idReaderReciver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			idReaderReciver = null;
		}

	}
	
	/**
	 * Receive the Message from the IDReader APP
	 * 
	 * */	
	class IDReaderReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String action = intent.getStringExtra("action");
				// The "resume" and "cancel" actions, like any other value, are ignored.
				if (action != null) {
					if (action.equals("destroy")) {
						unRegisterIDReaderReciver();
						mIDReaderListener.IDReaderOnComplete();
					} else if (action.equals("resume")) {
					} else if (action.equals("cancel")) {
					}
				} else {
					setIDReadResult(intent);
					mIDReaderListener.IDReaderOnRead(mIDReadResult);
				}
			}
		}

	}
}
