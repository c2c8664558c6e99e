// Stand-in for the OPPO (Heytap) push SDK class com.heytap.msp.push.mode.DataMessage, which no
// registry serves: a data (pass-through) message, its title and its content.
package com.heytap.msp.push.mode;

public class DataMessage {

    private final String title;
    private final String content;

    public DataMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
