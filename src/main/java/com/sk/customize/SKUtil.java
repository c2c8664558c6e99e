package com.sk.customize;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sk.Entity.LoginInfo;
import com.sk.cfw.skpush.SKPushUtil;

/**
 * The customisation hook of this build: the apk name, the preset login info and layouts of the
 * customised app, and handleMessage, through which the app hands work that a customisation may
 * take over (IM, push, UHF readers, fingerprint, payment). Not the same class as
 * com.cynodex.SKUtil.
 */
public class SKUtil {

	/** Package of the standard (not customised) app. */
	private static final String STANDARD_APK_NAME = "com.sk.cfw.selsaria";

	/**
	 * Package name of the running apk. welcome sets it from getPackageName(); until then it is the
	 * standard package, which the logger and the settings use as it is.
	 */
	public static String APK_NAME = STANDARD_APK_NAME;

	/**
	 * Layout of the welcome screen on a pad; 0 means this customisation has none, and welcome
	 * then shows R.layout.welcome with the background of GetLoginInfo(...).getWelcome_bg_id().
	 */
	public static int r_welcome_large = 0;

	public static void setApkName(String strApkName) {
		APK_NAME = strApkName;
	}

	/**
	 * True when the running apk is a customised one (its package is not the standard one); such an
	 * app does not show the standard About page.
	 */
	public static boolean isCustomize() {
		return !STANDARD_APK_NAME.equals(APK_NAME);
	}

	/**
	 * The preset login info of the apk: the default server settings (used by SKShareManager until
	 * the user stores his own) and the login and welcome backgrounds. This customisation presets
	 * no server, so every apk gets LoginInfo's own defaults: empty host, port and web port, domain
	 * -1, the selsaria3 backgrounds.
	 */
	public static LoginInfo GetLoginInfo(String strApkName, Context context) {
		return new LoginInfo();
	}

	/**
	 * Hands msg to the customisation; true when it took the work over. obj is the sender: the
	 * application, the SKCellCtrlHandler waiting for an answer, or null.
	 * Codes (com.sk.constants.AC_HANDLER_MSG):
	 * 100 IM init (arg1 1 = main process): true makes SKInfoApplication register its receiver for
	 * the CK.IM.ACTION.MESSAGE.TO.* broadcasts. This app has no IM module: false.
	 * 101 IM destroy: nothing to end.
	 * 200 push init (SKInfoApplication.initPush): registers the push service of the phone's maker
	 * for this apk (SKPushUtil.initSKPush), which stores its channel id and push type for the auth
	 * request: true.
	 * 303 UHF read EPC: would start a UHF reader that answers with the FILTER_UHF_SCANER_RESULT or
	 * FILTER_UHF_SCANER_CANCEL broadcast of CellCtrlLoadData. The readers come with the UHF part;
	 * until then false, on which the caller cancels the engine's RFID request.
	 * 311 physical scan key (key 280): true would consume the key and send the engine event 83.
	 * Only a UHF reader customisation consumes it (UHF part): false.
	 * 2100 fingerprint: the SKCellCtrlHandler in obj waits for a message 2100 with the Bundle
	 * values "hasfinger" and "finger". This build has no fingerprint reader, so the answer is
	 * hasfinger false, which leaves the engine an empty fingerprint.
	 * 7 payment (arg1 the engine's lParam, Bundle "string" its request): paying through a payment
	 * app or terminal belongs to the device part: false, nothing is started.
	 */
	public static boolean handleMessage(Context context, Object obj, Message msg) {
		switch (msg.what) {
			case 2100:
				if (obj instanceof Handler) {
					Message reply = ((Handler) obj).obtainMessage(2100);
					Bundle data = new Bundle();
					data.putBoolean("hasfinger", false);
					reply.setData(data);
					reply.sendToTarget();
					return true;
				}
				return false;

			case 200:
				SKPushUtil.initSKPush(context, APK_NAME);
				return true;

			case 100:
			case 101:
			case 303:
			case 311:
			case 7:
			default:
				return false;
		}
	}
}
