/*
 * Keeps one process-wide stack of open activities so any screen can close a given activity class
 * or every open activity at once. Callers get the single instance, push each activity as it is
 * created, and later call finishActivity or finishAllActivity. All three methods work on the same
 * stack, which has no locking of its own.
 */
package com.ralmevo.zj_c;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 打开的Activity栈管理
 */
public class ActivityManager {
    /**
     * Created on the first getActivityManager call and then reused for the life of the process.
     */
    private static ActivityManager activityManager;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        if (activityManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ActivityManager.class) {
                if (activityManager == null) {
                    activityManager = new ActivityManager();
                }
            }
        }
        return activityManager;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        // Nothing removes an activity when it is destroyed, so entries that are already finishing
        // or destroyed are dropped here.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity existing = iterator.next();
            if (existing.isFinishing() || existing.isDestroyed()) {
                iterator.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Matches are removed through the iterator; removing through the stack itself during the
        // walk would throw ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so an activity of a subclass of cls is left open.
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is emptied after the loop rather than during it, because the for-each walk
        // cannot remove entries.
        activityStack.clear();
    }
}
