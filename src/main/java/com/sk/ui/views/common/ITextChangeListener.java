/*
 * Reports edited text from a view and resolves views by integer id.
 */
package com.sk.ui.views.common;

import android.text.Editable;
import android.view.View;

public interface ITextChangeListener {
    void TextChanged(View view, Editable s);

    View IFindViewById(int nID);
}
