/*
 * A cell view that wraps an inflated CheckBox, drawn with a state list covering every combination
 * of checked and enabled. After initWithCellCtrl applies the descriptor, init chooses either grid
 * layout or a standalone caption. Each user click or setChecked call writes the new state to the
 * engine: type 6 controls use SetCtrlCheckText, and other types update the item at rowIndex and
 * write it back. The engine then returns colour bytes that reset or override the text and
 * background colours. In grid use, checked changes go to a listener, throttled to one every 500
 * ms.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlTag;
import com.sk.constants.SK_CONST;
import com.sk.ui.views.grid.SKTableViewListeners;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

public class SKCheckBox extends SKCellView implements CompoundButton.OnCheckedChangeListener {
    // 两次选中变化之间的最小间隔(ms)
    public static final long TIME_INTERVAL = 500L;

    // 最后一次点击时间
    private long mLastClickTime = 0;
    /**
     * Neither checkBox nor checkedDrawable has a field initializer, so the values assigned in init
     * during the superclass constructor are not overwritten afterwards.
     */
    private CheckBox checkBox;

    private StateListDrawable checkedDrawable;

    private int rowIndex;

    private SKTableViewListeners.SKTableViewCheckBoxListener gridlistener = null;

    public SKCheckBox(Context context) {
        super(context);
    }

    public SKCheckBox(Context context, CellCtrl clCtrl) {
        super(context);
        // 设置边框样式和颜色
        nStyle = clCtrl.getStyle();
        nCtrlFrameClr = clCtrl.getCtrlFrameClr();
    }

    public void setRowIndex(int row){
        rowIndex= row;
    }
    public int getRowIndex(){
        return rowIndex;
    }

    /**
     * In grid mode the box is centred and the row comes from the tag's grid row id, which needs a
     * non-null tag. Otherwise the gravity is applied only when positive, and the caption is shown.
     */
    public void init(CellCtrl clCtrl,boolean isGridCheckBox){
        initWithCellCtrl(clCtrl);
        if(isGridCheckBox){
            checkBox.setEnabled(clCtrl.isEnable());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            checkBox.setLayoutParams(layoutParams);
            setRowIndex(clCtrl.getoCellTag().getnGridRowID());
        }else{
            if(clCtrl.GetGravity() > 0)
                checkBox.setGravity(clCtrl.GetGravity());
            checkBox.setText(clCtrl.getStrCaption());
            checkBox.setEnabled(clCtrl.isEnable());
        }

    }

    /**
     * The layout is inflated here, before any initWithCellCtrl call can touch checkBox. A
     * StateListDrawable uses the first entry that matches, so the wildcard entry is added last as
     * the fallback.
     */
    @Override protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_checkbox, this, true);
        checkBox = (CheckBox) findViewById(R.id.skview_checkbox);

        checkedDrawable = new StateListDrawable();
        Drawable checkedEnableDrawble = SKUIUtil.changeDrawableColor(context,R.drawable.sk_checkbox_status,com.sk.customize.R.color.skmaincolor);
        Drawable uncheckedEnableDrawble = context.getResources().getDrawable(R.drawable.sk_checkbox);
        Drawable checkedDisableDrawble = SKUIUtil.changeDrawableColor(context,R.drawable.sk_checkbox_status,R.color.skmaincolor_disabled);
        Drawable uncheckedDisableDrawble = SKUIUtil.changeDrawableColor(context,R.drawable.sk_checkbox,R.color.skmaincolor_disabled);
        checkedDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},uncheckedEnableDrawble);
        checkedDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},checkedEnableDrawble);
        checkedDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled},uncheckedDisableDrawble);
        checkedDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled},checkedDisableDrawble);
        checkedDrawable.addState(StateSet.WILD_CARD,uncheckedEnableDrawble);
        checkBox.setButtonDrawable(checkedDrawable);
    }

    /**
     * setOnClickListener is called again so that both the container and the inner CheckBox route
     * clicks to onClick.
     */
    @Override public void initWithCellCtrl(CellCtrl clCtrl) {
        SKLogger.d(this, "initWithCellCtrl " + clCtrl.isChecked());
        super.initWithCellCtrl(clCtrl);
        checkBox.setChecked(clCtrl.isChecked());
        checkBox.setTextColor(clCtrl.getTextColor());
        checkBox.setEnabled(clCtrl.isEnable());
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        // Right alignment maps to end and centre maps to centre; every other value falls back to
        // start.
        if (clCtrl.getTextAlign() == SK_CONST.TEXT_ALIGN_RIGHT) {
            checkBox.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        } else if(clCtrl.getTextAlign() != SK_CONST.TEXT_ALIGN_CENTER){
            checkBox.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        }else{
            checkBox.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        setOnClickListener(this);
    }

    /**
     * 获取当前控件的选中情况
     *
     * @return
     */
    public boolean isChecked(){
        return checkBox.isChecked();
    }

    /**
     * This writes to the engine the same way onClick does. It does not check the enabled flag,
     * send the click event or call CalcBingValue.
     */
    public void setChecked(boolean isChecked) {
        SKLogger.i(SKCheckBox.class, "setChecked isChecked is " + isChecked);
        checkBox.setChecked(isChecked);
        CellCtrlTag tag = ((CellCtrlTag) getTag());
        int type = tag.getnCtrlType();
        int viewId = getId();

        if (type == 6) { //这种情况下通知选中项目
            SKControl.SetCtrlCheckText(viewId, this.isChecked());
        } else {
            SKCtrlItem renderItem = SKControl.GetItem(viewId, rowIndex);
            if (renderItem != null) {
                renderItem.setChecked(isChecked());
                //写回引擎
                SKControl.SetItem(viewId, rowIndex, renderItem);
            }
        }

        // The engine may return colour data for the new state, which updates the colours.
        byte[] data = SKCynoDex.LoadCheckBoxDataDeal(getId());
        if(data!=null){
            parseLoadDataFromBE(data);
        }

    }

    public void setText(String text) {
        checkBox.setText(text);
    }

    public void setTextColor(int color) {
        checkBox.setTextColor(color);
    }


    // 单机事件
    @Override public void onClick(View v) {
        //组件点击效果
        if (isEnabled()) {
            // Clicks are ignored while the grid is in edit mode.
            if (isGridEditable()) { //表格可编辑的时候，不允许点击
                return;
            }

            // A click on the container toggles the box by hand. A click on the inner CheckBox has
            // already been toggled by the widget itself.
            if(v == this){//点击了checkBox父容器
                checkBox.setChecked(!checkBox.isChecked());
            }

            CellCtrlTag tag = ((CellCtrlTag)getTag());
            int type = tag.getnCtrlType();
            int viewId = getId();

            // Only type 6 also forwards to super.onClick, which sends event code 2.
            if (type == 6){ //这种情况下通知选中项目，然后发送事件
                SKControl.SetCtrlCheckText(viewId, this.isChecked());
                super.onClick(v);
            } else {
                SKCtrlItem renderItem = SKControl.GetItem(viewId, rowIndex);
                if (renderItem != null) {
                    renderItem.setChecked(isChecked());
                    //写回引擎
                    SKControl.SetItem(viewId, rowIndex, renderItem);
                }

            }

            // Recalculates the bound values for this view with -1 and false after the state is
            // written.
            GlobalData.getInstance().CalcBingValue(viewId, -1,false);

            byte[] data = SKCynoDex.LoadCheckBoxDataDeal(getId());
            if(data!=null){
                parseLoadDataFromBE(data);
            }
        }
    }

    /**
     * 解析改变文字和背景颜色
     */
    private void parseLoadDataFromBE(byte[] buf){

        if(buf==null){
            return;
        }

        // The buffer holds two ints, the text colour and then the background colour. A value of -1
        // restores the descriptor's colour; any other value goes through SKUIUtil.convertBEColor.
        SGByteStream os = new  SGByteStream(buf,0,buf.length,true);

        int clrText = os.readInt();
        int clrBack = os.readInt();

        SKLogger.i(SKCheckBox.class, "clrText=="+clrText + " clrBack=="+clrBack);

        if(clrText != -1){
            this.SetTextColor(SKUIUtil.convertBEColor(clrText));
        }else {
            resetTextColor();
        }

        if(clrBack != -1){
            this.setBackgroundColor(SKUIUtil.convertBEColor(clrBack));
        }else {
            resetBackgroundColor();
        }
    }

    /**
     * 重置文字颜色
     */
    public void resetTextColor(){
        SetTextColor(_cellctrl.getTextColor());
    }

    /**
     * 重置背景颜色
     */
    public void resetBackgroundColor(){
        this.setBackgroundColor(_cellctrl.getBackgroundColor());
    }

    /**
     * checkBox is null when the superclass init registers the listener, because that happens
     * before inflation, so the check is needed.
     */
    @Override public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        if (checkBox != null)
            checkBox.setOnClickListener(l);
    }

    public void setGridCheckedChangeListener(SKTableViewListeners.SKTableViewCheckBoxListener listener){
        gridlistener = listener;
        // The inner box gets an OnCheckedChangeListener only here, so only grid checkboxes report
        // checked changes.
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setCenterInParent(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    public void setGridEditable(boolean isEditable) {
        super.setGridEditable(isEditable);
        // Grid edit mode disables the inner box; leaving edit mode restores it from View's enabled
        // flag.
        checkBox.setEnabled(isEditable ? false : isEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change is forwarded only if more than 500 ms have passed since the last forwarded one.
        // For example, changes at 1000, 1300 and 1600 ms forward the first and the third. Dropped
        // changes still toggle the box, but the listener never hears of them.
        long nowTime = System.currentTimeMillis();
        if(nowTime - mLastClickTime > TIME_INTERVAL){
            mLastClickTime = nowTime;
            if(gridlistener!=null)
            gridlistener.onCheckedChanged(this,isChecked);
        }

    }
}
