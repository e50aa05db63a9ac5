/*
 * Holds one mail account's settings in memory and moves them to and from shared preferences, each
 * under the key uuid + "." + field name. load reads every field with a fallback, save writes them
 * all into one editor handed to Preferences.saveAccount, and delete removes the same keys through
 * KEYS, so a new stored field has to be added in all three places. save and the accessors are
 * synchronized on the account, so a save writes one consistent set of values.
 */
package com.melletix.k9;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.utility.ApiEndpoints;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A mail account, kept in the app's account preferences under its uuid: who it is, where its
 * mail servers are (store and transport URIs), the names of its special folders, and the app's
 * server it talks to.
 */
public class Account implements AccountInfo {

    /**
     * Deleting a message removes it from this device only.
     */
    public static final int DELETE_POLICY_NEVER = 0;
    /**
     * Deleting a message moves it to the trash folder on the server, or removes it there when it
     * is in the trash already or the account has none.
     */
    public static final int DELETE_POLICY_ON_DELETE = 2;

    /**
     * Default inbox name, used both as the initial value and as load's fallback.
     */
    public static final String INBOX = "INBOX";

    /**
     * Key suffixes that delete removes; they match the keys save writes, one for one.
     */
    private static final String[] KEYS = {"email", "name", "description", "signature", "storeUri",
            "transportUri", "inboxFolderName", "sentFolderName", "draftsFolderName", "trashFolderName",
            "archiveFolderName", "spamFolderName", "lastSelectedFolderName", "deletePolicy", "displayCount",
            "apiUrl", "loginEmail", "accountNumber"};

    private final String uuid;
    private String email;
    private String name;
    private String description;
    private String signature;
    private String storeUri;
    private String transportUri;
    /**
     * Defaults for a new account; load also falls back to them when a folder key is missing.
     */
    private String inboxFolderName = INBOX;
    private String sentFolderName = "Sent";
    private String draftsFolderName = "Drafts";
    private String trashFolderName = "Trash";
    private String archiveFolderName = "Archive";
    private String spamFolderName = "Spam";
    private String lastSelectedFolderName;
    /**
     * A new account moves deleted messages to the server's trash by default.
     */
    private int deletePolicy = DELETE_POLICY_ON_DELETE;
    private int displayCount;
    private String apiUrl;
    private String loginEmail;
    /**
     * Kept as a decimal string; load falls back to "0".
     */
    private String accountNumber;

    /**
     * Fields keep their declared defaults until load runs or a setter changes them.
     */
    Account(String uuid) {
        this.uuid = uuid;
    }

    /**
     * A fresh random uuid gives the account its own key namespace; only accountNumber is set, and
     * every other field keeps its default until it is set and saved.
     */
    static Account newAccount(int accountNumber) {
        Account account = new Account(UUID.randomUUID().toString());
        account.accountNumber = String.valueOf(accountNumber);
        return account;
    }

    void load(SharedPreferences storage) {
        // Each field reads its own key, so order does not matter; missing keys give null for most
        // strings.
        email = storage.getString(uuid + ".email", null);
        name = storage.getString(uuid + ".name", null);
        description = storage.getString(uuid + ".description", null);
        signature = storage.getString(uuid + ".signature", null);
        storeUri = storage.getString(uuid + ".storeUri", null);
        transportUri = storage.getString(uuid + ".transportUri", null);
        inboxFolderName = storage.getString(uuid + ".inboxFolderName", INBOX);
        // Passing the field as the fallback keeps its current value, the declared default on a
        // fresh object, when the key is missing; the inbox uses INBOX instead.
        sentFolderName = storage.getString(uuid + ".sentFolderName", sentFolderName);
        draftsFolderName = storage.getString(uuid + ".draftsFolderName", draftsFolderName);
        trashFolderName = storage.getString(uuid + ".trashFolderName", trashFolderName);
        archiveFolderName = storage.getString(uuid + ".archiveFolderName", archiveFolderName);
        spamFolderName = storage.getString(uuid + ".spamFolderName", spamFolderName);
        lastSelectedFolderName = storage.getString(uuid + ".lastSelectedFolderName", null);
        // A missing policy gives DELETE_POLICY_ON_DELETE, the same as the field's default.
        deletePolicy = storage.getInt(uuid + ".deletePolicy", DELETE_POLICY_ON_DELETE);
        displayCount = storage.getInt(uuid + ".displayCount", 0);
        apiUrl = storage.getString(uuid + ".apiUrl", null);
        loginEmail = storage.getString(uuid + ".loginEmail", null);
        accountNumber = storage.getString(uuid + ".accountNumber", "0");
    }

    public synchronized void save(Preferences preferences) {
        // save never commits or applies the editor itself; it passes the filled editor to
        // saveAccount together with this account.
        preferences.saveAccount(this, preferences.getStorage().edit()
                .putString(uuid + ".email", email)
                .putString(uuid + ".name", name)
                .putString(uuid + ".description", description)
                .putString(uuid + ".signature", signature)
                .putString(uuid + ".storeUri", storeUri)
                .putString(uuid + ".transportUri", transportUri)
                .putString(uuid + ".inboxFolderName", inboxFolderName)
                .putString(uuid + ".sentFolderName", sentFolderName)
                .putString(uuid + ".draftsFolderName", draftsFolderName)
                .putString(uuid + ".trashFolderName", trashFolderName)
                .putString(uuid + ".archiveFolderName", archiveFolderName)
                .putString(uuid + ".spamFolderName", spamFolderName)
                .putString(uuid + ".lastSelectedFolderName", lastSelectedFolderName)
                .putInt(uuid + ".deletePolicy", deletePolicy)
                .putInt(uuid + ".displayCount", displayCount)
                .putString(uuid + ".apiUrl", apiUrl)
                .putString(uuid + ".loginEmail", loginEmail)
                .putString(uuid + ".accountNumber", accountNumber));
    }

    void delete(SharedPreferences.Editor editor) {
        // Only marks the keys for removal on the given editor; when that is committed is up to the
        // caller.
        for (String key : KEYS) {
            editor.remove(uuid + "." + key);
        }
    }

    @Override
    public String getUuid() {
        // Not synchronized, since the uuid is final and set once in the constructor.
        return uuid;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized void setEmail(String email) {
        // Like every setter here, it changes only the in-memory value; the next save writes it.
        this.email = email;
    }

    /**
     * The name the user sends as.
     */
    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    /**
     * The name of the account as the user calls it.
     */
    @Override
    public synchronized String getDescription() {
        return description;
    }

    public synchronized void setDescription(String description) {
        this.description = description;
    }

    /**
     * The sender name, or the address when no name is set.
     */
    @Override
    public synchronized String getDisplayName() {
        // A null or empty name falls back to the address, which may itself be null.
        return TextUtils.isEmpty(name) ? email : name;
    }

    public synchronized String getSignature() {
        return signature;
    }

    public synchronized void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The incoming (IMAP) server, see RemoteStore for the form.
     */
    public synchronized String getStoreUri() {
        return storeUri;
    }

    public synchronized void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    /**
     * The outgoing (SMTP) server, see RemoteStore for the form.
     */
    public synchronized String getTransportUri() {
        return transportUri;
    }

    public synchronized void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public synchronized String getInboxFolderName() {
        return inboxFolderName;
    }

    public synchronized String getSentFolderName() {
        return sentFolderName;
    }

    public synchronized void setSentFolderName(String sentFolderName) {
        this.sentFolderName = sentFolderName;
    }

    public synchronized String getDraftsFolderName() {
        return draftsFolderName;
    }

    public synchronized void setDraftsFolderName(String draftsFolderName) {
        this.draftsFolderName = draftsFolderName;
    }

    public synchronized String getTrashFolderName() {
        return trashFolderName;
    }

    public synchronized void setTrashFolderName(String trashFolderName) {
        this.trashFolderName = trashFolderName;
    }

    public synchronized boolean hasTrashFolder() {
        // True unless the name is null or empty; a new account starts with "Trash", so it has one
        // until the name is cleared.
        return !TextUtils.isEmpty(trashFolderName);
    }

    public synchronized String getArchiveFolderName() {
        return archiveFolderName;
    }

    public synchronized void setArchiveFolderName(String archiveFolderName) {
        this.archiveFolderName = archiveFolderName;
    }

    public synchronized boolean hasArchiveFolder() {
        return !TextUtils.isEmpty(archiveFolderName);
    }

    public synchronized String getSpamFolderName() {
        return spamFolderName;
    }

    public synchronized boolean hasSpamFolder() {
        return !TextUtils.isEmpty(spamFolderName);
    }

    /**
     * The folder last picked as a move or copy target, offered first the next time.
     */
    public synchronized String getLastSelectedFolderName() {
        return lastSelectedFolderName;
    }

    public synchronized void setLastSelectedFolderName(String folderName) {
        this.lastSelectedFolderName = folderName;
    }

    public synchronized int getDeletePolicy() {
        return deletePolicy;
    }

    public synchronized void setDeletePolicy(int deletePolicy) {
        this.deletePolicy = deletePolicy;
    }

    /**
     * Set to 1 by account setup; the message view offers snoozing only then.
     */
    public synchronized int getDisplayCount() {
        return displayCount;
    }

    public synchronized void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public synchronized void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * The app's server for this account, ending in "/"; the app's current server when the account
     * has none stored.
     */
    public synchronized String getServerUrl() {
        // An empty apiUrl counts as none too, so setting "" points the account back at
        // ApiEndpoints.getBaseUrl().
        return TextUtils.isEmpty(apiUrl) ? ApiEndpoints.getBaseUrl() : apiUrl;
    }

    public synchronized String getLoginEmail() {
        return loginEmail;
    }

    public synchronized void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    /**
     * The account's number on this device, counted from 0 in the order accounts were added.
     */
    public synchronized String getAccountNumber() {
        return accountNumber;
    }

    /**
     * The account sends as one identity: its name, address and signature.
     */
    public synchronized List<Identity> getIdentities() {
        // A new list and Identity on every call, built from the name, email and signature at that
        // moment.
        return Collections.singletonList(new Identity(name, email, signature));
    }

    public Identity getIdentity(int index) {
        // Not synchronized itself; getIdentities takes the lock. Only index 0 exists, and any
        // other index throws IndexOutOfBoundsException from the singleton list.
        return getIdentities().get(index);
    }

    /**
     * The identity sending as the address (ignoring case), or null.
     */
    public Identity findIdentity(Address address) {
        for (Identity identity : getIdentities()) {
            // Only the account's one address can match, and an identity without an email is
            // skipped.
            if (identity.getEmail() != null && identity.getEmail().equalsIgnoreCase(address.getAddress())) {
                return identity;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists show the description, or the address when the description is null or empty.
        return TextUtils.isEmpty(description) ? email : description;
    }
}
