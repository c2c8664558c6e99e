/*
 * Shows a fixed about screen whose title bar has a back button: onCreate inflates the layout and
 * wires that button to this activity, and onClick finishes the activity when it is pressed.
 */
package com.sk.ui.activitys.phone;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.customize.R;
import com.sk.ui.activitys.SKBaseActivity;

public class AboutUsActivity extends SKBaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		initview();
	}
	
    private void initview() {
        ImageView title_back = (ImageView) findViewById(R.id.title_bar_btn_left);
		title_back.setOnClickListener(this);
		// The back icon is set in code here, so it overrides any image the shared title bar layout
		// gives this button.
		title_back.setImageResource(R.drawable.btn_back);
		TextView title_description = (TextView) findViewById(R.id.title_bar_title);
		// The title string comes from com.sk.cfw.selsaria.R, while the layout and view ids come
		// from com.sk.customize.R.
		title_description.setText(com.sk.cfw.selsaria.R.string.about);
	}
    
    /** Action当按钮点击事件 */
	@Override
	public void onClick(View v) {
		// Clicks from any other view id reach the default branch and are ignored.
		switch (v.getId()) {
			case R.id.title_bar_btn_left:
				finish();
				break;
			default:
				break;
		}
	}		
}
