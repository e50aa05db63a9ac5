/*
 * Receives the outcome of sending a query mail as a plain String.
 */
package com.melletix.k9.contract;

/**
 * Inherits showProgress, hideProgress and onMessage, so implementers handle four callbacks in all.
 */
public interface QueryMailView extends LifecycleSink {
    void onQueryMailSent(String s);
}
