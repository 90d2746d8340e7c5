package com.apptimize;

import android.util.Log;

/**
 * The library's log.
 */
class Logger {

    /** Debug: what the library is doing. */
    static void debug(String tag, String message) {
        // Thin wrappers over android.util.Log; the tag passes through unchanged, so each caller
        // chooses it.
        Log.d(tag, message);
    }

    /** Warning: the configuration does not fit the caller's code. */
    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /** Information: nothing is configured for what was asked. */
    static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /** Error: running the caller's code failed. */
    static void error(String tag, String message, Throwable thrown) {
        // Log appends the throwable's stack trace, so pass the throwable itself rather than its
        // message.
        Log.e(tag, message, thrown);
    }

    /** Warning: a lookup failed and the baseline is used instead. */
    static void warn(String tag, String message, Throwable thrown) {
        Log.w(tag, message, thrown);
    }
}
