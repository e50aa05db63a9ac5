/*
 * Single-method callback contract that receives an error message as a string.
 */
package com.melletix.k9.contract;

public interface StringSink {
    void onError(String message);
}
