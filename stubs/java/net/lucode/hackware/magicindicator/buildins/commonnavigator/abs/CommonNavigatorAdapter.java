// Stand-in for MagicIndicator's buildins.commonnavigator.abs.CommonNavigatorAdapter (no registry
// serves MagicIndicator): supplies the number of titles, each title view and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
