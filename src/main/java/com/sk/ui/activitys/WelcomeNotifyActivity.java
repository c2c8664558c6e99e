/*
 * Splash screen that chooses a large or normal welcome layout and routes launches onward. A static
 * flag separates the first launch in the process from later ones. The first onResume clears the
 * flag and runs the auto-login check, then either calls onIntent or broadcasts to the login
 * receiver and finishes. Later launches and new intents go to onIntent directly.
 */
package com.sk.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.sk.customize.R;
import com.sk.customize.SKUtil;

public class WelcomeNotifyActivity extends Activity {
	@SuppressWarnings("hiding")
	private static final String TAG = WelcomeNotifyActivity.class.getSimpleName();

	/**
	 * Static, so it outlives single instances within the process; only the first onResume sees it
	 * true.
	 */
	private static boolean firstEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// SKUtil.r_welcome_large is 0 when no large layout exists, and the check below falls back
		// to the normal one.
		int r_layout = isPad()?SKUtil.r_welcome_large:R.layout.welcome;
		if(r_layout==0){// 没有实现大屏
			r_layout = R.layout.welcome;
		}

		setContentView(r_layout);// 启动画面

		// 传送通知时，系统重新启动应用（此类是默认启动类则同时重启此Activity）
		if (savedInstanceState != null) {
			// A restored instance gets an empty intent so the stale launch intent is not handled
			// again.
			Intent intent = new Intent();
			setIntent(intent);
		}
		// 如果已经启动了应用，则启动只执行此流程
		if (!firstEnter) {
			onIntent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (firstEnter) {
			firstEnter = false;
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (canAutoLogin()) {
						onIntent();
					} else {
						// 通知广播接收事件Receiver
						sendBroadcast(new Intent("CK.IM.ACTION.MESSAGE.TO.LOGINACTIVITY"));
						finish();
					}
				}
			};
            // The runnable is run directly on the calling thread, not posted.
            runnable.run();
		}
	}

	/*
	 * 有新的Intent传过来时更新Intent并处理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		onIntent();
	}

	@Override
	public void finish() {
		super.finish();
		// 禁用Activity动画效果
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 此处不保存Activity数据
		outState.clear();
	}

	private void onIntent() {
	}

	private boolean canAutoLogin() {
		return true;
	}

	private void parseNormalIntent(Intent intent) {
		showMainActivity(intent);
	}

	private void parseNotifyIntent(Intent intent) {
	}

	private void showMainActivity(Intent intent) {
        // Overwrites the action of the intent it is given before broadcasting it.
        intent.setAction("CK.IM.ACTION.MESSAGE.TO.LOGINACTIVITY");
        sendBroadcast(intent);
		// 通知广播接收事件Receiver
		finish();
	}

	public boolean isPad(){
		// The size bits of screenLayout are 3 for SCREENLAYOUT_SIZE_LARGE and 4 for XLARGE, so
		// both count as a pad.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
	}

}
