/*
 * Application object for the whole process: at start it sets up storage paths, logging, crash
 * capture, locale and a native library, and later it turns network events into logout or reconnect
 * actions. The handler is passed to the global data's PDU processor, and most failures reach
 * handleAnyNetIssues, which either restarts the app or drops the session and opens the login
 * screen. Third-party SDKs start only once privacy consent is stored. A broadcast receiver that
 * forwards messages to the login or main screens is registered only when SKUtil accepts message
 * 100. The static instance is set in onCreate and read through getInstance.
 */
package com.sk.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.View;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cynodex.SKMainChannelMgr;
import com.cynodex.data.GlobalData;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sk.cfw.selsaria.R;
import com.sk.customize.SKUtil;
import com.sk.manager.ShareManager;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.util.ExitAppUtils;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.WXTool;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import xcrash.XCrash;

public class SKInfoApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
	/* 最大日志尺寸 */
	public final static int MAX_LOG_SIZE = 1024 * 1024;
	public final static String TAG = "SKInfoApplication";	
	/**
	 * Assigned in onCreate only after the global data, logger and crash handler are set up, so
	 * getInstance returns null to code that runs before that point.
	 */
	private static SKInfoApplication instance;
	private GlobalData gData;
	private boolean isDebug = false;

	/**
	 * Passing 0 makes handleAnyNetIssues open the login screen without an error-message extra.
	 */
	private View.OnClickListener logoutListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			handleAnyNetIssues(0);
		}
	};

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * application, and handleMessage runs there. msg.what selects the event, and unknown codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 : {
				// 网络任务反馈
				@SuppressWarnings("unchecked")
				List<Integer> list = (List<Integer>) msg.obj;

				// The first list element is the error code. Only 31 forces a logout with the
				// stopped-domain message; other codes are dropped here.
				Integer nErrorCode = list.get(0);
				if (nErrorCode.intValue()==31){
					handleAnyNetIssues(R.string.login_error_domain_stopped);
				}
			}
			break;
			case 14: {
				// eOnNetConnected
				SKLogger.i(this, "eOnNetConnected");
			}
				break;
			case 12: {
				// eLoginAuthResult
				SKLogger.e(this," AC_HANDLER_MSG.eLoginAuthResult:"+msg.arg1);
				// An arg1 of 0 ends the session with the reconnect_failed message. Any other value
				// clears the reconnecting broadcast and marks the client online again.
				if(msg.arg1 == 0){
					handleAnyNetIssues(R.string.reconnect_failed);
					ExitAppUtils.getInstance().getLastActivity();
				}else {
					if(gData != null)gData.SendReconnectingBroadCast(false);
					GlobalData.getInstance().SetOffline(false);
				}
			}
				break;
			case 31: {
				// eOnNetErrorReconnecting
				SKLogger.i(this, "AC_HANDLER_MSG.eOnNetErrorReconnecting ");
				// The reconnecting broadcast goes out only when arg1 is 1.
				if (msg.arg1 == 1 && gData != null)
					gData.SendReconnectingBroadCast(true);
			}
				break;
			// Cases 15, 30 and 34 differ only in the message string passed on to the login screen.
			case 15:{
				// 账号在别处登录
				handleAnyNetIssues(R.string.cell_warn_login_other);
			}
			break;
		case 30:{
				
				handleAnyNetIssues(R.string.cell_warn_login_shot_off);
			}
			break;
			case 34:{
				handleAnyNetIssues(R.string.cell_design_committing);
			}
				break;
			default: 
				break;
			}
		}

	};

	/**
	 * Ends the session after a network or account event. On big-screen devices it uses
	 * AlarmManager to schedule LoginActivity one second ahead, then exits, so the app relaunches
	 * fresh. Otherwise it tears the session down in place, in this order: local service, logout,
	 * channel disconnect, login flag, stacked activities and auto-login. It then opens
	 * LoginActivity. A stringid of 0 skips the error-message extra.
	 */
	private void handleAnyNetIssues(int stringid) {
		GlobalData gData = GlobalData.getInstance();
		if (gData.isBigScreen()) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			//重启应用，得使用AlarmManeger
			mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,restartIntent);
			// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
			ExitAppUtils.getInstance().exit();
		} else {

			gData.stopLocalService();
			gData.Logout();
			SKMainChannelMgr.getInstance().DisConnect();
			GlobalData.getInstance().setIsLogIn(false);
			ExitAppUtils.getInstance().clearTopActivities();
			Intent intent = new Intent();
			if (stringid != 0)
				intent.putExtra("login_error_message", getString(stringid));
			ShareManager.setUserAutoLogin(getApplicationContext(), false);
			// When a first tracked activity exists, it supplies the intent's context and is then
			// finished; when there is none, the application context is used instead.
			Activity currentActivity  = ExitAppUtils.getInstance().getFristActivity();
			if (currentActivity != null) 
				intent.setClass(currentActivity, LoginActivity.class);
			else
				intent.setClass(getApplicationContext(), LoginActivity.class);

			//如果 new 出来一个activity 则需要Finish()
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (currentActivity != null)
				currentActivity.finish();
			// Starting an activity from the application context requires the
			// FLAG_ACTIVITY_NEW_TASK set above.
			startActivity(intent);
		}
	}

	public static SKInfoApplication getInstance() {
		return instance;
	}

	//基础工作
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化全局路径
		gData = GlobalData.getInstance();
		gData.setAppFilesFolderPath(getApplicationContext(), SKPathConstants.DataPath);
		InitLogger();
		CrashHandler.getInstance().init(this);
		
		instance = this;

		//初始化系统语言
		setLocale();
		// Loads libSKGInfoCenter.so; if the library is missing, an UnsatisfiedLinkError aborts
		// start-up.
		System.loadLibrary("SKGInfoCenter"); 
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Installing a policy built from an empty builder replaces any existing VM policy with one
		// that detects nothing.
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT>=18){
			builder.detectFileUriExposure();
		}

		GlobalData.getInstance().setAppContext(getApplicationContext());
		// Hands this application's handler to the PDU processor, which is how the processor gets
		// the handler that receives the events above.
		GlobalData.getInstance().GetCfwPduProcessor().setAppHandler(handler);
		// the third-party SDKs start once the user has agreed to the privacy statement (LoginActivity)
		if (ShareManager.getPrivacyConfirm(getApplicationContext())) {
			InitThirdSDK();
		}

		Message message = new Message();
		message.what=100;
		// inMainProcess always returns false here, so arg1 is always 0.
		message.arg1 = (inMainProcess()?1:0);
		// The receiver is created and registered only when SKUtil.handleMessage returns true for
		// message 100.
		if(SKUtil.handleMessage(getApplicationContext(),this,message)){
			//注册广播
			imMessageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each recognised action retargets the received intent itself to the matching
					// activity, so its extras carry over, and relaunches it in a new task.
					Class<?> c = null;
					if (intent.getAction().equals("CK.IM.ACTION.MESSAGE.TO.LOGINACTIVITY")) {
						intent.setClass(context, c = LoginActivity.class);
					} else if(intent.getAction().equals("CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PHONE")) {
						intent.setClass(context, c = MainActivity_Phone.class);
					} else if (intent.getAction().equals("CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PAD")) {
						intent.setClass(context, c = MainActivity_Pad.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("CK.IM.ACTION.MESSAGE.TO.LOGINACTIVITY");
			filter.addAction("CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PHONE");
			filter.addAction("CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PAD");
			// Only this app sends these (WelcomeNotifyActivity): not exported, and before API 33
			// senders must hold the app's signature permission.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(imMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(imMessageReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	/**
	 * Starts image loading, then calls configureLog4j, which only computes the log path.
	 */
	public void InitFresco(){
		Fresco.initialize(this);
		configureLog4j(this);
	}

	public void InitWXTool(){

		//注册微信
		WXTool wxTool = WXTool.getWXTool();
		wxTool.registerWeChat(this);
	}

	public void InitBaiduSDK(){

		//百度地图
		SDKInitializer.initialize(this);
		//百度经纬度坐标
		SDKInitializer.setCoordType(CoordType.BD09LL);

	}

	public void InitCrashReport(){

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		String channelName = SKUtil.APK_NAME;
		strategy.setAppChannel(channelName);
		try {
			PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			/* 自定义版本信息内容 */
			strategy.setAppVersion(packageinfo.versionName + "." + packageinfo.versionCode);
		} catch (Exception e) {
			SKLogger.e(this,e.toString());
		}
		// Debug is forced off and copied to SKLogger, so SKLogger.isDebug is false after crash
		// reporting starts.
		isDebug = false;
		SKLogger.isDebug = isDebug;
		// 设置debug mode
		CrashReport.initCrashReport(getApplicationContext(),
				"YOUR_BUGLY_APP_ID",
				isDebug, strategy);
		XCrash.init(this);

	}

	/**
	 * Runs image loading, then WXTool registration, then crash reporting. onCreate calls it only
	 * when privacy consent is stored.
	 */
	public void InitThirdSDK(){
	    //图片加载库 初始化
		InitFresco();
		InitWXTool();
		InitCrashReport();
	}

	public boolean inMainProcess(){
		return false;
	}

	/**
	 * Sends message 200 with an empty bundle to SKUtil, then clears the stored stop-push flag so
	 * push stays on.
	 */
	public void initPush(){
		/**
		 * 启动Push服务
		 */
		Message pushMessage = new Message();
		pushMessage.what = 200;

		Bundle data = new Bundle();
		pushMessage.setData(data);
		SKUtil.handleMessage(getApplicationContext(),this,pushMessage);

		//打开推送
		ShareManager.SetSTOPPUSH(getApplicationContext(), false);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		SKLogger.d(this,"onTrimMemory:"+level);
	}

	@Override
	public void onTerminate() {
		SKLogger.d(this,"onTerminate");
		// Message 101 goes to SKUtil first. The receiver is then unregistered and the field
		// nulled, so a repeat call does not unregister it twice.
		Message message = new Message();
		message.what=101;
		SKUtil.handleMessage(getApplicationContext(), this, message);
		if (imMessageReceiver!= null) {
			unregisterReceiver(imMessageReceiver);
			imMessageReceiver = null;
		}
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * The remembered locale becomes the JVM default and is written into the base context's
	 * resource configuration, so strings loaded afterwards use that language.
	 */
	public void setLocale() {
		Locale locale = ShareManager.getRemeberLocal(getApplicationContext());
		Locale.setDefault(locale);
		Configuration config = getBaseContext().getResources().getConfiguration();
		overwriteConfigurationLocale(config, locale);
	}

	private void overwriteConfigurationLocale(Configuration config, Locale locale) {
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	public  static String getLogFullPath()
	{
		// The file name is appended directly to the folder string, with no separator added.
		return CrashHandler.getSKFileFloder()+"sklog.log";
	}
	/**
	 * 日志配置项
	 */
	public static void configureLog4j(Context context) {
		String fileName =  getLogFullPath();
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //只需要加这一句就行了
        MultiDex.install(this);
    }

    private String cpuinfo() {
        String arch = System.getProperty("os.arch");
        return arch;
       }

	/**
	 * Avoids repeating the maker: manufacturer Foo with model Foo X1 gives Foo X1, and with model
	 * Bar 2 gives Foo Bar 2. The prefix test is case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * Each lifecycle callback here only logs the event and the activity class.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		SKLogger.i(this,"onActivityCreated "+activity.getClass());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		SKLogger.i(this,"onActivityStarted "+activity.getClass());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		SKLogger.i(this,"onActivityResumed "+activity.getClass());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		SKLogger.i(this,"onActivityPaused "+activity.getClass());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		SKLogger.i(this,"onActivityStopped "+activity.getClass());

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		SKLogger.i(this,"onActivitySaveInstanceState "+activity.getClass());
	}

	/**
	 * On Android M and later, on one manufacturer's devices, reflection sets the mContext field of
	 * a vendor clipboard service to null so it no longer holds a context. Any failure, such as a
	 * missing class or field, is printed and ignored.
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&& Build.MANUFACTURER.equals("samsung")) {
				Object systemService = getSystemService(Class.forName("com.samsung.android.content.clipboard.SemClipboardEventListener"));
				Field mContext = systemService.getClass().getDeclaredField("mContext");
				mContext.setAccessible(true);
				mContext.set(systemService, null);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Non-null only while the receiver registered in onCreate is active.
     */
    private BroadcastReceiver imMessageReceiver = null;

	//文件日志
	public void InitLogger(){
		// LogLevel.ALL lets every level through. Each message then goes to three printers: logcat,
		// System.out, and date-named files under SKPathConstants.LogPath. onCreate runs this
		// before setting up the crash handler.
		LogConfiguration config = new LogConfiguration.Builder()
				.logLevel(LogLevel.ALL) // 指定日志级别，低于该级别的日志将不会被打印
				.tag(SKUtil.APK_NAME)                                         // 指定 TAG
				.disableBorder()                                           // 禁止打印日志边框
				.disableStackTrace()                                       // 禁止打印调用栈信息
				.disableThreadInfo()                                       // 禁止打印线程信息
				.build();
		Printer androidPrinter = new AndroidPrinter(true);   // 通过系统的 Log 将消息打印到控制台
				Printer consolePrinter = new ConsolePrinter();              // 通过 System.out 将消息打印到控制台
		Printer filePrinter = new FilePrinter                              // 将日志保存到本地文件
				.Builder(SKPathConstants.LogPath)                           // 指定日志文件路径
				.fileNameGenerator(new DateFileNameGenerator())            // 按日期生成日志文件名
				.build();


		XLog.init(                                                 // 初始化 XLog
				config,
				androidPrinter,
				consolePrinter,
				filePrinter);


	}
 
	
	
}
