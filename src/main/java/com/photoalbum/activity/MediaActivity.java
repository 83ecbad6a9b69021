/*
 * Lists the media files of one folder and opens the one tapped. intent builds the launching Intent
 * with the folder path and the activity to return to. attachBaseContext applies Setting.locale
 * before any resource is read. onCreate reads both extras, then lists, sorts and shows the folder
 * and wires the list and back button. open picks the activity for the file's extension from
 * Setting, or shows a photo itself in a fullscreen dialog when no photo activity is set. Back
 * starts backClass again and finishes this screen.
 */
package com.photoalbum.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.photoalbum.R;
import com.photoalbum.entity.Setting;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * The album: the photos and videos of one folder, newest first, in Setting's language.
 */
public class MediaActivity extends Activity {
    private static final String EXTRA_PATH = "path", EXTRA_BACK = "back";
    /**
     * matches() needs the whole name to fit, with at least one character before the dot, so
     * "a.JPG" is listed but ".jpg" and "a.jpg.txt" are not.
     */
    private static final FilenameFilter MEDIA = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.matches("(?i).+\\.(jpg|png|mp4|h264)");
        }
    };

    private Class<?> backClass;

    /**
     * Class is Serializable, so backClass can travel as an extra; onCreate reads it back with
     * getSerializableExtra.
     */
    public static Intent intent(Context context, Class<?> backClass, String path) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_PATH, path).putExtra(EXTRA_BACK, backClass);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Copying the configuration keeps everything else, such as screen size, and only the
        // locale changes. Since this runs before onCreate, setContentView already inflates its
        // words in Setting.locale.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Setting.locale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        backClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // File.list returns null when the path is not a readable directory, and the next line
        // turns that into an empty array so the empty view shows.
        String[] found = new File(path).list(Setting.filenameFilter != null ? Setting.filenameFilter : MEDIA);
        final String[] names = found != null ? found : new String[0];
        // Descending string order, so "b.mp4" lists above "a.jpg"; for the timestamp names
        // FunctionHelper saves, this puts the newest file first.
        Arrays.sort(names, Collections.<String>reverseOrder());

        ListView list = findViewById(R.id.media_list);
        list.setEmptyView(findViewById(R.id.media_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names directly because the adapter shows that same sorted
                // array.
                open(new File(path, names[position]).getPath());
            }
        });
        findViewById(R.id.media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The extension is tested on the lower-cased path, matching the filter's case-insensitive
     * listing. Any name that is neither .mp4 nor .h264 counts as a photo, including names a custom
     * Setting.filenameFilter lets through.
     */
    private void open(String path) {
        String name = path.toLowerCase();
        Class<? extends Activity> player = name.endsWith(".mp4") ? Setting.mp4Activity
                : name.endsWith(".h264") ? Setting.h264Activity : Setting.photoActivity;
        if (player != null) {
            startActivity(new Intent(this, player).putExtra(EXTRA_PATH, path));
        } else if (!name.endsWith(".mp4") && !name.endsWith(".h264")) {
            // The photo is decoded from the path and shown in a fullscreen dialog over the album.
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            dialog.setContentView(imageView);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen that opened the album finishes itself, as AlbumTest's album() checks, so
        // going back means starting it again.
        startActivity(new Intent(this, backClass));
        finish();
    }
}
