/*
 * Abstract base for pad detail fragments: each subclass resolves its target from a CellInfoEntity
 * in init and reports a cell BU id. The base keeps the left-menu callback and supplies do-nothing
 * defaults for logout and lazy loading.
 */
package com.sk.ui.activitys.pad;

import com.sk.common.CellInfoEntity;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.ui.activitys.SKBaseFragment;

public abstract class PadDetailFragment extends SKBaseFragment {

    /**
     * Summary:
     *   当前界面所所对应的子模块
     */
    public abstract int getCellBuID();
    /**
     * 用来初始化fragment的参数
     *
     * @param _cellInfoEntity
     */
    public abstract boolean init(CellInfoEntity _cellInfoEntity);

    /**
     * PadModuleDetailFragment reads this in its touch and item click handlers.
     */
    protected ISKLeftMenuAction _menuAction;
    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setMenuAction(ISKLeftMenuAction callBack) {
        _menuAction = callBack;
    }
    private boolean _bRestartOperaQueue =false;
    public void HandleLogOut() {
    }
    public boolean isFirst = false;
    @Override
    protected void lazyLoad() {

    }

    public void setRestartOperaQueue() {
        _bRestartOperaQueue = true;
    }

}
