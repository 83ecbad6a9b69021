/*
 * Plays one .mp4 full screen in a VideoView with the standard media controls, taking its path from
 * the "path" extra that MediaActivity's open puts on the Intent and starting at once.
 */
package com.valdelix.baselibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the .mp4 file named by the "path" extra.
 */
public class VideoPlayMp4Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
