/*
 * Shows the combo's current text beside a tinted arrow, and on click opens the bound window in
 * CellCtrlGroup. Before the window opens, it stores itself as GlobalData's custom combo listener.
 * OnCtrlTextSelect then takes a map of control ids to strings. It finds the entry for this combo's
 * text or value control, looks up the matching item in the list given to setComboData, and pushes
 * that item's value to SKControl. It then runs SelectItemChange, which recalculates bindings and
 * fires a cell event. LoadDataFromBE refreshes or clears the label from the engine.
 */
package com.sk.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.sink.ICustomComboListenr;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SKCustomCombo extends SKCellView implements View.OnClickListener, ICustomComboListenr {

    TextView textView;

    ImageView arrowView;

    /**
     * Never null: it starts empty and setComboData always leaves either a new empty list or the
     * caller's list. OnCtrlTextSelect can only match items loaded here.
     */
    private ArrayList<SKSpinerItem> spinner_data = new ArrayList<>();

    public SKCustomCombo(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls initViews, so only views built through it get textView and
     * arrowView. The style and frame colour are copied before inflation.
     */
    public SKCustomCombo(Context context, CellCtrl cellCtrl) {
        super(context);
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
        initViews(context);
    }

    private void initViews(Context context) {
        //设置小三角颜色
        View root = LayoutInflater.from(context).inflate(R.layout.skspinner, this, true);
        textView = (TextView) root.findViewById(R.id.textview);
        arrowView = (ImageView) root.findViewById(R.id.arrowview);
        // The arrow_right drawable is recoloured to dark gray before it is shown.
        arrowView.setImageDrawable(SKUIUtil.changeDrawableColor(getContext(), R.drawable.arrow_right, R.color.darkgray));

        setClickable(true);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        textView.setTextColor(clCtrl.getTextColor());
        if (clCtrl.isBold()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (clCtrl.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        }
        if (clCtrl.GetGravity() > 0) {
            textView.setGravity(clCtrl.GetGravity());
        }
    }

    /**
     * Lets the base class handle the event, which includes click dispatch, and then reports every
     * event as consumed. This way the view keeps receiving the rest of a gesture, even where the
     * base class would have declined it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        SKLogger.i(SKCustomCombo.class, "onClick");
        // The listener is stored before the activity starts. Code that reads GlobalData's
        // custom_combo_listener, such as the opened window, then reaches this combo and not an
        // earlier one.
        GlobalData.getInstance().custom_combo_listener = this;
        goBindActivity(_cellctrl.getBindWindowID());
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * A null or empty argument leaves an empty list. Otherwise the caller's list object itself is
     * kept, not copied, so later changes the caller makes to it show up here.
     */
    public void setComboData(ArrayList<SKSpinerItem> data) {
        spinner_data = new ArrayList<>();
        if (data != null && data.size() > 0) {
            spinner_data = data;
        }
    }

    private void goBindActivity(int bindWindowID) {
        // -1 means no window is bound, and the click then does nothing.
        if (bindWindowID == -1) {
            //没有绑定的窗口ID,Jump出
            return;
        }

        int[] location2 = new int[2];
        this.getLocationOnScreen(location2);

        // The target window id goes under "id" and this combo's control id under
        // "BindCustomCombo". CellCtrlGroup reads them from the intent extras.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("id", bindWindowID);
        bundle.putInt("BindCustomCombo", _cellctrl.GetID());
        intent.putExtras(bundle);
        intent.setClass(context, CellCtrlGroup.class);
        context.startActivity(intent);
    }

    /**
     * Ignores the map and always reports false.
     */
    public boolean LoadBindValue(Map<Integer, String> m_map_bindctrl) {
        return false;
    }

    /**
     * Handles at most one entry: the first one whose key is the text control id or the value
     * control id, after which the loop breaks. The label is set to that entry's string even when
     * no item matches, but only a match updates the engine. For example, with items (text "Red",
     * value "1") and an entry {textId: "Red"}, the engine gets "1" for this control,
     * SelectItemChange runs, and the label shows "Red". The method always returns false.
     */
    @Override
    public boolean OnCtrlTextSelect(HashMap<Integer, String> m_map_bindctrl) {
        Iterator iter = m_map_bindctrl.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The cast unboxes the key, so a null key in the map throws here.
            int nCtrlID = (int) entry.getKey();
            String val = (String) entry.getValue();

            //debug info
            int cusCtrlTextID = _cellctrl.getCusCtrlTextID();
            int cusCtrlValueID = _cellctrl.getCusCtrlValueID();
            SKLogger.i(SKCustomCombo.class, "OnCtrlTextSelect nCtrlID " + nCtrlID + " val " + val + "  " + cusCtrlTextID + "  " + cusCtrlValueID);

            if (nCtrlID == _cellctrl.getCusCtrlTextID() || nCtrlID == _cellctrl.getCusCtrlValueID()) {

                SKLogger.i(SKCustomCombo.class, "OnCtrlTextSelect SetText val is " + val);

                // Matching compares item text with the entry string, so the first item with that
                // text wins. Its value, not its text, is what goes to the engine.
                for (int i = 0; i < spinner_data.size(); i++) {
                    if (spinner_data.get(i).GetText().equals(val)) {
                        String text = spinner_data.get(i).GetText();
                        SKLogger.i(SKCustomCombo.class, "OnCtrlTextSelect GetText val is " + text);

                        //向BusinessEngine中更新当前Combo的值
                        SKControl.SetComboxCtrlText(_cellctrl.GetID(), spinner_data.get(i).GetValue());
                        SelectItemChange();
                        break;
                    }
                }

                setText(val);
                break;
            }
        }

        return false;
    }

    /**
     * An ot of 10 clears the label whatever bDataNotify is. Otherwise the label is only refreshed
     * from SKControl.GetCtrlText when bDataNotify is true.
     */
    public void LoadDataFromBE(int ot, boolean bDataNotify) {
        SKLogger.i(SKCustomCombo.class, "LoadDataFromBE ot " + ot + " bDataNotify " + bDataNotify);
        if(ot == 10) {
            setText("");
            return ;
        }
        if (bDataNotify) {
            String text = SKControl.GetCtrlText(this.getId());
            SKLogger.i(this, "LoadDataFromBE " + text);
            setText(text);
        }
	}

    /**
     * Binding recalculation for this view id runs first, then event code 6 is sent for this cell's
     * business id and view id through SKCynoDex.
     */
    public void SelectItemChange() {
        int nViewID = getId();

        //责任链通知
        GlobalData.getInstance().CalcBingValue(nViewID, -1, false);

        SKEventParam CellEvent = new SKEventParam();
        CellEvent.setCellBUId(this.getCellbuID());
        CellEvent.setControlId(nViewID);
        CellEvent.setEvent(6);
        SKCynoDex.HandleCellCtrlEvent(CellEvent);

    }
}
