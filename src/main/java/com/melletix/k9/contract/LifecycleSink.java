package com.melletix.k9.contract;

/**
 * Many sinks extend this, so any method added here must be implemented across all of them.
 */
public interface LifecycleSink {
    void onStart();
    void onStop();
    void onMessage(String msg);
}
