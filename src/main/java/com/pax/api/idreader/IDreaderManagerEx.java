/*
 * Drives an external ID-reader app in the background. startIDReaderService registers a receiver
 * for CARDREADER_RECEIVE_ACTION and starts the app's no-display activity and its service. Each
 * result broadcast reaches IDReaderListenerEx as onReadCardSucc or onReadCardErr.
 * stopIDReaderService only broadcasts a stop request; the receiver is removed when the app later
 * sends a "destroy" action, which also sets isReadComplete. Each step first checks that the reader
 * package is installed.
 */
package com.pax.api.idreader;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.List;

public class IDreaderManagerEx {
	private BroadcastReceiver cardReaderReciver = null;
	private static final String CARDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver.service";
	private static final String CARDREADER_STOP_ACTION = "com.pax.idreader.receiver.stop";
	private Context mContext = null;
	private static final String TAG = "IDreaderManagerEx";

	private IDReadResult mIDReadResult = null;
	private IDReaderListenerEx mIDReaderListener;

	public boolean isReadComplete = false;
	private static IDreaderManagerEx instance = null;

	public static IDreaderManagerEx getInstance(Context context, IDReaderListenerEx IDReaderListenerEx) {
		if (instance == null) {
			instance = new IDreaderManagerEx();
		}
		// Each call resets the completion flag and replaces the listener and context, so the
		// newest caller gets the callbacks.
		instance.isReadComplete = false;
		instance.mIDReaderListener = IDReaderListenerEx;
		instance.mContext = context;
		return instance;
	}

	private IDreaderManagerEx() {}

	/**
	 * 启动读卡服务
	 * 
	 * */
	public void startIDReaderService() {
		// The receiver object is reused until a "destroy" broadcast unregisters it and clears the
		// field. Registration happens only when the reader package is installed.
		if (cardReaderReciver == null) {
			cardReaderReciver = new CardReaderReciver();
		}
		if (checkIDReaderExit()) {
			registerCardReaderReceiver(cardReaderReciver);
		}
		// The activity is started before the service. Each helper repeats the installed-package
		// check, scanning the package list again.
		startNoDisplayActivity();
		startIDService();
	}

	public void stopIDReaderService() {
		Intent intent = new Intent(CARDREADER_STOP_ACTION);
		// Sends only the stop request; the receiver stays registered until a "destroy" broadcast
		// arrives.
		mContext.sendBroadcast(intent);
	}

	private void startNoDisplayActivity() {
		if (checkIDReaderExit()) {
			Intent in = new Intent();
			in.setAction("com.pax.idreader.nodisplayactivity");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// A missing activity for this action is only logged, and startIDService still runs
			// afterwards.
			try {
				mContext.startActivity(in);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Activity Not Found!");
			}
		}
	}

	private void startIDService() {
		if (checkIDReaderExit()) {
			Intent intent = new Intent();
			intent.setAction("com.pax.idreader.idreaderservice");
			// Setting the package makes the service intent explicit, targeting only the reader
			// app.
			intent.setPackage("com.pax.idreader");
			mContext.startService(intent);
		}
	}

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
		// The avatar bitmap is looked up under the card number string as its extra key.
		mIDReadResult.setAvatar((Bitmap) intent.getParcelableExtra(intent
				.getStringExtra("cardNo")));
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
		// Images are deleted once decoded; a missing file gives null.
		if ((imageFile.exists())) {
			imageBitmap = BitmapFactory.decodeFile(path);
			imageFile.delete();
		}
		return imageBitmap;
	}

	private boolean checkIDReaderExit() {
		String IDreaderPackageName = "com.pax.idreader";
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo packageInfo = installedPackages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName)) {
				return true;
			}
		}
		return false;
	}

	private void registerCardReaderReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CARDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(receiver, filter);
	}

	private void unRegisterCardReaderReciver() {
		if ((mContext != null) && (cardReaderReciver != null)) {
			try {
				mContext.unregisterReceiver(cardReaderReciver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cardReaderReciver = null;
		}
	}

	class CardReaderReciver extends BroadcastReceiver {
		private CardReaderReciver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("action");
				// errMsg defaults to 0 when absent, so a broadcast with neither it nor "action" is
				// treated as a successful read.
				int errMsg = intent.getIntExtra("errMsg", 0);
				if (action != null) {
					// Actions other than "destroy" are ignored. "destroy" removes the receiver, so
					// the next startIDReaderService builds a new one.
					if (action.equals("destroy")) {
						unRegisterCardReaderReciver();
						isReadComplete = true;
					}
				} else {
					// A non-zero errMsg is passed to onReadCardErr and no result is built.
					if (errMsg != 0) {
						mIDReaderListener.onReadCardErr(errMsg);
						return;
					} else {
						setIDReadResult(intent);
						mIDReaderListener.onReadCardSucc(mIDReadResult);
					}
				}
			}
		}
	}
}
