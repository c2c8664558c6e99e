/*
 * Shows a date or date-range string in a cell and opens the double-date popup when tapped. A
 * confirmed choice is written to the text view and then sent to SKControl, first as the control's
 * text and then through the date sync call. LoadDateTimeFromBE reads the text back from SKControl
 * when its flag is set. init inflates the layout that creates textView, so initWithCellCtrl and
 * the other methods that use textView depend on it having run first.
 */
package com.sk.ui.views.dateView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.lxj.xpopup.XPopup;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.common.SKTextWatcher;

public class SKDoubleDateView extends SKCellView implements ITextChangeListener {

    private TextView textView;

    public SKDoubleDateView(Context context) {
        super(context);
    }

    public SKDoubleDateView(Context context, CellCtrl cellCtrl) {
        super(context, cellCtrl);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initViews(context);
    }

    @Override
    public void TextChanged(View view, Editable s) {

    }

    @Override
    public View IFindViewById(int nID) {
        return null;
    }

    public void LoadDateTimeFromBE(int ot, boolean bDataNotify) {
        if (bDataNotify) {
            String mTitle = SKControl.GetCtrlText(this.getId());
            textView.setText(mTitle);
        }

    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so the lookup searches the inflated
        // children.
        View doubledateview = inflater.inflate(R.layout.skdoubledateview, this, true);
        textView = doubledateview.findViewById(R.id.doubledate_textview);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        textView.setTypeface(clCtrl.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
        addDateOnclickListener();
    }

    public void SetText(String set) {
        // The color is reset to black on every set.
        textView.setTextColor(Color.BLACK);
        textView.setText(set);
        SyncDateText(set);
    }

    public void SyncDateText(String to_send) {
        // The text is stored before the sync call is made.
        SKControl.SetCtrlText(this.getId(), to_send);
        SKControl.SyncDateCtrlText(this.getId(), true);
    }

    private void addDateOnclickListener() {
        View.OnClickListener datePickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                show(getContext());
            }
        };
        textView.setOnClickListener(datePickerListener);
        textView.addTextChangedListener(new SKTextWatcher(this, this));
    }

    private void show(Context context) {

        // Back press or an outside touch dismisses the popup without calling onSelect.
        new XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new DoubleDatePickerPopup(context, new DoubleDatePickerPopup.OnSelectListener() {
                    @Override
                    public void onSelect(String beginTime, String EndTime) {
                        // A single day is shown as is; a range is shown as begin~end, for example
                        // A and B become "A~B".
                        if (EndTime.equals("")) {
                            SetText(beginTime);
                        } else
                            SetText(beginTime + "~" + EndTime);
                    }
                }))
                .show();
    }
}
