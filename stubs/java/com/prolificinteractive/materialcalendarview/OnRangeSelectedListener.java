// Stand-in for material-calendarview 2.x's OnRangeSelectedListener: told of the days of a range,
// the first to the last in order.
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnRangeSelectedListener {

	void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates);
}
