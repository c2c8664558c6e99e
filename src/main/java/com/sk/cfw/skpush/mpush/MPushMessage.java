package com.sk.cfw.skpush.mpush;

/**
 * Read-only view of a notification's display fields. The Integer and Byte return types allow null
 * when a value is absent.
 */
public interface MPushMessage {
    /**
     * 消息在通知栏显示的文字，如果设置了tickerText信息，在消息来时，会有跑马灯效果
     *
     * @return 文字信息
     */
    String getTicker();

    /**
     * 消息的标题，一般在消息展开的时候，第一行显示
     *
     * @return 标题
     */
    String getTitle();

    /**
     * 消息的内容，一般在消息展开的时候，第二行显示
     *
     * @return 内容
     */
    String getContent();

    /**
     * Message ID as a string, separate from the Integer notification ID returned by getNid.
     */
    String getMsgId();

    /**
     * 大图标，一般会在消息展开的时候显示
     *
     * @return 大图标url
     */
    String getLargeIcon();

    /**
     * Sets the number of items this notification represents. May be displayed as a badge count
     * for launchers that support badging.
     *
     * @return the number of events this notification represents
     */
    Integer getNumber();

    /**
     * 消息的标识符
     *
     * @return 消息的标识
     */
    Integer getNid();

    /**
     * 让客户端来控制展示消息样式的高级属性
     *
     * @return 标志位
     */
    Byte getFlags();
}
