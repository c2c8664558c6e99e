package com.sk.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKMainChannelMgr;
import com.cynodex.data.GlobalData;
import com.lxj.xpopup.XPopup;
import com.mivino.lang.SGMemoryStream;
import com.sk.Entity.LoginInfo;
import com.sk.application.SKInfoApplication;
import com.sk.cfw.selsaria.R;
import com.sk.common.CommonTool;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKLoginInfo;
import com.sk.constants.SKConstants;
import com.sk.customize.SKUtil;
import com.sk.manager.SKShareManager;
import com.sk.manager.ShareManager;
import com.sk.org.SKOrg;
import com.sk.sink.SKCfwPduProcessor;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.views.phone.popup.PrivacyStatementPopup;
import com.sk.util.DeviceInfo;
import com.sk.util.ExitAppUtils;
import com.sk.util.LoadingDialogUtil;
import com.sk.util.PasswordRijndael;
import com.sk.util.SKLogger;
import com.sk.util.SystemInfoUtil;
import com.sk.util.WebServiceUtil;
import com.sk.util.autoupdate.UpdateAppTool;

import java.util.List;

/**
 * 登录界面
 * Account and password, remember password, the way to the server settings (MoreActivity), to
 * registering and to resetting the password. A login connects to the server of the settings
 * through SKMainChannelMgr with SKCfwPduProcessor as the sink; the processor reports the steps to
 * the login handler. When the server has accepted the user (AUTH_RESULT) and returned the domain,
 * the design is loaded into the engine and the main screen starts (pad or phone). This screen
 * stays under the main screen: the ways back to login start it with CLEAR_TOP.
 * The callers' extras: login_error_message (shown), isSwitchDesgin / EXTRA_IS_SWITCH_SERVER with
 * loginInfo (log in with that info: by token to the design's server, or by password to another
 * server), isGatewayReturn (back from a switched design: log in again with the stored account).
 * It also loads the settings' switches into GlobalData (remember password, compress images,
 * auto-update), asks for agreement to the privacy statement until it is given, and with the
 * auto-update switch on checks the web server for a newer version.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_login_bg;
	private ImageView iv_logo;
	private ImageView iv_setting;
	private EditText et_account;
	private EditText et_password;
	private CheckBox cb_remember;
	private TextView tv_login_error;
	private Button btn_login;
	private TextView tv_register;
	private TextView tv_reset;
	private LoadingDialogUtil mDialogUtil;

	/** The login in progress: what it was started with. */
	private boolean bLoggingIn = false;
	private boolean bTokenLogin = false;
	private String strAccount = "";
	private String strPassword = "";
	private String strHost = "";
	private int nDomainID = -1;

	/** Its steps: the user is accepted (AUTH_RESULT or SMS check), the domain has come. */
	private boolean bAuthPassed = false;
	private boolean bDomainReady = false;
	private boolean bLoadingDesign = false;
	/** A design load thread has not yet reported back on the main thread. */
	private boolean bLoadThreadRunning = false;
	private String strDomainName = "";
	private int nEmployeeId = 0;

	/** The login that starts by itself, waiting for the screens that are being closed. */
	private Runnable autoLogin = null;

	/**
	 * The login handler of SKCfwPduProcessor (AC_HANDLER_MSG numbers).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!bLoggingIn) {
				SKLogger.e(LoginActivity.this, "handleMessage " + msg.what + " without a login");
				return;
			}
			switch (msg.what) {
			case 0: {
				// eLoginFailed: the server refused the login, or the connection failed (256)
				@SuppressWarnings("unchecked")
				List<Integer> list = (List<Integer>) msg.obj;
				int nErrorCode = list.get(0);
				SKLogger.e(LoginActivity.this, "eLoginFailed:" + nErrorCode);
				onLoginFailed(CommonTool.getLoginErrorString(nErrorCode, LoginActivity.this));
			}
				break;
			case 12:
				// eLoginAuthResult
				onAuthResult((HandlerMsgObject) msg.obj);
				break;
			case 16:
				// eLoginIncorrectPwd: the server's challenge does not decrypt with this password
				onLoginFailed(CommonTool.getLoginErrorString(16, LoginActivity.this));
				break;
			case 31:
				// eOnNetErrorReconnecting: the processor reconnects; after 5 tries it is given up
				SKLogger.i(LoginActivity.this, "eOnNetErrorReconnecting " + msg.arg1);
				if (msg.arg1 == 1) {
					onLoginFailed(getString(R.string.reconnect_failed));
				} else {
					mDialogUtil.setDialogMessage(getString(R.string.reconnecting));
				}
				break;
			case 32:
				// eLoadDomainReady: GlobalData holds the domain (RETURN_DOMAIN)
				bDomainReady = true;
				onLoginStep();
				break;
			case 33: {
				// eGetUserOnlineStatus: the online user list; nothing on this screen shows it
				HandlerMsgObject obj = (HandlerMsgObject) msg.obj;
				SKLogger.i(LoginActivity.this, "eGetUserOnlineStatus, "
						+ (obj.getData() == null ? 0 : obj.getData().length) + " bytes");
			}
				break;
			case 35:
				// eOnCodeVerError
				onLoginFailed(getString(R.string.login_error_sms_auth_other));
				break;
			case 36:
				// eOnCodeVerSuccess: the SMS code passed the second check
				bAuthPassed = true;
				onLoginStep();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initDatas();
		parseIntent(getIntent());
		if (!ShareManager.getPrivacyConfirm(this)) {
			showPrivacyStatement();
		}
		if (GlobalData.isInspectUpdate) {
			checkUpdate();
		}
	}

	/**
	 * Until the user has agreed, the privacy statement of the web server of the settings is shown
	 * (PrivacyStatementPopup): agreeing (message 37) is remembered and starts the third-party
	 * SDKs (SKInfoApplication.InitThirdSDK), refusing (38) closes the app. Without a server
	 * address there is no statement to fetch, and the popup shows none.
	 */
	private void showPrivacyStatement() {
		final String strServer = SKShareManager.getServerAddress(this);
		final String strWebServer = SKShareManager.getWebServer(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String strContent = TextUtils.isEmpty(strServer) ? ""
						: WebServiceUtil.getPrivacyContent(strWebServer, SKUtil.APK_NAME);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						new XPopup.Builder(LoginActivity.this)
								.dismissOnBackPressed(false)
								.dismissOnTouchOutside(false)
								.asCustom(new PrivacyStatementPopup(LoginActivity.this, privacyHandler,
										strContent, getResources().getDisplayMetrics().heightPixels * 2 / 3))
								.show();
					}
				});
			}
		}, "PrivacyContent").start();
	}

	private Handler privacyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 37:
				// eOnPrivacyConfirm
				ShareManager.setPrivacyConfirm(LoginActivity.this, true);
				((SKInfoApplication) getApplication()).InitThirdSDK();
				break;
			case 38:
				// eOnPrivacyRefuse
				ExitAppUtils.getInstance().exit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With the auto-update switch on (GlobalData.isInspectUpdate), the update description of the
	 * web server is read (UpdateAppTool.doUpdataCheckNew, off the main thread) and the result is
	 * shown: a newer version is offered for download, else the version is said to be the newest.
	 */
	private void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean bNewer = UpdateAppTool.doUpdataCheckNew(LoginActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							UpdateAppTool.doUpdateProcess(LoginActivity.this, bNewer);
						}
					}
				});
			}
		}, "CheckUpdate").start();
	}

	@Override
	protected void initViews() {
		super.initViews();
		rl_login_bg = (RelativeLayout) findViewById(R.id.rl_login_bg);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember = (CheckBox) findViewById(R.id.cb_remember);
		tv_login_error = (TextView) findViewById(R.id.tv_login_error);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_reset = (TextView) findViewById(R.id.tv_reset);

		iv_setting.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
		cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalData.isRememberPw = isChecked;
				ShareManager.setRemeberPw(LoginActivity.this, isChecked);
			}
		});

		// 登录背景和logo由定制信息决定
		LoginInfo loginInfo = SKUtil.GetLoginInfo(SKUtil.APK_NAME, this);
		rl_login_bg.setBackgroundResource(loginInfo.getLogin_bg_id());
		if (loginInfo.getLogo_id() != -1) {
			iv_logo.setImageResource(loginInfo.getLogo_id());
		}

		mDialogUtil = new LoadingDialogUtil(this);
		mDialogUtil.createCircleLoadingDialog();
		mDialogUtil.setDialogMessage(getString(R.string.login_logging_in));
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		GlobalData.isRememberPw = ShareManager.getRemeberPw(this);
		GlobalData.isCompressImg = ShareManager.getCompressImg(this);
		GlobalData.isInspectUpdate = ShareManager.getInspectUpdate(this);
		cb_remember.setChecked(GlobalData.isRememberPw);
		et_account.setText(ShareManager.getUserName(this));
		if (GlobalData.isRememberPw) {
			et_password.setText(PasswordRijndael.decode(ShareManager.getPassWord(this)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The switch may have been changed in the settings (MoreActivity).
		cb_remember.setChecked(GlobalData.isRememberPw);
	}

	@Override
	protected void onDestroy() {
		if (autoLogin != null) {
			handler.removeCallbacks(autoLogin);
		}
		if (bLoggingIn) {
			bLoggingIn = false;
			GlobalData.getInstance().GetCfwPduProcessor().UnSetLoginHandler();
			SKMainChannelMgr.getInstance().DisConnect();
		}
		mDialogUtil.dismissDialog();
		super.onDestroy();
	}

	private void parseIntent(Intent intent) {
		String strError = intent.getStringExtra(SKConstants.EXTRA_LOGIN_ERROR_MESSAGE);
		if (!TextUtils.isEmpty(strError)) {
			showError(strError);
		}
		SKLoginInfo info = (SKLoginInfo) intent.getSerializableExtra(SKConstants.EXTRA_LOGIN_INFO);
		if (intent.getBooleanExtra(SKConstants.EXTRA_IS_SWITCH_DESIGN, false) && info != null) {
			// 切换设计: the engine gave the design's server and a token for the user
			SKLogger.i(this, "switch design, domain:" + info.getDomainId() + ", address:"
					+ info.getIpAddress() + ":" + info.getPort());
			ShareManager.setUserToken(this, info.getToken());
			startAutoLogin(info.getAccounts(), info.getToken(), true, info.getIpAddress(),
					info.getPort(), info.getDomainId());
		} else if (intent.getBooleanExtra(SKConstants.EXTRA_IS_SWITCH_SERVER, false) && info != null) {
			// 切换服务: another server, user and password
			SKLogger.i(this, "switch server, domain:" + info.getDomainId() + ", address:"
					+ info.getIpAddress() + ":" + info.getPort());
			startAutoLogin(info.getAccounts(), info.getPassword(), false, info.getIpAddress(),
					info.getPort(), info.getDomainId());
		} else if (intent.getBooleanExtra(SKConstants.EXTRA_IS_GATEWAY_RETURN, false)) {
			// back from a switched design to the server of the settings, with the stored account
			SKLogger.i(this, "gateway return");
			startAutoLoginWithSettings(ShareManager.getUserName(this),
					PasswordRijndael.decode(ShareManager.getPassWord(this)));
		} else if (ShareManager.getUserAutoLogin(this) && GlobalData.isRememberPw
				&& TextUtils.isEmpty(strError)) {
			String strUser = et_account.getText().toString().trim();
			String strPass = et_password.getText().toString();
			if (strUser.length() > 0 && strPass.length() > 0) {
				SKLogger.i(this, "auto login");
				startAutoLoginWithSettings(strUser, strPass);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			onLoginClick();
			break;
		case R.id.iv_setting: {
			// 服务器设置
			Intent intent = new Intent();
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.tv_register: {
			Intent intent = new Intent();
			intent.setClass(this, RegisterAccActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.tv_reset: {
			Intent intent = new Intent();
			intent.setClass(this, ResetPassActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	private void onLoginClick() {
		String strUser = et_account.getText().toString().trim();
		if (strUser.length() == 0) {
			showError(getString(R.string.login_account_empty));
			return;
		}
		loginWithSettings(strUser, et_password.getText().toString());
	}

	/**
	 * Logs in to the server of the settings (SKShareManager: address, port, domain).
	 */
	private void loginWithSettings(String strUser, String strPass) {
		String strServer = SKShareManager.getServerAddress(this);
		int nPort = -1;
		try {
			nPort = Integer.parseInt(SKShareManager.getServerPort(this).trim());
		} catch (NumberFormatException e) {
			SKLogger.e(this, "invalid port:" + SKShareManager.getServerPort(this));
		}
		if (TextUtils.isEmpty(strServer) || nPort <= 0) {
			showError(getString(R.string.login_server_not_set));
			return;
		}
		login(strUser, strPass, false, strServer.trim(), nPort, SKShareManager.getDomainId(this));
	}

	private void startAutoLoginWithSettings(final String strUser, final String strPass) {
		startAutoLogin(new Runnable() {
			@Override
			public void run() {
				loginWithSettings(strUser, strPass);
			}
		});
	}

	private void startAutoLogin(final String strUser, final String strPass, final boolean bToken,
			final String strServer, final int nPort, final int nDomain) {
		startAutoLogin(new Runnable() {
			@Override
			public void run() {
				login(strUser, strPass, bToken, strServer, nPort, nDomain);
			}
		});
	}

	/**
	 * A login that starts by itself waits until this is the only screen left: the screens that
	 * CLEAR_TOP (or the app) is closing disconnect from the server and log out when they are
	 * destroyed (MainActivity_Phone / MainActivity_Pad.onDestroy), which would end the new login.
	 */
	private void startAutoLogin(final Runnable doLogin) {
		autoLogin = new Runnable() {
			@Override
			public void run() {
				ExitAppUtils exitAppUtils = ExitAppUtils.getInstance();
				if (exitAppUtils.getFristActivity() != LoginActivity.this
						|| exitAppUtils.getLastActivity() != LoginActivity.this) {
					handler.postDelayed(this, 100);
					return;
				}
				autoLogin = null;
				doLogin.run();
			}
		};
		handler.post(autoLogin);
	}

	/**
	 * Connects to strServer:nPort; SKCfwPduProcessor sends the login request of strUser to domain
	 * nDomain when connected and reports the steps to the handler. With bToken, strPass is the
	 * user's token (the processor sends it where a password goes).
	 */
	private void login(String strUser, String strPass, boolean bToken, String strServer, int nPort,
			int nDomain) {
		if (bLoggingIn || bLoadThreadRunning) {
			return;
		}
		SKLogger.i(this, "login " + strUser + ", domain:" + nDomain + ", server:" + strServer + ":"
				+ nPort);
		tv_login_error.setVisibility(View.GONE);
		bLoggingIn = true;
		bTokenLogin = bToken;
		strAccount = strUser;
		strPassword = strPass == null ? "" : strPass;
		strHost = strServer;
		nDomainID = nDomain;
		bAuthPassed = false;
		bDomainReady = false;
		bLoadingDesign = false;
		strDomainName = "";
		nEmployeeId = 0;

		mDialogUtil.setDialogMessage(getString(R.string.login_logging_in));
		mDialogUtil.showDialog();

		// 启动Push服务 unless the user stopped it (MoreActivity): the auth request of this login
		// sends the channel id and push type that the push service has stored by then.
		if (!ShareManager.IsSTOPPUSH(this)) {
			((SKInfoApplication) getApplication()).initPush();
		}

		SKCfwPduProcessor processor = GlobalData.getInstance().GetCfwPduProcessor();
		processor.SetLoginParam(strAccount, strPassword, nDomainID);
		processor.setContext(getApplicationContext());
		processor.SetLoginHandler(handler);
		SKMainChannelMgr.getInstance().Connect(strHost, nPort, processor);
	}

	/**
	 * The data of message 12: int userType, int employeeId, bool result, int errorCode,
	 * bool needChangePwd, byte dbType, str domainName.
	 */
	private void onAuthResult(HandlerMsgObject obj) {
		byte[] data = obj.getData();
		SGMemoryStream os = new SGMemoryStream();
		os.init(data, 0, data.length, true);
		int nUserType = os.readInt();
		nEmployeeId = os.readInt();
		boolean bResult = os.readBool();
		int nErrorCode = os.readInt();
		boolean bNeedChangePwd = os.readBool();
		byte dbType = os.readByte();
		strDomainName = os.readString();
		SKLogger.i(this, "eLoginAuthResult result:" + bResult + ", errorCode:" + nErrorCode
				+ ", userType:" + nUserType + ", needChangePwd:" + bNeedChangePwd + ", dbType:"
				+ dbType + ", domainName:" + strDomainName);
		if (bResult) {
			bAuthPassed = true;
			onLoginStep();
		} else if (nErrorCode == 44) {
			// 需要短信二次认证
			showSmsAuthDialog();
		} else {
			onLoginFailed(CommonTool.getLoginErrorString(nErrorCode, this));
		}
	}

	/**
	 * The server wants an SMS code (error 44): the code the user types goes to the server
	 * (createVerCodePdu), which answers with message 35 or 36.
	 */
	private void showSmsAuthDialog() {
		mDialogUtil.dismissDialog();
		final EditText et_sms_code = new EditText(this);
		et_sms_code.setHint(R.string.hint_sms_code);
		et_sms_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_sms_code.setSingleLine(true);
		new AlertDialog.Builder(this)
				.setTitle(R.string.login_sms_auth_title)
				.setMessage(CommonTool.getLoginErrorString(44, this))
				.setView(et_sms_code)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!bLoggingIn) {
							return;
						}
						mDialogUtil.showDialog();
						SKCfwPduProcessor processor = GlobalData.getInstance().GetCfwPduProcessor();
						byte[] pdu = processor.createVerCodePdu(nDomainID, nEmployeeId,
								et_sms_code.getText().toString().trim());
						processor.SendData(pdu, pdu.length);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLoginFailed("");
					}
				})
				.show();
	}

	/**
	 * Once the user is accepted and the domain has come, the design is loaded into the engine:
	 * the login info, then the content of the version the server named (AUTH_RESULT, kept by
	 * ShareManager), its parts, the privileges and the organisation. The loads run off the main
	 * thread; the main screen starts when they are done.
	 */
	private void onLoginStep() {
		if (!bAuthPassed || !bDomainReady || bLoadingDesign) {
			return;
		}
		bLoadingDesign = true;
		mDialogUtil.setDialogMessage(getString(R.string.loading_prompt));
		mDialogUtil.showDialog();

		final int nVersion = ShareManager.getLastDesignVersion(this);
		final int nBuildId = ShareManager.getLastDesignBuildid(this);
		final String strUUID = SystemInfoUtil.getDeviceId(this);
		final String strToken = ShareManager.getUserToken(this);
		final int nDomain = nDomainID;
		final String strDmName = strDomainName;
		final String strServer = strHost;
		final String strUser = strAccount;
		SKLogger.i(this, "load design, version:" + nVersion + ", buildId:" + nBuildId);
		bLoadThreadRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SKCynoDex.setLoginInfo(nDomain, strDmName, strUUID, strServer, strUser, strToken);
				SKCynoDex.SetLogin(true);
				SKCynoDex cynoDex = SKCynoDex.getInstance();
				final boolean bLoaded = cynoDex.LoadContent(nVersion, nBuildId);
				if (bLoaded) {
					cynoDex.LoadDBViews();
					cynoDex.LoadTables();
					cynoDex.LoadDbFunc();
					cynoDex.LoadDbPromptCfg();
					cynoDex.LoadSNData();
					cynoDex.LoadVar();
					cynoDex.LoadOutExec();
					cynoDex.LoadQueryCondition();
					cynoDex.LoadOperaPriv();
					cynoDex.LoadDataPriv();
					SKOrg.LoadOrg();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bLoadThreadRunning = false;
						onDesignLoaded(bLoaded);
					}
				});
			}
		}, "LoadDesign").start();
	}

	private void onDesignLoaded(boolean bLoaded) {
		if (!bLoggingIn) {
			return;
		}
		if (!bLoaded) {
			SKLogger.e(this, "LoadContent failed");
			GlobalData.getInstance().Logout();
			onLoginFailed(CommonTool.getLoginErrorString(49, this));
			return;
		}
		bLoggingIn = false;
		GlobalData.getInstance().GetCfwPduProcessor().UnSetLoginHandler();
		GlobalData.getInstance().setIsLogIn(true);
		if (!bTokenLogin) {
			ShareManager.setUserName(this, strAccount);
			ShareManager.setPassWord(this, PasswordRijndael.encode(strPassword));
			ShareManager.setUserAutoLogin(this, true);
		}
		// the domain's web service token for exports (GlobalData.Logout drops it), off the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getWebServiceToken(getApplicationContext());
			}
		}, "WebServiceToken").start();
		mDialogUtil.dismissDialog();

		Intent intent = new Intent();
		if (DeviceInfo.isPad(this) || DeviceInfo.isTV(this)) {
			intent.setClass(this, MainActivity_Pad.class);
		} else {
			intent.setClass(this, MainActivity_Phone.class);
		}
		startActivity(intent);
	}

	/**
	 * Ends the login in progress: no more messages, no connection, and strError on the screen
	 * ("" for none).
	 */
	private void onLoginFailed(String strError) {
		bLoggingIn = false;
		GlobalData.getInstance().GetCfwPduProcessor().UnSetLoginHandler();
		SKMainChannelMgr.getInstance().DisConnect();
		mDialogUtil.dismissDialog();
		if (!TextUtils.isEmpty(strError)) {
			showError(strError);
		}
	}

	private void showError(String strError) {
		tv_login_error.setText(strError);
		tv_login_error.setVisibility(View.VISIBLE);
	}
}
