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
    /**
     * Text that a message's subject, sender or preview must contain (ignoring case); empty
     * matches every message.
     */
    private final String query;

    public SavedSearch(String id, String name, String query) {
        this.id = id;
        this.name = name;
        this.query = query;
    }

    /**
     * The saved search with this id, or null.
     */
    public static SavedSearch get(String id, String unifiedInboxName) {
        return UNIFIED_INBOX.equals(id) ? new SavedSearch(UNIFIED_INBOX, unifiedInboxName, "") : null;
    }

    public String getId() {
        return id;
    }

    public String getQuery() {
        return query;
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
