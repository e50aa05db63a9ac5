/*
 * Builds a context whose configuration carries the saved language and also makes that language the
 * process-wide default locale.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives a context whose resources use the locale chosen in the app (AppPreferences' locale), or
 * the context itself when none is chosen.
 */
public class LocaleHelper {

    public static Context wrap(Context base) {
        String locale = AppPreferences.getLocale(base);
        if (TextUtils.isEmpty(locale)) {
            return base;
        }
        Locale newLocale = new Locale(locale);
        // Locale.setDefault changes the default for the whole process, so formatting that relies
        // on the default locale follows the chosen language too.
        Locale.setDefault(newLocale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        // This makes right-to-left languages mirror layouts as well.
        configuration.setLayoutDirection(newLocale);
        return base.createConfigurationContext(configuration);
    }
}
