package com.valdelix.baselibrary.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fh.lib.VideoPlayer;

/**
 * Plays the raw .h264 file named by the "path" extra through the camera SDK's player.
 */
public class VideoPlayH264Activity extends Activity implements VideoPlayer.Callback {
    private VideoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new VideoPlayer(this);
        setContentView(mPlayer.getView());
        mPlayer.playFile(getIntent().getStringExtra("path"), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
    }

    @Override
    public void onCbData(int type, byte[] data, int length) {
    }
}
