/*
 * Displays a date/time value in a text field and lets the user change it through a dialog of up to
 * six wheels: year, month, day, hour, minute and second. `date_format` decides which wheels are
 * shown and which pattern `format_string` holds. Values arriving as text pass through
 * `setDate(String)`, then `FormatDate`, then `getLongStringTime`. These are widened to a
 * 19-character `"yyyy-MM-dd HH:mm:ss"` string, parsed and copied field by field into the shared
 * `BaseInfo`. The result is then trimmed to the active pattern for display. Confirming the dialog
 * writes the wheel values into `BaseInfo` and substitutes them into `format_string`. Every text
 * change is pushed back to `SKControl` through the text watcher. `initWithCellCtrl` must run
 * before `setDate` or `show`, since it supplies `BaseInfo`, `date_format` and `format_string`.
 */
package com.sk.ui.views.dateView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.common.SKTextWatcher;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cell view whose visible state is the text of `time_textview`, while `BaseInfo` keeps the same
 * value as separate numeric fields that seed the picker wheels.
 */
public class SKTimeView extends SKCellView implements ITextChangeListener {
    private RelativeLayout layout;
    private TextView time_textview;
    private ImageView time_button;

    /**
     * Shared with the `CellCtrl` passed to `initWithCellCtrl`, so field updates made here are
     * visible through that control as well.
     */
    private SKDateTimeBaseInfo BaseInfo = null;
    /**
     * Last values confirmed in the dialog, each as the zero-padded string taken from its wheel.
     */
    private String y = "0000";
    private String M = "00";
    private String d = "00";
    private String H = "00";
    private String m = "00";
    private String s = "00";
    /**
     * Format code from `BaseInfo`; codes 1 to 9 select a pattern in `initformat` and the hidden
     * wheels in `setVisibility`, and any other code falls back to the full date and time.
     */
    private int date_format = 1;
    /**
     * Pattern used both for parsing in `FormatDate` and as the template whose tokens are replaced
     * on confirm; `initformat` derives it from `date_format`.
     */
    private String format_string = "yyyy-MM-dd HH:mm:ss";
    /**
     * Set when the dialog opens and cleared by both dialog buttons, so repeated taps while it is
     * showing do not open a second dialog.
     */
    private boolean isClick = false;
    /**
     * Returns true for back-key events with a repeat count of zero, so those events are consumed;
     * together with `setCancelable(false)` the dialog closes only through its two buttons.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Header fields of the dialog that echo the current wheel selection; they are refreshed by
     * `setSelectTime`.
     */
    private TextView tv_time_year, tv_time_month, tv_time_day, tv_time_hour, tv_time_min,
            tv_time_second;
    /**
     * Containers of the wheels; `setVisibility` hides them by format.
     */
    private LinearLayout ll_year, ll_month, ll_day, ll_hour, ll_min, ll_second;
    private WheelView wv_year, wv_month, wv_day, wv_hour, wv_min, wv_second;

    /**
     * Number of rows each wheel shows at once.
     */
    private int WheelSize = 5;
    private int WheelSelectedTextSize = 14;
    private int WheelTextSize = 12;
    private String WheelSelectedTextColor="#0288ce";
    /**
     * Passed to `setExtraText` for every wheel except the year wheel, which uses 70 instead.
     */
    private int WheelSelectedTextMargin = 45;

    public SKTimeView(Context context) {
        super(context);

    }

    /**
     * Copies only the style and frame colour into the inherited fields; the other settings come
     * later from `initWithCellCtrl`.
     */
    public SKTimeView(Context context, CellCtrl cellCtrl) {
        super(context);
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    /**
     * Only `date_format` is taken here; `format_string` changes only when `initformat` runs
     * afterwards.
     */
    public void setBaseInfo(SKDateTimeBaseInfo BaseInfo) {
        date_format = BaseInfo.getFormatType();
        this.BaseInfo = BaseInfo;

    }

    /**
     * The child views are inflated right after the parent's own initialisation.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with `this` as root and attach set to true places the layout inside this view,
        // so the lookups below find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.sk_datetime, this, true);

        layout = (RelativeLayout) view.findViewById(R.id.sk_datetime);
        time_textview = (TextView) view.findViewById(R.id.textview);
        time_button = (ImageView) view.findViewById(R.id.date_imageview);
        time_button.setImageDrawable(
                SKUIUtil.changeDrawableColor(getContext(), R.drawable.arrow_right, R.color.darkgray));
        this.setClickable(true);

    }

    /**
     * Applies text colour, weight, size, border and gravity from the control, then wires the click
     * handling. A size of 0 or less keeps the layout's text size, and a gravity of 0 or less keeps
     * the layout's gravity.
     */
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        SetTextColor(clCtrl.getTextColor());
        time_textview.setTypeface(clCtrl.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD)
                : Typeface.DEFAULT);
        if (clCtrl.getTextSize() > 0) {
            time_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        }
        if (!clCtrl.isHideBorder()) {
            // 设置圆角
            GradientDrawable rectShapeDrawable = new GradientDrawable();
            // 设置矩形
            rectShapeDrawable.setShape(GradientDrawable.RECTANGLE);
            // 设置矩形四个角的弧度(注意：数组中必须是8个float值)
            rectShapeDrawable.setStroke(2, Color.parseColor("#A9A9A9"));
            // A radius of 10 on every corner, combined with the 2-pixel gray stroke set above.
            rectShapeDrawable.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
            layout.setBackgroundDrawable(rectShapeDrawable);
        }
        if (clCtrl.GetGravity() > 0) {
            time_textview.setGravity(clCtrl.GetGravity());
        }
        // Guarantees a non-null `BaseInfo` from here on; when the control has none, a default one
        // is created and stored back so both sides share the same object.
        SKDateTimeBaseInfo BaseInfo = clCtrl.getDateTimeBaseInfo();
        if (BaseInfo == null) {
            BaseInfo = new SKDateTimeBaseInfo();
            clCtrl.setDateTimeBaseInfo(BaseInfo);
        }
        // Must come before `initformat`, which reads the `date_format` set here.
        setBaseInfo(clCtrl.getDateTimeBaseInfo());
        addDateOnclickListener();
        initformat();
    }

    /**
     * The parent receives the colour unchanged; only the inner text view is remapped.
     */
    public void SetTextColor(int nTextClr) {
        super.SetTextColor(nTextClr);
        int cc = nTextClr;
        // On a big screen, pure black text is shown as white; any other colour is kept.
        if (GlobalData.getInstance().isBigScreen() && nTextClr == Color.BLACK)
            cc = Color.WHITE;
        time_textview.setTextColor(cc);
    }

    /**
     * The text and the arrow icon share one listener, so tapping either opens the same dialog.
     */
    private void addDateOnclickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against stacking dialogs; `isClick` is reset only by the cancel and
                // confirm buttons.
                if (!isClick) {
                    isClick = true;
                    show(getContext());
                }
            }
        };
        time_textview.setOnClickListener(listener);
        // Every `setText` on the field, including those from `setDate` and the confirm button,
        // ends up in `TextChanged`.
        time_textview.addTextChangedListener(new SKTextWatcher(this, this));
        time_button.setOnClickListener(listener);
    }

    /**
     * Returns the displayed text, which is already trimmed to the active format and not the
     * 19-character normalised form.
     */
    public String getDate() {
        return time_textview.getText().toString();
    }

    /**
     * Called by the watcher after each text change; it stores the displayed text as the control's
     * value and then recalculates bound values for this control id.
     */
    @Override
    public void TextChanged(View v, Editable newText) {
        SKControl.SetCtrlText(getId(), getDate());
        SKLogger.d(this, "CELL_DATE TextChanged: " + getDate());
        GlobalData.getInstance().CalcBingValue(getId(), -1, false);
    }


    /**
     * Always returns null, for any id.
     */
    @Override
    public View IFindViewById(int id) {
        return null;
    }

    /**
     * Fills the field from one of two sources. When `bDataNotify` is false, a default string is
     * built from `BaseInfo` and stored as both original text and display. When it is true, the
     * control's current text is displayed, or the field is cleared when that text is empty.
     * Whatever was loaded, an `ot` of 10 clears the display afterwards.
     */
    public void LoadDateTimeFromBE(int ot, boolean bDataNotify) {
        String ctrlText = "";
        // Only this branch and the empty-text branch update the original text; a non-empty control
        // text is displayed without changing it.
        if (!bDataNotify) {
            String defValue = TimeUtil.GetDateTimeStringByBaseInfo(BaseInfo);
            SKControl.SetOriText(getId(), defValue);
            setDate(defValue);
        } else {
            // Must not be null, since `isEmpty` is called on it right away.
            ctrlText = SKControl.GetCtrlText(getId());
            if (ctrlText.isEmpty()) {
                SKControl.SetOriText(getId(), "");
                setDate("");
            } else {
                SKLogger.d(this,
                        "LoadDateTimeFromBE:" + getId() + ",ctrlText:" + ctrlText + "，bDataNotify is true");
                setDate(ctrlText);
            }

        }
        // Clearing fires the text watcher, so an empty value is pushed back to the control.
        if (ot == 10) {
            setDate("");
        }
    }

    /**
     * Formats with the current `format_string` and leaves `BaseInfo` untouched, unlike the
     * `String` overload.
     */
    public void setDate(Date date) {
        time_textview.setText(new SimpleDateFormat(format_string).format(date));
    }

    /**
     * Shows a date given as text, normalising it and updating `BaseInfo` on the way; `date` must
     * not be null, because `equals` is called on it.
     */
    public void setDate(String date) {
        String DEFAULT_STR = "";

        SKLogger.d(this, "set the date: " + date);
        // An empty string clears the field without touching `BaseInfo`.
        if (date.equals(DEFAULT_STR)) {
            time_textview.setText(DEFAULT_STR);
        } else {
            // Slashes become dashes so both separators take the same parsing path, for example
            // `"2020/1/5"` becomes `"2020-1-5"`.
            date = date.replace("/", "-");
            String ret = FormatDate(BaseInfo, date, getContext());
            time_textview.setText(ret);
        }

    }

    /**
     * Builds and shows the picker dialog. The wheels start at the time held in `BaseInfo`, or at
     * the current time when its year is 0. Confirming writes the choice back into `BaseInfo` and
     * the text field.
     */
    private void show(Context context) {

        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_time_picker, null);

        // Non-cancelable, so touching outside does not close it; the key listener handles the back
        // key.
        customizeDialog.setCancelable(false);
        customizeDialog.setOnKeyListener(keylistener);

        tv_time_year = (TextView) dialogView.findViewById(R.id.tv_time_year);
        tv_time_month = (TextView) dialogView.findViewById(R.id.tv_time_month);
        tv_time_day = (TextView) dialogView.findViewById(R.id.tv_time_day);
        tv_time_hour = (TextView) dialogView.findViewById(R.id.tv_time_hour);
        tv_time_min = (TextView) dialogView.findViewById(R.id.tv_time_min);
        tv_time_second = (TextView) dialogView.findViewById(R.id.tv_time_second);

        TextView tv_cancle = (TextView) dialogView.findViewById(com.sk.customize.R.id.tv_cancle);
        TextView tv_confirm = (TextView) dialogView.findViewById(com.sk.customize.R.id.tv_confirm);

        int curYear = 0;
        int curMonth;
        int curDay;
        int curHour;
        int curMinute;
        int curSecond;
        // A year of 0 in `BaseInfo` means no date has been set yet; `curYear` starts at 0 only to
        // serve as that comparison value.
        if (BaseInfo.getYear() == curYear) {

            // 当前时间
            Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
            curYear = c.get(Calendar.YEAR);
            curMonth = c.get(Calendar.MONTH) + 1;
            curDay = c.get(Calendar.DATE);
            curHour = c.get(Calendar.HOUR_OF_DAY);
            curMinute = c.get(Calendar.MINUTE);
            curSecond = c.get(Calendar.SECOND);

        } else {
            // 设置的时间
            curYear = BaseInfo.getYear();
            curMonth = BaseInfo.getMonth();
            curDay = BaseInfo.getDay();
            curHour = BaseInfo.getHour();
            curMinute = BaseInfo.getMin();
            curSecond = BaseInfo.getSec();
        }

        // The date wheels are set up first; their selection listener also refreshes the header,
        // and that refresh reads the hour, minute and second wheels.
        initYmdWheel(dialogView, curYear, curMonth, curDay);

        initHmsWheel(dialogView, curHour, curMinute, curSecond);

        // Has to follow both wheel setups, because it hides the `ll_*` containers and header
        // fields those calls look up.
        setVisibility();

        customizeDialog.setView(dialogView);

        // `show()` returns the dialog that the button handlers below dismiss.
        final AlertDialog dialog = customizeDialog.show();

        // 手机宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();// 手机宽度
        // On tablets the dialog is half the screen width; elsewhere it keeps its default size.
        if (DeviceInfo.isPad()) {
            dialog.getWindow().setLayout(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Cancel closes without touching `BaseInfo` or the text, and re-enables opening the
        // dialog.
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isClick = false;

            }
        });
        // Confirm takes the selection of all six wheels, including hidden ones. It stores them as
        // numbers in `BaseInfo` and fills the tokens of `format_string`. With format 8
        // (`"yyyy-MM-dd HH:mm"`) and wheels 2024, 03, 07, 09, 05, 00, the text becomes
        // `"2024-03-07 09:05"`.
        tv_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String sb = format_string;
                // The wheel items are zero-padded, except for the year, so the substituted text
                // keeps two-digit fields.
                y = wv_year.getSelectionItem().toString();
                M = wv_month.getSelectionItem().toString();
                d = wv_day.getSelectionItem().toString();
                H = wv_hour.getSelectionItem().toString();
                m = wv_min.getSelectionItem().toString();
                s = wv_second.getSelectionItem().toString();

                // All six fields are written even when the format shows fewer, so a hidden field
                // takes whatever its wheel held.
                BaseInfo.setYear(Integer.parseInt(y));
                BaseInfo.setMonth(Integer.parseInt(M));
                BaseInfo.setDay(Integer.parseInt(d));
                BaseInfo.setHour(Integer.parseInt(H));
                BaseInfo.setMin(Integer.parseInt(m));
                BaseInfo.setSec(Integer.parseInt(s));
                // The replacements are case-sensitive, so `"MM"` (month) and `"mm"` (minute) do
                // not interfere with each other.
                sb = sb.replace("yyyy", y);
                sb = sb.replace("MM", M);
                sb = sb.replace("dd", d);
                sb = sb.replace("HH", H);
                sb = sb.replace("mm", m);
                sb = sb.replace("ss", s);

                time_textview.setText(sb);
                dialog.dismiss();
                isClick = false;
                // The display is set first, then event 12 is raised for this cell; the `setText`
                // has already pushed the new value through `TextChanged`.
                SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 12);
            }
        });
    }

    /**
     * Builds a fresh style object on each call, so every wheel gets its own instance with the same
     * colours and sizes.
     */
    private WheelView.WheelViewStyle initStyle() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor(WheelSelectedTextColor);
        style.textColor = Color.GRAY;
        style.selectedTextSize = WheelSelectedTextSize;
        style.textSize = WheelTextSize;
        return style;
    }


    /**
     * Used by the day, hour, minute and second wheels; it only refreshes the header text.
     */
    private WheelView.OnWheelItemSelectedListener mOnWheelItemSelectedListener = new WheelView.OnWheelItemSelectedListener() {

        public void onItemSelected(int position, Object o) {

            setSelectTime();

        }
    };
    /**
     * A change of year or month rebuilds the day list, so February and the 30-day months get the
     * right number of days before the header is refreshed.
     */
    private WheelView.OnWheelItemSelectedListener mYearOrMonthOnWheelItemSelectedListener = new WheelView.OnWheelItemSelectedListener() {
        @Override
        public void onItemSelected(int position, Object o) {
            wv_day.setWheelData(createDay(wv_year.getSelectionItem(), wv_month.getSelectionItem()));

            setSelectTime();

        }
    };

    /**
     * Sets up the year, month and day wheels and selects the given values by index. The year is
     * given as a full year, the month and day as 1-based numbers.
     */
    private void initYmdWheel(View dialogView, int Year, int month, int day) {
        // 用 WheelView
        wv_year = (WheelView) dialogView.findViewById(R.id.wv_year);
        wv_month = (WheelView) dialogView.findViewById(R.id.wv_month);
        wv_day = (WheelView) dialogView.findViewById(R.id.wv_day);

        ll_year = (LinearLayout) dialogView.findViewById(R.id.ll_year);
        ll_month = (LinearLayout) dialogView.findViewById(R.id.ll_month);
        ll_day = (LinearLayout) dialogView.findViewById(R.id.ll_day);
        // 监听
        wv_year.setOnWheelItemSelectedListener(mYearOrMonthOnWheelItemSelectedListener);
        wv_month.setOnWheelItemSelectedListener(mYearOrMonthOnWheelItemSelectedListener);
        wv_day.setOnWheelItemSelectedListener(mOnWheelItemSelectedListener);

        // 设置adapter
        wv_year.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_year.setSkin(WheelView.Skin.Holo);
        // The year list runs from 1900 to 2099, so the index is `Year - 1900`; for example 2024
        // selects index 124.
        wv_year.setWheelData(createYear());
        wv_year.setStyle(initStyle());
        // 设置当前选中位置
        wv_year.setSelection(Year - 1900);
        // 设置显示数量
        wv_year.setWheelSize(WheelSize);
        wv_year.setExtraText("年", Color.parseColor(WheelSelectedTextColor), 30, 70);

        wv_month.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_month.setSkin(WheelView.Skin.Holo);
        wv_month.setWheelData(createMonth());
        wv_month.setStyle(initStyle());
        // Months are listed from `"01"`, so month 3 maps to index 2.
        wv_month.setSelection(month - 1);
        wv_month.setWheelSize(WheelSize);
        wv_month.setExtraText("月", Color.parseColor(WheelSelectedTextColor), 30, WheelSelectedTextMargin);

        wv_day.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_day.setSkin(WheelView.Skin.Holo);
        // The day list depends on the year and month already selected above, which is why it is
        // built after those selections.
        wv_day.setWheelData(createDay(wv_year.getSelectionItem(), wv_month.getSelectionItem()));
        wv_day.setStyle(initStyle());
        // Day 1 is index 0; the day list is sized for the selected month.
        wv_day.setSelection(day - 1);
        wv_day.setWheelSize(WheelSize);
        wv_day.setExtraText("日", Color.parseColor(WheelSelectedTextColor), 30, WheelSelectedTextMargin);
    }

    /**
     * Returns 200 year strings, 1900 to 2099; the upper bound of the loop is exclusive.
     */
    private ArrayList<String> createYear() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1900; i < 2100; i++) {
            // The `"#"` pattern prints the plain integer without grouping separators, for example
            // `"1900"`.
            DecimalFormat df = new DecimalFormat("#"); // 将format转换成字符串
            String strings = df.format(i);

            list.add("" + strings);
        }
        return list;
    }

    /**
     * Returns `"01"` to `"12"`; the padding keeps the confirm text in two-digit form, and
     * `Integer.parseInt` still reads the values.
     */
    private ArrayList<String> createMonth() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }

    /**
     * Builds the day list for a year and month given as wheel items. Both are read with
     * `Integer.parseInt` on their text, so they must be numeric.
     */
    private ArrayList<String> createDay(Object selectYear, Object selectMonth) {

        ArrayList<String> list = new ArrayList<>();
        int year = Integer.parseInt(selectYear.toString());
        int month = Integer.parseInt(selectMonth.toString());
        // Months outside the 31-day set and February fall into the 30-day branch, which covers 4,
        // 6, 9 and 11.
        int max = 31;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                || month == 12) {
            max = 31;
        } else if (month == 2) {
            // February gets 29 days in a Gregorian leap year.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                max = 29;
            } else {
                max = 28;
            }
        } else {
            max = 30;
        }
        for (int i = 1; i <= max; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }

    /**
     * Sets up the hour, minute and second wheels; their lists start at 0, so each value doubles as
     * its selection index.
     */
    private void initHmsWheel(View dialogView, int hour, int min, int second) {
        // 用 WheelView
        wv_hour = (WheelView) dialogView.findViewById(R.id.wv_hour);
        wv_min = (WheelView) dialogView.findViewById(R.id.wv_min);
        wv_second = (WheelView) dialogView.findViewById(R.id.wv_second);

        ll_hour = (LinearLayout) dialogView.findViewById(R.id.ll_hour);
        ll_min = (LinearLayout) dialogView.findViewById(R.id.ll_min);
        ll_second = (LinearLayout) dialogView.findViewById(R.id.ll_second);
        // 监听
        wv_hour.setOnWheelItemSelectedListener(mOnWheelItemSelectedListener);
        wv_min.setOnWheelItemSelectedListener(mOnWheelItemSelectedListener);
        wv_second.setOnWheelItemSelectedListener(mOnWheelItemSelectedListener);

        // 设置adapter
        wv_hour.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_hour.setSkin(WheelView.Skin.Holo);
        // Hours run from `"00"` to `"23"`.
        wv_hour.setWheelData(createHours());
        wv_hour.setStyle(initStyle());
        // 设置当前选中位置
        wv_hour.setSelection(hour);
        // 设置显示数量
        wv_hour.setWheelSize(WheelSize);
        wv_hour.setExtraText("时", Color.parseColor(WheelSelectedTextColor), 30, WheelSelectedTextMargin);

        wv_min.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_min.setSkin(WheelView.Skin.Holo);
        wv_min.setWheelData(createMinutes());
        wv_min.setStyle(initStyle());
        wv_min.setSelection(min);
        wv_min.setWheelSize(WheelSize);
        wv_min.setExtraText("分", Color.parseColor(WheelSelectedTextColor), 30, WheelSelectedTextMargin);

        wv_second.setWheelAdapter(new MyWheelAdapter(getContext()));
        wv_second.setSkin(WheelView.Skin.Holo);
        // Seconds reuse the minute list, 0 to 59.
        wv_second.setWheelData(createMinutes());
        wv_second.setStyle(initStyle());
        wv_second.setSelection(second);
        wv_second.setWheelSize(WheelSize);
        wv_second.setExtraText("秒", Color.parseColor(WheelSelectedTextColor), 30, WheelSelectedTextMargin);
    }

    private ArrayList<String> createHours() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }

    private ArrayList<String> createMinutes() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }


    /**
     * Controls clickability of the cell and enabled state of the text field; the arrow is removed
     * when disabled. A disabled text view does not deliver clicks, so the dialog cannot be opened
     * from either child.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setClickable(enabled);
        // The null checks allow this to run before `initViews` has inflated the children.
        if (time_button != null) {
            if (!enabled) {
                time_button.setVisibility(View.GONE);
            } else {
                time_button.setVisibility(View.VISIBLE);
            }
        }
        if (time_textview != null) {
            time_textview.setEnabled(enabled ? true : false);
        }
    }

    /**
     * Copies the wheel selection into the header fields, for example `"2024年"`, `"03月"`, `"07日 "`,
     * `"09："`, `"05："`, `"00"`; the colons are full-width characters.
     */
    private void setSelectTime() {
        // Returns early while any of the date wheels has no selection; the time wheels are not
        // checked here.
        if (wv_year.getSelectionItem() == null || wv_month.getSelectionItem() == null
                || wv_day.getSelectionItem() == null) {
            return;
        }
        String YearString = wv_year.getSelectionItem().toString() + "年";
        String MonthString = wv_month.getSelectionItem().toString() + "月";
        String DayString = wv_day.getSelectionItem().toString() + "日 ";
        String HourString = wv_hour.getSelectionItem().toString() + "：";
        String MinString = wv_min.getSelectionItem().toString() + "：";
        String secondString = wv_second.getSelectionItem().toString();

        tv_time_year.setText(YearString);
        tv_time_month.setText(MonthString);
        tv_time_day.setText(DayString);
        tv_time_hour.setText(HourString);
        tv_time_min.setText(MinString);
        tv_time_second.setText(secondString);

    }

    /**
     * Hides the wheels and header fields that the current format does not show. Formats 2 and 6
     * hide the same parts, and code 1 or any unknown code shows all six.
     */
    private void setVisibility() {
        switch (date_format) {
            case 1:
                break;
            case 2:
                ll_hour.setVisibility(View.GONE);
                ll_min.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_hour.setVisibility(View.GONE);
                tv_time_min.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;
            case 3:
                ll_year.setVisibility(View.GONE);
                ll_month.setVisibility(View.GONE);
                ll_day.setVisibility(View.GONE);
                tv_time_year.setVisibility(View.GONE);
                tv_time_month.setVisibility(View.GONE);
                tv_time_day.setVisibility(View.GONE);
                break;
            case 4:
                ll_month.setVisibility(View.GONE);
                ll_day.setVisibility(View.GONE);
                ll_hour.setVisibility(View.GONE);
                ll_min.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_month.setVisibility(View.GONE);
                tv_time_day.setVisibility(View.GONE);
                tv_time_hour.setVisibility(View.GONE);
                tv_time_min.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;
            case 5:
                ll_day.setVisibility(View.GONE);
                ll_hour.setVisibility(View.GONE);
                ll_min.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_day.setVisibility(View.GONE);
                tv_time_hour.setVisibility(View.GONE);
                tv_time_min.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;
            case 6:
                ll_hour.setVisibility(View.GONE);
                ll_min.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_hour.setVisibility(View.GONE);
                tv_time_min.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;
            case 7:
                ll_min.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_min.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;
            case 8:

                ll_second.setVisibility(View.GONE);

                tv_time_second.setVisibility(View.GONE);
                break;
            // Format 9 keeps only the hour and minute; the second wheel is hidden along with the
            // date part.
            case 9:

                ll_year.setVisibility(View.GONE);
                ll_month.setVisibility(View.GONE);
                ll_day.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
                tv_time_year.setVisibility(View.GONE);
                tv_time_month.setVisibility(View.GONE);
                tv_time_day.setVisibility(View.GONE);
                tv_time_second.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Maps `date_format` to its pattern; codes 2 and 6 share `"yyyy-MM-dd"`, and an unknown code
     * gets the full date and time.
     */
    private void initformat() {
        switch (date_format) {
            case 1:

                format_string = "yyyy-MM-dd HH:mm:ss";
                break;
            case 2:
                format_string = "yyyy-MM-dd";
                break;
            case 3:

                format_string = "HH:mm:ss";
                break;
            case 4:
                format_string = "yyyy";
                break;
            case 5:
                format_string = "yyyy-MM";
                break;
            case 6:
                format_string = "yyyy-MM-dd";
                break;
            case 7:
                format_string = "yyyy-MM-dd HH";
                break;
            case 8:
                format_string = "yyyy-MM-dd HH:mm";
                break;
            case 9:
                format_string = "HH:mm";
                break;
            default:
                format_string = "yyyy-MM-dd HH:mm:ss";
                break;
        }
    }

    /**
     * Normalises `date` to the 19-character form, parses it with `format_string` and copies the
     * fields that the format carries into `BaseInfo`. It returns the text to display, trimmed to
     * the format.
     */
    private String FormatDate(SKDateTimeBaseInfo BaseInfo, String date, Context context) {
        int datefromat = date_format;
        int formatlen = format_string.length();
        String strdate2 = null;
        SKLogger.d(context, "SKDateView FormatDate date:" + date + ",format_string:" + format_string
                + ",date_format:" + date_format);
        // For every format except 3, the whole normalised string is used; `"2024-3-7 9:5"` becomes
        // `"2024-03-07 09:05:00"`.
        if (datefromat != 3) {
            strdate2 = getLongStringTime(date);
        } else {
            // For format 3, the input is normalized, only the last formatlen characters are kept and
            // a fixed date is put in front. Case 3 below then cuts the string back at the first
            // space: "08:30:15" becomes "2014-11-23 08:30:15" and is shown as "08:30:15".
            String longDate = getLongStringTime(date);
            strdate2 = new String(longDate.substring(longDate.length() - formatlen, longDate.length()));
            strdate2 = "2014-11-23 " + strdate2;
        }
        String strDate = strdate2;
        Date d1 = null;
        Calendar cal = Calendar.getInstance();
        try {
            // Time-only patterns start parsing after the date part.
            ParsePosition pos = new ParsePosition(
                    datefromat == 3 || datefromat == 9 ? strdate2.indexOf(" ") + 1 : 0);
            // `SimpleDateFormat` here is lenient by default, and parsing with a position stops
            // after the pattern, so trailing text such as the time part of a date-only format is
            // ignored.
            SimpleDateFormat simpledateformat = new SimpleDateFormat(format_string);
            d1 = simpledateformat.parse(strdate2, pos);
            // When parsing fails, `parse` returns null, `setTime` throws, and the catch logs it.
            // `cal` then keeps the current time, and the fields stored below come from that time.
            cal.setTime(d1);
        } catch (Exception e) {
            SKLogger.e(context, "date:" + strdate2 + ",error:" + e.getMessage());
        }
        // There is no default branch, so an unknown format code stores nothing in `BaseInfo` and
        // returns the full normalised string.
        switch (datefromat) {
            case 1:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                BaseInfo.setDay(cal.get(Calendar.DAY_OF_MONTH));
                BaseInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                BaseInfo.setMin(cal.get(Calendar.MINUTE));
                BaseInfo.setSec(cal.get(Calendar.SECOND));
                break;
            case 2:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                BaseInfo.setDay(cal.get(Calendar.DAY_OF_MONTH));
                // The leading characters of the normalised string match the pattern, so cutting to
                // the pattern length gives the display; for format 2, `"2024-03-07 09:05:00"`
                // becomes `"2024-03-07"`.
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            case 3:
                BaseInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                BaseInfo.setMin(cal.get(Calendar.MINUTE));
                BaseInfo.setSec(cal.get(Calendar.SECOND));
                int hourindex = strdate2.indexOf(" ");
                if (hourindex != -1) {
                    strDate = strdate2.substring(hourindex + 1);
                } else {
                    strDate = strdate2;
                }
                break;
            case 4:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            case 5:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            case 6:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                BaseInfo.setDay(cal.get(Calendar.DAY_OF_MONTH));
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            case 7:

                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                BaseInfo.setDay(cal.get(Calendar.DAY_OF_MONTH));
                BaseInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            case 8:
                BaseInfo.setYear(cal.get(Calendar.YEAR));
                BaseInfo.setMonth(cal.get(Calendar.MONTH) + 1);
                BaseInfo.setDay(cal.get(Calendar.DAY_OF_MONTH));
                BaseInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                BaseInfo.setMin(cal.get(Calendar.MINUTE));
                strDate = new String(strdate2.substring(0, formatlen));
                break;
            // For format 9 the parse started after the space. Only hour and minute are stored, and
            // the display drops the date part and the last three characters: `"2024-03-07
            // 09:05:00"` shows `"09:05"`.
            case 9:
                BaseInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                BaseInfo.setMin(cal.get(Calendar.MINUTE));
                hourindex = strdate2.indexOf(" ");
                if (hourindex != -1) {
                    strDate = strdate2.substring(hourindex + 1, strdate2.length() - 3);
                } else {
                    strDate = strdate2;
                }
                break;
        }
        return strDate;
    }

    /**
     * Widens a partial date or time into `"yyyy-MM-dd HH:mm:ss"`, filling missing parts with
     * zeros. A string that is already 19 characters long is returned unchecked.
     */
    private String getLongStringTime(String date) {
        String longDate;
        int longlen = "yyyy-MM-dd HH:mm:ss".length();
        if (date.length() == longlen) {
            longDate = date;
        } else {
            // A space splits the input into a date part and a time part, and each is normalised on
            // its own.
            if (date.indexOf(" ") != -1) {
                // Declared locally, so the fields of the same names, which hold the last confirmed
                // wheel values, are not changed.
                String y, M, d, H, m, s;
                String longdate;
                String[] datetime = date.split(" ");
                String da = datetime[0];
                String ti = datetime[1];
                // 计算longdate 日期部分
                if (da.indexOf("-") != -1) {// 分割符"-"
                    String[] dat = da.split("-");
                    d = "00";
                    // A year is kept only when it has exactly 4 characters, and a month or day
                    // longer than 2 characters becomes `"00"`. Otherwise the value is read as a
                    // number and zero-padded, so `"2024-3-7"` becomes `"2024-03-07"` and
                    // `"24-3-7"` becomes `"0000-03-07"`.
                    if (dat.length == 3) {

                        if (dat[0].length() == 4) {
                            y = dat[0];
                        } else {
                            y = "0000";
                        }
                        if (dat[1].length() > 2) {
                            M = "00";
                        } else {
                            M = String.format("%02d", getIntString(dat[1]));
                        }
                        if (dat[2].length() > 2) {
                            d = "00";
                        } else {
                            d = String.format("%02d", getIntString(dat[2]));
                        }
                        longdate = y + "-" + M + "-" + d;
                    } else if (dat.length == 2) {
                        if (dat[0].length() == 4) {
                            y = dat[0];
                        } else {
                            y = "0000";
                        }
                        if (dat[1].length() > 2) {
                            M = "00";
                        } else {
                            M = String.format("%02d", getIntString(dat[1]));
                        }
                        longdate = y + "-" + M + "-00";
                    } else {
                        longdate = "0000-00-00";
                    }
                } else {
                    // 没有"-"时，4位视为年，2位视为日
                    if (da.length() == 4) {
                        // A 4-character part is taken as the year and a 2-character part as the
                        // day; neither is checked for digits.
                        longdate = "yyyy-00-00".replace("yyyy", da);
                    } else if (da.length() == 2) {
                        longdate = "0000-00-dd".replace("dd", da);
                    } else {
                        longdate = "0000-00-00";
                    }

                }
                // 计算longdate 时间部分
                if (ti.indexOf(":") != -1) {
                    // Minutes and seconds default to `"00"`, so a two-part time such as `"9:5"`
                    // ends as `"09:05:00"`.
                    m = "00";
                    s = "00";
                    String[] tim = ti.split(":");
                    if (tim.length == 3) {
                        if (tim[0].length() > 2) {
                            H = "00";
                        } else {
                            H = String.format("%02d", getIntString(tim[0]));
                        }
                        if (tim[1].length() > 2) {
                            m = "00";
                        } else {
                            m = String.format("%02d", getIntString(tim[1]));
                        }
                        if (tim[2].length() > 2) {
                            s = "00";
                        } else {
                            s = String.format("%02d", getIntString(tim[2]));
                        }
                        longdate = longdate + " " + H + ":" + m + ":" + s;
                    } else if (tim.length == 2) {
                        if (tim[0].length() > 2) {
                            H = "00";
                        } else {
                            H = String.format("%02d", getIntString(tim[0]));
                        }
                        if (tim[1].length() > 2) {
                            m = "00";
                        } else {
                            m = String.format("%02d", getIntString(tim[1]));
                        }
                        longdate = longdate + " " + H + ":" + m + ":" + s;
                    } else {// 其他段数时时间部分取 00:00:00
                        longdate = longdate + " 00:00:00";
                    }
                } else {// ti不含字符":",
                    // A 2-character time without colons is taken as the hour, for example `"09"`
                    // becomes `"09:00:00"`.
                    if (ti.length() == 2) {// 格式为"HH"
                        longdate = longdate + " " + "hh:00:00".replace("hh", ti);
                    } else {
                        longdate = longdate + " 00:00:00";
                    }
                }
                // 到这里longdate的值不会再改变了
                longDate = longdate;
            } else {
                // Without a space, a dash means a date only, and the time is set to `"00:00:00"`.
                if (date.indexOf("-") != -1) {// 分割符"-"
                    String y, M, d;
                    String[] dat = date.split("-");
                    d = "00";
                    if (dat.length == 3) {

                        if (dat[0].length() == 4) {
                            y = dat[0];
                        } else {
                            y = "0000";
                        }
                        if (dat[1].length() > 2) {
                            M = "00";
                        } else {
                            M = String.format("%02d", getIntString(dat[1]));
                        }
                        if (dat[2].length() > 2) {
                            d = "00";
                        } else {
                            d = String.format("%02d", getIntString(dat[2]));
                        }
                        longDate = y + "-" + M + "-" + d + " 00:00:00";
                    } else if (dat.length == 2) {
                        if (dat[0].length() == 4) {
                            y = dat[0];
                        } else {
                            y = "0000";
                        }
                        if (dat[1].length() > 2) {
                            M = "00";
                        } else {
                            M = String.format("%02d", getIntString(dat[1]));
                        }
                        longDate = y + "-" + M + "-00 00:00:00";
                    } else {
                        longDate = "0000-00-00 00:00:00";
                    }
                } else {// 分隔符中没有"-"，按时间或单独的年/日处理
                    // A colon without a dash means a time only, placed after a zero date:
                    // `"8:30:15"` becomes `"0000-00-00 08:30:15"`.
                    if (date.indexOf(":") != -1) {// 格式有":"
                        String H, m, s;
                        s = "00";
                        String[] tim = date.split(":");
                        if (tim.length == 3) {
                            if (tim[0].length() > 2) {
                                H = "00";
                            } else {
                                H = String.format("%02d", getIntString(tim[0]));
                            }
                            if (tim[1].length() > 2) {
                                m = "00";
                            } else {
                                m = String.format("%02d", getIntString(tim[1]));
                            }
                            if (tim[2].length() > 2) {
                                s = "00";
                            } else {
                                s = String.format("%02d", getIntString(tim[2]));
                            }
                            longDate = "0000-00-00 " + H + ":" + m + ":" + s;
                        } else if (tim.length == 2) {
                            if (tim[0].length() > 2) {
                                H = "00";
                            } else {
                                H = String.format("%02d", getIntString(tim[0]));
                            }
                            if (tim[1].length() > 2) {
                                m = "00";
                            } else {
                                m = String.format("%02d", getIntString(tim[1]));
                            }
                            longDate = "0000-00-00 " + H + ":" + m + ":" + s;
                        } else {
                            longDate = "0000-00-00 00:00:00";
                        }
                    } else {
                        // Without separators, 4 characters are taken as the year and 2 as the day,
                        // for example `"2024"` becomes `"2024-00-00 00:00:00"`.
                        if (date.length() == 4) {
                            longDate = "yyyy-00-00 00:00:00".replace("yyyy", date);
                        } else if (date.length() == 2) {
                            longDate = "0000-00-dd 00:00:00".replace("dd", date);
                        } else {
                            longDate = "0000-00-00 00:00:00";
                        }
                    }
                }

            }
        }
        return longDate;
    }

    /**
     * Returns the number for a string made only of digits and 0 when any other character appears,
     * for example `"07"` gives 7 and `"3a"` gives 0.
     */
    private int getIntString(String searchPatternMatch) {
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(searchPatternMatch);
        if (!isNum.matches()) {
            return 0;
        }
        return Integer.parseInt(searchPatternMatch);
    }

}
