/*
 * Lets a user set a new password for an account identified by phone number, after passing a
 * picture captcha and an SMS code. Listeners from initViews validate the form and call
 * handleMessage(int), which runs the handler's switch straight away. Request cases read the
 * fields, call WebServiceUtil on a worker thread and queue the answer under a _DONE code for the
 * handler to show. Unlike registration, the resend countdown starts as soon as the SMS is
 * requested, whatever the server replies, and onDestroy removes any pending tick.
 */
package com.sk.ui.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ResetPassActivity extends BaseActivity {

	private TextView titletext;
	private ImageView imgBack;
	private EditText edit_password,edit_cellphone,edit_imagecode,edit_smscode;
	private Button btn_confirm, btn_send_smscode;
	private ImageView iv_iamgecode;
	private int codeTime;
	/**
	 * isFirstEnter lets only the first touch on the captcha field load a captcha; tapping the
	 * image reloads it at any time.
	 */
	private boolean isSend,isFirstEnter = true;
	/**
	 * The first three codes send their request to the server on a worker thread, which queues the
	 * answer to the handler under the matching _DONE code.
	 */
	private final int GET_IMAGE_CODE = 0x00, SEND_SMS = 0x01,
			RESET_PASS = 0x02, GET_IMAGE_CODE_DONE = 0x03, SEND_SMS_DONE = 0x04, RESET_PASS_DONE = 0x05;

	/**
	 * Created on the thread that builds the activity, so worker results are handled on that
	 * thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_IMAGE_CODE:
				final String captchaCellphone = edit_cellphone.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This captcha request passes the fixed text "21" where registration
						// passes the stored domain id.
						handler.obtainMessage(GET_IMAGE_CODE_DONE, WebServiceUtil.getCaptcha(
								SKShareManager.getServerAddress(ResetPassActivity.this), captchaCellphone, "21")).sendToTarget();
					}
				}, "Captcha").start();
				break;
			case GET_IMAGE_CODE_DONE:
				refrenshImageCode((Boolean) msg.obj);
				break;
			case SEND_SMS:
				// The button is disabled and the 60 second countdown starts before the request
				// leaves, so a failed send still blocks a retry until the countdown ends.
				btn_send_smscode.setEnabled(false);
				isSend = true;
				codeTime = 60;
				handler.postDelayed(myCodeRunnable, 1000);
				final String smsCellphone = edit_cellphone.getText().toString(),
						smsImagecode = edit_imagecode.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(SEND_SMS_DONE, WebServiceUtil.sendSms(
								SKShareManager.getServerAddress(ResetPassActivity.this), 
								SKShareManager.getDomainId(ResetPassActivity.this),
								smsCellphone, smsImagecode)).sendToTarget();
					}
				}, "SendSms").start();
				break;
			case SEND_SMS_DONE:
				String result_sms = (String) msg.obj;
				// A "code" of 0 means the SMS went out; otherwise the server's "msg" is shown. The
				// countdown is not touched here.
				JSONObject resultObject = JSONObject.parseObject(result_sms);
				int rs = (Integer)resultObject.get("code");		
				String message = (String)resultObject.get("msg");
				if(rs == 0){
					Toast.makeText(ResetPassActivity.this,ResetPassActivity.this.getText(
							R.string.sendSmsCodeSuccess), Toast.LENGTH_SHORT).show();
				}else
				{			
					Toast.makeText(ResetPassActivity.this,message, Toast.LENGTH_SHORT).show();
				}				
				break;
			case RESET_PASS:
				// Field values are copied on the calling thread so the worker gets a snapshot and
				// never reads views.
				final String password = edit_password.getText().toString(),
						smscode = edit_smscode.getText().toString(),
						cellphone = edit_cellphone.getText().toString(),
						imagecode = edit_imagecode.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(RESET_PASS_DONE, WebServiceUtil.resetPass(
								SKShareManager.getServerAddress(ResetPassActivity.this), 
								SKShareManager.getDomainId(ResetPassActivity.this), 
								password, smscode, cellphone, imagecode)).sendToTarget();
					}
				}, "ResetPass").start();
				break;
			case RESET_PASS_DONE:
				String result_regiter = (String) msg.obj;
				
				JSONObject resultObject2 = JSONObject.parseObject(result_regiter);
				int rs2 = (Integer)resultObject2.get("code");
				String message2 = (String)resultObject2.get("msg");

				// Success closes the screen; any other code shows the server's message followed by
				// a note to contact the administrator.
				if (rs2 == 0) {
					Toast.makeText(ResetPassActivity.this,
					ResetPassActivity.this.getText(R.string.resetPassSuccess), Toast.LENGTH_SHORT)
							.show();
					ResetPassActivity.this.finish();
				} else {			
					Toast.makeText(ResetPassActivity.this,message2+"，请联系管理员",Toast.LENGTH_SHORT).show();
						
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);

		initViews();
		
	}

	@Override
	protected void onDestroy() {
		// Removing the queued tick stops myCodeRunnable from running and touching the button after
		// the activity is destroyed.
		handler.removeCallbacks(myCodeRunnable);
		super.onDestroy();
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
				ResetPassActivity.this.finish();
			}
		});
		titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		titletext.setText("");
		
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_cellphone = (EditText)findViewById(R.id.edit_cellphone);
		edit_imagecode = (EditText)findViewById(R.id.edit_imagecode);
		edit_smscode = (EditText)findViewById(R.id.edit_smscode);
		
		btn_send_smscode = (Button)findViewById(R.id.btn_send_smscode);
		btn_send_smscode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edit_cellphone.getText().length() <= 0){
					Toast.makeText(ResetPassActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
					return;
				}		
				if(edit_imagecode.getText().length() <= 0){
					Toast.makeText(ResetPassActivity.this, "请填写图片验证码", Toast.LENGTH_SHORT).show();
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
		// Same order as registration minus the user name: password length at least 8,
		// StringUtil.checkPassword must return 2, then phone, captcha and SMS code must be
		// non-empty; the first failure shows a toast and stops.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(edit_password.getText().length() < 8){
					Toast.makeText(ResetPassActivity.this, "密码长度不少于8位", Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.checkPassword(edit_password.getText().toString())!=2){
					Toast.makeText(ResetPassActivity.this, "密码须同时包含数字、英文大小写、符号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_cellphone.getText().length() <= 0){
					Toast.makeText(ResetPassActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
					return;
				}		
				if(edit_imagecode.getText().length() <= 0){
					Toast.makeText(ResetPassActivity.this, "请填写图片验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_smscode.getText().length() <= 0){
					Toast.makeText(ResetPassActivity.this, "请填写短信验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				handleMessage(RESET_PASS);
			}
		});
		
		// Returning false lets the EditText still handle the touch as usual.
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
	 * On a successful request the captcha is loaded from the file path in WebServiceUtil.fileName;
	 * a failed request or a null bitmap both show the same error toast.
	 */
	private void refrenshImageCode(boolean isGetSuccess) {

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
	 * Removes any queued copy of itself before reposting, so only one tick is pending. Starting at
	 * 60 it shows 59s through 0s, then on the following tick, with codeTime at 0, resets the text
	 * and re-enables the button.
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
        		btn_send_smscode.setText(ResetPassActivity.this.getText(R.string.sendSmsCode));
        		btn_send_smscode.setEnabled(true);
        		isSend = true;
        	}    	        	
        }   	
	};
	
	/**
	 * Calls the handler directly, so the work up to starting the request completes on the calling
	 * thread before this returns; only the server's answer is queued.
	 */
	private void handleMessage(int msgWhat){
		Message message = new Message();
		message.what=msgWhat;
		handler.handleMessage(message);
	}

}
