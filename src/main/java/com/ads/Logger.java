package com.ads;

import android.util.Log;

/**
 * A tagged logger over android.util.Log. debug and d write at debug level; error writes the
 * message with its throwable.
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void d(String msg) {
        debug(msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
