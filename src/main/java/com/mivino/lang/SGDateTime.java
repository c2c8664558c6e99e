/*
 * Wraps a java.util.Date and converts it to and from two ints: a day number, where BASE1970 stands
 * for 1970-01-01, and a time of day in tenths of a millisecond since local midnight. The local
 * offset is added before splitting the instant into days and time, and subtracted when the two
 * ints are turned back into an instant. Static getters read fields of the current clock instead of
 * the wrapped instant. serializeTo writes the day then the time, and serializeFrom reads them in
 * that order and rebuilds the instant through setDateTime.
 */
package com.mivino.lang;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间类型
 */
public class SGDateTime implements SGStreamObject {

	// 公元1970年的基准天数,在到1970年1月1日前的天数是通过1970年1月1日作为基准天数来计算的，
	// 在1970年1月1日以后的天数就通过此天数+公元1970年的基准天数来求得。
	private static final int BASE1970 = 719528;
	// 获取当前时区
	private static final long TIMEZONE = TimeZone.getDefault().getRawOffset();

	public static final String getNowDate() {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}

	public static final String getNowTime() {

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(new Date());
	}

	public static final String getNowDateTime() {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	public static final short getYearS() {
		return (short) Calendar.getInstance().get(Calendar.YEAR);
	}

	public static final short getMonthS() {
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		return (short) (Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static final short getDayOfWeekS() {
		// Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and the value is returned
		// without change.
		return (short) Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public static final short getDayOfMonthS() {
		return (short) Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static final short getHourOfDayS() {
		return (short) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static final short getMinuteS() {
		return (short) Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static final short getSecondS() {
		return (short) Calendar.getInstance().get(Calendar.SECOND);
	}

	public static final short getMilliSecondS() {
		return (short) Calendar.getInstance().get(Calendar.MILLISECOND);
	}

	// 毫秒
	protected final Date dateTime;

	public SGDateTime() {
		dateTime = new Date();
	}

	public SGDateTime(long dt) {
		dateTime = new Date(dt);
	}

	public SGDateTime(int date, int time) {
		// time/10 turns tenths of a millisecond into milliseconds; e.g. date BASE1970+1 and time
		// 36000000 give 86400000 + 3600000 - TIMEZONE, which is 01:00 local time on 1970-01-02.
		long dt = (long) (date - BASE1970) * (long) 86400000 + (long) (time / 10) - TIMEZONE;
		dateTime = new Date(dt);
	}

	public SGDateTime(String dtString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// SimpleDateFormat.parse with a ParsePosition returns null rather than throwing when the
		// text does not match the pattern, and that null is stored as dateTime.
		dateTime = formatter.parse(dtString, pos);
	}

	public void setDate(int date) {
		// getTime() reads the current time of day before setTime replaces the instant, so the old
		// time is kept and only the day changes.
		long dt = (long) (date - BASE1970) * (long) 86400000 + (long) (getTime() / 10) - TIMEZONE;
		dateTime.setTime(dt);
	}

	public void setTime(int time) {
		// getDate() reads the current day first, so only the time of day is replaced.
		long dt = (long) (getDate() - BASE1970) * (long) 86400000 + (long) (time / 10) - TIMEZONE;
		dateTime.setTime(dt);
	}

	public void setDateTime(int date, int time) {
		long dt = (long) (date - BASE1970) * (long) 86400000 + (long) (time / 10) - TIMEZONE;
		dateTime.setTime(dt);
	}

	public String toString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(dateTime);
		return dateString;
	}

	public short getYear() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.YEAR);
	}

	public short getMonth() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) (calTime.get(Calendar.MONTH) + 1);
	}

	public short getDayOfWeek() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.DAY_OF_WEEK);
	}

	public short getDayOfMonth() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.DAY_OF_MONTH);
	}

	public short getHourOfDay() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.HOUR_OF_DAY);
	}

	public short getMinute() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.MINUTE);
	}

	public short getSecond() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.SECOND);
	}

	public short getMilliSecond() {
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(dateTime);
		return (short) calTime.get(Calendar.MILLISECOND);
	}

	public int getDate() {

		// The local offset is added before dividing by the milliseconds in a day, so the day
		// boundary falls at local midnight rather than at UTC midnight.
		return (int) ((dateTime.getTime() + TIMEZONE) / (24 * 60 * 60 * 1000)) + BASE1970;

	}

	public int getTime() {

		// One day's worth of seconds is added before the modulo, which keeps the remainder
		// non-negative when the local instant lies up to one day before the epoch.
		int ret = (int) ((dateTime.getTime() + TIMEZONE) / 1000 + 1 * 24 * 60 * 60);
		ret %= (24 * 60 * 60);
		// Seconds are scaled by 10000 to reach the same tenth-of-a-millisecond unit the
		// constructor divides by 10; sub-second precision is dropped, and the largest result,
		// 86399*10000, still fits in an int.
		ret *= 10000;
		return ret;

	}

	public long getMilliSecondTime() {

		return dateTime.getTime();

	}

	public void serializeFrom(SGByteStream is) {
		// Reads the day and then the time, the same order serializeTo writes them.
		int d = is.readInt();
		int t = is.readInt();
		setDateTime(d, t);
	}

	public void serializeTo(SGByteStream os) {
		os.writeInt(getDate());
		os.writeInt(getTime());
	}
}
