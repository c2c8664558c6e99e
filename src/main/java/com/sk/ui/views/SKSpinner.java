/*
 * Integer stepper cell: the minus and plus buttons change currentValue by one inside the control's
 * spin range and show it in a text view. Every change to that text, including the first one set
 * from the caption, reaches afterTextChanged, which reports the value to SKCynoDex and asks
 * GlobalData to recalculate. Clicks on both buttons go to this view's onClick, which overrides a
 * click handler on SKCellView.
 */
package com.sk.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;

public class SKSpinner extends SKCellView implements TextWatcher{
	
	private ImageButton substractview;
	private TextView textview;
	private ImageButton addview;
	private int currentValue = 0;
	
	public int getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
		// Setting the text is what fires afterTextChanged, so every value that is set is reported,
		// even one equal to the old value.
		this.textview.setText(String.valueOf(this.currentValue));
	}
	
	public SKSpinner(Context context, CellCtrl clCtrl) {
		super(context);
		// setCurrentValue uses textview, which only init assigns, so init must have run by this
		// point.
		this.initWithCellCtrl(clCtrl);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		LayoutInflater.from(context).inflate(R.layout.layout_skspinner, this, true);
		this.substractview = (ImageButton)this.findViewById(R.id.skspiner_minusbutton);
		this.substractview.setOnClickListener(this);
		this.textview = (TextView)this.findViewById(R.id.skspiner_textview);
		this.textview.addTextChangedListener(this);
		this.addview = (ImageButton)this.findViewById(R.id.skspiner_plusbutton);
		this.addview.setOnClickListener(this);
	}

	@Override
	public void initWithCellCtrl(CellCtrl clCtrl) {
		super.initWithCellCtrl(clCtrl);
		try{
			
			// The caption is not checked against the spin range: "7" shows 7, and "abc" falls back
			// to the spin minimum.
			this.setCurrentValue(Integer.parseInt(clCtrl.getStrCaption()));
			
		}catch(NumberFormatException e){
			this.setCurrentValue(clCtrl.getSpinMin());
		}
		
	}

	@Override
	public void RecycleRes() {

	}

	@Override
	public void onClick(View v) {
		// Steps by one and stops at the bounds: with max 10 and value 10, plus does nothing; with
		// min 0 and value 1, minus gives 0. Clicks from any other view are ignored.
		int newVal = 0;
		if(v == this.addview){
			if(this.currentValue < this._cellctrl.getSpinMax()){
				newVal = this.currentValue + 1;
			}else{
				return;
			}
		}else if(v == this.substractview){
			if(this.currentValue > this._cellctrl.getSpinMin()){
				newVal = this.currentValue - 1;
			}else{
				return;
			}
		}else{
			return;
		}
		this.setCurrentValue(newVal);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Both buttons are switched along with the view, so a disabled stepper cannot be changed
		// by clicks.
		setClickable(enabled);
		setViewEnable(substractview, enabled);
		setViewEnable(addview, enabled);
	}

	@Override
	public void afterTextChanged(Editable s) {
		//kinds of value change.
		String valueStr = String.valueOf(this.getCurrentValue());
		SKCynoDex.EditChangedDeal(this.getId(), valueStr);
		SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 5);
		GlobalData.getInstance().CalcBingValue(getId(), -1, false);
	}

}
