/*
 * Builds the fallback contact avatar, tinted with the theme's fallback background color only when
 * missing contact pictures are set to be colorized.
 */
package com.melletix.k9.helper;

import android.content.Context;
import android.util.TypedValue;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.misc.ContactAvatar;

public class ContactAvatarFactory {
    public static ContactAvatar createFallbackAvatar(Context context) {
        // Stays 0 when colorizing is off; otherwise resolveAttribute fills value.data with the
        // resolved color.
        int color = 0;
        if (K9.isColorizeMissingContactPictures()) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.contactPictureFallbackDefaultBackgroundColor, value, true);
            color = value.data;
        }
        return new ContactAvatar(context, color);
    }
}
