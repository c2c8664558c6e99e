// Stand-in for material-calendarview 2.x's MaterialCalendarView (the registry serves only 1.4.3,
// whose days are java.util.Date and whose layouts set no selection mode): the month's title with
// arrows to the month before and after, the days of the week, and the month's days to tap. A tap
// selects a day (a second tap on it clears it); with app:mcv_selectionMode="range" a tap on
// another day then selects the days from the one to the other, and the tap after starts anew.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

	// the values of mcv_selectionMode (attrs.xml)
	private static final int SELECTION_MODE_SINGLE = 1;
	/**
	 * The library's modes 0 and 2 (none and multiple) behave here as single, since onDayTapped
	 * tells only range apart.
	 */
	private static final int SELECTION_MODE_RANGE = 3;
	private static final int SELECTED_COLOR = 0xFF3F8EE8;

	private final int selectionMode;
	private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
	private final TextView title;
	private final List<TextView> weekDays = new ArrayList<TextView>();
	private final List<CheckedTextView> days = new ArrayList<CheckedTextView>();
	private final List<CalendarDay> selected = new ArrayList<CalendarDay>();
	private LocalDate month = LocalDate.now().withDayOfMonth(1);
	private OnDateSelectedListener dateListener;
	private OnRangeSelectedListener rangeListener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only mcv_selectionMode is read here, while the library also reads its other mcv_
		// attributes, such as the header, week day and date text appearances.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialCalendarView);
		selectionMode = a.getInt(R.styleable.MaterialCalendarView_mcv_selectionMode, SELECTION_MODE_SINGLE);
		a.recycle();
		setOrientation(VERTICAL);

		LinearLayout header = row(48);
		// Months change only through these arrows in this stub, whereas the library's calendar
		// also moves by a swipe, as it holds its months in a pager.
		header.addView(cell("<", new OnClickListener() {
			@Override
			public void onClick(View v) {
				month = month.minusMonths(1);
				showMonth();
			}
		}));
		title = cell("", null);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
		header.addView(cell(">", new OnClickListener() {
			@Override
			public void onClick(View v) {
				month = month.plusMonths(1);
				showMonth();
			}
		}));
		addView(header);

		LinearLayout names = row(32);
		for (int i = 0; i < 7; i++) {
			TextView name = cell(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()), null);
			name.setTextColor(Color.GRAY);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			weekDays.add(name);
			names.addView(name);
		}
		addView(names);

		OnClickListener tap = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDayTapped((CalendarDay) v.getTag());
			}
		};
		for (int week = 0; week < 6; week++) {
			LinearLayout line = row(40);
			((LayoutParams) line.getLayoutParams()).weight = 1; // the weeks give way when the calendar is held shorter
			for (int i = 0; i < 7; i++) {
				CheckedTextView day = new CheckedTextView(context);
				day.setGravity(Gravity.CENTER);
				day.setMinWidth(dp(40));
				day.setOnClickListener(tap);
				day.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				days.add(day);
				line.addView(day);
			}
			addView(line);
		}
		showMonth();
	}

	public void setOnDateChangedListener(OnDateSelectedListener listener) {
		dateListener = listener;
	}

	public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
		rangeListener = listener;
	}

	public void setHeaderTextAppearance(int resourceId) {
		title.setTextAppearance(getContext(), resourceId);
	}

	public void setWeekDayTextAppearance(int resourceId) {
		for (TextView name : weekDays)
			name.setTextAppearance(getContext(), resourceId);
	}

	public void setDateTextAppearance(int resourceId) {
		for (TextView day : days)
			day.setTextAppearance(getContext(), resourceId);
		showMonth();
	}

	private void onDayTapped(CalendarDay day) {
		if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && !selected.contains(day)) {
			// the range's second tap: the days between the two, earlier to later
			LocalDate from = selected.get(0).getDate();
			LocalDate to = day.getDate();
			if (to.isBefore(from)) {
				LocalDate first = to;
				to = from;
				from = first;
			}
			selected.clear();
			for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
				selected.add(CalendarDay.from(d));
			showMonth();
			if (rangeListener != null)
				rangeListener.onRangeSelected(this, new ArrayList<CalendarDay>(selected));
			return;
		}
		boolean nowSelected = !(selected.size() == 1 && selected.contains(day));
		selected.clear();
		if (nowSelected)
			selected.add(day);
		showMonth();
		if (dateListener != null)
			dateListener.onDateSelected(this, day, nowSelected);
	}

	/** Lays the month's days out under the days of the week they fall on, selected ones marked. */
	private void showMonth() {
		title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
		int lead = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
		int length = month.lengthOfMonth();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < days.size(); i++) {
			CheckedTextView cell = days.get(i);
			int n = i - lead + 1;
			boolean inMonth = n >= 1 && n <= length;
			CalendarDay day = inMonth ? CalendarDay.from(month.withDayOfMonth(n)) : null;
			boolean on = inMonth && selected.contains(day);
			cell.setTag(day);
			cell.setText(inMonth ? String.valueOf(n) : "");
			cell.setEnabled(inMonth);
			cell.setChecked(on);
			cell.setTextColor(on ? Color.WHITE : Color.BLACK);
			cell.setTypeface(inMonth && day.getDate().equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			cell.setBackground(on ? circle() : null);
			if (i % 7 == 0) // a week with none of the month's days is not shown
				((View) cell.getParent()).setVisibility(n <= length ? VISIBLE : GONE);
		}
	}

	/** A filled circle in the middle of the day's cell. */
	private static Drawable circle() {
		return new Drawable() {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			public void draw(Canvas canvas) {
				paint.setColor(SELECTED_COLOR);
				canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		};
	}

	private LinearLayout row(int heightDp) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(heightDp)));
		return row;
	}

	private TextView cell(String text, OnClickListener listener) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setMinWidth(dp(40));
		cell.setTextColor(Color.BLACK);
		cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		if (listener != null)
			cell.setOnClickListener(listener);
		return cell;
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}
}
