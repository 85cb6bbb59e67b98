package com.ralmevo.zj_c.utils;

import com.ralmevo.zj_c.MyApplication;

/**
 * App-wide constants and the current location/chat state.
 */
public class Constants {

    /** Current location fix in BD09LL; 0 means no fix yet. */
    public static double GPS_latitude;
    public static double GPS_longitude;
    /** City of the current fix. Starts as "" because callers call equals() on it directly. */
    public static String GPS_city = "";
    /** Area code of the current fix, sent as cityCode/areaCode. */
    public static String GPS_CITY_CODE;

    /** 0 for a normal chat; 111 when the chat was opened from the history search (read-only). */
    public static int CHAT_SETTYPE = 0;
    /** Message position to jump to when a chat is opened from the history search. */
    public static int CHAT_POSITION;

    /** Appended to an OSS video URL to get its first frame as a jpg. */
    public static final String FIRST_VIDEO_IMG = "?x-oss-process=video/snapshot,t_0,f_jpg,m_fast";
    /** Coordinate type of the Baidu location SDK results. */
    public static final String COORDINATE_TYPE_BD0911 = "bd09ll";
    /** Avatars bigger than this (bytes) are recompressed before upload. */
    public static final long IMG_SIZE_LIMIIT = 1024 * 1024;
    /** Tag positions up to and including this one are fixed (the first three). */
    public static final int NODRAGCOUNT = 2;
    public static final String WECHAT_APP_ID = MyApplication.weChatAppId;
}
