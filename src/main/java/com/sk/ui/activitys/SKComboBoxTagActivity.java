/*
 * Shows the items of the static originListData as tags in an SKTagCloudView, with a select-all
 * check box and a confirm button that reports selectData to the static listener. Index i means the
 * same item in originListData, in currentListData (the same list object), in tagsPosition (its
 * text) and in tagMap (whether it is highlighted). bindTagPositionView flips one index in tagMap
 * and redraws the tags. Each caller then updates selectData to match, so highlight and selection
 * stay in step. onCreate must find the views before initCheckBox and initTags use them.
 */
package com.sk.ui.activitys;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.ui.views.SKTagCloudView;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下拉框标签选择界面
 */
public class SKComboBoxTagActivity extends SKBaseActivity {

    private boolean isDropOnly;

    private CheckBox cb_selector_all;

    private SKTagCloudView tcv_combox;

    /**
     * Gives the select-all box its checkbox images, tinted for the checked and disabled states.
     */
    private StateListDrawable checkedDrawable;

    public ArrayList<SKSpinerItem> currentListData;

    private ArrayList<SKSpinerItem> selectData = new ArrayList<>();

    public static ArrayList<SKSpinerItem> originListData;

    /**
     * Tag texts in item order; the position of a text is its index in the item list.
     */
    private List<String> tagsPosition = new ArrayList<>(0);

    /**
     * Maps each item index to whether its tag is highlighted; initTags fills every index, so
     * lookups never see null.
     */
    private HashMap<Integer, Boolean> tagMap = new HashMap<>(0);

    public static SKComboBoxItemActivity.ComboDataSelectedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_selector);

        isDropOnly = getIntent().getBooleanExtra("isDropOnly", false);

        // The same list object, so indexes line up with tagsPosition and tagMap.
        this.currentListData = originListData;

        initviews();
        inittitle();
        initCheckBox();
        initTags();
    }

    private void initviews() {
        this.cb_selector_all = (CheckBox) findViewById(R.id.cb_selector_all);
        this.cb_selector_all.setOnCheckedChangeListener(mOnCheckedChangeListener);

        this.tcv_combox = (SKTagCloudView) findViewById(R.id.tcv_combox);
        this.tcv_combox.setOnTagClickListener(mTagClickListener);
    }

    private void initTags() {
        // Items already marked selected start both highlighted and in selectData.
        for (int i = 0; i < originListData.size(); i++) {
            SKSpinerItem item = (SKSpinerItem) getItem(i);
            tagsPosition.add(item.GetText());
            if (item.isSelect()) {
                // the control's value: its tags start marked and picked
                tagMap.put(i, true);
                selectData.add(item);
            } else {
                tagMap.put(i, false);
            }
        }
        // Passes the list size, one past the last index, so no tag is flipped: with 3 items,
        // position 3 leaves indexes 0 to 2 as initTags set them and only redraws.
        bindTagPositionView(originListData.size());
    }

    private void initCheckBox() {
        // The first matching state wins, so the specific checked and enabled combinations come
        // before the wildcard fallback.
        this.checkedDrawable = new StateListDrawable();
        Drawable checkedEnableDrawble = SKUIUtil.changeDrawableColor(this, R.drawable.sk_checkbox_status, com.sk.customize.R.color.skmaincolor);
        Drawable uncheckedEnableDrawble = getResources().getDrawable(R.drawable.sk_checkbox);
        Drawable checkedDisableDrawble = SKUIUtil.changeDrawableColor(this, R.drawable.sk_checkbox_status, R.color.skmaincolor_disabled);
        Drawable uncheckedDisableDrawble = SKUIUtil.changeDrawableColor(this, R.drawable.sk_checkbox, R.color.skmaincolor_disabled);
        checkedDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled }, uncheckedEnableDrawble);
        checkedDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, checkedEnableDrawble);
        checkedDrawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, uncheckedDisableDrawble);
        checkedDrawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, checkedDisableDrawble);
        // Any state not matched above shows the unchecked enabled image.
        checkedDrawable.addState(StateSet.WILD_CARD, uncheckedEnableDrawble);
        this.cb_selector_all.setButtonDrawable(checkedDrawable);
    }

    private void inittitle() {
        // 初始化标题
        TextView textView = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        TextView text = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        textView.setText(R.string.spinner_item_activity_title);

        text = (TextView) findViewById(com.sk.customize.R.id.title_bar_txtbtn_right);
        text.setVisibility(View.VISIBLE);
        text.setText("确认");
        text.setOnClickListener(mConfirmClickListener);

        // 初始化后退按钮
        ImageView btnImg;
        btnImg = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
        btnImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnImg.setImageResource(com.sk.customize.R.drawable.btn_back);
    }

    public ArrayList<SKSpinerItem> getData() {
        if (this.currentListData == null) {
            return new ArrayList<SKSpinerItem>();
        }
        return this.currentListData;
    }

    /**
     * Returns null for positions outside currentListData instead of throwing.
     */
    public Object getItem(int position) {
        Object ret = null;
        if (position < getData().size() && position >= 0) {
            ret = getData().get(position);
        }
        return ret;
    }

    /**
     * 标签绑定
     */
    private void bindTagPositionView(int position) {
        // Inverts the entry at position and rewrites every other entry unchanged, then rebuilds
        // the tags and gives a blue background to each highlighted one. This assumes child i of
        // tcv_combox is tag i.
        int index = 0;
        for (index = 0; index < tagsPosition.size(); index++) {
            if (index == position) {
                if (tagMap.get(index) == false) {
                    tagMap.put(index, true);
                } else {
                    tagMap.put(index, false);
                }
            } else {
                if (tagMap.get(index) == true) {
                    tagMap.put(index, true);
                } else {
                    tagMap.put(index, false);
                }
            }
        }
        tcv_combox.setTagsByPosition(tagMap, tagsPosition);

        for (int i = 0; i < tagsPosition.size(); i++) {
            if (tagMap.get(i)) {
                tcv_combox.getChildAt(i).setBackgroundResource(R.drawable.edit_style_blue);
            }
        }
    }

    /**
     * 设定相应状态监听事件
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // bindTagPositionView flips a tag, so only the tags whose state changes are passed.
            if (isChecked) {
                // If 2 of 4 items are already selected, only the other 2 are added and flipped.
                for (int i = 0; i < currentListData.size(); i++) {
                    SKSpinerItem sKSpinerItem = currentListData.get(i);
                    if (!selectData.contains(sKSpinerItem)) {
                        selectData.add(sKSpinerItem);

                        bindTagPositionView(i);
                    }
                }
            } else {
                for (int i = 0; i < currentListData.size(); i++) {
                    SKSpinerItem sKSpinerItem = currentListData.get(i);
                    // remove returns true only for an item that was selected, so only highlighted
                    // tags flip back.
                    if (selectData.remove(sKSpinerItem)) {

                        bindTagPositionView(i);
                    }
                }
            }
        }
    };

    /**
     * 确认按钮点击监听事件
     */
    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same rule as the item list: in drop-only mode the confirm button does nothing.
            if (isDropOnly) {
                return;
            }

            if (listener != null) {
                listener.comboDataSelected(selectData);
            }
            finish();
        }
    };

    private SKTagCloudView.OnTagClickListener mTagClickListener = new SKTagCloudView.OnTagClickListener() {

        @Override
        public void onTagClick(int position) {
            // The highlight is flipped first, then membership in selectData is toggled to match
            // it.
            bindTagPositionView(position);

            SKSpinerItem skSpinerItem = currentListData.get(position);

            if (selectData == null) {
                selectData.add(skSpinerItem);
            } else {
                // contains and remove use equals, so an item equal to one already selected counts
                // as selected.
                if (selectData.contains(skSpinerItem)) {
                    selectData.remove(skSpinerItem);
                } else {
                    selectData.add(skSpinerItem);
                }
            }
        }
    };

}
