package com.melletix.k9.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves the stored inbox messages of all accounts to the inbox widget, read only:
 * {@code CONTENT_URI/inbox_messages} has one row per message, newest first, with the columns
 * sender, date (ms), subject, preview, unread and hasAttachments ("true"/"false") and uri
 * ({@code email://messages/<account number>/<folder>/<uid>}). A projection picks and orders the
 * columns; none gives them all.
 */
public class MessageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.datainfosys.datamail.messageprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    static final String INBOX_MESSAGES = "inbox_messages";
    static final String[] COLUMNS = {"sender", "date", "subject", "preview", "unread", "hasAttachments", "uri"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!INBOX_MESSAGES.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        for (String column : columns) {
            if (!Arrays.asList(COLUMNS).contains(column)) {
                throw new IllegalArgumentException("Unknown column " + column);
            }
        }
        List<Object[]> rows = new ArrayList<>();
        List<Long> dates = new ArrayList<>();
        LocalStore store = LocalStore.getInstance(getContext());
        for (Account account : Preferences.getPreferences(getContext()).getAccounts()) {
            for (LocalMessage message : store.getMessages(account.getUuid(), account.getInboxFolderName())) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = value(account, message, columns[i]);
                }
                int at = 0;
                while (at < dates.size() && dates.get(at) >= message.getDate()) {
                    at++;
                }
                rows.add(at, row);
                dates.add(at, message.getDate());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(Account account, LocalMessage message, String column) {
        switch (column) {
            case "sender":
                return message.getSender();
            case "date":
                return message.getDate();
            case "subject":
                return message.getSubject();
            case "preview":
                return message.getPreview();
            case "unread":
                return String.valueOf(!message.isSet(Flag.SEEN));
            case "hasAttachments":
                return String.valueOf(message.hasAttachments());
            default:
                return "email://messages/" + account.getAccountNumber() + "/" + Uri.encode(message.getFolderName())
                        + "/" + Uri.encode(message.getUid());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
