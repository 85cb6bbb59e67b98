// Stand-in for Tencent IM SDK (com.tencent.imsdk.log.QLog): the SDK's logger, written to android.util.Log.
package com.tencent.imsdk.log;

import android.util.Log;

/**
 * Not final and with a public constructor, because the app's DemoLog extends it and hides these
 * static methods with its own.
 */
public class QLog {

    public QLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
