// Stand-in for material-calendarview 2.x's CalendarDay (the registry serves only 1.4.3, whose day
// is a java.util.Date): one day of the calendar, read as a threetenbp LocalDate, whose text is
// yyyy-MM-dd.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {

	private final LocalDate date;

	private CalendarDay(LocalDate date) {
		this.date = date;
	}

	static CalendarDay from(LocalDate date) {
		return new CalendarDay(date);
	}

	public LocalDate getDate() {
		return date;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}
}
