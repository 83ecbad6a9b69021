package com.valdelix.baselibrary.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogRecordUtils {
    /**
     * Keeps the line in the log with the time it happened.
     */
    public static void addLog(String line) {
        Log.i("LogRecord", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line);
    }
}
