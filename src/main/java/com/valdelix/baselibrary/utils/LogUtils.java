/*
 * Logs debug and error lines under one tag, joining any number of arguments with single spaces so
 * callers can pass a message, a path and an exception together.
 */
package com.valdelix.baselibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class LogUtils {
    private static final String TAG = "baselibrary";

    public static void d(Object... message) {
        Log.d(TAG, join(message));
    }

    public static void e(Object... message) {
        Log.e(TAG, join(message));
    }

    private static String join(Object[] message) {
        return TextUtils.join(" ", Arrays.asList(message));
    }
}
