package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundPoolUtil {
    private static SoundPool soundPool;
    /** The sound id of each raw resource loaded so far. */
    private static final SparseIntArray soundIds = new SparseIntArray();

    /**
     * The first play of a sound loads it and plays it once loaded; later plays start at once.
     */
    public static void play(Context context, int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int soundId, int status) {
                    if (status == 0) pool.play(soundId, 1, 1, 1, 0, 1);
                }
            });
        }
        int soundId = soundIds.get(rawId);
        if (soundId == 0) {
            soundIds.put(rawId, soundPool.load(context.getApplicationContext(), rawId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
