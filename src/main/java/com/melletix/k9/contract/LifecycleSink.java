/*
 * Callback contract for showing and hiding progress, and for receiving text messages.
 */
package com.melletix.k9.contract;

public interface LifecycleSink {
    void showProgress();
    void hideProgress();
    void onMessage(String msg);
}
