/*
 * Base activity that wraps its context through LocaleHelper and keeps the requested night mode
 * while taking the rest of the configuration from the base context. It also forwards every touch
 * event to an ActivityTouchHandler before normal dispatch, and that handler is only created in
 * onCreate.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.melletix.k9.utility.LocaleHelper;


public abstract class K9Activity extends AppCompatActivity {


    private ActivityTouchHandler touchHandler;

    // Keeps the requested uiMode but takes everything else from the base context's configuration.
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }


    /**
     * Errors from the handler are printed and swallowed, so the event still reaches the superclass
     * dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            touchHandler.handleTouch(motionEvent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Re-apply the current default night mode before the activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());
        // Until this line runs touchHandler is null, and the handler call in dispatchTouchEvent
        // fails inside its catch.
        this.touchHandler = ActivityTouchHandler.create(this);
        super.onCreate(savedInstanceState);
    }
}
