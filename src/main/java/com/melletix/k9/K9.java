package com.melletix.k9;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.utility.AppPreferences;

/**
 * The application: holds the app-wide settings and the Volley request queue.
 */
public class K9 extends Application {

    private static K9 instance;

    private static String language = "";
    private static boolean fileLoggingEnabled = false;

    private RequestQueue requestQueue;

    public static K9 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences prefs = getPreferences();
        language = prefs.getString("language", "");
        fileLoggingEnabled = prefs.getBoolean("enableFileLogging", false);
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("K9", MODE_PRIVATE);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String nLanguage) {
        language = nLanguage;
    }

    public static boolean isFileLoggingEnabled() {
        return fileLoggingEnabled;
    }

    public static void saveSettings() {
        instance.getPreferences().edit()
                .putString("language", language)
                .putBoolean("enableFileLogging", fileLoggingEnabled)
                .apply();
    }

    /**
     * Logs the user out: removes the accounts and the stored user data, then opens Accounts, which
     * with no account starts the first-run screens. Finishes the caller when asked.
     */
    public static void logoutUser(Activity activity, boolean finish) {
        Preferences preferences = Preferences.getPreferences(activity);
        for (Account account : preferences.getAccounts()) {
            preferences.deleteAccount(account);
        }
        AppPreferences.clearAll(activity);
        Intent intent = new Intent(activity, Accounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
