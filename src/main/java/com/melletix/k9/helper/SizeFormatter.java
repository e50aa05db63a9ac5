/*
 * Divides by 1024 until the value falls below 1024 and picks the string resource for that unit;
 * the resource decides how the number is printed.
 */
package com.melletix.k9.helper;

import android.content.Context;

import com.datainfosys.datamail.R;

/**
 * Sizes for the user: bytes below 1 KB, then KB, MB and GB in steps of 1024 with one decimal
 * (1536 gives "1.5 KB").
 */
public class SizeFormatter {

    public static String formatSize(Context context, long size) {
        // Negative sizes also land in this branch and are shown as bytes.
        if (size < 1024) {
            return context.getString(R.string.size_format_bytes, size);
        }
        double value = size / 1024.0;
        if (value < 1024) {
            return context.getString(R.string.size_format_kilobytes, value);
        }
        value /= 1024;
        if (value < 1024) {
            return context.getString(R.string.size_format_megabytes, value);
        }
        // GB is the largest unit, so 5 TB (5 × 1024⁴ bytes) shows as 5120 GB.
        return context.getString(R.string.size_format_gigabytes, value / 1024);
    }
}
