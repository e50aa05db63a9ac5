/*
 * Builds an address line from an identity as its name, a space and the email in angle brackets, or
 * just the bracketed email when the name is empty or null.
 */
package com.melletix.k9.format;

import android.text.TextUtils;

import com.melletix.k9.Identity;

public class AddressFormatter {
    public static String formatAddress(Identity identity) {
        StringBuilder address = new StringBuilder();
        String name = identity.getName();
        if (!TextUtils.isEmpty(name)) {
            address.append(name);
            address.append(" ");
        }

        address.append("<").append(identity.getEmail()).append(">");
        return address.toString();
    }
}
