/*
 * Base activity for the app. On creation it hides the title bar, keeps a layout inflater and
 * registers itself with ExitAppUtils. It then locks the screen to landscape on tablets and
 * portrait on phones. onDestroy removes it from ExitAppUtils, and initViews repeats the
 * orientation choice for subclasses that call it.
 */
package com.sk.ui.activitys;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.Window;

import com.sk.util.DeviceInfo;
import com.sk.util.ExitAppUtils;
import com.sk.util.SKLogger;

/**
 * <pre>
 *     desc   : activity基类
 * </pre>
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected LayoutInflater mLayoutInflater;
	static {
		// Lets AppCompat load vector drawables from resources; it is set once when the class
		// loads, before any subclass inflates a layout.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so subclasses should call
		// setContentView only after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ExitAppUtils.getInstance().addActivity(this);

		// 判断如果是手机的话，只能竖屏显示
		if (DeviceInfo.isPad(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 判断是横屏还是竖屏
	 */
	protected void initViews() {
		int iOrientation;
		if (DeviceInfo.isPad(this)) {
			SKLogger.d(this, "Set the screen orientation to landscape");
			iOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			SKLogger.d(this, "Set the screen orientation to portrait");
			iOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// Same choice as in onCreate, so a subclass calling initViews applies the device's
		// orientation again.
		setRequestedOrientation(iOrientation);
	}

	/**
	 * 同onCreate()的初始化
	 */
	protected void initDatas() {
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so ExitAppUtils no longer holds this finished
		// activity.
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
