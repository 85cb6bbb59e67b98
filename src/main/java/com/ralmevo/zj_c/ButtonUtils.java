/*
 * Debounces clicks: isFastClick returns true within ConstantUtil.ONCLICK_MIN_TIME ms of the last
 * accepted call; only accepted calls update the timestamp.
 */
package com.ralmevo.zj_c;

/**
 * @category 防止button重复点击的类
 */
public class ButtonUtils {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < ConstantUtil.ONCLICK_MIN_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
