/*
 * Holds the URL templates for the update service and reads the installed package's version code,
 * version name and app label. The templates carry placeholder tokens that callers swap for the
 * settings' web server through atWebServer and for the apk name before use. The version getters
 * ask the PackageManager about the app's own package; when the lookup throws they log the message
 * and return -1 or an empty name.
 */
package com.sk.util.autoupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lxj.xpopup.R;
import com.sk.manager.SKShareManager;
import com.sk.util.SKLogger;

public class Config {
	// 当前版本号.
	public static final String currentVersion = "1";

	public static final String UPDATE_BETA = "1";
	public static final String REPLACE_APK_NAME = "$APKNAME";
	// The web server of the settings (SKShareManager.getWebServer: address and web port) takes
	// the place of REPLACE_WEB_SERVER, as the apk name takes that of REPLACE_APK_NAME.
	public static final String REPLACE_WEB_SERVER = "$WEBSERVER";
	/**
	 * Both tokens are replaced, the apk name token twice: once as the query after the question
	 * mark and once as the file name before the apk extension.
	 */
	public static final String DOWNLOAD_PACKAGE_URL = "http://" + REPLACE_WEB_SERVER + "/ckapi/api/1/v2/select_app.jsp?" + REPLACE_APK_NAME  +  "/" + REPLACE_APK_NAME + ".apk" ;

	public static final String DOWNLOAD_PACKAGE_URL_NEW = "http://" + REPLACE_WEB_SERVER + "/app/android/app3dev.apk" ;
	/**
	 * Points at the properties file whose keys UpdateAppTool.doUpdataCheckNew reads; like the
	 * package URL it needs both the web server and the apk name tokens replaced.
	 */
	public static final String UPDATE_PACKAGE_INFO_URL = "http://" + REPLACE_WEB_SERVER + "/ckapi/api/1/v2/select_app.jsp?" + REPLACE_APK_NAME  +  "/custom_project.properties" ;

	/** url with the web server of the settings in place of REPLACE_WEB_SERVER. */
	public static String atWebServer(Context context, String url) {
		return url.replace(REPLACE_WEB_SERVER, SKShareManager.getWebServer(context));
	}

	public static int getVerCode(Context context) {
		int verCode = -1;
		String packageName = context.getPackageName();
		try {
			verCode = context.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			SKLogger.e(context, "getVerCode:" + e.getMessage());
		}

		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		String packageName = context.getPackageName();
		try {
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			SKLogger.e(context, "getVerName:" + e.getMessage());
		}
		return verName;
	}

	public static String getAppName(Context context) {
		String verName = context.getResources()
				.getText(R.string.app_name).toString();
        // Re-encodes the label as UTF-8 bytes and decodes them with the platform default charset;
        // any exception leaves the label as read from resources.
        try {
            verName = new String(verName.getBytes("utf-8"));
        } catch(Exception e) {
            e.printStackTrace();
        }
		return verName;
	}

}
