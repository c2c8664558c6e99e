package com.sk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's settings and login data, kept in one private SharedPreferences file. Everything is
 * static; SKShareManager extends it with the server getters whose defaults come from the
 * customisation (SKUtil.GetLoginInfo). The server keys written by setAllServerInfo ("DomainID",
 * "AddrIp", "Port", "WebPort") are the ones SKShareManager reads.
 * The password is kept encoded (PasswordRijndael), so getPassWord returns the encoded text and the
 * callers decode it.
 */
public class ShareManager {

	private final static String SHARE_PREFERENCE_NAME = "selsaria.settings";

	/** Language codes of getRemeberLanguage, the same as GlobalData.currentLg. */
	private final static int LANGUAGE_ENGLISH = 0;
	private final static int LANGUAGE_CHINESE = 1;

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor edit(Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * 0 English, 1 Chinese. Until the user picks one, the language of the device decides.
	 */
	public static int getRemeberLanguage(Context context) {
		int nDefault = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
				? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
		return getSharedPreferences(context).getInt("Language", nDefault);
	}

	public static void setRemeberLanguage(Context context, int nLanguage) {
		edit(context).putInt("Language", nLanguage).commit();
	}

	/**
	 * The Locale of the remembered language: simplified Chinese for 1, English otherwise.
	 */
	public static Locale getRemeberLocal(Context context) {
		if (getRemeberLanguage(context) == LANGUAGE_CHINESE) {
			return Locale.SIMPLIFIED_CHINESE;
		}
		return Locale.ENGLISH;
	}

	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString("UserName", "");
	}

	/**
	 * The stored password as encoded by PasswordRijndael; "" when none is stored.
	 */
	public static String getPassWord(Context context) {
		return getSharedPreferences(context).getString("PassWord", "");
	}

	/** The login name of the last login (LoginActivity). */
	public static void setUserName(Context context, String strUserName) {
		edit(context).putString("UserName", strUserName).commit();
	}

	/** The password of the last login, encoded with PasswordRijndael.encode. */
	public static void setPassWord(Context context, String strPassWord) {
		edit(context).putString("PassWord", strPassWord).commit();
	}

	/**
	 * Whether the login screen logs in by itself with the stored account: set on each login,
	 * cleared by every way back to the login screen (logout, kick-off, switch of design or server).
	 */
	public static boolean getUserAutoLogin(Context context) {
		return getSharedPreferences(context).getBoolean("AutoLogin", false);
	}

	public static void setUserAutoLogin(Context context, boolean bAutoLogin) {
		edit(context).putBoolean("AutoLogin", bAutoLogin).commit();
	}

	/**
	 * The remember-password switch (GlobalData.isRememberPw), as setAllServerInfo stores it; the
	 * login screen loads it and its check box sets it.
	 */
	public static boolean getRemeberPw(Context context) {
		return getSharedPreferences(context).getBoolean("RememberPw", false);
	}

	public static void setRemeberPw(Context context, boolean bRememberPw) {
		edit(context).putBoolean("RememberPw", bRememberPw).commit();
	}

	/** The login token the server sent in AUTH_RESULT; sent back when the design is switched. */
	public static String getUserToken(Context context) {
		return getSharedPreferences(context).getString("UserToken", "");
	}

	public static void setUserToken(Context context, String strToken) {
		edit(context).putString("UserToken", strToken).commit();
	}

	/** The push token the server sent in AUTH_RESULT. */
	public static void setPushToken(Context context, String strToken) {
		edit(context).putString("PushToken", strToken).commit();
	}

	/** The registration id of the push service in use; sent to the server in AUTH_REQUEST. */
	public static String getChannelID(Context context) {
		return getSharedPreferences(context).getString("ChannelID", "");
	}

	public static void setChannelID(Context context, String strChannelID) {
		edit(context).putString("ChannelID", strChannelID).commit();
	}

	/** The push service in use (SKPushUtil.Push_Type_*); 0 (none) until one registers. */
	public static int getPushType(Context context) {
		return getSharedPreferences(context).getInt("PushType", 0);
	}

	public static void setPushType(Context context, int nPushType) {
		edit(context).putInt("PushType", nPushType).commit();
	}

	/** The cluster list of the server as a JSON array text ([{"port","ipout"}]); "" when none. */
	public static String GetClusterInfo(Context context) {
		return getSharedPreferences(context).getString("ClusterInfo", "");
	}

	public static void SetClusterInfo(Context context, String strClusterInfo) {
		edit(context).putString("ClusterInfo", strClusterInfo).commit();
	}

	public static void setLastDesignVersion(Context context, int nVersion) {
		edit(context).putInt("LastDesignVersion", nVersion).commit();
	}

	/** Version of the design of the last AUTH_RESULT; the login loads the design of this version. */
	public static int getLastDesignVersion(Context context) {
		return getSharedPreferences(context).getInt("LastDesignVersion", 0);
	}

	public static void setLastDesignBuildid(Context context, int nBuildId) {
		edit(context).putInt("LastDesignBuildid", nBuildId).commit();
	}

	public static int getLastDesignBuildid(Context context) {
		return getSharedPreferences(context).getInt("LastDesignBuildid", 0);
	}

	public static void setInspectUpdate(Context context, boolean bInspectUpdate) {
		edit(context).putBoolean("InspectUpdate", bInspectUpdate).commit();
	}

	/** The auto-update switch (GlobalData.isInspectUpdate); the login screen loads it. */
	public static boolean getInspectUpdate(Context context) {
		return getSharedPreferences(context).getBoolean("InspectUpdate", false);
	}

	/**
	 * The compress-images switch (GlobalData.isCompressImg), as setAllServerInfo stores it; the
	 * login screen loads it.
	 */
	public static boolean getCompressImg(Context context) {
		return getSharedPreferences(context).getBoolean("CompressImg", false);
	}

	/**
	 * Whether the user has agreed to the privacy statement (PrivacyStatementPopup, message 37
	 * AC_HANDLER_MSG.eOnPrivacyConfirm); until then the third-party SDKs are not started.
	 */
	public static boolean getPrivacyConfirm(Context context) {
		return getSharedPreferences(context).getBoolean("PrivacyConfirm", false);
	}

	public static void setPrivacyConfirm(Context context, boolean bConfirm) {
		edit(context).putBoolean("PrivacyConfirm", bConfirm).commit();
	}

	public static boolean IsUsbnet(Context context) {
		return getSharedPreferences(context).getBoolean("Usbnet", false);
	}

	public static void SetUsbnet(Context context, boolean bUsbnet) {
		edit(context).putBoolean("Usbnet", bUsbnet).commit();
	}

	/** Whether the user has turned the developer options on (MoreActivity). */
	public static boolean IsDev(Context context) {
		return getSharedPreferences(context).getBoolean("IsDev", false);
	}

	public static void SetIsDev(Context context, boolean bIsDev) {
		edit(context).putBoolean("IsDev", bIsDev).commit();
	}

	/** Whether the user has stopped receiving push messages. */
	public static boolean IsSTOPPUSH(Context context) {
		return getSharedPreferences(context).getBoolean("StopPush", false);
	}

	public static void SetSTOPPUSH(Context context, boolean bStopPush) {
		edit(context).putBoolean("StopPush", bStopPush).commit();
	}

	/**
	 * The third-party login (SKConstants.THIRD_LOGIN_*) of the last login, with the account it
	 * used. MoreActivity clears it when the password is no longer remembered.
	 */
	public static void SetThirdLogin(Context context, boolean bThirdLogin, String strThirdType,
			String strThirdAccount) {
		edit(context).putBoolean("ThirdLogin", bThirdLogin)
				.putString("ThirdLoginType", strThirdType)
				.putString("ThirdLoginAccount", strThirdAccount).commit();
	}

	public static String getCrashInfo(Context context) {
		return getSharedPreferences(context).getString("CrashInfo", "");
	}

	public static void setCrashInfo(Context context, String strCrashInfo) {
		edit(context).putString("CrashInfo", strCrashInfo).commit();
	}

	public static String getCrashTime(Context context) {
		return getSharedPreferences(context).getString("CrashTime", "");
	}

	public static void setCrashTime(Context context, String strCrashTime) {
		edit(context).putString("CrashTime", strCrashTime).commit();
	}

	/** MD5 of the face history file last downloaded by the face module. */
	public static String getFaceMd5(Context context) {
		return getSharedPreferences(context).getString("FaceMd5", "");
	}

	public static void setFaceMd5(Context context, String strMd5) {
		edit(context).putString("FaceMd5", strMd5).commit();
	}

	/** The id of the domain the server returned (RETURN_DOMAIN). */
	public static void SetdwID(Context context, int dwID) {
		edit(context).putInt("dwID", dwID).commit();
	}

	/** The name of the domain the server returned (RETURN_DOMAIN). */
	public static void SetStrName(Context context, String strName) {
		edit(context).putString("strName", strName).commit();
	}

	/** The post of the user at the last login, shown in the menu when working offline. */
	public static String getLastPostName(Context context) {
		return getSharedPreferences(context).getString("LastPostName", "");
	}

	/**
	 * The server settings of MoreActivity: domain, address, port and web port (read back by
	 * SKShareManager), and the remember-password and compress-images switches.
	 */
	public static void setAllServerInfo(Context context, int nDomainID, String strServer,
			String strPort, boolean bRememberPw, boolean bCompressImg, String strWebPort) {
		edit(context).putInt("DomainID", nDomainID)
				.putString("AddrIp", strServer)
				.putString("Port", strPort)
				.putBoolean("RememberPw", bRememberPw)
				.putBoolean("CompressImg", bCompressImg)
				.putString("WebPort", strWebPort).commit();
	}
}
