package com.photoalbum.entity;

import android.app.Activity;

import java.io.FilenameFilter;
import java.util.Locale;

/**
 * The album's settings: the language of its words and the activity that opens each kind of file.
 */
public class Setting {
    public static Locale locale = Locale.CHINA;
    /** Opens a photo from its "path" extra; null: the album shows the photo itself. */
    public static Class<? extends Activity> photoActivity;
    public static Class<? extends Activity> mp4Activity;
    /** Which files the album lists; null: its photos (.jpg, .png) and videos (.mp4, .h264). */
    public static FilenameFilter filenameFilter;
    public static Class<? extends Activity> h264Activity;

    public static void init(Locale locale, Class<? extends Activity> photoActivity, Class<? extends Activity> mp4Activity,
                            FilenameFilter filenameFilter, Class<? extends Activity> h264Activity) {
        Setting.locale = locale;
        Setting.photoActivity = photoActivity;
        Setting.mp4Activity = mp4Activity;
        Setting.filenameFilter = filenameFilter;
        Setting.h264Activity = h264Activity;
    }
}
