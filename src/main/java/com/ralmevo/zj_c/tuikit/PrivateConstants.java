/*
 * Holds compile-time settings for crash reporting and push channels. Each push channel has a group
 * with an app ID, an app key where the channel needs one, and a numeric business ID; one group
 * also carries an app secret.
 */
package com.ralmevo.zj_c.tuikit;

public class PrivateConstants {

    // 腾讯云的 bugly AppId
    public static final String BUGLY_APPID = "";

    // 魅族推送 ID
    public static final String MZ_PUSH_APPID = "";
    public static final String MZ_PUSH_APPKEY = "";
    public static final long MZ_PUSH_BUZID = 16152;

    // 小米推送 ID
    public static final String XM_PUSH_APPID = "";
    public static final String XM_PUSH_APPKEY = "";
    public static final long XM_PUSH_BUZID = 16151;

    // vivo 推送 ID
    public static final String VIVO_PUSH_APPID = "";
    public static final String VIVO_PUSH_APPKEY = "";
    public static final long VIVO_PUSH_BUZID = 16153;

    // 华为推送 ID
    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public static final long HW_PUSH_BUZID = 16150;

    // OPPO 推送 ID
    public static final String OPPO_PUSH_APPID = "";
    public static final String OPPO_PUSH_APPKEY = "";
    public static final String OPPO_PUSH_APPSECRET = "";
    public static final long OPPO_PUSH_BUZID = 16154;
    // GOOGLE FCM 推送 ID
    public static final long GOOGLE_FCM_PUSH_BUZID = 0;
}
