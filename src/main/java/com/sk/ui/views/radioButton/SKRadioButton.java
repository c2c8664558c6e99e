/*
 * Shows a radio image with a caption and keeps its checked state in step with a CellCtrl and its
 * radio group. A click in a group checks the clicked member, unchecks the rest and writes the
 * clicked control's value as every member's control text. A click on a button without a group
 * toggles it instead. Either way, if the view is enabled, event code 2 then goes to
 * SKCynoDex.HandleCellCtrlEvent. loadRadioButtonDataFromBE runs the other way: it reads the
 * control text back and checks the group member whose value matches it. imgRadio and tvRadio are
 * only set in init, so initWithCellCtrl and setRadioChecked need init to have run first.
 */
package com.sk.ui.views.radioButton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.views.SKCellView;

import java.util.List;

public class SKRadioButton extends SKCellView {
    private ImageView imgRadio;
    private TextView tvRadio;

    public SKRadioButton(Context context) {
        super(context);
    }

    /**
     * Only copies the style and frame colour into inherited fields; caption, checked state and
     * listener come later from initWithCellCtrl.
     */
    public SKRadioButton(Context context, CellCtrl cellCtrl) {
        super(context);
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_radio_button, this, true);
        imgRadio = (ImageView) findViewById(R.id.imgRadio);
        tvRadio = (TextView) findViewById(R.id.tvRadio);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        if (clCtrl.getTextSize() > 0) {
            tvRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        }
        setEnabled(clCtrl.isEnable());
        setOnClickListener(this);
        if (clCtrl.getStrCaption() != null) {
            tvRadio.setText(clCtrl.getStrCaption());
        }

        setRadioChecked(clCtrl.isChecked());
        // Pushes the control's value into the control text keyed by this view's id, then
        // recomputes the bind value for that id.
        SKControl.SetCtrlText(getId(), _cellctrl.getValue());
        GlobalData.getInstance().CalcBingValue(getId(), -1, false);
    }


    @Override
    public void SetTextColor(int nTextClr) {
        super.SetTextColor(nTextClr);
        int textColor = nTextClr;
        if (GlobalData.getInstance().isBigScreen() && nTextClr == Color.BLACK) {
            textColor = Color.WHITE;
        }
        tvRadio.setTextColor(textColor);
    }

    @Override
    public void onClick(View view) {
        String ctrlValue = _cellctrl.getValue();
        // Stays -1 unless the group loop runs, which makes the event report below use the member
        // control id instead.
        int checkedid = -1;
        List<CellCtrl> radioGrupCtrl = _cellctrl.getRadioGroupCtrl();
        if (radioGrupCtrl != null) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // Example: in a group of three where this is the second, members one and three are
                // unchecked, member two is checked, and all three get this button's value as their
                // text, so the group shares the selected value.
                for (int i = 0; i < radioGrupCtrl.size(); i++) {
                    CellCtrl child = radioGrupCtrl.get(i);
                    // Views are looked up by control id; when one is not in the layout, only its
                    // model is updated.
                    SKRadioButton childView = (SKRadioButton) activity.findViewById(child.GetID());
                    boolean isChecked = false;
                    if (child.GetID() == _cellctrl.GetID()) {
                        isChecked = true;
                        checkedid = child.GetID();
                    }
                    child.setChecked(isChecked);
                    if (childView != null) {
                        childView.setRadioChecked(isChecked);
                    }
                    SKControl.SetCtrlText(child.getMemberCtrlID(), ctrlValue);
                    child.SetStrText(ctrlValue);
                }
            }
        } else {
            // With no group the button toggles, so a second click unchecks it, unlike a grouped
            // radio.
            _cellctrl.setChecked(!_cellctrl.isChecked());
            setRadioChecked(_cellctrl.isChecked());
            SKControl.SetCtrlText(_cellctrl.getMemberCtrlID(), _cellctrl.getValue());
        }


        // The checked state above is changed either way; only the edit-tool notification and the
        // event report depend on isEnabled.
        if (isEnabled()) {
            notifyTableViewEditSelectTool(false);
            if (_cellctrl != null && checkedid != -1) {
                SKCynoDex.HandleCellCtrlEvent(getCellbuID(), checkedid, 2);
            } else if (_cellctrl != null) {
                SKCynoDex.HandleCellCtrlEvent(getCellbuID(), _cellctrl.getMemberCtrlID(), 2);// deal with business engine

            }
        }
    }

    /**
     * The image's selected state drives its drawable; each call also recomputes the bind value of
     * the member control.
     */
    public void setRadioChecked(boolean isChecked) {
        Log.e("radioButton", "id:" + _cellctrl.GetID() + ", checked:" + isChecked);
        imgRadio.setSelected(isChecked);
        // calculate BindValue

        GlobalData.getInstance().CalcBingValue(_cellctrl.getMemberCtrlID(), -1, false);
    }

    /**
     * Leaves every button unchanged when the control text is empty, when there is no group, or
     * when the context is not an Activity.
     */
    public void loadRadioButtonDataFromBE() {
        SKJControl skjControl = SKControl.SynchSKJControl(getId());
        if (TextUtils.isEmpty(skjControl.getCtrlText())) {
        } else {
            List<CellCtrl> radioGrupCtrl = _cellctrl.getRadioGroupCtrl();
            if (radioGrupCtrl != null) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    for (int i = 0; i < radioGrupCtrl.size(); i++) {
                        CellCtrl child = radioGrupCtrl.get(i);
                        SKRadioButton childView = (SKRadioButton) activity.findViewById(child.GetID());
                        // Exact string match, so with text "B" and member values "A", "B", "C"
                        // only the second is checked; the control text itself is not rewritten.
                        boolean isChecked = child.getValue().equals(skjControl.getCtrlText());
                        child.setChecked(isChecked);
                        if (childView != null) {
                            childView.setRadioChecked(isChecked);
                        }
                    }
                }
            }
        }
    }
}
