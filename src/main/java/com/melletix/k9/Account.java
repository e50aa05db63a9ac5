package com.melletix.k9;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A mail account, kept in the app's account preferences under its uuid.
 */
public class Account {

    private final String uuid;
    private String email;
    private String name;
    private String description;

    Account(String uuid) {
        this.uuid = uuid;
    }

    static Account newAccount() {
        return new Account(UUID.randomUUID().toString());
    }

    void load(SharedPreferences storage) {
        email = storage.getString(uuid + ".email", null);
        name = storage.getString(uuid + ".name", null);
        description = storage.getString(uuid + ".description", null);
    }

    public synchronized void save(Preferences preferences) {
        preferences.saveAccount(this, preferences.getStorage().edit()
                .putString(uuid + ".email", email)
                .putString(uuid + ".name", name)
                .putString(uuid + ".description", description));
    }

    void delete(SharedPreferences.Editor editor) {
        for (String key : new String[]{"email", "name", "description"}) {
            editor.remove(uuid + "." + key);
        }
    }

    public String getUuid() {
        return uuid;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized void setEmail(String email) {
        this.email = email;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized void setDescription(String description) {
        this.description = description;
    }
}
