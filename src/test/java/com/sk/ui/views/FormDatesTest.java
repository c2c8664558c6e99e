package com.sk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date controls of the Dates form (1203): the date range with its calendar popup and the
 * defaults that the dates take from their design (TimeUtil); the clocks of the Clock form (1204).
 */
@RunWith(RobolectricTestRunner.class)
public class FormDatesTest {

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	// The period shows the engine's range; a tap opens the calendar on this month, where one day
	// tapped is shown on confirm, and two days tapped are shown as the range between them; the
	// engine gets what is shown.
	@Test
	public void periodPicksADayOrARangeInTheCalendar() {
		Activity form = EngineLogin.openForm(1203);
		View period = form.findViewById(120302);
		assertEquals(Arrays.asList("2024-05-01~2024-05-07"), EngineLogin.texts(period));
		String month = LocalDate.now().toString().substring(0, 8);

		pick(period, "15");
		assertEquals(Arrays.asList(month + "15"), EngineLogin.texts(period));
		assertEquals(month + "15", SKControl.GetCtrlText(120302));

		Dialog dialog = pick(period, "12", "9");
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(month + "09~" + month + "12"), EngineLogin.texts(period));
		assertEquals(month + "09~" + month + "12", SKControl.GetCtrlText(120302));
	}

	// A day tapped after a range in the same calendar starts over: only that day is shown, not
	// the old end of the range.
	@Test
	public void periodDayAfterARangeDropsTheOldEnd() {
		Activity form = EngineLogin.openForm(1203);
		View period = form.findViewById(120302);
		String month = LocalDate.now().toString().substring(0, 8);

		pick(period, "9", "12", "15");
		assertEquals(Arrays.asList(month + "15"), EngineLogin.texts(period));
		assertEquals(month + "15", SKControl.GetCtrlText(120302));
	}

	// Cancel leaves the period as it was.
	@Test
	public void periodCancelKeepsTheValue() {
		Activity form = EngineLogin.openForm(1203);
		View period = form.findViewById(120302);
		period.findViewById(R.id.doubledate_textview).performClick();
		EngineLogin.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EngineLogin.find(dialog.findViewById(R.id.calendarView), "15").performClick();
		dialog.findViewById(R.id.tv_doubledate_cancel).performClick();
		EngineLogin.settle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("2024-05-01~2024-05-07"), EngineLogin.texts(period));
		assertEquals("2024-05-01~2024-05-07", SKControl.GetCtrlText(120302));
	}

	// The clock shows the date and time (display mode 2) or the time only (mode 1), and goes on
	// showing the time as it passes.
	@Test
	public void clockShowsTheTime() throws InterruptedException {
		Activity form = EngineLogin.openForm(1204);
		View clock = form.findViewById(120402);
		Thread.sleep(1300);
		EngineLogin.settle();
		String shown = EngineLogin.texts(clock).get(0);
		assertTrue(shown, shown.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		String time = EngineLogin.texts(form.findViewById(120404)).get(0);
		assertTrue(time, time.matches("\\d{2}:\\d{2}:\\d{2}"));
		Thread.sleep(1100);
		EngineLogin.settle();
		assertFalse(shown.equals(EngineLogin.texts(clock).get(0)));
	}

	// A closed form's clocks stop: their timer threads end.
	@Test
	public void clockStopsWhenItsFormCloses() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		EngineLogin.openForm(1204);
		List<Thread> clocks = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
				clocks.add(thread);
			}
		}
		assertEquals(2, clocks.size());
		EngineLogin.closeForms();
		for (Thread clock : clocks) {
			clock.join(2000);
			assertFalse(clock.getName(), clock.isAlive());
		}
	}

	// A date with no value takes its design's default: a number of days back, the end of this
	// month, or nothing; the engine gets the date as shown.
	@Test
	public void datesTakeTheirDesignDefaults() {
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DAY_OF_YEAR, -7);
		Calendar monthEnd = Calendar.getInstance();
		monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		Activity form = EngineLogin.openForm(1203);
		assertEquals(Arrays.asList(day.format(weekAgo.getTime())), EngineLogin.texts(form.findViewById(120306)));
		assertEquals(Arrays.asList(day.format(monthEnd.getTime())), EngineLogin.texts(form.findViewById(120308)));
		assertEquals(Arrays.asList(""), EngineLogin.texts(form.findViewById(120310)));
		assertEquals(day.format(weekAgo.getTime()), SKControl.GetCtrlText(120306));
		assertEquals("", SKControl.GetCtrlText(120310));
	}

	/** Opens the period's calendar, taps those days of the month on show and confirms. */
	private static Dialog pick(View period, String... days) {
		period.findViewById(R.id.doubledate_textview).performClick();
		EngineLogin.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String day : days) {
			EngineLogin.find(dialog.findViewById(R.id.calendarView), day).performClick();
		}
		dialog.findViewById(R.id.tv_doubledate_confirm).performClick();
		EngineLogin.settle();
		return dialog;
	}
}
