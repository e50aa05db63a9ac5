/*
 * A ListActivity base that wraps its context through LocaleHelper and applies K9's chosen language
 * before the superclass creates the screen.
 */
package com.melletix.k9.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;

import com.melletix.k9.K9;
import com.melletix.k9.utility.LocaleHelper;

/**
 * A list screen in the app's language.
 */
public class K9ListActivity extends ListActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTouchHandler.applyLanguage(this, K9.getLanguage());
        super.onCreate(savedInstanceState);
    }
}
