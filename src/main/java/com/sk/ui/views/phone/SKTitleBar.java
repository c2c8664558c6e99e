package com.sk.ui.views.phone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar of the phone screens (layouts give it the id title_bar or titlebar): a left button,
 * the title in the middle, and on the right either a picture button or a text button (the cell
 * screen's navigate buttons). Instead of the title it can show tabs bound to a ViewPager
 * (ModuleListFragment in tab style). The buttons stay hidden until they are given a picture or a
 * text. Without a background from the layout the bar takes the main colour.
 */
public class SKTitleBar extends RelativeLayout {

    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;
    private TextView rightTextButton;
    private MagicIndicator tabIndicator;
    private final List<String> tabTitles = new ArrayList<String>();
    private ViewPager tabViewPager;

    public SKTitleBar(Context context) {
        this(context, null);
    }

    public SKTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, com.sk.customize.R.color.skmaincolor));
        }
        int buttonSize = dip(48);
        int padding = dip(12);

        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setVisibility(GONE);
        LayoutParams lpLeft = new LayoutParams(buttonSize, buttonSize);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(CENTER_VERTICAL);
        addView(leftButton, lpLeft);

        rightButton = new ImageView(context);
        // the cell screens find the right button (their search button) by this id
        rightButton.setId(com.sk.customize.R.id.title_bar_btn_right);
        rightButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightButton.setPadding(padding, padding, padding, padding);
        rightButton.setVisibility(GONE);
        LayoutParams lpRight = new LayoutParams(buttonSize, buttonSize);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.addRule(CENTER_VERTICAL);
        addView(rightButton, lpRight);

        rightTextButton = new TextView(context);
        rightTextButton.setTextColor(Color.WHITE);
        rightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTextButton.setGravity(Gravity.CENTER);
        rightTextButton.setPadding(padding, 0, padding, 0);
        rightTextButton.setVisibility(GONE);
        LayoutParams lpRightText = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        lpRightText.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTextButton, lpRightText);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(CENTER_IN_PARENT);
        // The title keeps clear of the buttons on both sides.
        lpTitle.leftMargin = buttonSize;
        lpTitle.rightMargin = buttonSize;
        addView(titleView, lpTitle);

        tabIndicator = new MagicIndicator(context);
        tabIndicator.setVisibility(GONE);
        LayoutParams lpTabs = new LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
        lpTabs.leftMargin = buttonSize;
        lpTabs.rightMargin = buttonSize;
        addView(tabIndicator, lpTabs);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the left button with the picture resId.
     */
    public void setLeftBackgroundResource(int resId) {
        leftButton.setImageResource(resId);
        leftButton.setVisibility(VISIBLE);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Shows the right picture button with the picture resId, in place of the text button.
     */
    public void setRightBackgroundResource(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
        rightTextButton.setVisibility(GONE);
    }

    /**
     * Like setRightBackgroundResource, with a drawable (the picture of the screen's only navigate
     * button). Null leaves the button without a picture.
     */
    public void setRightPicture(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
        rightButton.setVisibility(VISIBLE);
        rightTextButton.setVisibility(GONE);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * Shows the right text button with text, in place of the picture button.
     */
    public void setRightButtonText(String text) {
        rightTextButton.setText(text);
        rightTextButton.setVisibility(VISIBLE);
        rightButton.setVisibility(GONE);
    }

    public void setTextRigtButtonOnClickListner(View.OnClickListener listener) {
        rightTextButton.setOnClickListener(listener);
    }

    /**
     * Enables or disables both right buttons; a disabled one is drawn at half opacity.
     */
    public void setRightButtonEnable(boolean enable) {
        float alpha = enable ? 1.0f : 0.5f;
        rightButton.setEnabled(enable);
        rightButton.setAlpha(alpha);
        rightTextButton.setEnabled(enable);
        rightTextButton.setAlpha(alpha);
    }

    /**
     * Removes the tabs; the title shows again.
     */
    public void clearTabs() {
        tabTitles.clear();
        tabIndicator.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Adds a tab title; updateNavigatorTab shows the tabs.
     */
    public void addTab(String title) {
        tabTitles.add(title);
    }

    /**
     * Builds the tabs from the titles added, in place of the title. A tab tap turns the ViewPager
     * given to bindTabData to that page. Up to four tabs share the width; more tabs scroll.
     */
    public void updateNavigatorTab() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(tabTitles.size() <= 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.LTGRAY);
                titleView.setSelectedColor(Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabViewPager != null) {
                            tabViewPager.setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        tabIndicator.setVisibility(tabTitles.isEmpty() ? GONE : VISIBLE);
        titleView.setVisibility(tabTitles.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Ties the tabs to viewPager: a swipe moves the tab mark, a tab tap turns the page.
     */
    public void bindTabData(ViewPager viewPager) {
        tabViewPager = viewPager;
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
