/*
 * Static wrapper over QLog that prefixes each tag with "TUIKitDemo-" before forwarding, so tag
 * "Chat" logs as "TUIKitDemo-Chat". Each level method passes the content through unchanged.
 */
package com.ralmevo.zj_c;

import com.tencent.imsdk.log.QLog;

public class DemoLog extends QLog {
    private static final String PRE = "TUIKitDemo-";

    private static String mixTag(String tag) {
        return PRE + tag;
    }

    public static void v(String tag, String content) {
        QLog.v(mixTag(tag), content);
    }

    public static void d(String tag, String content) {
        QLog.d(mixTag(tag), content);
    }

    public static void i(String tag, String content) {
        QLog.i(mixTag(tag), content);
    }

    public static void w(String tag, String content) {
        QLog.w(mixTag(tag), content);
    }

    public static void e(String tag, String content) {
        QLog.e(mixTag(tag), content);
    }
}
