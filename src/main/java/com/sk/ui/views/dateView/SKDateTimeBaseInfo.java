package com.sk.ui.views.dateView;

/**
 * Date settings of a date control as the engine describes them (CommonTool reads them from the
 * control record). type says how the default date is found (see TimeUtil): 0 a fixed date, other
 * values move today by year, month or day. The basic hour, minute and second are the time of a
 * fixed date. formatType is the display format of SKTimeView. Month is 1 to 12.
 */
public class SKDateTimeBaseInfo {
    private int type;
    private int formatType;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;
    private int basichour;
    private int basicmin;
    private int basicsec;
    private boolean useDefHMS;
    /** true: the control starts empty instead of showing a default date. */
    private boolean showDefNull;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getBasichour() {
        return basichour;
    }

    public void setBasichour(int basichour) {
        this.basichour = basichour;
    }

    public int getBasicmin() {
        return basicmin;
    }

    public void setBasicmin(int basicmin) {
        this.basicmin = basicmin;
    }

    public int getBasicsec() {
        return basicsec;
    }

    public void setBasicsec(int basicsec) {
        this.basicsec = basicsec;
    }

    public void setUseDefHMS(boolean useDefHMS) {
        this.useDefHMS = useDefHMS;
    }

    public boolean isShowDefNull() {
        return showDefNull;
    }

    public void setShowDefNull(boolean showDefNull) {
        this.showDefNull = showDefNull;
    }
}
