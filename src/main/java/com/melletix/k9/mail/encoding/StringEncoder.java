package com.melletix.k9.mail.encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a text for a request field or a stored value as Base64 of its UTF-8 bytes.
 */
public class StringEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
