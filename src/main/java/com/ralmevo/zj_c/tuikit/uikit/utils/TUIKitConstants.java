package com.ralmevo.zj_c.tuikit.uikit.utils;

public class TUIKitConstants {
    /**
     * Version of the custom-message JSON the app sends (its "version" field).
     */
    public static final int version = 1;
}
