/*
 * Declares a single call that posts query-mail data held in a raw Map.
 */
package com.melletix.k9.contract;

import java.util.Map;

public interface QueryMailListener {
    /**
     * The Map is raw, so keys and values arrive as Object and implementers must cast.
     */
    void postQueryMail(Map data);
}
