/*
 * Splash screen that picks a large or normal welcome layout, then opens LoginActivity half a
 * second after resuming and finishes itself. An instance flag makes sure only the first delayed
 * run starts the login screen.
 */
package com.sk.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sk.cfw.selsaria.R;
import com.sk.customize.SKUtil;
import com.sk.util.DeviceInfo;

public class welcome extends BaseActivity {
	private boolean isFirst = true;
	private RelativeLayout rl_welcome_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题

		// When no large layout exists (id 0), the normal layout is used and its background is
		// taken from the login info for SKUtil.APK_NAME. A large layout keeps its own background.
		int r_layout = (DeviceInfo.isPad(this)) ? SKUtil.r_welcome_large : R.layout.welcome;
		if (r_layout == 0) {// 没有实现大屏
			r_layout = R.layout.welcome;
            setContentView(r_layout);
            rl_welcome_bg= (RelativeLayout)findViewById(com.sk.customize.R.id.rl_welcome_bg);
            // APK_NAME is read here in onCreate, before the delayed runnable in onResume calls
            // setApkName.
            rl_welcome_bg.setBackgroundResource(SKUtil.GetLoginInfo(SKUtil.APK_NAME, this).getWelcome_bg_id());
		}else {
            setContentView(r_layout);// 启动画面
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts a new 500 ms runnable; isFirst lets only the first one start
		// LoginActivity and finish.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SKUtil.setApkName(getPackageName());
				if (isFirst) {
					isFirst = false;
					Intent intent = new Intent();
					intent.setClass(welcome.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 500);
	}
}
