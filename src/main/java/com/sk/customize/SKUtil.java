package com.sk.customize;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.sk.Entity.LoginInfo;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.constants.SK_UHFDEVICE_TYPE;
import com.sk.customize.uhfsdk64.SKAX6737;
import com.sk.customize.uhfsdk64.SKPAX;
import com.sk.customize.uhfsdk64.SKFUEN;
import com.sk.customize.uhfsdk64.SKHandheld;
import com.sk.customize.uhfsdk64.SKHandheldPlus;
import com.sk.customize.uhfsdk64.SKSeuic;
import com.sk.customize.uhfsdk64.SKUhf64;
import com.sk.customize.uhfsdk64.Swing_U.Swing_U;
import com.sk.util.SKLogger;
import com.sk.util.SKUHFInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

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

	/**
	 * The UHF or HF reader of the device, a code of SK_UHFDEVICE_TYPE: 5 C72 (SKUhf64), 6 Swing-U
	 * over Bluetooth, 7 Handheld, 8 Seuic, 9 FUEN U8, 10 PAX (its reader works through the terminal
	 * SDK's PiccManager), 11 AX6737 (HF, ISO 15693), 12 HandheldPlus; 0: the device has
	 * none. The apk customised for a device knows its reader; this build reads it from the system
	 * property "uhf.device" (e.g. -Duhf.device=7).
	 */
	public static int uhf_device_type = Integer.getInteger("uhf.device", 0);

	/** Antenna power of the reader (dBm). */
	public static int uhf_power = 30;

	/** What a read gives where the reader lets choose (C72, Handheld): 1 the EPC, 0 the TID. */
	public static int uhf_read_type = 1;

	/** A running read asks the reader for new tags this often (ms). */
	private static final long UHF_POLL_MS = 100;

	/** A read ends when this many asks in a row brought no new tag. */
	private static final int UHF_QUIET_POLLS = 5;

	/** A read that finds no tag in this time (ms) is cancelled. */
	private static final long UHF_READ_TIMEOUT_MS = 10000;

	/** The reader set up by the first read or write, kept for the next ones. */
	private static SKUHFInterface uhfReader;
	private static Context uhfContext;
	private static Handler uhfHandler;
	private static boolean uhfReading = false;
	private static long uhfReadStart;
	private static int uhfQuietPolls;
	/** The tags of the running read, each once, in the order read. */
	private static final LinkedHashSet<String> uhfTags = new LinkedHashSet<String>();
	private static SoundPool uhfSoundPool;
	private static HashMap<Integer, Integer> uhfSoundMap;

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
	 * 303 UHF read EPC (CellCtrlLoadData.startClouRFIDScanner): starts the reader of
	 * uhf_device_type (set up at the first read) and reads. The tags it reads, each once, go to the
	 * form as the FILTER_UHF_SCANER_RESULT broadcast of CellCtrlLoadData (RESULT_EPC_STRINGLIST and
	 * RESULT_TID_STRINGLIST, one entry a tag in both, "" for the bank the reader did not give) as
	 * soon as UHF_QUIET_POLLS asks in a row bring no new tag; with no tag within
	 * UHF_READ_TIMEOUT_MS, FILTER_UHF_SCANER_CANCEL. Then the inventory stops. An HF reader
	 * (AX6737) reads the text in the first two blocks of the card in front of it. false (the caller
	 * cancels the engine's RFID request) when the device has no reader of this build, the reader
	 * does not start, or a read runs already (that one goes on).
	 * 305 UHF stop read: ends the running read now; what it read so far goes to the form as above
	 * (the cancel broadcast when nothing). false when no read runs.
	 * 308 UHF write (Bundle "string": the text): writes it to the tag in front of the reader where
	 * the reader offers writing: the C72 writes its EPC (whatever uhf_read_type), the AX6737 the
	 * card's first two blocks; the others cannot write. The reader's answer.
	 * 311 physical scan key (key 280): true, which consumes the key and sends the engine event 83,
	 * when the device has a reader of this build.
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

			case 303:
				return startUhfRead(context);

			case 305:
				if (!uhfReading) {
					return false;
				}
				endUhfRead();
				return true;

			case 308: {
				String text = msg.getData().getString("string");
				SKUHFInterface reader = openUhfReader(context);
				if (text == null || reader == null) {
					return false;
				}
				return reader.wirte(text);
			}

			case 311:
				return hasUhfReader();

			case 100:
			case 101:
			case 7:
			default:
				return false;
		}
	}

	/** True when uhf_device_type names a reader that this build has. */
	private static boolean hasUhfReader() {
		switch (uhf_device_type) {
			case SK_UHFDEVICE_TYPE.SK_UHF_C72:
			case SK_UHFDEVICE_TYPE.SK_UHF_SWING_U:
			case SK_UHFDEVICE_TYPE.SK_UHF_HANDHELD:
			case SK_UHFDEVICE_TYPE.SK_UHF_SEUIC:
			case SK_UHFDEVICE_TYPE.SK_UHF_FUEN:
			case SK_UHFDEVICE_TYPE.SK_UHF_PAX:
			case SK_UHFDEVICE_TYPE.SK_UHF_AX6737:
			case SK_UHFDEVICE_TYPE.SK_UHF_HANDHELDPLUS:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The reader of uhf_device_type with this context, power and read type, set up (initDevice)
	 * when it is not the one set up before; null when the device has none or it does not start.
	 */
	private static SKUHFInterface openUhfReader(Context context) {
		if (!hasUhfReader()) {
			return null;
		}
		if (uhfSoundPool == null) {
			uhfSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			uhfSoundMap = new HashMap<Integer, Integer>();
			uhfSoundMap.put(1, uhfSoundPool.load(context, R.raw.beep, 1));
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SKUHFInterface reader;
		switch (uhf_device_type) {
			case SK_UHFDEVICE_TYPE.SK_UHF_C72:
				reader = SKUhf64.getInstance(context, uhf_power, uhf_read_type, uhfSoundPool, am, uhfSoundMap);
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_SWING_U:
				Swing_U swing = Swing_U.getInstance(context);
				swing.setPower(uhf_power);
				reader = swing;
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_HANDHELD:
				reader = SKHandheld.getInstance(context, uhf_power, uhf_read_type, uhfSoundPool, am, uhfSoundMap);
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_SEUIC:
				reader = SKSeuic.getInstance(context, uhf_power, uhf_read_type);
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_FUEN:
				reader = SKFUEN.getInstance(context, uhf_power, uhf_read_type, uhfSoundPool, am, uhfSoundMap);
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_PAX:
				reader = SKPAX.getInstance(context, uhf_power, uhf_read_type);
				break;
			case SK_UHFDEVICE_TYPE.SK_UHF_AX6737:
				reader = SKAX6737.getInstance(context, uhf_power, uhf_read_type);
				break;
			default:
				reader = SKHandheldPlus.getInstance(context, uhf_power, uhf_read_type, uhfSoundPool, am, uhfSoundMap);
				break;
		}
		if (reader != uhfReader) {
			if (uhfReader != null) {
				uhfReader.destroy();
				uhfReader = null;
			}
			if (!reader.initDevice()) {
				SKLogger.e(SKUtil.class, "UHF reader " + uhf_device_type + " does not start");
				return null;
			}
			uhfReader = reader;
		}
		return reader;
	}

	private static boolean startUhfRead(Context context) {
		if (uhfReading) {
			return false;
		}
		SKUHFInterface reader = openUhfReader(context);
		if (reader == null) {
			return false;
		}
		uhfContext = context.getApplicationContext();
		uhfTags.clear();
		uhfQuietPolls = 0;
		uhfReadStart = SystemClock.uptimeMillis();
		reader.clearDeviceData();
		reader.startRead();
		uhfReading = true;
		if (uhfHandler == null) {
			uhfHandler = new Handler(Looper.getMainLooper());
		}
		uhfHandler.postDelayed(uhfPoll, UHF_POLL_MS);
		return true;
	}

	/** Asks the reader for the tags read since the last ask and ends the read when it is done. */
	private static final Runnable uhfPoll = new Runnable() {
		@Override
		public void run() {
			if (!uhfReading) {
				return;
			}
			String[] tags;
			if (uhfReader.getDeviceType() == SK_UHFDEVICE_TYPE.SK_UHF_AX6737) {
				tags = new String[]{uhfReader.ReadOnce()};
			} else {
				tags = uhfReader.inventoryRealTimeToStrings();
			}
			boolean fresh = false;
			if (tags != null) {
				for (String tag : tags) {
					if (tag != null && tag.length() > 0 && uhfTags.add(tag)) {
						fresh = true;
					}
				}
			}
			if (fresh) {
				uhfQuietPolls = 0;
			} else if (!uhfTags.isEmpty()) {
				uhfQuietPolls++;
			}
			if (uhfTags.isEmpty() ? SystemClock.uptimeMillis() - uhfReadStart >= UHF_READ_TIMEOUT_MS
					: uhfQuietPolls >= UHF_QUIET_POLLS) {
				endUhfRead();
			} else {
				uhfHandler.postDelayed(this, UHF_POLL_MS);
			}
		}
	};

	/**
	 * Stops the inventory (an HF reader has none: its stopRead would close its port for good) and
	 * hands the tags read to the form, or the cancel when there are none.
	 */
	private static void endUhfRead() {
		uhfReading = false;
		uhfHandler.removeCallbacks(uhfPoll);
		if (uhfReader.getDeviceType() != SK_UHFDEVICE_TYPE.SK_UHF_AX6737) {
			uhfReader.stopRead();
		}
		Intent intent;
		if (uhfTags.isEmpty()) {
			intent = new Intent(CellCtrlLoadData.FILTER_UHF_SCANER_CANCEL);
		} else {
			String[] tags = uhfTags.toArray(new String[0]);
			String[] none = new String[tags.length];
			Arrays.fill(none, "");
			// Only the C72 and the Handheld give the TID when asked; the others always the EPC.
			boolean tid = uhf_read_type == 0 && (uhf_device_type == SK_UHFDEVICE_TYPE.SK_UHF_C72
					|| uhf_device_type == SK_UHFDEVICE_TYPE.SK_UHF_HANDHELD);
			intent = new Intent(CellCtrlLoadData.FILTER_UHF_SCANER_RESULT);
			intent.putExtra(CellCtrlLoadData.RESULT_EPC_STRINGLIST, tid ? none : tags);
			intent.putExtra(CellCtrlLoadData.RESULT_TID_STRINGLIST, tid ? tags : none);
		}
		uhfTags.clear();
		intent.setPackage(uhfContext.getPackageName());
		uhfContext.sendBroadcast(intent);
	}
}
