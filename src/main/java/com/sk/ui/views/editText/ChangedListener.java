package com.sk.ui.views.editText;

/**
 * Receives the text confirmed in EditActivity.
 */
public interface ChangedListener {
    void setData(String text);
}
