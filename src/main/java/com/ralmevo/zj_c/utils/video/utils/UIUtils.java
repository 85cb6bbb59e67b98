package com.ralmevo.zj_c.utils.video.utils;

import android.content.res.Resources;

import com.ralmevo.zj_c.MyApplication;

/**
 * Access to the application's resources from code without a Context.
 */
public class UIUtils {

    public static Resources getResources() {
        return MyApplication.getAppContext().getResources();
    }
}
