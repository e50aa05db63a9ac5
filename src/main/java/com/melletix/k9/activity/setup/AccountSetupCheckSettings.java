/*
 * Runs one login check off the main thread and reports the outcome. actionCheckSettings packs the
 * direction's enum name, the matching server URI and the inbox name into the intent. onCreate
 * unpacks them and starts a worker thread. The worker hands a message string, null on success, to
 * finishCheck on the UI thread. The destroyed flag, set in onDestroy, is the only state shared
 * with that late result.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.RemoteStore;

import jakarta.mail.Folder;
import jakarta.mail.Store;
import jakarta.mail.Transport;

/**
 * Checks one direction of an account's server settings by logging in: the incoming (IMAP) server,
 * whose inbox it opens, or the outgoing (SMTP) server. It ends with RESULT_OK, or shows what went
 * wrong and ends with RESULT_CANCELED and the message in {@link #EXTRA_ERROR}.
 * <p>
 * The account need not be saved yet: the server URI travels in the intent.
 */
public class AccountSetupCheckSettings extends K9Activity {

    /**
     * Callers compare this against the request code in onActivityResult to pick out this check's
     * result.
     */
    public static final int ACTIVITY_REQUEST_CODE = 1;
    public static final String EXTRA_ERROR = "error";

    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_INBOX = "inbox";
    private static final String EXTRA_DIRECTION = "direction";

    public enum CheckDirection {
        INCOMING,
        OUTGOING
    }

    private TextView messageView;
    /**
     * Set once in onDestroy and never cleared; finishCheck tests it so that a result arriving
     * after destruction neither sets a result nor shows a dialog.
     */
    private volatile boolean destroyed;

    public static void actionCheckSettings(Activity context, Account account, CheckDirection direction) {
        Intent intent = new Intent(context, AccountSetupCheckSettings.class);
        intent.putExtra(EXTRA_DIRECTION, direction.name());
        intent.putExtra(EXTRA_URI, direction == CheckDirection.INCOMING ? account.getStoreUri() : account.getTransportUri());
        intent.putExtra(EXTRA_INBOX, account.getInboxFolderName());
        context.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_check_settings);
        messageView = findViewById(R.id.check_settings_message);

        // valueOf reverses the name() stored by actionCheckSettings; without that extra,
        // valueOf(null) throws, so launches should go through that method.
        CheckDirection direction = CheckDirection.valueOf(getIntent().getStringExtra(EXTRA_DIRECTION));
        String uri = getIntent().getStringExtra(EXTRA_URI);
        String inbox = getIntent().getStringExtra(EXTRA_INBOX);
        messageView.setText(getString(direction == CheckDirection.INCOMING
                ? R.string.account_setup_check_settings_incoming : R.string.account_setup_check_settings_outgoing));

        // The thread is not tied to the activity's lifecycle, so it runs to completion even after
        // the activity is destroyed.
        new Thread(() -> {
            String error = null;
            try {
                if (direction == CheckDirection.INCOMING) {
                    checkIncoming(uri, inbox);
                } else {
                    checkOutgoing(uri);
                }
            } catch (Exception e) {
                error = RemoteStore.describe(e);
            }
            // error is assigned more than once, so the lambda cannot capture it; this effectively
            // final copy can be captured.
            String result = error;
            runOnUiThread(() -> finishCheck(result));
        }, "AccountSetupCheckSettings").start();
    }

    /**
     * Opening the inbox read-only checks both login and folder access without changing anything.
     * close(false) expunges nothing, and the finally block closes the store even when the open
     * fails.
     */
    private static void checkIncoming(String uri, String inbox) throws Exception {
        Store store = RemoteStore.connectStore(uri);
        try {
            Folder folder = store.getFolder(inbox);
            folder.open(Folder.READ_ONLY);
            folder.close(false);
        } finally {
            store.close();
        }
    }

    private static void checkOutgoing(String uri) throws MessagingException {
        Transport transport = RemoteStore.connectTransport(uri);
        try {
            transport.close();
        } catch (jakarta.mail.MessagingException ignored) {
            // logged in, which is what was checked
        }
    }

    /**
     * On failure, RESULT_CANCELED and the message are set before the dialog appears, so the result
     * is already in place when the non-cancelable dialog's OK button finishes the activity.
     */
    private void finishCheck(String error) {
        if (destroyed) {
            return;
        }
        if (error == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_ERROR, error);
        setResult(RESULT_CANCELED, data);
        new AlertDialog.Builder(this)
                .setTitle(R.string.account_setup_failed_dlg_title)
                .setMessage(getString(R.string.account_setup_failed_dlg_server_message, error))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
