/*
 * Application object that loads the user's settings from the "K9" shared preferences into static
 * fields on startup, so any code can read them through static getters without a context. The same
 * fields are written back together by saveSettings. It also lazily owns one Volley request queue
 * and provides WorkManager's configuration. It gives static entry points that start inbox syncs
 * for every account, and a logout that tears down accounts, stored user data, shortcuts and alarms
 * before returning to the account screen.
 */
package com.melletix.k9;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.datainfosys.datamail.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.power.DeviceIdleManager;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.ShortcutHelper;
import com.melletix.k9.utility.SevenDayAlarms;

/**
 * The application: holds the app-wide settings and the Volley request queue.
 */
public class K9 extends Application implements Configuration.Provider {

    public enum Theme {
        LIGHT,
        DARK
    }

    /**
     * Set in onCreate and null before then; saveSettings dereferences it, so it only works after
     * the application has been created.
     */
    private static K9 instance;

    /**
     * These initial values hold only until onCreate replaces them with the stored values, or with
     * the same defaults when nothing is stored.
     */
    private static String language = "";
    private static boolean fileLoggingEnabled = false;
    private static Theme appTheme = Theme.LIGHT;
    private static Theme messageViewTheme = Theme.LIGHT;
    private static boolean confirmDelete = true;
    private static boolean confirmDeleteStarred = false;
    private static boolean expandMessageHeader = false;
    private static boolean senderAboveSubject = false;
    private static boolean colorizeMissingContactPictures = true;

    /**
     * True while the .eml viewer is in the foreground.
     */
    public static boolean emlViewerActive = false;

    /**
     * Null until the first addToRequestQueue call creates it.
     */
    private RequestQueue requestQueue;

    public static K9 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached later in onCreate can already use getInstance.
        instance = this;
        SharedPreferences prefs = getPreferences();
        language = prefs.getString("language", "");
        fileLoggingEnabled = prefs.getBoolean("enableFileLogging", false);
        // valueOf needs the stored text to be exactly LIGHT or DARK, the names saveSettings
        // writes; any other text throws IllegalArgumentException.
        appTheme = Theme.valueOf(prefs.getString("theme", Theme.LIGHT.name()));
        messageViewTheme = Theme.valueOf(prefs.getString("messageViewTheme", Theme.LIGHT.name()));
        confirmDelete = prefs.getBoolean("confirmDelete", true);
        confirmDeleteStarred = prefs.getBoolean("confirmDeleteStarred", false);
        expandMessageHeader = prefs.getBoolean("expandMessageHeader", false);
        senderAboveSubject = prefs.getBoolean("senderAboveSubject", false);
        colorizeMissingContactPictures = prefs.getBoolean("colorizeMissingContactPictures", true);
        // Channels are created on every start, before anything in the app can post a notification.
        NotificationHelper.createNotificationChannels(this);
        DeviceIdleManager.registerReceiver(this);
    }

    /**
     * WorkManager (DownloadRadioMsgWorker) starts on its first use, with its default settings.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("K9", MODE_PRIVATE);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built with the application context rather than a caller's activity, so it
        // can outlive any single screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * Changes only the in-memory value; it persists only when saveSettings runs afterwards.
     */
    public static void setLanguage(String nLanguage) {
        language = nLanguage;
    }

    public static boolean isFileLoggingEnabled() {
        return fileLoggingEnabled;
    }

    public static void saveSettings() {
        // Writes every setting in one editor, so the stored values always come from a single
        // snapshot of the fields; apply() saves in the background.
        instance.getPreferences().edit()
                .putString("language", language)
                .putBoolean("enableFileLogging", fileLoggingEnabled)
                .putString("theme", appTheme.name())
                .putString("messageViewTheme", messageViewTheme.name())
                .putBoolean("confirmDelete", confirmDelete)
                .putBoolean("confirmDeleteStarred", confirmDeleteStarred)
                .putBoolean("expandMessageHeader", expandMessageHeader)
                .putBoolean("senderAboveSubject", senderAboveSubject)
                .putBoolean("colorizeMissingContactPictures", colorizeMissingContactPictures)
                .apply();
    }

    public static Theme getMessageViewTheme() {
        return messageViewTheme;
    }

    public static int getThemeResourceId(Theme theme) {
        // DARK maps to Theme_AppCompat; LIGHT, or a null argument, maps to AppTheme.
        return theme == Theme.DARK ? R.style.Theme_AppCompat : R.style.AppTheme;
    }

    /**
     * The style of the app's screens.
     */
    public static int getThemeResourceId() {
        return getThemeResourceId(appTheme);
    }

    /**
     * Whether deleting a message asks first.
     */
    public static boolean isConfirmDelete() {
        return confirmDelete;
    }

    /**
     * Whether deleting a starred (flagged) message asks first, when deleting does not always ask.
     */
    public static boolean isConfirmDeleteStarred() {
        return confirmDeleteStarred;
    }

    /**
     * Whether the message view shows the header expanded (all recipients and the date).
     */
    public static boolean isExpandMessageHeader() {
        return expandMessageHeader;
    }

    /**
     * Whether lists show the sender above the subject.
     */
    public static boolean isSenderAboveSubject() {
        return senderAboveSubject;
    }

    public static boolean isColorizeMissingContactPictures() {
        return colorizeMissingContactPictures;
    }

    /**
     * Starts the mail work once accounts exist: each account's inbox is synced from its server.
     */
    public static void setServicesEnabled(Context context) {
        // Each account's inbox sync is requested with no listener, so no result comes back here;
        // with no accounts nothing happens.
        MessageController controller = MessageController.getInstance(context);
        for (Account account : Preferences.getPreferences(context).getAccounts()) {
            controller.synchronizeMailbox(account, account.getInboxFolderName(), null);
        }
    }

    /**
     * Logs the user out: removes the accounts and the stored user data, then opens Accounts, which
     * with no account starts the first-run screens. Finishes the caller when asked. The push token
     * is unregistered for the first account's address, which the job gets with it, as the account
     * is gone by the time the job runs; the launcher shortcuts are removed.
     */
    public static void logoutUser(Activity activity, boolean finish) {
        Preferences preferences = Preferences.getPreferences(activity);
        Account first = preferences.getDefaultAccount();
        Intent unregister = new Intent(activity, CallApiService.class);
        unregister.setAction("UN_REGISTER_TOKEN");
        // With no stored account the "eid" extra is null.
        unregister.putExtra("eid", first != null ? first.getEmail() : null);
        CallApiService.enqueue(activity, unregister);
        ShortcutHelper.removeDynamicShortcuts(activity);
        // getAccounts returns a copy, so deleting accounts inside this loop does not disturb the
        // iteration.
        for (Account account : preferences.getAccounts()) {
            preferences.deleteAccount(account);
        }
        AppPreferences.clearAll(activity);
        SevenDayAlarms.cancelAlarms(activity);
        Intent intent = new Intent(activity, Accounts.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to screens of
        // the deleted accounts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
