package com.ralmevo.zj_c.tuikit.tpns;

import android.content.Context;
import android.util.Log;

/**
 * Offline-push set-up. The push service's SDK is not part of this build, so there is no device
 * token to register with the IM service; both steps only log. Push accounts are bound elsewhere
 * (Utils, through XGPushManager).
 */
public class TPNSUtils {

    private static final String TAG = TPNSUtils.class.getSimpleName();

    public static void initPush(Context context) {
        Log.i(TAG, "initPush: no push service in this build");
    }

    public static void registerPush(Context context) {
        Log.i(TAG, "registerPush: no push service in this build, no device token to register");
    }
}
