/*
 * Shows TranslateFragment full-screen under a titled action bar whose up arrow closes the
 * activity.
 */
package com.melletix.k9.ml_kit.translate;

import android.os.Bundle;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.K9Activity;

/**
 * Hosts TranslateFragment, which translates the text that the message view and the EML viewer
 * pass in this activity's "preview_text" extra.
 */
public class TranslateActivity extends K9Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.translate_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TranslateFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
