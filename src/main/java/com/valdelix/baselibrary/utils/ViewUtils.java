package com.valdelix.baselibrary.utils;

import android.view.View;

public class ViewUtils {
    /**
     * Dims the view to half alpha when disabled and restores it when enabled.
     */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
