package com.ralmevo.zj_c.tuikit.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmevo.zj_c.tuikit.uikit.TUIKit;

/**
 * The IM user's settings kept across launches.
 */
public class UserInfo {

    private static final String PREFS = "tuikit_user_info";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static final UserInfo sInstance = new UserInfo();

    public static UserInfo getInstance() {
        return sInstance;
    }

    /**
     * Whether the IM login should be made again on the next launch.
     */
    public void setAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    private SharedPreferences prefs() {
        return TUIKit.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
