package com.melletix.k9.ui.listener;

/**
 * Hears how far the decoding of a message has got.
 */
public interface MessageLoaderListener {

    /**
     * @param current the parts done so far
     * @param max all parts
     */
    void onLoadProgress(int current, int max);
}
