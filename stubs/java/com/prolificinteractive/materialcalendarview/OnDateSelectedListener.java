// Stand-in for material-calendarview 2.x's OnDateSelectedListener: told of a day that a tap
// selected or cleared.
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {

	void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
