/*
 * Base preference screen that applies the K9 language and theme before creation. It also offers a
 * helper that binds a ListPreference so its summary shows the label of its current value.
 * setupListPreference sets the value and summary, then attaches a listener that keeps both in step
 * on each change.
 */
package com.melletix.k9.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.melletix.k9.K9;

public abstract class K9PreferenceActivity extends PreferenceActivity {
    protected ListPreference setupListPreference(String key, String value) {
        ListPreference pref = (ListPreference) findPreference(key);
        pref.setValue(value);
        pref.setSummary(pref.getEntry());
        pref.setOnPreferenceChangeListener(new K9PreferenceActivity.ListPreferenceChangeListener(pref));

        return pref;
    }

    private static class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        private ListPreference preference;

        private ListPreferenceChangeListener(ListPreference preference) {
            this.preference = preference;
        }

        /**
         * Returning false stops the framework from storing the value itself. The listener has
         * already stored it with setValue, after setting the summary from the entry at the value's
         * index.
         */
        public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
            String newStringValue = newValue.toString();
            int index = this.preference.findIndexOfValue(newStringValue);
            this.preference.setSummary(this.preference.getEntries()[index]);
            this.preference.setValue(newStringValue);
            return false;
        }
    }

    public void onCreate(Bundle icicle) {
        ActivityTouchHandler.applyLanguage(this, K9.getLanguage());
        setTheme(K9.getThemeResourceId());
        super.onCreate(icicle);
    }
}
