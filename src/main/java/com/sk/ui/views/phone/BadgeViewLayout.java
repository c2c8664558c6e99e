/*
 * A badge that paints a red filled circle behind a centred white TextView holding a count. The
 * circle's radius is half the width recorded in onSizeChanged. onDraw paints the circle before the
 * children so the text sits on top. SetNumber shows the badge with the given text, or hides it for
 * "0", and the badge starts hidden.
 */
package com.sk.ui.views.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.util.SKLogger;

public class BadgeViewLayout extends FrameLayout {
	private Paint mPaint;
	private int mColor;
	private int radius;
	private Context mContext;
	TextView textView;
	public BadgeViewLayout(Context context) {
		this(context,null);
	}

	public BadgeViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BadgeViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		// ViewGroups skip onDraw by default; clearing this flag makes the circle get painted.
		setWillNotDraw(false);
		textView = new TextView(mContext);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.TRANSPARENT);
		// Size 14 applies on every version; from API 26, uniform auto-sizing also fits the text to
		// the badge.
		textView.setTextSize(14);//设置自动布局合适的大小，API26以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER);
		addView(textView,lp);
		setVisibility(GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int childCount = getChildCount();
		// Example: a 40x40 badge gets radius 20 and a circle centred at (20,20). A view taller
		// than it is wide keeps the circle at its top.
		radius = w / 2;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		SKLogger.i(this, "onDraw");
		canvas.save();
		canvas.translate(radius, radius);
		canvas.drawCircle(0,0,radius,mPaint);
		canvas.restore();
		super.onDraw(canvas);
	}
	public TextView getTextView(){
		return textView;
	}
	public void SetNumber(String Number){
		SKLogger.i(this, "SetNumber "+ Number);
		int visibility = VISIBLE;
		// For "0" the old text is kept but hidden. Any other string, even an empty one, makes the
		// badge visible, and invalidate makes the circle redraw.
		if(Number.equals("0")){
			visibility = GONE;
		} else {
			textView.setText(Number);
		}
		setVisibility(visibility);
		invalidate();
	}
}
