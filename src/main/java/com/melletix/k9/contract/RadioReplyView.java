/*
 * Receives the outcome of sending a reply mail as a String.
 */
package com.melletix.k9.contract;

/**
 * Adds only a String callback; the other methods come from LifecycleSink.
 */
public interface RadioReplyView extends LifecycleSink {
    void onReplyMailSent(String payload);
}
