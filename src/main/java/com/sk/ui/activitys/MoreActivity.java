/*
 * Settings screen that shows the server connection fields (domain, address, port, web port) and
 * several switches, and writes edited values back to preferences and GlobalData when the user
 * leaves through the title-bar back button or the back key. All clicks go through one onClick
 * switch. Work behind a confirm popup, folder-size refreshes and developer-mode toasts are posted
 * as messages to mHandler and run in its handleMessage on the UI thread. Choosing a language
 * stores it and applies the stored Locale to the resources. The update check starts a
 * DownloadManager download and opens the APK when a receiver sees that download finish.
 */
package com.sk.ui.activitys;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cynodex.data.GlobalData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.Entity.LoginInfo;
import com.sk.application.SKInfoApplication;
import com.sk.cfw.selsaria.R;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.common.CommonTool;
import com.sk.customize.SKUtil;
import com.sk.manager.SKShareManager;
import com.sk.manager.ShareManager;
import com.sk.org.SKOrg;
import com.sk.ui.views.phone.popup.CustomConfrimPopup;
import com.sk.ui.views.phone.popup.popupInterface.OnConfirmInterface;
import com.sk.ui.views.phone.record.AudioRecordUtil;
import com.sk.util.ExternalStorage;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.SKUIUtil;
import com.sk.util.autoupdate.UpdateAppTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * More界面
 */
public class MoreActivity extends SKBaseActivity implements View.OnClickListener {

	private RelativeLayout rl_clear_cache;
	private RelativeLayout rl_clear_design;

	private TextView tv_clear_cache;
	private Button logoutButton;
	private Button logoffButton;
	private View more_lg_english;
	private View more_lg_chinese;

	private LinearLayout ll_version;
	private TextView versionTextView;

	private AppCompatEditText edit_domain;
	private AppCompatEditText edit_address;

	private AppCompatEditText edit_port;

	private ImageView iv_language_English;
	private ImageView iv_language_Chinese;
	private LinearLayout ll_part_domain;
	private LinearLayout ll_part_address;
	private LinearLayout ll_part_port;
	private TextView tvEmpty;

	private ToggleButton togStoppush;

	private ImageView delete1;
	private ImageView delete2;
	private ImageView delete3;
	private ImageView delete4;
	TextView tv_clear_design;
	private Handler uiHandler;
	/**
	 * Number of version-row taps that unlocks the developer option; the progress toast also
	 * subtracts the current tap count from it to show how many taps remain.
	 */
	private int TAPS_TO_BE_A_DEVELOPER = 7;
	/**
	 * Counts up from 0, and only while GlobalData's IsDev is true and the stored IsDev preference
	 * is still false.
	 */
	private int mDevHitCountdown = 0;
	/**
	 * Taken from the "showChangePass" extra before initViews runs; when true, the four server
	 * fields are disabled and both clear rows are hidden.
	 */
	private boolean isNotEditor = false;

	private AppCompatEditText edit_web_port;

	/**
	 * Non-null only while a completion receiver is registered; both the receiver itself and
	 * onDestroy reset it, so the receiver is unregistered once.
	 */
	private BroadcastReceiver downloadReceiver;
	/**
	 * Context the receiver was registered on, because unregisterReceiver must be called on that
	 * same context.
	 */
	private Context downloadReceiverContext;

	/**
	 * Enqueues a Wi-Fi-only download of url into the public Downloads folder and shows a
	 * cancelable spinner until a receiver sees that download finish and hands the file to
	 * UpdateAppTool.openAPKFile.
	 */
	public void downloadApk(  final Context ctx  , String url){
		String fileName = "selsaria3dev.apk";
		final  File applicationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+ fileName);

		// Any existing copy is deleted first, so the file opened on completion is the newly
		// downloaded one and not an older copy at the same path.
		boolean exists = applicationFile.exists();
		SKLogger.e(MoreActivity.class,
				"downloadApk::applicationFile.exists is " + exists);
		if (applicationFile.exists()) {
			applicationFile.delete();
		}

		if (applicationFile != null) {
			Uri uri = Uri.parse(url);

			DownloadManager.Request request = new DownloadManager.Request(uri);
			DownloadManager downloadManager;
			try {
				downloadManager = (DownloadManager) ctx.getSystemService(DOWNLOAD_SERVICE);
				// Restricting to Wi-Fi means DownloadManager holds the download until a Wi-Fi
				// network is available, and the spinner stays up until then unless the user
				// cancels it.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			} catch (Exception e) {
				new AlertDialog.Builder(ctx)
						.setTitle(ctx.getString(R.string.update_software))
						.setMessage(ctx.getString(R.string.download_failded_message))
						.setNegativeButton(ctx.getString(R.string.ok), null)
						.create().show();
				return;
			}

			// The spinner appears before the state check; each path that registers no receiver
			// dismisses it again.
			final ProgressDialog pBar = new ProgressDialog(ctx);
			pBar.setTitle(ctx.getString(R.string.update_downloading));
			pBar.setMessage(ctx.getString(R.string.update_wait));
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCancelable(true);
			pBar.show();

			// When UpdateAppTool.canDownloadState returns false, nothing is enqueued and the
			// spinner is dismissed.
			if (UpdateAppTool.canDownloadState(ctx)) {
				try {
					//通过downloadManager.enqueue()方法进入一个下载队列,返回一个值为long型的下载Id.有了这个Id可以使用downloadManager.query()来获得一系列
					//与该下载相关的内容,如下载文件大小等等.
					final long myDownloadReference = downloadManager.enqueue(request);

					// DOWNLOAD_COMPLETE is broadcast for every finished download on the device, so
					// onReceive compares the extra id with the id returned by enqueue.
					IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
					BroadcastReceiver receiver = new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							//extra_download_id : 广播接收器传递过来的下载id,由开始下载时返回的id
							// 与当前下载的Id做比较,如果为同一个Id,则说明该文件下载完毕
							long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							// Broadcasts for other ids (or a missing extra, which reads as -1) are
							// ignored and leave the receiver registered.
							if (myDownloadReference == reference) {
								// 移除注册的广播
								ctx.unregisterReceiver(this);
								// Resetting the field after self-unregistering stops onDestroy
								// from unregistering again, which would throw
								// IllegalArgumentException.
								downloadReceiver = null;
								pBar.cancel();
								UpdateAppTool.openAPKFile(ctx,applicationFile);
							}
						}
					};
					// Registration happens after enqueue, and the receiver is stored so onDestroy
					// can remove it if the activity ends before the download completes.
					ctx.registerReceiver(receiver, filter);
					downloadReceiver = receiver;
					downloadReceiverContext = ctx;
				} catch (IllegalArgumentException e) {
					String errorString = e.getMessage();
					SKLogger.e(UpdateAppTool.class,
							"downloadManager.enqueue error:" + errorString);
					pBar.dismiss();
				}
			} else {
				pBar.dismiss();
			}

		}else{
			Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
		}
			}
				
	/**
     * 构建调用系统安装程序安装APK的隐式意图
     */
	private Intent getInstallAPKIntent(File filepath) {
		// Builds a view intent for the file with the APK MIME type; FLAG_ACTIVITY_NEW_TASK lets it
		// be started from a non-activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(String.valueOf(filepath));
		boolean exists = file.exists();

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * Unregisters a receiver that is still waiting for its download, so the registration does not
	 * outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		if (downloadReceiver != null) {
			downloadReceiverContext.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Order matters: isNotEditor must be read before initViews, which disables fields based on it.
	 * initViews must run before initData, which fills the views it looks up. The soft input mode
	 * keeps the keyboard closed on entry even though edit fields are on screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isNotEditor = extras.getBoolean("showChangePass", false);
		}
		setContentView(R.layout.activity_more_new);
		inittitle();
		uiHandler = new Handler();
		initViews();
		initData();
		/**
		 * 设置键盘在界面上自动弹出行为 不弹出键盘
		 */
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private TextView titletext;

	/**
	 * Finds the shared title bar view and sets it to the settings title.
	 */
	private void inittitle() {
		titletext = (TextView) findViewById(R.id.title_bar_title);
		titletext.setText(R.string.setting_option);

	}

	private ImageView imgBack;
	private RelativeLayout rl_part_remeberpw;
	private RelativeLayout rl_part_inspect_update;
	private RelativeLayout rl_part_compress;
	private RelativeLayout rl_usbnet_switch;
	private RelativeLayout rl_privacy_statement;
	private RelativeLayout rl_update_version;

	private RelativeLayout rl_developer_option;
	private RelativeLayout rl_send_email;
	private TextView tv_send_email;

	/*** 初始化界面控件 */
	@Override
	public void initViews() {
		// Looks up every widget, registers this activity as the click listener for the rows and
		// toggles, and applies the read-only mode and developer-row visibility before the first
		// size refresh is posted.
		super.initViews();
		imgBack = (ImageView) findViewById(R.id.title_bar_btn_left);
		{// 設置左按鍵圖片
			imgBack.setOnClickListener(this);
			imgBack.setImageResource(R.drawable.btn_back);
		}

		logoutButton = (Button) findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(this);

		logoffButton = (Button) findViewById(R.id.logoffButton);
		logoffButton.setOnClickListener(this);

		edit_domain = (AppCompatEditText) findViewById(R.id.edit_domain);
		edit_address = (AppCompatEditText) findViewById(R.id.edit_address);
		edit_port = (AppCompatEditText) findViewById(R.id.edit_port);
		edit_web_port = (AppCompatEditText) findViewById(R.id.edit_web_port);
		delete1 = (ImageView) findViewById(R.id.delete1);
		delete2 = (ImageView) findViewById(R.id.delete2);
		delete3 = (ImageView) findViewById(R.id.delete3);
		delete4 = (ImageView) findViewById(R.id.delete4);

		togRememberPW = (ToggleButton) findViewById(R.id.more_remeberpw_tog);
		togRememberPW.setOnClickListener(this);

		// 语言选择
		iv_language_English = (ImageView) findViewById(R.id.more_lg_eg_img);
		// One tinted checkmark drawable is shared by both language rows; refreshLanguage later
		// decides which one is visible.
		Drawable iconC = SKUIUtil.changeDrawableColor(this,
				R.drawable.ic_checked, R.color.skmaincolor);
		iv_language_English.setImageDrawable(iconC);

		iv_language_Chinese = (ImageView) findViewById(R.id.more_lg_ch_img);
		iv_language_Chinese.setImageDrawable(iconC);

		more_lg_english = (View) findViewById(R.id.more_lg_english);
		more_lg_english.setOnClickListener(this);
		more_lg_chinese = (View) findViewById(R.id.more_lg_chinese);
		more_lg_chinese.setOnClickListener(this);

		// 照片上传时，是否进行压缩
		togCompressImg = (ToggleButton) findViewById(R.id.more_compress_img_tog);
		togCompressImg.setOnClickListener(this);

		// Usb网络共享开关
		togUsbnet = (ToggleButton) findViewById(R.id.more_usbswitch_tog);
		togUsbnet.setOnClickListener(this);

		// 终止接受服务信息
		togStoppush = (ToggleButton) findViewById(R.id.more_stop_push);
		// The stored state is set before the listener is attached, so this initial setChecked does
		// not trigger close or re-init of push.
		boolean isStopPush = ShareManager.IsSTOPPUSH(this);
		togStoppush.setChecked(isStopPush);
		togStoppush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking stores the stop flag and closes push. Unchecking asks the application
				// to initialize push again.
				if (isChecked) {
					ShareManager.SetSTOPPUSH(MoreActivity.this, true);
					SKPushUtil.ClosePush(MoreActivity.this);
				} else {
					((SKInfoApplication) getApplication()).initPush();
				}
			}
		});

		// APP自动检查更新
		togInspectUpdate = (ToggleButton) findViewById(R.id.more_inspect_update_app_tog);
		togInspectUpdate.setOnClickListener(this);

		ll_version = (LinearLayout) findViewById(R.id.ll_version);
		ll_version.setOnClickListener(this);
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		try {
			PackageInfo packageinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Shown as versionName, a dot, then versionCode; for example, name "2.1" with code 15
			// displays "2.1.15".
			String version = packageinfo.versionName + "."
					+ packageinfo.versionCode;
			versionTextView.setText(version);
			versionTextView.setOnClickListener(this);
		} catch (Exception e) {
			SKLogger.e(this, e.toString());
		}
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		rl_clear_cache.setOnClickListener(this);
		rl_clear_design = (RelativeLayout) findViewById(R.id.rl_clear_design);
		tv_clear_design = (TextView) findViewById(R.id.tv_clear_design);
		rl_clear_design.setOnClickListener(this);
		// Read-only mode: the server fields cannot be edited, the empty hint is shown, and neither
		// clear action can be reached.
		if (isNotEditor) {
			edit_port.setEnabled(false);
			edit_web_port.setEnabled(false);
			edit_address.setEnabled(false);
			edit_domain.setEnabled(false);
			tvEmpty.setVisibility(View.VISIBLE);
			rl_clear_cache.setVisibility(View.GONE);
			rl_clear_design.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
		ll_part_domain = (LinearLayout) findViewById(R.id.ll_part_domain);
		ll_part_address = (LinearLayout) findViewById(R.id.ll_part_address);
		ll_part_port = (LinearLayout) findViewById(R.id.ll_part_port);

		rl_part_remeberpw = (RelativeLayout) findViewById(R.id.rl_part_remeberpw);
		rl_part_inspect_update = (RelativeLayout) findViewById(R.id.rl_part_inspect_update);
		rl_part_compress = (RelativeLayout) findViewById(R.id.rl_part_compress);
		rl_usbnet_switch = (RelativeLayout) findViewById(R.id.rl_usbnet_switch);
		rl_privacy_statement = (RelativeLayout) findViewById(R.id.rl_privacy_statement);// 隐私声明

		rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);

		rl_developer_option = (RelativeLayout) findViewById(R.id.rl_developer_option);
		more_developer_option = (TextView) findViewById(R.id.more_developer_option);

		boolean isDevGlobal = GlobalData.getInstance().IsDev;
		boolean isDevPref = ShareManager.IsDev(this);
		SKLogger.e(MoreActivity.class, "initVew::IsDev==" + isDevGlobal + " "
				+ isDevPref);
		// The developer row stays visible only when both the global flag and the stored preference
		// are true. For example, global true and preference false hides it until the version row
		// has been tapped enough times.
		if (!GlobalData.getInstance().IsDev || !ShareManager.IsDev(this)) {
			rl_developer_option.setVisibility(View.GONE);
			more_developer_option.setVisibility(View.GONE);

			rl_developer_option.clearAnimation();
		}

		rl_developer_option.setOnClickListener(this);
		rl_update_version.setOnClickListener(this);
		ll_part_domain.setOnClickListener(this);
		ll_part_address.setOnClickListener(this);
		ll_part_port.setOnClickListener(this);
		rl_part_remeberpw.setOnClickListener(this);
		rl_part_inspect_update.setOnClickListener(this);
		rl_part_compress.setOnClickListener(this);
		rl_usbnet_switch.setOnClickListener(this);
		rl_privacy_statement.setOnClickListener(this);

		// Posting instead of calling directly fills the cache and design size labels after
		// initViews returns, on the main looper.
		mHandler.sendEmptyMessage(MSG_TO_TRACE);
	}

	/** 初始化数据 */
	private void initData() {
		// Each edit field is filled from SKShareManager. Its focus listener shows only its own
		// clear icon, hides the other three, and hides its own icon again when focus leaves.
		edit_domain.setText("" + SKShareManager.getDomainId(this));
		edit_domain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					delete1.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.GONE);
					delete3.setVisibility(View.GONE);
					delete4.setVisibility(View.GONE);
				} else {
					delete1.setVisibility(View.GONE);
				}
			}
		});
		delete1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				edit_domain.setText("");
			}
		});
		edit_address.setText(SKShareManager.getServerAddress(this));
		edit_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					delete2.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.GONE);
					delete3.setVisibility(View.GONE);
					delete4.setVisibility(View.GONE);
				} else {
					delete2.setVisibility(View.GONE);
				}
			}
		});
		delete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edit_address.setText("");
			}
		});

		edit_port.setText(SKShareManager.getServerPort(this));
		edit_port.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					delete3.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.GONE);
					delete1.setVisibility(View.GONE);
					delete4.setVisibility(View.GONE);
				} else {
					delete3.setVisibility(View.GONE);
				}
			}
		});
		delete3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				edit_port.setText("");
			}
		});

		edit_web_port.setText(SKShareManager.getWebPort(this));
		edit_web_port.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					delete4.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.GONE);
					delete2.setVisibility(View.GONE);
					delete1.setVisibility(View.GONE);
				} else {
					delete4.setVisibility(View.GONE);
				}
			}
		});
		delete4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				edit_web_port.setText("");
			}
		});

		// The password, compression and update-check toggles start from GlobalData statics; the
		// USB network toggle starts from the stored preference.
		boolean isRemember = GlobalData.isRememberPw;
		togRememberPW.setChecked(isRemember);

		boolean isCompressed = GlobalData.isCompressImg;
		togCompressImg.setChecked(isCompressed);
		boolean bUsbnet = ShareManager.IsUsbnet(this);
		togUsbnet.setChecked(bUsbnet);

		boolean isInspectUpdate = GlobalData.isInspectUpdate;
		togInspectUpdate.setChecked(isInspectUpdate);

		// The stored language is loaded into GlobalData first, because refreshLanguage writes
		// currentLg straight back to preferences.
		GlobalData.currentLg = ShareManager.getRemeberLanguage(this);
		refreshLanguage();
	}

	private ToggleButton togRememberPW;
	private ToggleButton togCompressImg;
	private ToggleButton togUsbnet;// Usb网络共享开关
	private ToggleButton togInspectUpdate;// APP自动检查更新开关

	/**
	 * A value of 0 shows the English checkmark; any other value shows the Chinese one. The value
	 * is then persisted and the matching Locale applied.
	 */
	private void refreshLanguage() {
		if (GlobalData.currentLg == 0) {
			iv_language_English.setVisibility(View.VISIBLE);
			iv_language_Chinese.setVisibility(View.INVISIBLE);
		} else {
			iv_language_English.setVisibility(View.INVISIBLE);
			iv_language_Chinese.setVisibility(View.VISIBLE);
		}
		ShareManager.setRemeberLanguage(this, GlobalData.currentLg);
		handleMultiLanguage();
	}

	/**
	 * Applies the stored Locale to the base context's resources only when it differs from the JVM
	 * default, and updates that default too, so a second call with the same language does nothing.
	 */
	private void handleMultiLanguage() {
		Locale remeberLocal = ShareManager.getRemeberLocal(this);
		SKLogger.i(this,
				"handleMultiLanguage remeberLocal:" + remeberLocal.getLanguage());
		if (!Locale.getDefault().equals(remeberLocal)) {
			SKLogger.i(
					this,
					"handleMultiLanguage Locale.getDefault()="
							+ Locale.getDefault().getLanguage());
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = remeberLocal;
			Locale.setDefault(config.locale);
			getBaseContext().getResources().updateConfiguration(config, dm);
			// The size labels are rebuilt with getText, so posting a refresh re-reads their prefix
			// in the newly applied language.
			mHandler.sendEmptyMessage(MSG_TO_TRACE);
		} else {
			SKLogger.i(this, "handleMultiLanguage do nothing");
		}
	}

	/** 保存服务器设置及开关状态 */
	private void saveInfo() {
		// Starts from the stored LoginInfo and overrides each value only when its trimmed field
		// text is non-empty, so clearing a field keeps the old value. The toggles are copied into
		// GlobalData and preferences, and then everything is written in one setAllServerInfo call.
		LoginInfo loginInfo = SKUtil
				.GetLoginInfo(SKUtil.APK_NAME, MoreActivity.this);

		int domain = loginInfo.getDomain();
		if (edit_domain.getText().toString().trim().length() > 0) {
			try {
				// Non-numeric input keeps the previous domain. For example, " 42 " saves 42, while
				// "12a" is logged and loginInfo's domain is kept.
				domain = Integer.parseInt(edit_domain.getText().toString().trim());
			} catch (NumberFormatException e) {
				SKLogger.e(this, e.toString());
			}
		}

		String server = loginInfo.getHost();
		if (edit_address.getText().toString().trim().length() > 0) {
			server = edit_address.getText().toString().trim();
		}

		String port = loginInfo.getPort();
		if (edit_port.getText().toString().trim().length() > 0) {
			port = edit_port.getText().toString().trim();
		}

		String webport = loginInfo.getWebport();
		if (edit_web_port.getText().toString().trim().length() > 0) {
			webport = edit_web_port.getText().toString().trim();
		}

		GlobalData.isRememberPw = togRememberPW.isChecked();
		GlobalData.isCompressImg = togCompressImg.isChecked();
		GlobalData.isInspectUpdate = togInspectUpdate.isChecked();
		ShareManager.setInspectUpdate(this, togInspectUpdate.isChecked());
		ShareManager.SetUsbnet(this, togUsbnet.isChecked());

		SKLogger.i(this, "saveInfo domain:" + domain + ", server:" + server
				+ ", port:" + port);
		ShareManager.setAllServerInfo(this, domain, server, port,
				GlobalData.isRememberPw, GlobalData.isCompressImg, webport);

		// With remember-password off, the stored third-party login is reset to false with empty
		// strings.
		if (!togRememberPW.isChecked()) {
			ShareManager.SetThirdLogin(MoreActivity.this, false, "", "");
		}

	}

	/**
	 * Saves before finish so edits made on this screen are persisted when it closes.
	 */
	private void goBack() {
		saveInfo();
		finish();
	}

	/**
	 * Saves on the back key and then lets the superclass handle the key, which normally finishes
	 * the activity.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			saveInfo();
		}
		return super.onKeyDown(keycode, event);
	}

	private void goTrace() {
		Intent intent = new Intent(MoreActivity.this, MoreTraceActivity.class);
		startActivity(intent);
	}

	private void goRunTrace() {
		Intent intent = new Intent(MoreActivity.this, RunInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Taps on a row flip that row's toggle in code and persist it. Taps on the toggle itself have
	 * already been flipped by the widget, so those cases only read isChecked. Confirm popups post
	 * a message on confirm, and mHandler does the work.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_usbnet_switch:

			togUsbnet.setChecked(!togUsbnet.isChecked());
			ShareManager.SetUsbnet(this, togUsbnet.isChecked());
			break;
		case R.id.rl_developer_option:
			GoDeveloper();
			break;

		case R.id.rl_part_compress:
			togCompressImg.setChecked(!togCompressImg.isChecked());
			GlobalData.isCompressImg = togCompressImg.isChecked();
			break;

		case R.id.rl_part_remeberpw:
			togRememberPW.setChecked(!togRememberPW.isChecked());
			GlobalData.isRememberPw = togRememberPW.isChecked();
			break;
		case R.id.more_remeberpw_tog:
			GlobalData.isRememberPw = togRememberPW.isChecked();
			break;
		case R.id.rl_privacy_statement:
			Intent intent = new Intent(MoreActivity.this,
					PrivacyStatementActivity.class);
			startActivity(intent);

			return;
		case R.id.rl_update_version:

			new XPopup.Builder(MoreActivity.this)
					.asCustom(new CustomConfrimPopup(this,
							getText(R.string.more_update_version).toString(),
							getText(R.string.main_update_version).toString(), new OnConfirmInterface() {

						@Override
						public void confrim() {
							mHandler.sendEmptyMessage(MSG_UPDATE_VERSION);
						}

						@Override
						public void close() {
						}

						@Override
						public void negative() {
						}
					}))
					.show();

			return;
		case R.id.rl_clear_cache:
			new XPopup.Builder(MoreActivity.this)
					.asCustom(new CustomConfrimPopup(this,
							getText(R.string.more_clear).toString(),
							getText(R.string.more_clear_message).toString(), new OnConfirmInterface() {

						@Override
						public void confrim() {
							mHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);
						}

						@Override
						public void close() {
						}

						@Override
						public void negative() {
						}
					}))
					.show();
			break;

		case R.id.rl_clear_design:
			new XPopup.Builder(MoreActivity.this)
					.asCustom(new CustomConfrimPopup(this,
							getText(R.string.more_clear_design).toString(),
							getText(R.string.more_clear_design_message).toString(), new OnConfirmInterface() {

						@Override
						public void confrim() {
							mHandler.sendEmptyMessage(MSG_DELETE_FAILDED);
						}

						@Override
						public void close() {
						}

						@Override
						public void negative() {
						}
					}))
					.show();
			break;
		// On confirm, the current org user is reset, auto-login is turned off, and LoginActivity
		// is started with FLAG_ACTIVITY_CLEAR_TOP.
		case R.id.logoffButton:
			new XPopup.Builder(MoreActivity.this)
					.asConfirm("警告", "确认注销账号? \n我们将在7个工作日内审核您的注销申请\n在此期间您可以继续登录本系统。", new OnConfirmListener() {

						@Override
						public void onConfirm() {
							SKOrg.resetSelf();
							ShareManager.setUserAutoLogin(MoreActivity.this, false);
							final Intent intent = new Intent();
							intent.setClass(MoreActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, new OnCancelListener() {
						@Override
						public void onCancel() {

						}
					}).show();
			break;
		case R.id.logoutButton:
			showLogoutDialog();
			break;
		// Language is refreshed only when the selection actually changes, which avoids rewriting
		// preferences and configuration on repeated taps.
		case R.id.more_lg_chinese:
			if (GlobalData.currentLg != 1) {
				GlobalData.currentLg = 1;
				refreshLanguage();
			}
			break;
		case R.id.more_lg_english:
			if (GlobalData.currentLg != 0) {
				GlobalData.currentLg = 0;
				refreshLanguage();
			}
			break;
		case R.id.rl_part_inspect_update:
			togInspectUpdate.setChecked(!togInspectUpdate.isChecked());
			GlobalData.isInspectUpdate = togInspectUpdate.isChecked();
			ShareManager.setInspectUpdate(MoreActivity.this,
					togInspectUpdate.isChecked());
			break;
		case R.id.more_inspect_update_app_tog:
			GlobalData.isInspectUpdate = togInspectUpdate.isChecked();
			ShareManager.setInspectUpdate(MoreActivity.this,
					togInspectUpdate.isChecked());
			break;
		case R.id.more_compress_img_tog:
			GlobalData.isCompressImg = togCompressImg.isChecked();
			break;
		case R.id.more_usbswitch_tog:
			ShareManager.SetUsbnet(this, togUsbnet.isChecked());
			break;
		case R.id.title_bar_btn_left:
			goBack();
			break;
		case R.id.ll_part_web_port:
			edit_domain.clearFocus();
			edit_address.clearFocus();
			edit_port.clearFocus();
			CommonTool.showInput(this, edit_web_port);
			break;

		// The other fields lose focus first, so only the target field's clear icon shows while
		// CommonTool.showInput opens the keyboard for it.
		case R.id.ll_part_port:
			edit_domain.clearFocus();
			edit_address.clearFocus();
			edit_web_port.clearFocus();
			CommonTool.showInput(this, edit_port);
			break;
		case R.id.ll_part_address:
			edit_domain.clearFocus();
			edit_port.clearFocus();
			edit_web_port.clearFocus();
			CommonTool.showInput(this, edit_address);
			break;
		case R.id.ll_part_domain:
			edit_address.clearFocus();
			edit_port.clearFocus();
			edit_web_port.clearFocus();
			CommonTool.showInput(this, edit_domain);
			break;
		// If the developer row is visible, the tap only toasts. The first counted tap is silent.
		// Counts 2 to 6 toast the remaining taps, and 7 stores IsDev and reveals the row. When the
		// global IsDev is false, the count stays 0, and every tap toasts 7 remaining.
		case R.id.ll_version:
			if (rl_developer_option.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(MSG_SHOWMSG);
				return;
			}
			boolean idDev = GlobalData.getInstance().IsDev;
			if (idDev && !ShareManager.IsDev(this)) {
				mDevHitCountdown++;
			}
			if (mDevHitCountdown == 1) {
				return;
			}
			if (mDevHitCountdown < TAPS_TO_BE_A_DEVELOPER) {
				Message msg = new Message();
				msg.what = MSG_SHOWMSG_PER;
				Bundle data = new Bundle();
				data.putInt("Count", mDevHitCountdown);
				msg.setData(data);
				mHandler.sendMessage(msg);
				return;
			}
			ShareManager.SetIsDev(this, true);
			if (rl_developer_option.getVisibility() == View.GONE) {
				rl_developer_option.setVisibility(View.VISIBLE);
				more_developer_option.setVisibility(View.VISIBLE);
			}
			mHandler.sendEmptyMessage(MSG_SHOWMSG);
			break;
		default:
			break;
		}
	}

	private TextView more_developer_option;

	/**
	 * Opens the developer options screen.
	 */
	private void GoDeveloper() {
		Intent intent = new Intent(this, DeveloperActivity.class);
		startActivity(intent);
	}

	// 提示信息
	public void showMyToast(final Toast toast, final int cnt) {
		// A repeating timer shows the toast immediately and then every 3000 ms. A second timer
		// cancels both the toast and the repeater after cnt milliseconds. With the 600 used here,
		// only the first show runs.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 3000);
		new Timer().schedule(new TimerTask() {
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, cnt);
	}

	/**
	 * Opens a CRC32-checked zip stream on log.zip under DataPath. FileOutputStream creates or
	 * truncates the file, and a missing folder surfaces as FileNotFoundException, which is
	 * printed.
	 */
	private void SendEmail() {
		String zipfile = SKPathConstants.DataPath + "log.zip";
		File zip = new File(zipfile);
		try {
			ZipOutputStream out = new ZipOutputStream(new CheckedOutputStream(
					new FileOutputStream(zip), new CRC32()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes for mHandler. The values must stay distinct because handleMessage dispatches
	 * on msg.what.
	 */
	private static final int MSG_UPDATE_VERSION = 3;// 手动检测新版本
	private static final int MSG_DELETE_SUCCESS = 1;// 清除缓存
	private static final int MSG_DELETE_FAILDED = 2;// 清除设计数据
	private static final int MSG_TO_TRACE = 0;// 刷新缓存大小显示

	/**
	 * Carries the current tap count in the message data under "Count".
	 */
	private static final int MSG_SHOWMSG_PER = 4;

	private static final int MSG_SHOWMSG = 5;// 提示开发者模式已开通

	/**
	 * Created during field initialization on the main thread, so it uses the main looper, and
	 * handleMessage can update views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOWMSG:// 显示开发者权限已开启
				Toast.makeText(MoreActivity.this, R.string.developer_mode_on, Toast.LENGTH_SHORT).show();
				break;
			// Fetches the download URL from UpdateAppTool and starts downloadApk with it. It then
			// logs a path for the same file name under the external storage root.
			case MSG_UPDATE_VERSION://手动检测新版本
				String url = UpdateAppTool.getDownloadUrl_NEW(MoreActivity.this);
				SKLogger.e(MoreActivity.class, "mHandler::Constants.MSG_UPDATE_VERSION");
				Context context = MoreActivity.this;
				downloadApk(context, url);

 				String fileName = "selsaria3dev.apk";
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				String filepath1 = file.getAbsolutePath();
				SKLogger.e(MoreActivity.class, "mHandler::Constants.MSG_UPDATE_VERSION::filepath is " + filepath1);

				getInstallAPKIntent(file);
				break;
			// Runs the cache-clear confirm: it deletes both the ClearPath folder and the audio
			// recording folder. Both deletions run before the check, and success needs both to
			// return true before sizes refresh.
			case MSG_DELETE_SUCCESS:
				if (ExternalStorage.hasSdcard()) {
					boolean result = FileUtil.deleteFolderFile(
							SKPathConstants.ClearPath, true);
					boolean result1 = FileUtil.deleteFolderFile(
							AudioRecordUtil.AudioRecordFilePath, true);
					if (result && result1) {
						mHandler.sendEmptyMessage(MSG_TO_TRACE);
						Toast.makeText(MoreActivity.this, R.string.clear_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MoreActivity.this, R.string.clear_faild,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MoreActivity.this, R.string.no_sdcard,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Runs the clear-design confirm: it deletes the DataPath folder and refreshes sizes
			// only when deletion succeeds.
			case MSG_DELETE_FAILDED:
				if (ExternalStorage.hasSdcard()) {
					boolean result = FileUtil.deleteFolderFile(
							SKPathConstants.DataPath, true);

					if (result) {
						mHandler.sendEmptyMessage(MSG_TO_TRACE);
						Toast.makeText(MoreActivity.this, R.string.clear_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MoreActivity.this, R.string.clear_faild,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MoreActivity.this, R.string.no_sdcard,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// The cache label shows the combined size of ClearPath and the audio folder, and the
			// design label shows the size of DataPath. Without external storage, both labels keep
			// their current text.
			case MSG_TO_TRACE:
				File cacheFile = new File(SKPathConstants.ClearPath);
				File audioFile = new File(AudioRecordUtil.AudioRecordFilePath);
				if (ExternalStorage.hasSdcard() && cacheFile != null
						&& audioFile != null) {
					long mloadsize = FileUtil.getFolderSize(cacheFile);
					long mAudiosize = FileUtil.getFolderSize(audioFile);
					String size = FileUtil.getFormatSize(mloadsize + mAudiosize);
					tv_clear_cache.setText(getText(R.string.more_clear) + " ("
							+ size + ")");
				}
				File dataFile = new File(SKPathConstants.DataPath);
				if (ExternalStorage.hasSdcard() && dataFile != null) {
					long mloadsize = FileUtil.getFolderSize(dataFile);
					String size = FileUtil.getFormatSize(mloadsize);
					tv_clear_design
							.setText(getText(R.string.more_clear_design) + " ("
									+ size + ")");
				}
				break;
			// The toast appends the taps remaining to the prefix; for example, count 3 with seven
			// required taps shows 4.
			case MSG_SHOWMSG_PER:
				int count;
				new Bundle();
				Bundle data = msg.getData();
				count = data.getInt("Count");
				Toast toast = Toast.makeText(
						MoreActivity.this,
						MoreActivity.this.getResources().getString(
								R.string.developer_switch_on)
								+ String.valueOf(TAPS_TO_BE_A_DEVELOPER
										- count), Toast.LENGTH_SHORT);
				showMyToast(toast, 600);
				break;
			}
		}
	};
}
