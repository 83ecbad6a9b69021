package com.valdelix.baselibrary.listeners;

/**
 * Told on the main thread when a recording starts and when it stops.
 */
public interface OnRecordListener {
    void onStart();

    void onStop();
}
