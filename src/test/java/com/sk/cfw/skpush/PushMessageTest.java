/*
 * Delivers messages through each push entry: the OPushMessageService start intent, the HMS
 * registration and receive broadcasts, and MPush.onReceivePush. It then checks where each lands,
 * such as the main screen popup, a started CellCtrlGroup, a module-grid hint, the saved channel
 * id, the log, or a status-bar notification. After each delivery the main looper is idled, so
 * posted work runs before the asserts.
 */
package com.sk.cfw.skpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.cynodex.SKCynoDex;
import com.huawei.hms.support.api.push.PushMsgReceiver;
import com.sk.cfw.skpush.huaweiPush.ChenkHmsMessageService;
import com.sk.cfw.skpush.mpush.MPush;
import com.sk.cfw.skpush.mpush.mPushUtil;
import com.sk.cfw.skpush.opush.OPushMessageService;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.ui.activitys.phone.MainActivity_Phone;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message from each push entry: what the push system delivers to the entry, and where it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// isInitPush is static and the HMS test sets it, so it is reset to keep tests independent.
		SKPushUtil.isInitPush = false;
	}

	private static void idle() {
		// Runs everything queued on Robolectric's paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// OPPO: a type 0 message is shown in the message popup of the main screen.
	@Test
	public void opushMessageShowsThePopupOnTheMainScreen() {
		// The popup needs the main screen to be up when the message arrives.
		MainScreen.start();
		Intent intent = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE")
				.putExtra("content", "{\"type\":0,\"content\":\"Meeting at 3\",\"msgid\":7}");
		// Passes flags 0 and startId 1 to onStartCommand.
		Robolectric.buildService(OPushMessageService.class, intent).create().startCommand(0, 1);
		idle();

		// popupTexts joins visible texts with '|', and the full text is the failure message.
		assertTrue(MainScreen.popupTexts(), MainScreen.popupTexts().contains("消息|Meeting at 3|"));
	}

	// OPPO: a type 1 message opens its cell on the main screen and the engine counts its
	// notification read; one only recorded (RecordNotifyMessage) marks the cell in the module grid.
	@Test
	public void opushCellMessageOpensItsCellOrSetsItsBadge() throws Exception {
		MainActivity_Phone main = MainScreen.start();
		// Cell 101 starts with two notifications held by the engine.
		assertEquals(2, SKCynoDex.GetNotiMsg(101).size());
		Intent intent = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE")
				.putExtra("content", "{\"type\":1,\"content\":\"101\",\"msgid\":501}");
		Robolectric.buildService(OPushMessageService.class, intent).create().startCommand(0, 1);
		idle();

		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CellCtrlGroup.class.getName(), opened.getComponent().getClassName());
		assertEquals(101, opened.getIntExtra("id", 0));
		// Opening the cell dropped the count from 2 to 1.
		assertEquals(1, SKCynoDex.GetNotiMsg(101).size());

		GridView sales = main.findViewById(R.id.grid_detail_cell_ctl);
		View hint = sales.getChildAt(0).findViewById(R.id.module_list_tab_buttonhint);
		// No hint is shown before a message is only recorded.
		assertEquals(View.GONE, hint.getVisibility());
		// Unlike the service path, recording opens nothing; it shows the hint and leaves 0
		// messages for cell 101.
		SKPushUtil.RecordNotifyMessage(ctx, new JSONObject("{\"type\":1,\"content\":\"101\",\"msgid\":502}"));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(View.VISIBLE, sales.getChildAt(0).findViewById(R.id.module_list_tab_buttonhint).getVisibility());
		assertEquals(0, SKCynoDex.GetNotiMsg(101).size());
	}

	// Huawei: the token and a pass-through message reach ChenkHmsMessageService through
	// HmsPushMsgReceiver; the token becomes the channel id, the message is only logged.
	@Test
	public void hmsTokenAndMessageArriveThroughTheReceiver() {
		// setPackage makes the broadcast explicit, so it reaches this app's receiver.
		ctx.sendBroadcast(new Intent(PushMsgReceiver.ACTION_REGISTRATION).setPackage(ctx.getPackageName())
				.putExtra("device_token", "hms-token-1"));
		idle();
		// The receiver only starts ChenkHmsMessageService, and Robolectric records that start
		// without running it.
		runStartedHmsService();
		assertEquals("hms-token-1", ShareManager.getChannelID(ctx));
		assertTrue(SKPushUtil.isInitPush);

		ctx.sendBroadcast(new Intent(PushMsgReceiver.ACTION_RECEIVE).setPackage(ctx.getPackageName())
				.putExtra("data", "{\"type\":0,\"content\":\"hi\"}").putExtra("messageId", "m1"));
		idle();
		runStartedHmsService();
		// Passes when any one log line of the tag holds both the data and the message id.
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChenkHmsMessageService")) {
			logged |= item.msg.contains("getData: {\"type\":0,\"content\":\"hi\"}")
					&& item.msg.contains("getMessageId: m1");
		}
		assertTrue(logged);
	}

	private void runStartedHmsService() {
		// Pops the next recorded service start; with none, getComponent throws.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChenkHmsMessageService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ChenkHmsMessageService.class, started).create().startCommand(0, 1);
	}

	// mPush: started by mPushUtil, a pushed message is shown in the status bar by MyReceiver;
	// its tap removes it again.
	@Test
	public void mpushMessageIsNotifiedAndItsTapCleansIt() throws Exception {
		// A fixed ANDROID_ID, because the bind toast shows it.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		mPushUtil util = new mPushUtil();
		util.initmPush(ctx);
		// initmPush comes before initPush.
		util.initPush(ctx);
		idle();
		assertEquals("绑定用户:a1b2c3d4成功", ShadowToast.getTextOfLatestToast());

		// The outer JSON's content is itself escaped JSON holding title, content, nid and extras.
		String message = "{\"content\":\"{\\\"title\\\":\\\"Leave\\\",\\\"content\\\":\\\"Approved\\\","
				+ "\\\"nid\\\":5,\\\"extras\\\":{\\\"cell\\\":42}}\"}";
		MPush.I.onReceivePush(null, message.getBytes("UTF-8"), 11);
		idle();
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message's nid of 5 becomes the notification id.
		Notification notification = shadowOf(manager).getNotification(5);
		assertEquals("Leave", shadowOf(notification).getContentTitle());
		assertEquals("Approved", shadowOf(notification).getContentText());

		// Sending the content intent stands in for a tap.
		notification.contentIntent.send();
		idle();
		// Size 0 means the tapped notification was cancelled.
		assertEquals(0, shadowOf(manager).size());
		assertEquals("通知被点击了， extras={\"cell\":42}", ShadowToast.getTextOfLatestToast());
	}
}
