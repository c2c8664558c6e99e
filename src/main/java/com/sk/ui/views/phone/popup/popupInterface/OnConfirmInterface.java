package com.sk.ui.views.phone.popup.popupInterface;

/**
 * 确认提示界面接口
 *
 */
public interface OnConfirmInterface {

    /**
     * 确定
     */
    void confrim();

    /**
     * 否定
     */
    void negative();

    /**
     * 关闭
     */
    void close();
}
