/*
 * A process-wide registry of these objects, one per account UUID, feeds OverlayCursor. Each object
 * holds three string-keyed collections whose keys join an id with a folder id or a column name by
 * "/". Every method is synchronized on the instance, and the registry is synchronized on the
 * class.
 */
package com.melletix.k9.cursor;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Changes to an account's message rows that the store does not show yet, for
 * {@link OverlayCursor}: rows to hide (by message id and folder id) and column values to show
 * instead, for one message or for every message of a thread (by its root id). Kept in memory, one
 * set per account, while the app runs.
 */
public class CursorOverrides {

    /**
     * Static and only ever added to, so an account's overrides last as long as the process.
     */
    private static final Map<String, CursorOverrides> ACCOUNTS = new HashMap<>();

    private final Set<String> skipped = new HashSet<>();
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> rootValues = new HashMap<>();

    /**
     * The account's overrides (the same object for each call with that account).
     */
    public static synchronized CursorOverrides create(String accountUuid, Context context) {
        // computeIfAbsent makes every call with the same UUID share one object, so a change by one
        // caller is seen by every cursor of that account.
        return ACCOUNTS.computeIfAbsent(accountUuid, uuid -> new CursorOverrides());
    }

    public synchronized void skip(long uid, long folderId) {
        // The key is "uid/folderId", so skip(7, 2) hides message 7 in folder 2 but not message 7
        // in folder 3.
        skipped.add(uid + "/" + folderId);
    }

    public synchronized boolean isSkipped(long uid, long folderId) {
        return skipped.contains(uid + "/" + folderId);
    }

    public synchronized void override(long uid, String columnName, String value) {
        // A later call for the same message and column replaces the earlier value.
        values.put(uid + "/" + columnName, value);
    }

    public synchronized void overrideRoot(long rootId, String columnName, String value) {
        // These are kept apart from the per-message values, so a row can match both; which one it
        // shows is up to the reader.
        rootValues.put(rootId + "/" + columnName, value);
    }

    /**
     * The value to show in the message's column, or null for the stored one.
     */
    public synchronized String overrideValue(long uid, String columnName) {
        return values.get(uid + "/" + columnName);
    }

    /**
     * The value to show in the column of each message of the thread, or null for the stored one.
     */
    public synchronized String rootOverrideValue(long rootId, String columnName) {
        return rootValues.get(rootId + "/" + columnName);
    }
}
