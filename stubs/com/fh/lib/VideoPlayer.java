package com.fh.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera SDK's player (the real SDK and its decoder are not served). Its video
 * view is plain black, a started stream or file reports its first frame as callback type 5 from
 * the player's own thread, the current frame is a black Bitmap of the video size, a recording
 * leaves an empty file, and the 180-degree flag turns the view.
 */
public class VideoPlayer {
    public static final int WIDTH = 640, HEIGHT = 360;

    public interface Callback {
        void onCbData(int type, byte[] data, int length);
    }

    private static VideoPlayer current;
    private final View view;
    private volatile String source;
    private File recordFile;

    /** The newest player is the one shown, and the one that the SDK's static calls act on. */
    public VideoPlayer(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        current = this;
    }

    public static VideoPlayer current() {
        return current;
    }

    public View getView() {
        return view;
    }

    /** The camera's stream address, or the file being played; null when stopped. */
    public String getSource() {
        return source;
    }

    public void start(Callback callback) {
        play("udp://" + PlayInfo.targetIpAddr, callback);
    }

    public void playFile(String path, Callback callback) {
        play(path, callback);
    }

    private void play(final String source, final Callback callback) {
        this.source = source;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                if (source.equals(VideoPlayer.this.source)) {
                    callback.onCbData(5, new byte[0], 0);
                }
            }
        }.start();
    }

    public void stop() {
        source = null;
    }

    public Bitmap getFrame() {
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    /** withAudio asks for the phone's microphone in the recording; this stand-in records no sound. */
    public void startRecord(File file, boolean withAudio) throws IOException {
        new FileOutputStream(file).close();
        recordFile = file;
    }

    public void stopRecord() {
        recordFile = null;
    }

    public boolean isRecording() {
        return recordFile != null;
    }

    public void setRev(boolean rev) {
        view.setRotation(rev ? 180 : 0);
    }

    public boolean isRev() {
        return view.getRotation() == 180;
    }
}
