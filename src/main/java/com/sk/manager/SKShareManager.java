package com.sk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.customize.SKUtil;

public class SKShareManager extends ShareManager {

	/**
	 * Each getter reads a stored preference and falls back to the login info of SKUtil.APK_NAME.
	 * Java evaluates that fallback on every call, even when the key is already stored.
	 */
	public static int getDomainId(Context context) {

        // Each getter reads the preferences given by ShareManager.getSharedPreferences.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        int domainId = sharedPreferences.getInt("DomainID", SKUtil.GetLoginInfo(SKUtil.APK_NAME,context).getDomain());
        return domainId;
    }
	
	public static String getServerAddress(Context context) {

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String serverAddress = sharedPreferences.getString("AddrIp", SKUtil.GetLoginInfo(SKUtil.APK_NAME, context).getHost());
        return serverAddress;
    }
	
	public static String getServerPort(Context context) {

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String port = sharedPreferences.getString("Port", SKUtil.GetLoginInfo(SKUtil.APK_NAME, context).getPort());
        return port;
    }
	
	public static String getWebPort(Context context) {

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String webPort = sharedPreferences.getString("WebPort", SKUtil.GetLoginInfo(SKUtil.APK_NAME, context).getWebport());
        return webPort;
    }

	/**
	 * The web server of the settings as "address:port", the host part of the app's web
	 * addresses (update files, privacy statement): the server address with the web port, 80 when
	 * no web port is set.
	 */
	public static String getWebServer(Context context) {
		String webPort = getWebPort(context);
		if (webPort == null || webPort.trim().length() == 0) {
			webPort = "80";
		}
		return getServerAddress(context).trim() + ":" + webPort.trim();
	}
}
