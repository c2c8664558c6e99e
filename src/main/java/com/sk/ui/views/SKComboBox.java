/*
 * Shows the current choice of a drop-down cell as text beside a tinted arrow, and a tap opens a
 * full-screen picker for the item list. The picker activity gets the list and this view through
 * its static fields, not through the intent, and reports back through comboDataSelected. That
 * callback writes the joined values to the control and updates the text. SelectItemChange then
 * recalculates bound values and raises event 6 to the business engine. A tap does nothing while
 * isEnable is false, isDropOnly is true or the list is empty.
 */
package com.sk.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.activitys.SKComboBoxItemActivity;
import com.sk.ui.activitys.SKComboBoxTagActivity;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;

public class SKComboBox extends SKCellView implements View.OnClickListener,
		SKComboBoxItemActivity.ComboDataSelectedListener {
	TextView textView;
	ImageView arrowView;
	/**
	 * Set only from the cell control in initWithCellCtrl; setEnabled below leaves it unchanged, so
	 * it does not stop onClick.
	 */
	private boolean isEnable = true;
	private boolean isDropOnly = false;// 为true时点击不弹出选择页

	private ArrayList<SKSpinerItem> spinner_data = new ArrayList<SKSpinerItem>();

	public SKComboBox(Context context) {
		super(context);
	}

	public SKComboBox(Context context, CellCtrl ctrl) {
		super(context);
		nStyle = ctrl.getStyle();
		this.nCtrlFrameClr = ctrl.getCtrlFrameClr();

	};

	@Override
	protected void init(Context context) {
		super.init(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the layout goes directly under this view, and the lookups below
		// search its children.
		View view = inflater.inflate(R.layout.skspinner, this, true);
		textView = (TextView) view.findViewById(R.id.textview);

		arrowView = (ImageView) view.findViewById(R.id.arrowview);
		arrowView.setImageDrawable(SKUIUtil.changeDrawableColor(getContext(),
				R.drawable.arrow_right, R.color.darkgray));
		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void initWithCellCtrl(CellCtrl clCtrl) {
		super.initWithCellCtrl(clCtrl);
		textView.setTextColor(clCtrl.getTextColor());
		if (clCtrl.isBold()) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		if (clCtrl.getTextSize() > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					clCtrl.getTextSize());
		}
		if (clCtrl.GetGravity() > 0) {
			textView.setGravity(clCtrl.GetGravity());
		}
		// The drop-only flag comes from the control registered under this view's id, so the id
		// must already be set when this runs.
		SKJControl skCtrl = SKControl.GetSKJControl(getId());
		isDropOnly = skCtrl.isDropOnly();
		isEnable = clCtrl.isEnable();
	}

	public void setText(String txt) {
		textView.setText(txt);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setClickable(enabled);
		if (arrowView != null) {
			// Hiding the arrow is the only visible sign of the disabled state; clickability
			// changes with it.
			arrowView.setVisibility(enabled ? VISIBLE : GONE);
		}
	}

	public ArrayList<SKSpinerItem> getComboData() {
		return spinner_data;
	}

	/**
	 * The old list is left as it is for whoever still holds it, such as an open picker page. A
	 * non-empty argument is then kept by reference, not copied. On null or empty input the combo
	 * has no items.
	 */
	public void setComboData(ArrayList<SKSpinerItem> data) {
		spinner_data = new ArrayList<SKSpinerItem>();
		if (data != null && data.size() > 0) {
			spinner_data = data;
			textView.setText(data.get(0).GetText());
		} else {
			textView.setText("");
		}
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		textView.setGravity(gravity);
	}

	public void SelectItemChange() {
		int nViewID = getId();
		// Bound values are recalculated from this control's id before the change event is sent.
		GlobalData.getInstance().CalcBingValue(nViewID, -1, false);

		// 通知业务引擎下拉框选择发生变化
		SKEventParam CellEvent = new SKEventParam();
		CellEvent.setCellBUId(getCellbuID());
		CellEvent.setControlId(nViewID);
		CellEvent.setEvent(6);
		SKCynoDex.HandleCellCtrlEvent(CellEvent);

	}

	@Override
	public void onClick(View v) {
		if (isEnable) {
			if (isDropOnly) {
				return;
			}
			if (v == this) {
				// The first item alone chooses the picker: a multi-select first item opens the tag
				// page, and any other opens the single-item page.
				if(spinner_data.size() > 0){
					boolean isMultiSelect = spinner_data.get(0).isMultiSelect();
					if (isMultiSelect) {
						Intent intent = new Intent(context,
								SKComboBoxTagActivity.class);
						intent.putExtra("isDropOnly", isDropOnly);

						// The same list object is handed over, so the picker works on the items
						// this view holds.
						SKComboBoxTagActivity.originListData = this.spinner_data;
						SKComboBoxTagActivity.listener = this;

						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								SKComboBoxItemActivity.class);
						intent.putExtra("isDropOnly", isDropOnly);

						SKComboBoxItemActivity.originListData = this.spinner_data;
						SKComboBoxItemActivity.listener = this;

						context.startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void comboDataSelected(ArrayList<SKSpinerItem> selectData) {
		// Items flagged as all-data are left out of both joined strings. For example, A with value
		// 1 and B with value 2 give the text "A;B" and the control text "1;2". If the only picked
		// items are all-data ones, the control gets "-9999" and the first combo item's text is
		// shown. An empty selection writes empty strings.
		if (selectData != null) {
			boolean isAllValue = false;
			boolean hasItem = false;
			StringBuffer message = new StringBuffer("");
			StringBuffer selectString = new StringBuffer("");
			for (int i = 0; i < selectData.size(); i++) {
				SKSpinerItem spinerItem = selectData.get(i);
				if (spinerItem.isAllData()) {
					isAllValue = true;
				} else {
					if (hasItem) {
						message.append(";");
						selectString.append(";");
					}
					message.append(spinerItem.toString());
					selectString.append(spinerItem.GetValue());
					hasItem = true;
				}
			}
			int nViewID = getId();
			if (selectString.length() == 0 && isAllValue) {
				SKControl.SetComboxCtrlText(nViewID, "-9999");
				// This relies on the list being non-empty, which onClick checked before it opened
				// the picker.
				textView.setText(spinner_data.get(0).GetText());
			} else {
				SKControl.SetComboxCtrlText(nViewID, selectString.toString());
				textView.setText(message);
			}
			SelectItemChange();
		}
	}
}
