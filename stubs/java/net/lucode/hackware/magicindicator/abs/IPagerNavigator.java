// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (no registry
// serves MagicIndicator): what a MagicIndicator hosts. It gets the pager's scroll events and is told
// when it is put into or taken out of the indicator.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
