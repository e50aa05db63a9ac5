/*
 * Shared by screens to apply the saved language before they are used, and to route touch events.
 * create applies the language from K9's settings and returns a new handler; handleTouch passes
 * events on only while a gesture detector is set.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melletix.k9.K9;

import java.util.Locale;

/**
 * What every screen does on creation and on each touch: applies the app's language, and hands
 * touches to a gesture detector when the screen has set one.
 */
public class ActivityTouchHandler {

    private GestureDetector gestureDetector;

    /**
     * Private, so instances come only from create, which always applies the language first.
     */
    private ActivityTouchHandler() {
    }

    public static ActivityTouchHandler create(Activity activity) {
        applyLanguage(activity, K9.getLanguage());
        return new ActivityTouchHandler();
    }

    /**
     * An empty language leaves the device's locale in place.
     */
    public static void applyLanguage(Context context, String language) {
        // For example, "de" becomes a German locale; an empty or null setting keeps the device
        // default.
        Locale locale = TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // The resource configuration is updated only when the locale actually differs, which
        // avoids needless updates on every screen.
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public void handleTouch(MotionEvent event) {
        // With no detector set, touches are ignored here.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }
}
