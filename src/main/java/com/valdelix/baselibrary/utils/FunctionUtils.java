package com.valdelix.baselibrary.utils;

import com.fh.lib.VideoPlayer;

public class FunctionUtils {
    /**
     * Turns the video picture by 180 degrees, and back on the next call.
     */
    public static void switchRev() {
        VideoPlayer player = VideoPlayer.current();
        player.setRev(!player.isRev());
    }
}
