/*
 * Builds a tab control that shows one ContainerFragment per child control in a ViewPager, with a
 * MagicIndicator strip or arrow buttons chosen by the cell's display style. initWithCellCtrl
 * inflates the layout and finds the pager and indicator; loadTabDataFromBE then posts initData
 * once, which fills the parallel title and fragment lists from the child controls. initData gets a
 * FragmentManager, then initPager builds the adapter and initTabData builds the navigator and
 * binds it to the pager. initWithCellCtrl must run before loadTabDataFromBE, because the posted
 * work reads viewPager, magicIndicator and _cellctrl.
 */
package com.sk.ui.views.tabView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKBusinessModule;
import com.cynodex.SKCellBU;
import com.cynodex.SKControl;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.phone.indicator.ScaleCircleNavigator;
import com.sk.ui.views.skContainer.ContainerFragment;
import com.sk.util.DensityUtil;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SKTabView extends SKCellView {

    /**
     * Constants compared against _cellctrl.getDisplayStyle(): carousel picks the second layout and
     * a circle navigator, the two button styles get clip titles with filled indicators, linen gets
     * an underline, and slide hides the strip and shows arrows; any other value gets the default
     * title and a plain indicator.
     */
    public class TabDisplayStyle{
        public static final int     style_button        = 0;
        public static final int     style_linen         = 1;
        public static final int     style_slide         = 2;
        public static final int     style_carousel      = 3;
        public static final int     style_round_button  = 4;
    }

    private MagicIndicator                  magicIndicator;
    private ViewPager                       viewPager;
    private FragmentPagerAdapter            fragmentPagerAdapter;
    /**
     * Looked up and shown only for the slide style; they stay null for every other style.
     */
    private ImageView imgTabLeft, imgTabRight;

    /**
     * Set by isGetFragmentManager; if it stays null, no adapter is ever attached to the pager.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Titles and fragments are appended together in initData, so index i in both lists is the same
     * tab; both navigator adapters and the pager adapter rely on this.
     */
    private List<String>                    tabTitleList        = new ArrayList<>();
    private List<Fragment>                  tabContents         = new ArrayList<>();
    /**
     * Read only by the slide arrows: when true, each arrow click calls TriggerInitEvent after
     * changing page; only the two-argument constructor sets it.
     */
    private boolean                         bClickTriggerEvent  = false;    /** true:下一页可触发事件 */
    /**
     * Makes loadTabDataFromBE run initData at most once; it is never reset, so later calls do
     * nothing even if the first load found no data.
     */
    private boolean                         isInitPage = false;

    /**
     * Copies style, frame colour and the click-trigger flag from CtrlCell; it inflates nothing, so
     * initWithCellCtrl is still needed.
     */
    public SKTabView(Context context, CellCtrl CtrlCell) {
        super(context);
        this.nStyle = CtrlCell.getStyle();
        this.nCtrlFrameClr = CtrlCell.getCtrlFrameClr();
        this.bClickTriggerEvent = CtrlCell.isbClickTriggerEvent();
    }

    public SKTabView(Context context) {
        super(context);
    }

    @Override
    public void initWithCellCtrl(CellCtrl CtrlCell) {
        super.initWithCellCtrl(CtrlCell);
        // Both layouts must contain magic_indicator and view_pager; sk_tab_view must also hold
        // imgTabLeft and imgTabRight for the slide style.
        if(_cellctrl.getDisplayStyle() == TabDisplayStyle.style_carousel){
            LayoutInflater.from(context).inflate(R.layout.sk_tab_view2, this, true);
        }else{
            LayoutInflater.from(context).inflate(R.layout.sk_tab_view, this, true);
        }
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(com.sk.customize.R.id.view_pager);
    }

    /**   从BE端获取初始化页面多个tab的名称和对应的页面；每一个页面给定一个父控件做为页面容器   * */
    private void initData(){
        // Looks up the control description by this view's id; on null nothing is built, and
        // because isInitPage is already true there is no retry.
        SKJControl parentJCtrl = SKControl.SynchSKJControl(this.getId());
        if(parentJCtrl == null)
            return;
        if(parentJCtrl.subCtrls != null && !parentJCtrl.subCtrls.isEmpty()){
            SKJControl childJCtrl;
            for(int i = 0; i < parentJCtrl.subCtrls.size(); i++){
                childJCtrl = parentJCtrl.subCtrls.get(i);
                // Null children and children without a valid page id are skipped, so tab positions
                // count only kept children: children A(valid), null, B(invalid), C(valid) give
                // tabs A and C at positions 0 and 1.
                if(childJCtrl == null)
                    continue;
                Fragment fragment = getTabContent(childJCtrl.getTabCtrlPageBUID());
                SKLogger.d(this, "sub name:" + childJCtrl.getName() + ", tabPage:" + childJCtrl.getTabCtrlPageBUID() + ", fragment:" + fragment);
                if(fragment != null){
                    tabContents.add(fragment);
                    tabTitleList.add(childJCtrl.getName());
                }
            }
            // The count of kept tabs, captured by the arrow listeners to wrap around at the ends.
            setSlideButtonClickListener(tabContents.size());
            SKLogger.d(this, "initData() " + "isGetFragmentManager:" + isGetFragmentManager() + ", cellBeId:" + this.getCellbuID());
            // Without a FragmentManager the lists are filled but no pager or navigator is set up.
            if(isGetFragmentManager()){
                initPager();
                initTabData();
            }
        }
    }

    /**   slide类型左右按钮的切换   * */
    private void setSlideButtonClickListener(final int size){
        if(_cellctrl.getDisplayStyle() == TabDisplayStyle.style_slide){
            imgTabLeft = findViewById(R.id.imgTabLeft);
            imgTabRight = findViewById(R.id.imgTabRight);
            imgTabLeft.setVisibility(View.VISIBLE);
            imgTabRight.setVisibility(View.VISIBLE);
            imgTabLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left arrow wraps: with 3 tabs, index 0 jumps to 2, otherwise it steps
                    // back one.
                    int index = viewPager.getCurrentItem();
                    if(index == 0)
                        viewPager.setCurrentItem(size - 1);
                    else
                        viewPager.setCurrentItem(index - 1, true);
                    if(bClickTriggerEvent)
                        TriggerInitEvent();
                }
            });
            imgTabRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = viewPager.getCurrentItem();
                    // The right arrow wraps the other way: with 3 tabs, index 2 goes to 0,
                    // otherwise it steps forward one.
                    if(index == size - 1)
                        viewPager.setCurrentItem(0);
                    else
                        viewPager.setCurrentItem(index + 1, true);
                    if(bClickTriggerEvent)
                        TriggerInitEvent();
                }
            });
        }
    }

    /**   从BE端获取tab内容，只初始化一次   */
    public void loadTabDataFromBE(boolean bDataNotify){
        if(isInitPage == false) {
            isInitPage = true;
            // Posting defers initData to the pager's message queue, so it runs after this call
            // returns; bDataNotify is not read.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    /**
     * Returns whether a manager was found: MainActivity_Phone supplies a child manager for this
     * cell's id, any other FragmentActivity supplies its support manager, and other contexts leave
     * the field unchanged.
     */
    private boolean isGetFragmentManager(){
        //获取FragmentManager
        if (getContext() instanceof MainActivity_Phone) {
            this.fragmentManager = ((MainActivity_Phone) getContext()).getChildFragmentManager(this.getCellbuID());
        }else if(getContext() instanceof FragmentActivity){
            final FragmentActivity activity = (FragmentActivity) getContext();
            this.fragmentManager = activity.getSupportFragmentManager();
        }
        return fragmentManager != null;
    }

    /**  初始化fragmentOnPager   */
    @SuppressLint("RestrictedApi")
    private void initPager(){
        SKLogger.d(this, "initPager() count:" + tabContents.size());
        // The adapter reads tabContents live and hands back the stored fragment instances instead
        // of creating new ones.
        fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return tabContents.size();
            }
            @Override
            public Fragment getItem(int i) {
                return tabContents.get(i);
            }
        };
        if (tabContents.size() > 0) {
            // The limit equals the tab count, so every page stays attached once created; the call
            // is skipped when there are no tabs.
            viewPager.setOffscreenPageLimit(tabContents.size());
        }
    }

    private void initTabData(){
        // Carousel shows one circle per title, and clicking circle i selects page i.
        if(_cellctrl.getDisplayStyle() == TabDisplayStyle.style_carousel){
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(getContext());
            scaleCircleNavigator.setCircleCount(tabTitleList.size());
            scaleCircleNavigator.setNormalCircleColor(Color.LTGRAY);
            scaleCircleNavigator.setSelectedCircleColor(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
            scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
                @Override
                public void onClick(int index) {
                    viewPager.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(scaleCircleNavigator);
        }else{
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // Titles share the width in adjust mode for up to 4 tabs; with 5 or more the strip
            // keeps natural title widths.
            commonNavigator.setAdjustMode(tabTitleList == null || tabTitleList.size() <= 4);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitleList == null ? 0 : tabTitleList.size();
                }
                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    // The captured i makes a click on title i select page i.
                    return getTabTitleView(tabTitleList.get(i), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SKLogger.i(SKTabView.class, "TitleView click");
                            viewPager.setCurrentItem(i);
                        }
                    });
                }
                @Override
                public IPagerIndicator getIndicator(Context context) {
                    return getTabIndicator();
                }
            });
            magicIndicator.setNavigator(commonNavigator);
        }
        // The adapter is set after the navigator, then bind forwards the pager's scroll and
        // selection changes to the indicator.
        viewPager.setAdapter(fragmentPagerAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private IPagerTitleView getTabTitleView(String name, OnClickListener listener){
        // Although default is written first, matching still goes by case, so linen, slide,
        // carousel and unknown styles all get the simple title.
        switch (_cellctrl.getDisplayStyle()){
            default:
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(name);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
                simplePagerTitleView.setOnClickListener(listener);
                return simplePagerTitleView;
            case TabDisplayStyle.style_button:
            case TabDisplayStyle.style_round_button:
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(name);
                // The clip title is given a pixel size from sp2px, while the simple title above is
                // passed 14 directly.
                clipPagerTitleView.setTextSize(DensityUtil.sp2px(getContext(), 14));
                clipPagerTitleView.setTextColor(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(listener);
                return clipPagerTitleView;
        }
    }

    private IPagerIndicator getTabIndicator(){
        int displayStyle = _cellctrl.getDisplayStyle();
        SKLogger.d(SKTabView.class, "getTabTitleView() displayStyle:" + displayStyle);
        LinePagerIndicator linePagerIndicator;
        float borderWidth, navigatorHeight, lineHeight;
        // Same value as displayStyle; the log label above names getTabTitleView.
        switch (_cellctrl.getDisplayStyle()){
            case TabDisplayStyle.style_button:
                magicIndicator.setBackgroundResource(com.sk.customize.R.drawable.shape_round_indicator_bg);
                linePagerIndicator = new LinePagerIndicator(context);
                // Worked sizes: at density 2, 40dp and 1dp become 80px and 2px, so the line is
                // 76px high and offset 2px, keeping the fill inside the 1dp border of the
                // background drawable.
                navigatorHeight = UIUtil.dip2px(context, 40);
                borderWidth = UIUtil.dip2px(context, 1);
                lineHeight = navigatorHeight - 2 * borderWidth;
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 4));
                linePagerIndicator.setYOffset(borderWidth);
                linePagerIndicator.setColors(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
                return linePagerIndicator;
            case TabDisplayStyle.style_linen:
                linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
                return linePagerIndicator;
            // Carousel falls through to the plain indicator returned after the switch.
            case TabDisplayStyle.style_carousel:    // 轮播
                break;
            case TabDisplayStyle.style_slide:       // 滑动
                /** 如果是slide类型则不显示指示器 */
                magicIndicator.setVisibility(View.GONE);
                linePagerIndicator = new LinePagerIndicator(context);
                return linePagerIndicator;
            case TabDisplayStyle.style_round_button:        // 圆矩形按钮
                magicIndicator.setBackgroundResource(com.sk.customize.R.drawable.shape_clip_indicator_bg);
                linePagerIndicator = new LinePagerIndicator(context);
                navigatorHeight = UIUtil.dip2px(context, 40);
                borderWidth = UIUtil.dip2px(context, 1);
                lineHeight = navigatorHeight - 2 * borderWidth;
                linePagerIndicator.setLineHeight(lineHeight);
                // A radius of half the height rounds the ends fully: a 76px line gets radius 38.
                linePagerIndicator.setRoundRadius(lineHeight / 2);
                linePagerIndicator.setYOffset(borderWidth);
                linePagerIndicator.setColors(ContextCompat.getColor(getContext(), com.sk.customize.R.color.skmaincolor));
                return linePagerIndicator;
        }
        // Reached for carousel and any style value outside the listed cases.
        return new LinePagerIndicator(context);
    }

    /**   获取对应cellBeId的tabContent   */
    private Fragment getTabContent(int cellBeId){
        // An invalid id returns null, which makes initData drop that tab.
        if(!SKCellBU.IsValidCellBUID(cellBeId))
            return null;
        final CellInfoList root_cellinfo = SKBusinessModule.getModuleData();
        CellInfoEntity cellInfoEntity = root_cellinfo.getObjectById(cellBeId);
        // When the id is not in the module data, a placeholder entity carrying only this id is
        // built instead of dropping the tab.
        if(cellInfoEntity == null){ // 未在列表中查找到
            cellInfoEntity = new CellInfoEntity();
            cellInfoEntity.setId(cellBeId);
            cellInfoEntity.setIconPath("null");
            cellInfoEntity.setViewstyle(0);   /** 将ViewStyle设为标准风格 */
            cellInfoEntity.setCellType(1);    /** 将CellType设为容器 */
            cellInfoEntity.setTitle("");
        }
        // Each call creates a new fragment, so the tab list holds distinct instances.
        ContainerFragment containerFragment = ContainerFragment.newInstance(cellInfoEntity);
        return containerFragment;
    }

    /**
     * Reports an event to SKCynoDex, passing this cell's id as both the source and the target
     * argument.
     */
    private void TriggerInitEvent(){
        SKCynoDex.HandleCellCtrlEvent(this.getCellbuID(), this.getCellbuID(), 7);
    }
}
