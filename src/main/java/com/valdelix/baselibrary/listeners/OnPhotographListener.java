package com.valdelix.baselibrary.listeners;

/**
 * Told on the main thread once a photo is saved.
 */
public interface OnPhotographListener {
    void onSuccess();
}
