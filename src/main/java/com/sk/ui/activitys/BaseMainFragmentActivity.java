/*
 * Base for the main screens. On creation it sets up NFC reading, a short beep and a receiver for
 * opened push notifications. An NFC intent arriving through onNewIntent is read, beeped, decoded
 * and stored in SKNFCDataManger, and then the business module is notified. A type 0 push shows a
 * message popup. A type 1 push carries a CellBUID that either opens that module through the
 * subclass's StartCellBUID or only records the message, updating badges and module notices either
 * way.
 */
package com.sk.ui.activitys;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.lxj.xpopup.XPopup;
import com.sk.common.CommonTool;
import com.sk.customize.R;
import com.sk.ui.views.phone.popup.CustomConfrimPopup;
import com.sk.util.LocationToolBaidu;
import com.sk.util.PasswordRijndael;
import com.sk.util.SKLogger;
import com.sk.util.SKNFCDataManger;
import com.sk.util.SKNFCUtil;
import com.sk.util.badge.ShareBadgeUtil;

import java.io.IOException;
import java.util.HashMap;

abstract public class BaseMainFragmentActivity extends SKBaseFragmentActivity {
	protected NfcAdapter nfcAdapter;
	protected PendingIntent pendingIntent;
	private PushNotifyMessageOpenedReceiver pushNotifyMessageOpenedReceiver;
	/**
	 * 声音播放器
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 声音控制
	 */
	private static final float BEEP_VOLUME = 0.10f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initData runs before the receiver is registered; a subclass that overrides it without
		// calling super gets no NFC adapter, pending intent or beep.
		initData();

		pushNotifyMessageOpenedReceiver = new PushNotifyMessageOpenedReceiver();
		IntentFilter pushFilter = new IntentFilter("filter.chenk.push.message.opened");
		// From TIRAMISU on, the receiver is registered as not exported, so only this app's
		// broadcasts reach it. On older versions, senders must hold this package's
		// PUSH_MESSAGE_OPENED permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pushNotifyMessageOpenedReceiver, pushFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pushNotifyMessageOpenedReceiver, pushFilter,
					getPackageName() + ".permission.PUSH_MESSAGE_OPENED", null);
		}
	}

	/**
	 * 打开的 Activity 不同时,需要复写
	 */
	protected void initData() {
		// Null on devices without NFC.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Reopens this same class with SINGLE_TOP, so a running instance gets the intent in
		// onNewIntent. Mutable: the NFC service fills the tag into it (an immutable one comes without).
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		// Prepares the beep here, so the first tag read can play it without any loading delay.
		initBeepSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pushNotifyMessageOpenedReceiver != null) {
			// Pairs with the registerReceiver in onCreate, so the destroyed activity does not keep
			// receiving push broadcasts.
			unregisterReceiver(pushNotifyMessageOpenedReceiver);
		}
		// The location helper is a single instance, so its client is removed whenever any subclass
		// is destroyed.
		LocationToolBaidu.getInstance().removeClient();
		if (mediaPlayer != null) {
			// Frees the player's native resources; setting it to null afterwards turns later
			// playBeepSoundAndVibrate calls into no-ops.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// After this, getIntent returns the new intent rather than the one that first started the
		// activity.
		setIntent(intent);
		SKLogger.d(this, "onNewIntent!" + "type:" + getIntent().getIntExtra("type", -1));
		String nfcData = SKNFCUtil.readFromTag(intent, true);
		// Null or empty tag text ends here, with no beep and nothing stored.
		if (nfcData == null || nfcData.equals("")) {
			return;
		}
		playBeepSoundAndVibrate();
		handleData(nfcData);
	}

	private void initBeepSound() {
		// The player is built only once; later calls keep the existing one.
		if (mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			// Any IOException while loading or preparing leaves mediaPlayer null, which turns off
			// the beep instead of failing onCreate.
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// MediaPlayer allows closing the descriptor as soon as setDataSource returns.
				file.close();
				// Sets both channels to 0.10 of full scale, on top of the music stream volume.
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare is synchronous, so the sound can start as soon as initData returns.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/** NFC 读取成功后播放的声音 */
	public void playBeepSoundAndVibrate() {
		// Does nothing when loading failed or the player has been released; despite the name, only
		// sound is played here, with no vibration.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/** 根据需要处理NFC读取的数据 */
	public void handleData(String result) {
		SKLogger.d(this, "The result is ..." + result);
		String decodeInfo = null;
		if (result != null && result.length() > 0) {
			// Decrypts the tag text with PasswordRijndael under a fixed key, then trims leading
			// and trailing whitespace.
			decodeInfo = PasswordRijndael.decode("YOUR_NFC_DECODE_KEY", result).trim();
			SKLogger.d(this, "The decoded info is: " + decodeInfo);
			// The data is stored and the ready flag raised before the business module is notified,
			// so the notified code finds the new entry already waiting.
			SKNFCDataManger.getInstance().addData(decodeInfo);
			SKNFCDataManger.getInstance().setNewNFCDataReady(true);
			// 向业务模块通知有NFC响应发现
			SKCynoDex.NotifyDeviceEventType(21);
		}
	}

	/**
	 * True only for text that Integer.parseInt accepts, such as "1024". "12a", "" or a value past
	 * int range give false, which keeps the later parseInt calls in onReceive from throwing.
	 */
	private boolean parseContent(String content) {
		try {
			Integer.parseInt(content);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SKLogger.d(this, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the framework's handling, so every subclass passes its results on to
		// CommonTool without overriding this method.
		CommonTool.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Subclasses open the module with this CellBUID; it is called when a type 1 push for a message
	 * not yet recorded is opened.
	 */
	protected abstract boolean StartCellBUID(int nCellBUId);

	private class PushNotifyMessageOpenedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when the extra is missing, so broadcasts without a push type are
			// ignored.
			Integer type = intent.getIntExtra("chenk.push.type", -1);
			if (type == -1) {
				return;
			}
			Bundle bundle = intent.getBundleExtra("chenk.push.bundle");
			if (bundle == null) {
				return;
			}
			String content = bundle.getString("content");
			boolean isrecord = false;
			// A missing key leaves isrecord false, which the type 1 branch treats as not yet
			// recorded, so it opens the module.
			try {
				isrecord = bundle.getBoolean("record");
			} catch (Exception e) {
			}
			// Defaults to -1 when the broadcast carries no message id.
			int msgid = bundle.getInt("msgid", -1);

			// Both push types need non-empty content: the message text for type 0, or the CellBUID
			// digits for type 1.
			if (TextUtils.isEmpty(content)) {
				return;
			}

			if (type == 0) {// 处理短消息
				new XPopup.Builder(BaseMainFragmentActivity.this)
						.asCustom(new CustomConfrimPopup(BaseMainFragmentActivity.this, "消息", content))
						.show();
			} else if (type == 1) {
				// Non-numeric content is dropped before any read or notification state changes.
				if (!parseContent(content)) {
					return;
				}
				int CellBUID = Integer.parseInt(content);
				SKLogger.i(BaseMainFragmentActivity.class,
						"onReceive::msgID==" + msgid + " CellBUID==" + CellBUID);
				// Marks the message read by its id, even when msgid is -1.
				GlobalData.getInstance().setReadPushMessage(msgid);// 是否已读
				if (isrecord == false) {// 显示模块
					// This branch opens the module, then stores a notify entry and sets the module
					// badge with 0. Unlike the recorded branch, it does this even when msgid is
					// -1, which stores the entry under key -1.
					StartCellBUID(Integer.parseInt(content));
					HashMap<String, Object> noti_map = new HashMap<>();
					noti_map.put("nID", msgid);// 点过的消息id
					noti_map.put("bRead", false);
					noti_map.put("dwCellBUId", Integer.parseInt(content));// CellBUID
					GlobalData.getInstance().MsgNotify_Map.put(msgid, noti_map);
					ShareBadgeUtil.setCellBuBadge(getApplicationContext(), content, 0);// 0没有推送数据点到模块
					GlobalData.getInstance().Fresh_Noti_Msg(Integer.parseInt(content));// 刷新模块通知
				} else {
					// Recorded messages with msgid -1 change nothing. Otherwise the same entry is
					// stored, but the module is not opened and the badge call gets 1.
					if (msgid >= 0) {
						HashMap<String, Object> noti_map = new HashMap<>();
						noti_map.put("nID", msgid);// 点过的消息id
						noti_map.put("bRead", false);
						noti_map.put("dwCellBUId", Integer.parseInt(content));// CellBUID
						GlobalData.getInstance().MsgNotify_Map.put(msgid, noti_map);
						ShareBadgeUtil.setCellBuBadge(getApplicationContext(), content, 1);// 1有推送数据点到模块
						GlobalData.getInstance().Fresh_Noti_Msg(Integer.parseInt(content));// 刷新模块通知
					}
				}
			}
		}
	}

}
