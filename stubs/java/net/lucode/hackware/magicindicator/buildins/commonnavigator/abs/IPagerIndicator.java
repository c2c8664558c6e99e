// Stand-in for MagicIndicator's buildins.commonnavigator.abs.IPagerIndicator (no registry serves
// MagicIndicator): the view drawn under the titles of a CommonNavigator. It gets the titles' places
// after each layout and the pager's scroll events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
