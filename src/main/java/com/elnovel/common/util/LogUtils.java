package com.elnovel.common.util;

import android.util.Log;

/**
 * Logs under the application's tag, each message led by the tag of the class that logs it.
 */
public final class LogUtils {

    /** The tag that every log line goes under */
    private static String sApplicationTag = "ElnoVel";

    private LogUtils() {
    }

    /**
     * @param tag The tag that every log line goes under from now on.
     */
    public static void setApplicationTag(String tag) {
        sApplicationTag = tag;
    }

    public static void v(String tag, Object message) {
        Log.v(sApplicationTag, format(tag, message));
    }

    public static void d(String tag, Object message) {
        Log.d(sApplicationTag, format(tag, message));
    }

    public static void w(String tag, Object message) {
        Log.w(sApplicationTag, format(tag, message));
    }

    public static void w(String tag, Object message, Throwable throwable) {
        Log.w(sApplicationTag, format(tag, message), throwable);
    }

    public static void e(String tag, Object message) {
        Log.e(sApplicationTag, format(tag, message));
    }

    public static void e(String tag, Object message, Throwable throwable) {
        Log.e(sApplicationTag, format(tag, message), throwable);
    }

    private static String format(String tag, Object message) {
        return tag + ": " + message;
    }
}
