/*
 * Chooses where the app starts each time the screen resumes, because accounts may have been added
 * or removed while it was away. It rebuilds the list labels in onResume. Item taps read the
 * accounts again from Preferences and use the tapped position as an index into that fresh list, so
 * the list and the labels must keep the same order.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored accounts; a picked one opens its inbox. With no account it opens the
 * first-run screen instead, and with one account its inbox, unless it was asked to show the list
 * ({@link #EXTRA_SHOW_LIST}).
 */
public class Accounts extends K9Activity {

    public static final String EXTRA_SHOW_LIST = "show_list";

    private ListView accountList;

    public static void listAccounts(Context context) {
        Intent intent = new Intent(context, Accounts.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running Accounts screen and closes anything above it,
        // rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountList = new ListView(this);
        setContentView(accountList);
        accountList.setOnItemClickListener((parent, view, position, id) -> {
            List<Account> accounts = Preferences.getPreferences(this).getAccounts();
            // The bounds check covers a list that has shrunk since the labels were built, for
            // example after an account was deleted elsewhere.
            if (position < accounts.size()) {
                Account account = accounts.get(position);
                MessageList.actionDisplayFolder(this, account, account.getInboxFolderName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Account> accounts = Preferences.getPreferences(this).getAccounts();
        if (accounts.isEmpty()) {
            // With no accounts the language screen opens, and this screen finishes so Back cannot
            // return to an empty list.
            startActivity(new Intent(this, ActivitySelectLanguage.class));
            finish();
            return;
        }
        // A single account skips the list unless the starting intent carries EXTRA_SHOW_LIST set
        // to true.
        if (accounts.size() == 1 && !getIntent().getBooleanExtra(EXTRA_SHOW_LIST, false)) {
            MessageList.actionDisplayFolder(this, accounts.get(0), accounts.get(0).getInboxFolderName());
            finish();
            return;
        }
        List<String> labels = new ArrayList<>();
        for (Account account : accounts) {
            // A null or empty description falls back to the account's e-mail address.
            labels.add(TextUtils.isEmpty(account.getDescription()) ? account.getEmail() : account.getDescription());
        }
        accountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
