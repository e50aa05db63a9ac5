/*
 * Forwards to the notification settings screen and finishes in the same onCreate, so it never
 * draws anything and leaves no entry of its own in the back stack.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.os.Bundle;

import com.melletix.k9.activity.ActivityNotificationSettings;

/**
 * The app's settings entry. The quick-actions notification's close button opens it (action
 * "com.dm.close"); it leads to the notification settings, where the quick actions are switched
 * off, and closes.
 */
public class Prefs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNotificationSettings.start(this, 1);
        finish();
    }
}
