/*
 * Extracts the domain part of an email address string.
 */
package com.melletix.k9.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EmailDomains {
    @Nullable
    public static String getDomain(@NonNull String email) {
        // Splits at the last '@': "a@b@host" gives "host", while "name@" and "name" both give
        // null.
        int separator = email.lastIndexOf('@');
        if (separator == -1 || separator + 1 == email.length()) {
            return null;
        }

        return email.substring(separator + 1);
    }
}
