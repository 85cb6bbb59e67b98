package com.ralmevo.zj_c.utils.takephoto.model;

import android.app.Activity;

/**
 * The Activity that picks or takes photos and receives the permission results.
 */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
