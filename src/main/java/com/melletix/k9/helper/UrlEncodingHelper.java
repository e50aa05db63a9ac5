package com.melletix.k9.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for a URI part, such as the user name and password of a server URI.
 */
public class UrlEncodingHelper {

    public static String encodeUtf8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
