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
 * Lists the stored accounts. With no account it opens the first-run screen instead.
 */
public class Accounts extends K9Activity {

    private ListView accountList;

    public static void listAccounts(Context context) {
        Intent intent = new Intent(context, Accounts.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountList = new ListView(this);
        setContentView(accountList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Account> accounts = Preferences.getPreferences(this).getAccounts();
        if (accounts.isEmpty()) {
            startActivity(new Intent(this, ActivitySelectLanguage.class));
            finish();
            return;
        }
        List<String> labels = new ArrayList<>();
        for (Account account : accounts) {
            labels.add(TextUtils.isEmpty(account.getDescription()) ? account.getEmail() : account.getDescription());
        }
        accountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
