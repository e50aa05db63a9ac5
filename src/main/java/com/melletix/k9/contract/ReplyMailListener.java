/*
 * Declares a single call that sends a reply mail from a raw Map of headers.
 */
package com.melletix.k9.contract;

import java.util.Map;

public interface ReplyMailListener {
    /**
     * The Map is raw, so entries are unchecked and implementers cast keys and values themselves.
     */
    void sendReplyMail(Map headers);
}
