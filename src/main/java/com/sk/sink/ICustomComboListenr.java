/*
 * Listener called with a map from integer keys to selected text, returning a boolean result.
 */
package com.sk.sink;

import java.util.HashMap;

public interface ICustomComboListenr {
    boolean OnCtrlTextSelect(HashMap<Integer, String> map);
}
