/*
 * Base FragmentActivity with the same setup as BaseActivity, plus the default theme applied to
 * both the activity and the application. It registers itself with ExitAppUtils on creation and
 * removes itself again on destroy.
 */
package com.sk.ui.activitys;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Window;

import com.selsaria.skinfoplatformui.R;
import com.sk.util.DeviceInfo;
import com.sk.util.ExitAppUtils;

abstract public class BaseFragmentActivity extends FragmentActivity {
	protected LayoutInflater mLayoutInflater;
	protected boolean mPause;// 标记当前activity，别的activity压入当前activity处于pause状态，其他是false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Setting the theme on the application as well means contexts taken from the application,
		// not only this activity, resolve theme_default attributes.
		setTheme(R.style.theme_default);
		getApplication().setTheme(R.style.theme_default);

		ExitAppUtils.getInstance().addActivity(this);

		// 判断如果是手机的话，只能竖屏显示
		if (DeviceInfo.isPad(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Repeats the onCreate orientation rule, so subclasses that override initViews and call super
	 * keep the tablet or phone lock.
	 */
	protected void initViews() {
		// 根据设备类型决定屏幕方向
		setRequestedOrientation(
				DeviceInfo.isPad(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 同onCreate()的初始化
	 */
	protected void initDatas() {
	}

	@Override
	protected void onDestroy() {
		// Removal comes before super.onDestroy, matching the addActivity in onCreate.
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
