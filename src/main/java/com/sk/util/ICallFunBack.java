/*
 * Callback contract for three outcomes: a result string, an I/O failure, or an online status.
 */
package com.sk.util;

import java.io.IOException;

public interface ICallFunBack {

    void onSuccess(String result);

    void onFail(IOException e);

    void onCallback(boolean isOnline);
}
