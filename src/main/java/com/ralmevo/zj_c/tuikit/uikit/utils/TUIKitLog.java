/*
 * Thin pass-throughs to android.util.Log at verbose, info and error level, keeping the same tag
 * and message.
 */
package com.ralmevo.zj_c.tuikit.uikit.utils;

import android.util.Log;

public class TUIKitLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
