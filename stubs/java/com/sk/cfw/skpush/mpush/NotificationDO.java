// Stand-in for NotificationDO of the MPush Android SDK (not a published artifact; used without
// import, so it sits in the package of MyReceiver): one notification as the app's MPushMessage,
// with the setters that MyReceiver fills it through and the extras of the click.
package com.sk.cfw.skpush.mpush;

import org.json.JSONObject;

public class NotificationDO implements MPushMessage {

    private String ticker;
    private String title;
    private String content;
    private String msgId;
    private String largeIcon;
    private Integer number;
    private Integer nid;
    private Byte flags;
    private JSONObject extras;

    @Override
    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getLargeIcon() {
        return largeIcon;
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public Integer getNid() {
        return nid;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    @Override
    public Byte getFlags() {
        return flags;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
