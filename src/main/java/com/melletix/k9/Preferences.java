/*
 * Keeps the app's account list. The list is read lazily from the "AndroidMail.Main" shared
 * preferences, where "accountUuids" holds a comma-separated list of UUIDs, and the accounts are
 * cached in insertion order. One cached instance serves the current application context. Every
 * method that touches the map is synchronized on that instance. Saving and deleting change the
 * cached map first, then rewrite the stored UUID list from its keys, so the two always hold the
 * same order.
 */
package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melletix.k9.mailstore.LocalStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored accounts, in the order they were added. The first one is the default account.
 */
public class Preferences {

    /**
     * Replaced whenever a different application context asks, so the cache never serves another
     * application's storage.
     */
    private static Preferences preferences;

    private final Context context;
    private final SharedPreferences storage;
    /**
     * Null until loadAccounts first runs; a LinkedHashMap keeps the stored order, which decides
     * which account is the default.
     */
    private Map<String, Account> accounts;

    private Preferences(Context context) {
        this.context = context.getApplicationContext();
        storage = this.context.getSharedPreferences("AndroidMail.Main", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new application, as in each test, gets its own).
     */
    public static synchronized Preferences getPreferences(Context context) {
        if (preferences == null || preferences.context != context.getApplicationContext()) {
            preferences = new Preferences(context);
        }
        return preferences;
    }

    /**
     * Same as getPreferences.
     */
    public static Preferences getInstance(Context context) {
        return getPreferences(context);
    }

    SharedPreferences getStorage() {
        return storage;
    }

    private synchronized Map<String, Account> loadAccounts() {
        if (accounts == null) {
            accounts = new LinkedHashMap<>();
            String uuids = storage.getString("accountUuids", "");
            // For example, "a,b" loads two accounts; an empty string splits into one empty entry,
            // which the check below skips, as it does for the empty pieces of ",,".
            for (String uuid : uuids.split(",")) {
                if (!uuid.isEmpty()) {
                    Account account = new Account(uuid);
                    account.load(storage);
                    accounts.put(uuid, account);
                }
            }
        }
        return accounts;
    }

    public synchronized List<Account> getAccounts() {
        // A fresh list each call, so callers may change or loop over it while accounts are saved
        // or deleted.
        return new ArrayList<>(loadAccounts().values());
    }

    public synchronized Account getAccount(String uuid) {
        return loadAccounts().get(uuid);
    }

    public synchronized Account getDefaultAccount() {
        List<Account> list = getAccounts();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A new account is stored once it is saved. It gets the lowest account number not in use.
     */
    public synchronized Account newAccount() {
        // For example, if the accounts use numbers "0" and "2", 0 is taken and 1 is free, so the
        // new account gets 1.
        int number = 0;
        List<String> used = new ArrayList<>();
        for (Account account : loadAccounts().values()) {
            used.add(account.getAccountNumber());
        }
        while (used.contains(String.valueOf(number))) {
            number++;
        }
        return Account.newAccount(number);
    }

    synchronized void saveAccount(Account account, SharedPreferences.Editor editor) {
        // Putting an existing UUID keeps its original place in the LinkedHashMap, so re-saving an
        // account does not move it in the list.
        loadAccounts().put(account.getUuid(), account);
        // apply() commits everything the caller's editor holds, along with the rewritten UUID
        // list.
        editor.putString("accountUuids", TextUtils.join(",", loadAccounts().keySet())).apply();
    }

    public synchronized void deleteAccount(Account account) {
        // An account whose UUID is not in the map leaves both the storage and the local store
        // untouched.
        if (loadAccounts().remove(account.getUuid()) != null) {
            SharedPreferences.Editor editor = storage.edit();
            account.delete(editor);
            editor.putString("accountUuids", TextUtils.join(",", loadAccounts().keySet())).apply();
            LocalStore.getInstance(context).deleteAccount(account.getUuid());
        }
    }
}
