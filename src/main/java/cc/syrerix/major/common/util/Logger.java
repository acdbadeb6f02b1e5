/*
 * Two static logging calls, e for errors and log for debug messages, used instead of calling Log
 * directly, as EncodeUtils does.
 */
package cc.syrerix.major.common.util;

import android.util.Log;

import cc.syrerix.major.BuildConfig;

/**
 * Writes to android.util.Log only when BuildConfig.ENABLE_LOGGING is on.
 */
public class Logger {

    public static void e(String tag, String msg) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.e(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.d(tag, msg);
        }
    }
}
