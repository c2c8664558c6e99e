/*
 * Adapts the MPush Logger interface to Android Log under the fixed tag MPUSH. Nothing is logged
 * until enable(true) is called.
 */
package com.sk.cfw.skpush.mpush;

import android.util.Log;

import com.mpush.api.Logger;

public final class MPushLog implements Logger{
    public static final String sTag = "MPUSH";
    private boolean enable = false;
    @Override
    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void d(String format, Object... args) {
        // When logging is off, String.format is skipped, so a disabled logger never formats its
        // arguments.
        if (enable) Log.d(sTag, String.format(format, args));
    }

    @Override
    public void i(String format, Object... args) {
        if (enable) Log.i(sTag, String.format(format, args));
    }

    @Override
    public void w(String format, Object... args) {
        if (enable) Log.w(sTag, String.format(format, args));
    }

    @Override
    public void e(Throwable e, String format, Object... args) {
        if (enable) Log.e(sTag, String.format(format, args), e);
    }
}
