/*
 * Builds a default date-time string from base info. It returns "" when the show-default-null flag
 * is set. Otherwise it starts from the current time, changes it according to the type code, and
 * formats the result as yyyy-MM-dd HH:mm:ss. Only type 0 sets the time of day; the other types
 * keep the current clock time. Type codes without a case, such as 8 or 11, leave the current time
 * unchanged.
 */
package com.sk.ui.views.dateView;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String GetDateTimeStringByBaseInfo(SKDateTimeBaseInfo BaseInfo) {
        if (BaseInfo.isShowDefNull()) {
            return "";
        }

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        switch (BaseInfo.getType()) {
            case 0:
                // Year, month and day are applied only when greater than 0; otherwise today's
                // value is kept. The month is 1-based, so it is converted for Calendar.
                if (BaseInfo.getYear() > 0)
                    calendar.set(Calendar.YEAR, BaseInfo.getYear());
                if (BaseInfo.getMonth() > 0)
                    calendar.set(Calendar.MONTH, BaseInfo.getMonth() - 1);
                if (BaseInfo.getDay() > 0)
                    calendar.set(Calendar.DAY_OF_MONTH, BaseInfo.getDay());
                // The time fields are set unconditionally. Calendar is lenient by default, so
                // out-of-range values roll over, for example hour 25 becomes 01:00 on the next
                // day.
                calendar.set(Calendar.HOUR_OF_DAY, BaseInfo.getBasichour());
                calendar.set(Calendar.MINUTE, BaseInfo.getBasicmin());
                calendar.set(Calendar.SECOND, BaseInfo.getBasicsec());
                date = calendar.getTime();
                break;
            case 1://0-7
                // Subtracts days across month and year boundaries, for example 7 days before the
                // 3rd of a month lands on a day of the month before.
                calendar.add(Calendar.DAY_OF_YEAR, -BaseInfo.getDay());
                date = calendar.getTime();
                break;
            case 2:// +0--7
                calendar.add(Calendar.DAY_OF_YEAR, BaseInfo.getDay());
                date = calendar.getTime();
                break;
            case 3:
                // Sets the day of the current month. With lenient rollover, 31 in a 30-day month
                // becomes the 1st of the next month.
                calendar.set(Calendar.DAY_OF_MONTH, BaseInfo.getDay());
                date = calendar.getTime();
                break;
            case 4:
                // Adding months clamps the day to the target month's length, so January 31 plus
                // one month gives the last day of February.
                calendar.add(Calendar.MONTH, BaseInfo.getMonth());
                date = calendar.getTime();
                break;
            case 5:
                calendar.add(Calendar.MONTH, -BaseInfo.getMonth());
                date = calendar.getTime();
                break;
            case 6:
                calendar.add(Calendar.YEAR, BaseInfo.getYear());
                date = calendar.getTime();
                break;
            case 7:
                calendar.add(Calendar.YEAR, -BaseInfo.getYear());
                date = calendar.getTime();
                break;
            case 9:
                // Sets the first day of the current year.
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                date = calendar.getTime();
                break;
            case 10:
                // Moves to next year's first day, then steps back one day to reach December 31 of
                // this year.
                calendar.add(Calendar.YEAR, 1);
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = calendar.getTime();
                break;
            case 12:
                // The day is set to 1 before adding the month so the add does not clamp. Example:
                // January 31 becomes January 1, then February 1, then January 31.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = calendar.getTime();
                break;
            default:
                break;
        }


        // The US locale keeps the digits ASCII whatever the device locale is.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        String strTime = simpleDateFormat.format(date);
        return strTime;
    }

}
