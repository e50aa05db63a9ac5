package com.melletix.k9.mailstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.mime.MimeParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The messages and folder names synced from each account's mail server, kept in SQLite. A
 * message is stored whole (its MIME form) with the summary that lists show.
 * <p>
 * A message deleted only on this device (delete policy "never") stays as a hidden row, so that
 * the next sync does not bring it back.
 */
public class LocalStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mail.db";
    private static final int DATABASE_VERSION = 1;
    private static final int PREVIEW_LENGTH = 200;

    private static LocalStore instance;

    private final Context context;

    private LocalStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One store per application (a new application, as in each test, gets its own).
     */
    public static synchronized LocalStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocalStore(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, account_uuid TEXT NOT NULL, "
                + "folder TEXT NOT NULL, uid TEXT NOT NULL, date INTEGER, subject TEXT, sender TEXT, "
                + "preview TEXT, seen INTEGER DEFAULT 0, flagged INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0, "
                + "raw BLOB, UNIQUE (account_uuid, folder, uid))");
        db.execSQL("CREATE TABLE folders (account_uuid TEXT NOT NULL, name TEXT NOT NULL, "
                + "UNIQUE (account_uuid, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    private static final String SUMMARY_COLUMNS = "uid, date, subject, sender, preview, seen, flagged";

    private LocalMessage readSummary(Cursor cursor, String accountUuid, String folderName) {
        return new LocalMessage(this, accountUuid, folderName, cursor.getString(0), cursor.getLong(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) != 0,
                cursor.getInt(6) != 0);
    }

    /**
     * The visible messages of a folder, newest first.
     */
    public List<LocalMessage> getMessages(String accountUuid, String folderName) {
        List<LocalMessage> messages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + SUMMARY_COLUMNS
                        + " FROM messages WHERE account_uuid = ? AND folder = ? AND hidden = 0 ORDER BY date DESC, id DESC",
                new String[]{accountUuid, folderName})) {
            while (cursor.moveToNext()) {
                messages.add(readSummary(cursor, accountUuid, folderName));
            }
        }
        return messages;
    }

    /**
     * A visible message, or null.
     */
    public LocalMessage getMessage(String accountUuid, String folderName, String uid) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + SUMMARY_COLUMNS
                        + " FROM messages WHERE account_uuid = ? AND folder = ? AND uid = ? AND hidden = 0",
                new String[]{accountUuid, folderName, uid})) {
            return cursor.moveToFirst() ? readSummary(cursor, accountUuid, folderName) : null;
        }
    }

    byte[] getRawMessage(String accountUuid, String folderName, String uid) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT raw FROM messages WHERE account_uuid = ? AND folder = ? AND uid = ?",
                new String[]{accountUuid, folderName, uid})) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * The uids of every stored message of a folder, hidden ones included.
     */
    public Set<String> getUids(String accountUuid, String folderName) {
        Set<String> uids = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT uid FROM messages WHERE account_uuid = ? AND folder = ?",
                new String[]{accountUuid, folderName})) {
            while (cursor.moveToNext()) {
                uids.add(cursor.getString(0));
            }
        }
        return uids;
    }

    /**
     * Stores a message read from the server, with the summary taken from its MIME form.
     */
    public void saveMessage(String accountUuid, String folderName, String uid, byte[] raw, boolean seen,
            boolean flagged) throws MessagingException {
        MimeParser message = MimeParser.parse(new ByteArrayInputStream(raw), true);
        Address[] from = message.getFrom();
        Date sent = message.getSentDate();
        String preview = MessageDecoder.getInstance().extractPreview(message);
        if (preview.length() > PREVIEW_LENGTH) {
            preview = preview.substring(0, PREVIEW_LENGTH);
        }
        ContentValues values = new ContentValues();
        values.put("account_uuid", accountUuid);
        values.put("folder", folderName);
        values.put("uid", uid);
        values.put("date", sent != null ? sent.getTime() : System.currentTimeMillis());
        values.put("subject", message.getSubject());
        values.put("sender", from.length > 0 ? from[0].toFriendly() : "");
        values.put("preview", preview);
        values.put("seen", seen ? 1 : 0);
        values.put("flagged", flagged ? 1 : 0);
        values.put("raw", raw);
        getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets a stored message's flags; a row whose flags are already these is left untouched (no write). */
    public void setFlags(String accountUuid, String folderName, String uid, boolean seen, boolean flagged) {
        ContentValues values = new ContentValues();
        values.put("seen", seen ? 1 : 0);
        values.put("flagged", flagged ? 1 : 0);
        getWritableDatabase().update("messages", values,
                "account_uuid = ? AND folder = ? AND uid = ? AND (seen != ? OR flagged != ?)",
                new String[]{accountUuid, folderName, uid, seen ? "1" : "0", flagged ? "1" : "0"});
    }

    public void setFlag(LocalMessage message, Flag flag, boolean value) {
        if (flag != Flag.SEEN && flag != Flag.FLAGGED) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(flag == Flag.SEEN ? "seen" : "flagged", value ? 1 : 0);
        getWritableDatabase().update("messages", values, "account_uuid = ? AND folder = ? AND uid = ?",
                new String[]{message.getAccountUuid(), message.getFolderName(), message.getUid()});
        message.setFlagInternal(flag, value);
    }

    public void deleteMessage(String accountUuid, String folderName, String uid) {
        getWritableDatabase().delete("messages", "account_uuid = ? AND folder = ? AND uid = ?",
                new String[]{accountUuid, folderName, uid});
    }

    /**
     * Hides a message that stays on the server.
     */
    public void hideMessage(String accountUuid, String folderName, String uid) {
        ContentValues values = new ContentValues();
        values.put("hidden", 1);
        getWritableDatabase().update("messages", values, "account_uuid = ? AND folder = ? AND uid = ?",
                new String[]{accountUuid, folderName, uid});
    }

    public List<String> getFolders(String accountUuid) {
        List<String> folders = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM folders WHERE account_uuid = ? ORDER BY name", new String[]{accountUuid})) {
            while (cursor.moveToNext()) {
                folders.add(cursor.getString(0));
            }
        }
        return folders;
    }

    public void saveFolders(String accountUuid, List<String> folders) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("folders", "account_uuid = ?", new String[]{accountUuid});
            for (String folder : folders) {
                ContentValues values = new ContentValues();
                values.put("account_uuid", accountUuid);
                values.put("name", folder);
                db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes everything stored for an account.
     */
    public void deleteAccount(String accountUuid) {
        getWritableDatabase().delete("messages", "account_uuid = ?", new String[]{accountUuid});
        getWritableDatabase().delete("folders", "account_uuid = ?", new String[]{accountUuid});
    }
}
