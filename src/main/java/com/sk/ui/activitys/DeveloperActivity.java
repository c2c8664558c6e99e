/*
 * Shows a developer options menu whose clicks all go through one onClick that switches on the view
 * id. Three rows open the crash log, run info and trace screens. A toggle saves its checked state
 * through ShareManager.SetIsDev. onCreate sets the title, wires the views, runs initData, and then
 * sets the soft-input mode.
 */
package com.sk.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.util.SKUIUtil;

public class DeveloperActivity extends SKBaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView titletext;
	private RelativeLayout rl_developer_option_switch;
	private ToggleButton developer_option_switch;
	private RelativeLayout rl_crash_loginfo;
	private RelativeLayout rl_run_info;
	private RelativeLayout rl_log_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer);
		inittitle();
		initViews();
		initData();
		// SOFT_INPUT_STATE_HIDDEN asks the window to keep the soft keyboard hidden when this
		// screen gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	private void inittitle(){
		titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		titletext.setText(R.string.developer_option);
	}

	@Override
	public void initViews() {
		super.initViews();
		imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
		imgBack.setOnClickListener(this);
		imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);

		SKUIUtil.changeDrawableColor(this, com.sk.customize.R.drawable.ic_checked, com.sk.customize.R.color.skmaincolor);

		rl_crash_loginfo = (RelativeLayout) findViewById(R.id.rl_crash_loginfo);
		rl_crash_loginfo.setOnClickListener(this);
		// The run-info and log rows are found as plain local Views, because only their click
		// listener is needed.
		View run_info = findViewById(R.id.rl_run_info);
		run_info.setOnClickListener(this);
		View trace = findViewById(R.id.rl_log_info);
		trace.setOnClickListener(this);
		developer_option_switch = (ToggleButton) findViewById(R.id.developer_option_switch);
		developer_option_switch.setOnClickListener(this);
	}
	
	private void initData() {

	}
	
	private void goBack() {
		finish();
	}
	
	private void goTrace() {
		Intent intent=new Intent(DeveloperActivity.this, MoreTraceActivity.class);
		startActivity(intent);
	}

	private void goRunTrace() {
		Intent intent=new Intent(DeveloperActivity.this, RunInfoActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Resource ids serve as case labels here, so every id used must be a compile-time constant
		// in its R class.
		switch (v.getId()) {
		case com.sk.customize.R.id.title_bar_btn_left:
			goBack();
			break;
		case R.id.rl_crash_loginfo:
			// The crash row builds its Intent inline, while the run-info and trace rows go through
			// helper methods; each starts a new activity on top of this one.
			Intent intent = new Intent(DeveloperActivity.this, CrashLogInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_run_info:
			goRunTrace();
			break;
		case R.id.rl_log_info:
			goTrace();
			break;
		case R.id.developer_option_switch:
			// A ToggleButton flips its state before it calls its click listener, so isChecked here
			// already gives the new value that gets stored.
			ShareManager.SetIsDev(this, developer_option_switch.isChecked());
			break;
		default:
			break;
		}
		
	}

}
