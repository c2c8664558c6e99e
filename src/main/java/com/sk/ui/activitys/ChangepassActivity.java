/*
 * Password change screen. It shows the logged-in user name read-only and reads the old, new and
 * confirmation passwords. On submit it checks that the new and confirmation passwords match before
 * calling GlobalData.changepass. A toast reports a mismatch, success or failure, and the screen
 * closes only on success or when the back button is tapped.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.manager.SKShareManager;
import com.sk.util.SKLogger;

public class ChangepassActivity extends SKBaseActivity {
	private ImageView imgBack;
	private Button butChangepass;
	private TextView titletext;
	private EditText showname;
	private EditText edtoldpass;
	private EditText edtnewpass;
	private EditText edtconfrimpass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepass);
		inittitle();
		// initViews looks up views in this layout, so it must follow setContentView.
		initViews();
	}
	private void inittitle(){
		// Title bar ids and the back icon come from the com.sk.customize resources, while the form
		// ids come from this app's R.
		titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		titletext.setText(R.string.but_changepass);
	}
	@Override
	public void initViews() {
		// Runs the base class's view setup before wiring this screen's own views.
		super.initViews();
		String UserName = SKShareManager.getUserName(this);
		showname = (EditText) findViewById(R.id.username);
		showname.setText(UserName);
		showname.setEnabled(false);
		imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
		imgBack.setOnClickListener(this.mOnClickListener);
		imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
		butChangepass = (Button) findViewById(R.id.subchange);
		butChangepass.setOnClickListener(this.mOnClickListener);
		edtoldpass=(EditText) findViewById(R.id.changepass_old_edt);
		edtnewpass=(EditText) findViewById(R.id.changepass_new_edt);
		edtconfrimpass=(EditText) findViewById(R.id.changepass_confirm_edt);
	}
	private void goBack() {
		finish();
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A switch on resource ids only compiles while those ids are final constants, as in an
			// application module; in a library module they are not final.
			switch (v.getId()) {
			case com.sk.customize.R.id.title_bar_btn_left:
				goBack();
				break;
			case R.id.subchange:
				changepass();
				break;
			default:
				break;
			}
		}
	};
	private void changepass() {
		String oldpass = edtoldpass.getText().toString();
		String newpass = edtnewpass.getText().toString();
		String confrimpass = edtconfrimpass.getText().toString();
		// Only a masked marker is logged, never the entered passwords.
		SKLogger.e(getClass(), "changepass-- ui pass:***");
		// A mismatch, such as new "abc1" against confirmation "abc2", shows the not-same toast and
		// returns without calling changepass; two empty fields count as matching.
		if (!newpass.equals(confrimpass)) {
			Toast.makeText(this, getString(R.string.msg_changepsss_notsame), Toast.LENGTH_SHORT).show();
			return;
		}
		// The call runs on the UI thread from the click handler, and its boolean alone decides
		// whether the screen closes.
		boolean result = GlobalData.getInstance().changepass(oldpass, newpass);
		if (result) {
			Toast.makeText(this, getString(R.string.msg_changepsss_ok), Toast.LENGTH_SHORT).show();
			finish();
		} else
			Toast.makeText(this, getString(R.string.msg_changepsss_error), Toast.LENGTH_SHORT).show();

	}
}
