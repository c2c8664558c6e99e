package com.sk.ui.views.phone.popup.popupInterface;

/**
 * Callback that receives the login type string the user picked.
 */
public interface LoginSelectInterface {
    /**
     * 登录类型选择
     * @param loginType 选中的登录类型
     */
    public void selectedType(String loginType);
}
