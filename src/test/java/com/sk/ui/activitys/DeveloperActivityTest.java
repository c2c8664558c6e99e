/*
 * Runs the settings screen's hidden developer mode and the screens it opens against the app's own
 * Application, whose crash handler becomes the default uncaught-exception handler. Each test goes
 * through developer(), which turns the mode on with seven taps on the version row, then opens one
 * sub-screen via MoreActivityTest.next and checks what it shows and deletes. State is shared
 * through ShareManager's stored flags, the GlobalData singleton's trace lists (filled here by
 * reflection) and the crash logs under SKPathConstants.LogPath.
 */
package com.sk.ui.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CELL_EVENT;
import com.sk.entity.SKTraceItem;
import com.sk.entity.SKTraceRunItem;
import com.sk.manager.ShareManager;
import com.sk.util.SKPathConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static com.sk.ui.activitys.MoreActivityTest.idle;
import static com.sk.ui.activitys.MoreActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer mode and its screens, with the app's own Application (its crash handler is
 * installed when the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

	/**
	 * The application context is where ShareManager keeps the developer flag and crash info, and
	 * the clipboard service comes from it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * The app's crash handler is process-wide; resetting it after each test keeps it from catching
	 * later tests' exceptions.
	 */
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Seven taps on the version in the settings, then the developer options. */
	private DeveloperActivity developer() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		View row = more.findViewById(R.id.rl_developer_option);
		// The row must start hidden, so the seven taps below are what turn the mode on.
		assertEquals(View.GONE, row.getVisibility());
		for (int i = 0; i < 7; i++) {
			more.findViewById(R.id.ll_version).performClick();
			// Lets what each tap posted run before the next tap, so the count of taps reaches
			// seven.
			idle();
		}
		assertEquals(View.VISIBLE, row.getVisibility());
		assertTrue(ShareManager.IsDev(ctx));
		assertEquals(more.getString(R.string.developer_mode_on), ShadowToast.getTextOfLatestToast());
		// Opening the options screen is only possible once the row has become visible.
		row.performClick();
		return next(more, DeveloperActivity.class);
	}

	@Test
	public void sevenTapsAndTheDeveloperSwitch() {
		DeveloperActivity dev = developer();
		View toggle = dev.findViewById(R.id.developer_option_switch);
		// The first tap leaves the mode on and the second turns it off, so the switch's state and
		// ShareManager's flag are checked after each.
		toggle.performClick();
		assertTrue(ShareManager.IsDev(ctx));
		toggle.performClick();
		assertFalse(ShareManager.IsDev(ctx));

		// A fresh settings screen reads the stored flag, so a hidden row shows the off state has
		// been saved.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.rl_developer_option).getVisibility());
	}

	// A crash no code catches is kept by the crash handler and shown, copied and deleted in the
	// crash log.
	@Test
	public void crashLogShowsCopiesAndDeletesTheLastCrash() throws Exception {
		// The exception escapes run() uncaught, so it reaches the default handler the app
		// installed, with the thread's name "worker".
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("the disk is full");
			}
		}, "worker");
		worker.start();
		// The handler runs on the dying thread before it ends, so after join the crash has been
		// written.
		worker.join();
		// (another test's stray thread may have left a crash log of its own in the shared folder)
		int kept = 0;
		// Only crash_ files holding this message are counted; exactly one must match, whatever
		// other crash files exist.
		for (File log : new File(SKPathConstants.LogPath).listFiles((d, name) -> name.startsWith("crash_")))
			if (new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("the disk is full"))
				kept++;
		assertEquals(1, kept);

		DeveloperActivity dev = developer();
		dev.findViewById(R.id.rl_crash_loginfo).performClick();
		CrashLogInfoActivity log = next(dev, CrashLogInfoActivity.class);
		TextView info = (TextView) log.findViewById(R.id.tv_crash_info);
		// startsWith is used because the stack trace follows the first lines.
		assertTrue(info.getText().toString().startsWith("crash信息：\nthread: worker\njava.lang.IllegalStateException: the disk is full"));
		assertEquals("版本号：3114", ((TextView) log.findViewById(R.id.tv_crash_versionCode)).getText().toString());

		// A long press copies the version line together with the crash text.
		info.performLongClick();
		ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getText().toString().contains("版本号:3114\ncrash信息：\nthread: worker"));

		// The title bar's right button deletes the crash: the text keeps only its heading and both
		// stored values become empty strings.
		log.findViewById(com.sk.customize.R.id.title_bar_btn_right).performClick();
		assertEquals("crash信息：", info.getText().toString());
		assertEquals("", ShareManager.getCrashInfo(ctx));
		assertEquals("", ShareManager.getCrashTime(ctx));
	}

	/** The engine reports traces into GlobalData; here they are put there as it would. */
	@SuppressWarnings("unchecked")
	private static <T> void report(String list, T item) throws Exception {
		// The list field is looked up by name and made accessible, so a misspelt name fails with
		// NoSuchFieldException.
		Field f = GlobalData.class.getDeclaredField(list);
		f.setAccessible(true);
		((List<T>) f.get(GlobalData.getInstance())).add(item);
	}

	private static View row(ListView list, int position) {
		// Robolectric builds the list's rows without a layout pass; without this getChildAt
		// returns null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	@Test
	public void runInformationListsAndDeletesTheRunTraces() throws Exception {
		SKTraceRunItem event = new SKTraceRunItem();
		event.setType("Event");
		event.setDescription(SK_CELL_EVENT.CELL_CTRL_EVENT_CLICK);
		event.setCellBUID(12);
		event.setDBCost(5);
		event.setbRet(1);
		report("listRunTrace", event);

		DeveloperActivity dev = developer();
		dev.findViewById(R.id.rl_run_info).performClick();
		RunInfoActivity run = next(dev, RunInfoActivity.class);
		ListView list = (ListView) run.findViewById(R.id.run_trace_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("类型:事件", ((TextView) row.findViewById(R.id.txt_runtrace_item_type)).getText().toString());
		assertEquals("描述:" + SK_CELL_EVENT.GetEventDetailByType(SK_CELL_EVENT.CELL_CTRL_EVENT_CLICK),
				((TextView) row.findViewById(R.id.txt_runtrace_item_description)).getText().toString());
		assertEquals("窗口ID:12", ((TextView) row.findViewById(R.id.txt_runtrace_item_cellbuid)).getText().toString());
		assertEquals("执行结果:true", ((TextView) row.findViewById(R.id.txt_runtrace_item_ret)).getText().toString());

		// Deleting empties both the adapter and GlobalData's list, so the screen and the engine's
		// store agree.
		run.findViewById(com.sk.customize.R.id.title_bar_btn_right).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(GlobalData.getInstance().getRunTraceInfo().isEmpty());
	}

	@Test
	public void tracesListsAndDeletesTheDebugTraces() throws Exception {
		SKTraceItem trace = new SKTraceItem();
		trace.setDebugInfo("LoadContent version 3");
		trace.setTracetimeInfo("2024-05-06 07:08:09");
		report("listTrace", trace);

		DeveloperActivity dev = developer();
		dev.findViewById(R.id.rl_log_info).performClick();
		MoreTraceActivity traces = next(dev, MoreTraceActivity.class);
		ListView list = (ListView) traces.findViewById(R.id.more_trace_list);
		View row = row(list, 0);
		assertEquals("LoadContent version 3", ((TextView) row.findViewById(R.id.txt_trace_item_content)).getText().toString());
		assertEquals("2024-05-06 07:08:09", ((TextView) row.findViewById(R.id.txt_trace_item_time)).getText().toString());

		traces.findViewById(com.sk.customize.R.id.title_bar_btn_right).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(GlobalData.getInstance().getTraceInfo().isEmpty());
	}
}
