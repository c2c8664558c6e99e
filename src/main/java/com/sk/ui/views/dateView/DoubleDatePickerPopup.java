/*
 * Shows a centered calendar popup and records a begin day and an end day from single taps and
 * range selections. Confirm dismisses the popup and then passes the recorded strings to the
 * listener. Time-of-day parts are appended only when both are non-empty. Cancel only dismisses, so
 * the listener is not called.
 */
package com.sk.ui.views.dateView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.lxj.xpopup.core.CenterPopupView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.sk.cfw.selsaria.R;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;

import java.util.List;

public class DoubleDatePickerPopup extends CenterPopupView {

    /**
     * The day strings come from CalendarDay.getDate().toString(), and "" means no day is selected.
     */
    private String beginDate_Day = "";
    private String endDate_Day = "";

    private String beginDate_Hms = "";
    private String endDate_Hms = "";


    private MaterialCalendarView m_materialCalendarView;
    private TextView tv_cancel, tv_confirm;
    private OnSelectListener mOnSelectListener;

    public DoubleDatePickerPopup(@NonNull Context context, OnSelectListener onSelectListener) {
        super(context);
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.doubledatepopup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        m_materialCalendarView = findViewById(R.id.calendarView);
        tv_cancel = findViewById(R.id.tv_doubledate_cancel);
        tv_confirm = findViewById(R.id.tv_doubledate_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only after the dismissal has run.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Unless both time strings are set, only the day strings are sent. Either
                        // day string may then still be "".
                        if (!beginDate_Hms.equals("") && !endDate_Hms.equals(""))
                            mOnSelectListener.onSelect(beginDate_Day + " " + beginDate_Hms, endDate_Day + " " + endDate_Hms);
                        else
                            mOnSelectListener.onSelect(beginDate_Day, endDate_Day);

                    }
                });
            }
        });

        m_materialCalendarView.setHeaderTextAppearance(R.string.IDS_INVALID_ATTACHMENT_ID);
        m_materialCalendarView.setWeekDayTextAppearance(R.string.IDS_INVALID_ATTACHMENT_ID);
        m_materialCalendarView.setDateTextAppearance(R.string.IDS_INVALID_ATTACHMENT_ID);
        // 可多选
        m_materialCalendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // The first date becomes the begin day and every later date overwrites the end
                // day, so the end ends up as the last date in the list. A one-item list sets only
                // the begin day.
                for (int i = 0; i < dates.size(); i++) {
                    if (i == 0) {
                        beginDate_Day = dates.get(i).getDate().toString();
                    } else {
                        endDate_Day = dates.get(i).getDate().toString();
                    }

                }

            }
        });

        m_materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                String mdate = date.getDate().toString();
                SKLogger.i(DoubleDatePickerPopup.class, "onDateSelected " + mdate + " " + selected);
                // A single tap sets or clears the begin day and clears any earlier end day.
                endDate_Day = "";
                if (selected)
                    beginDate_Day = mdate;
                else
                    beginDate_Day = "";
            }
        });


    }

    @Override
    protected int getMaxHeight() {
        // Integer math: a screen height of 1920 gives a limit of 1280.
        return GlobalData.getInstance().getScreenHeight() * 2 / 3;
    }

    @Override
    protected int getMaxWidth() {
        // Tablets get half the screen width. Other devices get three quarters, so a width of 1080
        // gives 810.
        if (DeviceInfo.isPad())
            return GlobalData.getInstance().getScreenWidth() / 2;
        return GlobalData.getInstance().getScreenWidth() * 3 / 4;
    }


    /**
     * EndDate is "" when only a single day was picked.
     */
    public interface OnSelectListener {
        void onSelect(String beginDate, String EndDate);
    }
}
