package com.valdelix.baselibrary.listeners;

/**
 * Receives each packet that the device sends to the app, with its type.
 */
public interface AnalysisListener {
    void data(int type, byte[] buffer);
}
