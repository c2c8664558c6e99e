/*
 * Lets a user create an account by proving a phone number: a picture captcha is fetched, its
 * answer unlocks an SMS code, and then the form is posted to the server. Listeners set up in
 * initViews validate fields and call handleMessage(int), which runs the handler's switch at once.
 * Each request case reads the fields on the calling thread, runs the WebServiceUtil call on a
 * worker thread and queues the result back under a _DONE code. The _DONE cases update the captcha
 * image, start the resend countdown or close the screen. codeTime and isSend are shared between
 * the SMS answer and myCodeRunnable, which ticks once a second.
 */
package com.sk.ui.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sk.cfw.selsaria.R;
import com.sk.manager.SKShareManager;
import com.sk.util.FileUtil;
import com.sk.util.StringUtil;
import com.sk.util.WebServiceUtil;

public class RegisterAccActivity extends BaseActivity {

	private TextView titletext;
	private ImageView imgBack;
	private EditText edit_username, edit_loginname, edit_password,edit_cellphone,edit_imagecode,edit_smscode;
	private Button btn_confirm, btn_send_smscode;
	private ImageView iv_iamgecode;
	/**
	 * Seconds left before the SMS button is enabled again; set to 60 when the server accepts an
	 * SMS request and counted down by myCodeRunnable.
	 */
	private int codeTime;
	/**
	 * isFirstEnter makes the first touch on the captcha field fetch a captcha automatically; after
	 * that only tapping the image fetches a new one.
	 */
	private boolean isSend,isFirstEnter = true;
	/**
	 * These are the message codes for the handler below. handleMessage(int) runs the first three
	 * synchronously on the calling thread instead of queuing them; each sends its request to the
	 * server on a worker thread, which queues the answer to the handler under the matching _DONE
	 * code.
	 */
	private final int GET_IMAGE_CODE = 0x00, SEND_SMS = 0x01,
			REGISTER_ACC = 0x02, GET_IMAGE_CODE_DONE = 0x03, SEND_SMS_DONE = 0x04, REGISTER_ACC_DONE = 0x05;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is tied to
	 * that thread's looper and the _DONE messages from worker threads are handled there, where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_IMAGE_CODE:
				// The field text is read here, before the thread starts, so the worker never
				// touches views.
				final String captchaCellphone = edit_cellphone.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(GET_IMAGE_CODE_DONE, WebServiceUtil.getCaptcha(
								SKShareManager.getServerAddress(RegisterAccActivity.this), captchaCellphone,
								String.valueOf(SKShareManager.getDomainId(RegisterAccActivity.this)))).sendToTarget();
					}
				}, "Captcha").start();
				break;
			case GET_IMAGE_CODE_DONE:
				// The worker's result is the Boolean from getCaptcha; the image itself is loaded
				// from a file in refrenshImageCode.
				refrenshImageCode((Boolean) msg.obj);
				break;
			case SEND_SMS:
				final String smsCellphone = edit_cellphone.getText().toString(),
						smsImagecode = edit_imagecode.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(SEND_SMS_DONE, WebServiceUtil.sendSms(
								SKShareManager.getServerAddress(RegisterAccActivity.this), 
								SKShareManager.getDomainId(RegisterAccActivity.this),
								smsCellphone, smsImagecode)).sendToTarget();
					}
				}, "SendSms").start();
				break;
			case SEND_SMS_DONE:
				String result_sms = (String) msg.obj;
				// The server answer is JSON with an integer "code", where 0 means success, and a
				// "msg" that is shown to the user otherwise.
				JSONObject resultObject = JSONObject.parseObject(result_sms);
				int rs = (Integer)resultObject.get("code");		
				String message = (String)resultObject.get("msg");
				if(rs == 0){
					// The button stays disabled until myCodeRunnable has counted codeTime down
					// from 60 and re-enables it, about 61 seconds later.
					btn_send_smscode.setEnabled(false);
					isSend = true;
					codeTime = 60;
					handler.postDelayed(myCodeRunnable, 1000);
					Toast.makeText(RegisterAccActivity.this,RegisterAccActivity.this.getText(
							R.string.sendSmsCodeSuccess), Toast.LENGTH_SHORT).show();
				}else
				{			
					Toast.makeText(RegisterAccActivity.this,message, Toast.LENGTH_SHORT).show();
				}					
				break;
			case REGISTER_ACC:
				// An empty login name falls back to the hint, which the username watcher keeps
				// equal to the username; for example, username "alice" with a blank login name
				// registers the login "alice".
				final String loginName = edit_loginname.getText().toString().equals("")? 
						edit_loginname.getHint().toString() : edit_loginname.getText().toString();
				// All values are copied into finals so the worker thread gets a snapshot of the
				// form as it was when confirmed.
				final String username = edit_username.getText().toString(),
						password = edit_password.getText().toString(),
						smscode = edit_smscode.getText().toString(),
						cellphone = edit_cellphone.getText().toString(),
						imagecode = edit_imagecode.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(REGISTER_ACC_DONE, WebServiceUtil.registerAcc(
								SKShareManager.getServerAddress(RegisterAccActivity.this), 
								SKShareManager.getDomainId(RegisterAccActivity.this), 
								loginName, username, password, smscode, cellphone, imagecode)).sendToTarget();
					}
				}, "RegisterAcc").start();
				break;
			case REGISTER_ACC_DONE:
				String result_regiter = (String) msg.obj;
				
				JSONObject resultObject2 = JSONObject.parseObject(result_regiter);
				int rs2 = (Integer)resultObject2.get("code");
				String message2 = (String)resultObject2.get("msg");

				// 注册成功
				if (rs2 == 0) {
					Toast.makeText(RegisterAccActivity.this,
					RegisterAccActivity.this.getText(R.string.registerSuccess), Toast.LENGTH_SHORT)
							.show();
					// Success closes the screen; failure shows the server's message with a note to
					// contact the administrator appended.
					RegisterAccActivity.this.finish();	
					// 注册失败
				} else {						
					Toast.makeText(RegisterAccActivity.this,message2+"，请联系管理员",Toast.LENGTH_SHORT).show();
						
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_acc);

		getIntent();
		initViews();
		
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		// Title
		imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
		imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterAccActivity.this.finish();
			}
		});
		titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		titletext.setText(R.string.register_acc);
		
		edit_username = (EditText)findViewById(R.id.edit_username);
		edit_loginname = (EditText)findViewById(R.id.edit_loginname);
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_cellphone = (EditText)findViewById(R.id.edit_cellphone);
		edit_imagecode = (EditText)findViewById(R.id.edit_imagecode);
		edit_smscode = (EditText)findViewById(R.id.edit_smscode);
		
		// Every edit of the username is copied into the login-name hint, which REGISTER_ACC reads
		// when the login name is left blank.
		edit_username.addTextChangedListener(new TextWatcher(){  

            public void afterTextChanged(Editable s) {              
            }  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {           
            }  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) { 
            	// the user name doubles as the default login name
            	edit_loginname.setHint(s);
            }
		}); 
		
		btn_send_smscode = (Button)findViewById(R.id.btn_send_smscode);
		btn_send_smscode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The captcha answer must be filled in before an SMS is requested because sendSms
				// sends it along with the phone number.
				if(edit_cellphone.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
					return;
				}		
				if(edit_imagecode.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写图片验证码", Toast.LENGTH_SHORT).show();
					return;
				}		
				handleMessage(SEND_SMS);
			}
		});
		
		iv_iamgecode = (ImageView)findViewById(R.id.iv_iamgecode);
		iv_iamgecode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleMessage(GET_IMAGE_CODE);	
				isFirstEnter = false;
			}
		});
		
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		// Checks run in order and stop at the first failure with a toast: user name present,
		// password at least 8 characters and rated 2 by StringUtil.checkPassword, then phone,
		// captcha and SMS code present. A 7-character password therefore fails before the strength
		// check runs.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(edit_username.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_password.getText().length() < 8){
					Toast.makeText(RegisterAccActivity.this, "密码长度不少于8位", Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.checkPassword(edit_password.getText().toString())!=2){
					Toast.makeText(RegisterAccActivity.this, "密码须同时包含数字、英文大小写、符号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_cellphone.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
					return;
				}		
				if(edit_imagecode.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写图片验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_smscode.getText().length() <= 0){
					Toast.makeText(RegisterAccActivity.this, "请填写短信验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				handleMessage(REGISTER_ACC);
			}
		});
		
		// Returning false leaves the touch to the EditText, so focus and the keyboard still work
		// while the first touch also fetches a captcha.
		edit_imagecode.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isFirstEnter){
					handleMessage(GET_IMAGE_CODE);	
					isFirstEnter = false;
				}
				return false;
			}
		});
	}

	/**
	 * A failed request and an unreadable image file both end in the same error toast; on success
	 * the bitmap is read from the path in WebServiceUtil.fileName.
	 */
	private void refrenshImageCode(boolean isGetSuccess) {

		System.out.println(isGetSuccess);
		Log.e("refrenshImageCode", "isGetSuccess:" + isGetSuccess);
		if (isGetSuccess) {
			Bitmap bigmapCode = FileUtil.getBitmapFromPath(WebServiceUtil.fileName);
			if (bigmapCode != null) {						
				iv_iamgecode.setImageBitmap(bigmapCode);
			} else {
				
				Toast.makeText(this,this.getText(R.string.getImageCodeError), Toast.LENGTH_SHORT).show();;
			}
		} else {
			Toast.makeText(this,this.getText(R.string.getImageCodeError), Toast.LENGTH_SHORT).show();;
		}

	}
	
	/**
	 * Each run first drops any pending copy of itself, so at most one tick is queued. With
	 * codeTime at 60 the ticks show 59s down to 0s, and the next tick, with codeTime at 0,
	 * restores the button's text and enables it.
	 */
	private Runnable myCodeRunnable = new Runnable() {
	    
        @Override
        public void run() {  
        	handler.removeCallbacks(this);
        	if(codeTime>0){
        		codeTime--;
        		btn_send_smscode.setText(codeTime+"s");
        		handler.postDelayed(this, 1000);
        		if(!isSend)
        			return;
        		isSend = false;
        		
        	}
        	else
        	{
        		btn_send_smscode.setClickable(true);
        		btn_send_smscode.setText(RegisterAccActivity.this.getText(R.string.sendSmsCode));
        		btn_send_smscode.setEnabled(true);
        		isSend = true;
        	}    	        	
        }   	
	};
	
	/**
	 * Builds a message and calls the handler directly, so the work up to starting the request
	 * finishes before this returns; only the server's answer is queued.
	 */
	private void handleMessage(int msgWhat){
		Message message = new Message();
		message.what=msgWhat;
		handler.handleMessage(message);
	}

}
