// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (no registry serves
// Android-PickerView). show() lays a dimmed cover over the decor view (the activity's content view
// when none was given) with a panel at the bottom: Cancel and OK over a wheel of the options' texts
// (toString). OK reports the wheel's index to the listener, then the picker closes; Cancel or a tap
// on the dimmed part just closes it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final ViewGroup decorView;
    private final OnOptionsSelectListener listener;
    private final FrameLayout cover;
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, ViewGroup decorView, OnOptionsSelectListener listener) {
        this.context = context;
        this.decorView = decorView != null ? decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        this.listener = listener;

        float dp = context.getResources().getDisplayMetrics().density;
        cover = new FrameLayout(context);
        cover.setBackgroundColor(0x60000000);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Taps on the panel must not reach the cover.
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barButton(context.getString(android.R.string.cancel), dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1.0f));
        TextView submit = barButton(context.getString(android.R.string.ok), dp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.listener != null) {
                    OptionsPickerView.this.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
                dismiss();
            }
        });
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        panel.addView(wheel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cover.addView(panel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView barButton(String text, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#057DFF"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int h = (int) (16 * dp);
        int v = (int) (12 * dp);
        tv.setPadding(h, v, h, v);
        return tv;
    }

    public void setPicker(List<T> optionsItems) {
        String[] texts = new String[optionsItems.size()];
        for (int i = 0; i < texts.length; i++) {
            // Each item is shown through String.valueOf alone in this stub, unlike
            // Android-PickerView, which shows getPickerViewText() for items that implement its
            // IPickerViewData interface.
            texts[i] = String.valueOf(optionsItems.get(i));
        }
        // The old texts go first, so the range may shrink below their number.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, texts.length - 1));
        wheel.setDisplayedValues(texts.length == 0 ? new String[]{""} : texts);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }

    public void show() {
        if (cover.getParent() == null) {
            decorView.addView(cover, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * dismiss is private here, so a caller cannot close the picker itself and the picker closes
     * only through OK, Cancel or the dimmed area, unlike Android-PickerView, where dismiss is
     * public.
     */
    private void dismiss() {
        if (cover.getParent() != null) {
            decorView.removeView(cover);
        }
    }
}
