package com.valdelix.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fh.lib.VideoPlayer;

/**
 * The video screen's base: mLayout holds the camera's video view with the subclass's layout,
 * contentView, over it. The stream runs while the screen is in front, and its callback arrives
 * in onCbData.
 */
public class BaseFilterActivity extends AppCompatActivity implements VideoPlayer.Callback {
    protected FrameLayout mLayout;
    protected View contentView;
    private VideoPlayer mPlayer;
    /** The views that VR mode (魔镜) hides. */
    private View[] mjHideViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new VideoPlayer(this);
        mLayout = new FrameLayout(this);
        mLayout.addView(mPlayer.getView());
        super.setContentView(mLayout);
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.stop();
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void setMJHideView(View... views) {
        mjHideViews = views;
    }

    @Override
    public void onCbData(int type, byte[] data, int length) {
    }
}
