/*
 * Static wrapper around android.util.Log in which one shared flag gates every level. Calling
 * setBuildConfigDebug(false) silences all output from that point on, for the whole process.
 */
package com.telmera.utils;

import android.util.Log;

/**
 * Logs to android.util.Log while the build flag allows it. A null message is logged as "null".
 */
public class LogUtil {
    /**
     * Logging is on until setBuildConfigDebug changes it.
     */
    private static boolean mBuildConfigDebug = true;

    public static void setBuildConfigDebug(boolean debug) {
        mBuildConfigDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (mBuildConfigDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (mBuildConfigDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (mBuildConfigDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (mBuildConfigDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The throwable's stack trace is logged with the message.
        if (mBuildConfigDebug) Log.e(tag, String.valueOf(msg), tr);
    }
}
