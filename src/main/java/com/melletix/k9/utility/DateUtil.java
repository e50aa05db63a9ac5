/*
 * Converts date strings from the server's fixed format into a caller's display pattern and locale,
 * and falls back to the original text when it cannot be read.
 */
package com.melletix.k9.utility;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /** The form in which the server writes dates ("2024-01-15 14:30:00"; a trailing ".0" is ignored). */
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Re-writes a server date in the given pattern and locale, e.g. "15 Jan 2024" for "dd MMM yyyy".
     * An empty date gives ""; an unreadable one is logged and returned unchanged.
     */
    public static String formatDate(String date, String pattern, Locale locale) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Parsing uses Locale.US so the server's digits read the same on every device, and
            // only the output follows the caller's locale. New formatters are made on each call,
            // so no SimpleDateFormat state is shared between threads.
            return new SimpleDateFormat(pattern, locale)
                    .format(new SimpleDateFormat(SERVER_PATTERN, Locale.US).parse(date.trim()));
        } catch (ParseException e) {
            Log.e(TAG, "formatDate: unreadable date " + date);
            return date;
        }
    }
}
