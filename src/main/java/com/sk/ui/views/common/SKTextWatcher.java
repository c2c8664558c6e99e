/*
 * Forwards edits of a cell view to a listener and drops any text that equals the previously seen
 * text. For SKEditText_New, its disable and keyboard-input flags decide whether an edit is
 * reported. A single inserted newline is also turned into an onEnterKey call.
 */
package com.sk.ui.views.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.sk.ui.views.SKCellView;
import com.sk.ui.views.editText.SKEditText_New;
import com.sk.util.SKLogger;

public class SKTextWatcher implements TextWatcher {

    private SKCellView _View = null;
    private ITextChangeListener _TextChangeListener = null;
    private String oldText = "";

    public SKTextWatcher(SKCellView View, ITextChangeListener TextChangeListener) {
        _View = View;
        _TextChangeListener = TextChangeListener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        SKLogger.i(this, "oldText:" + oldText + ",editable:" + s);
        // oldText starts empty, so an initial empty text is not reported. oldText is updated
        // before the flag checks, so a swallowed edit still counts as seen.
        if (!oldText.equals(s.toString())) {
            oldText = s.toString();

            if (_View instanceof SKEditText_New) {
                SKLogger.i(this, "IsDisableTextChange is " + ((SKEditText_New) _View).IsDisableTextChange() + " IsKeyBoardInput is " + ((SKEditText_New) _View).IsKeyBoardInput());
                // While text-change reporting is disabled, an edit that did not come from the
                // keyboard is swallowed once and the keyboard flag is set true, so the next
                // distinct edit is reported.
                if ((((SKEditText_New) _View).IsDisableTextChange() && ((SKEditText_New) _View).IsKeyBoardInput())) {
                    _TextChangeListener.TextChanged(_View, s);
                } else if (((SKEditText_New) _View).IsDisableTextChange() && !((SKEditText_New) _View).IsKeyBoardInput()) {
                    ((SKEditText_New) _View).SetIsKeyBoardInput(true);
                    return;
                } else if (((SKEditText_New) _View).IsDisableTextChange()) {
                    return;
                } else {
                    // With reporting not disabled, every distinct edit is reported.
                    _TextChangeListener.TextChanged(_View, s);
                }
            } else {
                _TextChangeListener.TextChanged(_View, s);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        SKLogger.i(SKTextWatcher.class, "s " + str + " start " + start + " before " + before + " count " + count);
        //判断是否是回车事件
        if (count == 1 && s.charAt(start) == '\n') {
            if (_View instanceof SKEditText_New) {
                ((SKEditText_New) _View).onEnterKey(_View);
            }
        }
    }
}
