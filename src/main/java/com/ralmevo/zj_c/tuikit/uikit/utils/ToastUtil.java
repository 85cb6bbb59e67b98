package com.ralmevo.zj_c.tuikit.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralmevo.zj_c.tuikit.uikit.TUIKit;

/**
 * Toasts with the application context that TUIKit.init keeps. Callable from any thread: off the
 * main thread the toast is posted to it.
 */
public class ToastUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(TUIKit.getAppContext(), message, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TUIKit.getAppContext(), message, duration).show();
                }
            });
        }
    }
}
