package com.valdelix.baselibrary.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fh.lib.VideoPlayer;
import com.valdelix.baselibrary.connect.OriginalImageThread;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photos and recordings of the camera's video, saved in the media folder.
 */
public class FunctionHelper {
    /** The media folder, set by the app at start. */
    public static String savePath;

    /**
     * Saves the camera's original image, or the current video frame when the camera does not
     * deliver it, then tells the listener on the main thread.
     */
    public static void photograph(final Activity activity, final OnPhotographListener listener) {
        Bitmap frame = VideoPlayer.current().getFrame();
        OriginalImageThread thread = new OriginalImageThread();
        thread.setScreenshotsBitmap(frame);
        thread.setSize(new OriginalImageThread.Size(frame.getWidth(), frame.getHeight()));
        thread.setSavePath(newFile(".jpg").getPath());
        thread.setOnGetPicturesListener(new OriginalImageThread.onGetPicturesListener() {
            @Override
            public void onStart(Bitmap bitmap) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(byte[] data, String savePath) {
                save(savePath, data, null);
            }

            @Override
            public void onScreenshots(Bitmap bitmap, String savePath, OriginalImageThread.Size size) {
                save(savePath, null, bitmap);
            }

            private void save(String path, byte[] data, Bitmap bitmap) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    if (data != null) out.write(data);
                    else bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    LogUtils.e("photo not saved", path, e);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * start records the shown video into a new .mp4, and false stops it. A start while recording,
     * or a stop while idle, does nothing.
     */
    public static void recordByGL(Activity activity, boolean start, boolean withAudio, OnRecordListener listener) {
        VideoPlayer player = VideoPlayer.current();
        if (start == player.isRecording()) return;
        if (start) {
            try {
                player.startRecord(newFile(".mp4"), withAudio);
            } catch (IOException e) {
                LogUtils.e("recording not started", e);
                return;
            }
            listener.onStart();
        } else {
            player.stopRecord();
            listener.onStop();
        }
    }

    private static File newFile(String extension) {
        return new File(savePath, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension);
    }
}
