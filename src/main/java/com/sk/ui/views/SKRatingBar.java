/*
 * Shows a RatingBar as a cell view and keeps its value in step with a control text held elsewhere.
 * initWithCellCtrl and loadDataFromBE read text, parse it as a float and show it. onRatingChanged
 * writes each new rating back as text under this view's id. The bar is created only in init, so
 * every other method here needs init to have run first.
 */
package com.sk.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RatingBar;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.util.SKLogger;

public class SKRatingBar extends SKCellView  implements RatingBar.OnRatingBarChangeListener
{
	private RatingBar ratingbar;
	public SKRatingBar(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		ratingbar = (RatingBar)LayoutInflater.from(context).inflate(R.layout.sk_rating_bar, this, true).findViewById(R.id.skview_ratingbar);
		ratingbar.setOnRatingBarChangeListener(this);
	}
	
	@Override
	public void initWithCellCtrl(CellCtrl clCtrl) {
		super.initWithCellCtrl(clCtrl);
		try
		{
			// Text that is not a number leaves the bar at its current rating, and nothing is
			// logged here, unlike in loadDataFromBE.
			ratingbar.setRating(Float.valueOf(clCtrl.GetStrText()));
		}
		catch(java.lang.NumberFormatException e)
		{
		}

		// A disabled control also becomes an indicator, so its stars cannot be changed by touch.
		ratingbar.setEnabled(clCtrl.isEnable());
		ratingbar.setIsIndicator(!clCtrl.isEnable());
	}
	
	public void loadDataFromBE(){
		String valueStr = SKControl.GetCtrlText(getId());

		// Null, empty and unparseable text all end as a rating of 0, so the bar is reset rather
		// than left at its old value: "3.5" shows 3.5 stars, "abc" shows 0.
		float valueFloat = 0;
		if(valueStr != null && valueStr.length() > 0){
			try{
				valueFloat = Float.valueOf(valueStr);
			}catch(NumberFormatException e){
				SKLogger.e(this, "the score is: " + valueStr + " couldn't value to float.");
			}
		}
		setRating(valueFloat);
	}

	public void setRating(float rating){
		this.ratingbar.setRating(rating);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		int nCtrlID = getId();
		String valueStr = Float.toString(rating);
		SKControl.SetCtrlText(nCtrlID, valueStr);

		SKLogger.i(this, "MarkScoreChanged:" + "nCtrlID = " + nCtrlID + " rating=" + rating + "; valueStr= " + valueStr);
	}
}
