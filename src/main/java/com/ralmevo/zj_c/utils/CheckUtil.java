package com.ralmevo.zj_c.utils;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness check used across the app for strings, beans, lists and boxed numbers.
 */
public class CheckUtil {

    /**
     * Empty means null, JSONObject.NULL, a blank text or the text "null", an empty collection or
     * map, or an array of length 0. Numbers are never empty: callers pass 0 as a real value
     * (pager index 0 in message.arg1, a 0/1 switch read with opt()), so 0 must be kept.
     */
    public static boolean IsEmpty(Object obj) {
        if (obj == null || obj == JSONObject.NULL) {
            return true;
        }
        if (obj instanceof CharSequence) {
            String text = obj.toString().trim();
            return text.length() == 0 || "null".equals(text);
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
