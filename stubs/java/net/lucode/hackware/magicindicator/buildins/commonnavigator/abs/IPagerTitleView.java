// Stand-in for MagicIndicator's buildins.commonnavigator.abs.IPagerTitleView (no registry serves
// MagicIndicator): a title in a CommonNavigator. onEnter/onLeave report how far the pager has moved
// onto or off its page (0..1) while scrolling; leftToRight is true when moving to a higher index.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
