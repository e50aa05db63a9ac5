/*
 * An immutable pair of id and name that fills the AccountInfo role: the id doubles as the uuid,
 * and the name serves as both description and display name.
 */
package com.melletix.k9.search;

import com.melletix.k9.AccountInfo;

/**
 * A search the user can open as a message list, e.g. from a launcher shortcut. The app has one:
 * the unified inbox, the inboxes of all accounts together.
 */
public class SavedSearch implements AccountInfo {

    public static final String UNIFIED_INBOX = "unified_inbox";

    private final String id;
    private final String name;

    public SavedSearch(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The saved search with this id, or null.
     */
    public static SavedSearch get(String id, String unifiedInboxName) {
        // Any other id, null included, gives null. The display name comes from the caller and is
        // not stored anywhere else.
        return UNIFIED_INBOX.equals(id) ? new SavedSearch(UNIFIED_INBOX, unifiedInboxName) : null;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getUuid() {
        return id;
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
