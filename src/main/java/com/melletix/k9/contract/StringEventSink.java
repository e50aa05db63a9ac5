package com.melletix.k9.contract;

/**
 * Inherits showProgress, hideProgress and onMessage, so implementers handle four callbacks in all.
 */
public interface StringEventSink extends LifecycleSink {
    void onStringA(String s);
}
