/*
 * Keeps a local SQLite store of sent and received messages plus a list of deleted group names, all
 * reached through one shared helper from getInstance. Writes build ContentValues from a DBModel
 * and insert, update or delete rows in one table, mostly inside a single-statement transaction
 * whose failures are printed or logged and then swallowed rather than thrown. Reads run a query,
 * walk the cursor from the first row to the last, copy each column back into a new DBModel, and
 * close the cursor in a finally block. The two search methods add optional filters to the query
 * and can also filter rows by calendar day in Java.
 */
package com.melletix.k9.radio.radiodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate when the database file is missing and
 * onUpgrade when the stored version is below the version passed in the constructor.
 */
public class DataGroupsDbHelper extends SQLiteOpenHelper {

    /**
     * The single shared instance, created lazily under the class lock in getInstance and kept for
     * the life of the process.
     */
    private static DataGroupsDbHelper sInstance;

    /**
     * Column names shared by the CREATE, ALTER, insert, update and query statements. Changing one
     * alters only new SQL, so existing database files would no longer match it.
     */
    private static String columnId = "id";
    private static String columnSubject = "subject";
    private static String columnFilePath = "filepath";
    private static String columnFileUrl = "fileurl";
    private static String columnGroupName = "groupname";
    private static String columnEmailId = "emailid";
    private static String columnReplyEmailId = "replyemailid";
    private static String columnReplyType = "replytype";
    private static String columnMessage = "message";
    private static String columnMessageTime = "messagetime";
    /**
     * Column of tb_deletedgoups that holds one group name per row; the table does not make names
     * unique.
     */
    private static String columnDeletedGroupName = "deletedGroupName";
    /**
     * Application context from getInstance, used by deleteDatabase to remove the file.
     */
    private Context context;

    /**
     * Kept as a field rather than a local in onCreate because onUpgrade runs the same statement to
     * add this table to older databases. It has no IF NOT EXISTS, so running it where the table
     * already exists throws.
     */
    String createDeletedGroupsSql = "CREATE TABLE tb_deletedgoups( " +
            columnId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            columnDeletedGroupName + " TEXT )";

    /**
     * Synchronized so that two threads calling at once cannot each build a helper. Only the first
     * call's context is used, reduced to its application context so the static field holds no
     * activity.
     */
    public static synchronized DataGroupsDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataGroupsDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DataGroupsDbHelper(Context context) {
        // Sets the database file name and schema version 4; raising the version makes the
        // framework call onUpgrade the next time an older file is opened.
        super(context, "datagroups", null, 4);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Sent rows have no reply columns, so readers of tb_sent never touch replyemailid or
        // replytype.
        String createSentSql = "CREATE TABLE tb_sent( " +
                columnId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                columnSubject + " TEXT, " +
                columnFilePath + " TEXT ," +
                columnFileUrl + " TEXT, " +
                columnGroupName + " TEXT, " +
                columnEmailId + " TEXT, " +
                columnMessageTime + " TEXT, " +
                columnMessage + " TEXT )";
        // tb_received carries two extra reply columns. The replytype default applies only when an
        // insert leaves that column out; insertReceived always sets it, so a null reply type in
        // the model is stored as NULL.
        String createReceivedSql = "CREATE TABLE tb_received( " +
                columnId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                columnSubject + " TEXT, " +
                columnFilePath + " TEXT ," +
                columnFileUrl + " TEXT, " +
                columnGroupName + " TEXT, " +
                columnEmailId + " TEXT, " +
                columnMessageTime + " TEXT, " +
                columnMessage + " TEXT, " +
                columnReplyEmailId + " TEXT , " +
                columnReplyType + " TEXT DEFAULT NO" +
                ")";
        // The text is lowercased only for the log; the statement that runs keeps its original
        // case.
        Log.e(DataGroupsDbHelper.class.getSimpleName(), createSentSql.toLowerCase());
        db.execSQL(createSentSql);
        Log.e(DataGroupsDbHelper.class.getSimpleName(), createReceivedSql.toLowerCase());
        db.execSQL(createReceivedSql);
        Log.e(DataGroupsDbHelper.class.getSimpleName(), createDeletedGroupsSql.toLowerCase());
        db.execSQL(createDeletedGroupsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every statement runs on every upgrade, whatever oldVersion is. Each statement runs on
        // its own, so one that throws (for example on a column that already exists) is only
        // printed and the ones after it still run. Keep this order in mind when adding steps.
        try {
                // On an older file that already has a given column, this step throws a
                // duplicate-column error, which execUpgradeStep prints before the next step runs.
                // For example, a tb_received that already has replyemailid still gets replytype
                // added.
                execUpgradeStep(db, "ALTER TABLE tb_received ADD COLUMN " + columnReplyEmailId + " TEXT DEFAULT NO");
                execUpgradeStep(db, "ALTER TABLE tb_received ADD COLUMN " + columnReplyType + " TEXT DEFAULT NO");

                // Upgraded rows get the text 0 as messagetime, which the calendar filter in the
                // search methods parses as epoch millisecond zero.
                execUpgradeStep(db, "ALTER TABLE tb_sent ADD COLUMN " + columnMessageTime + " TEXT DEFAULT 0");
                execUpgradeStep(db, "ALTER TABLE tb_received ADD COLUMN " + columnMessageTime + " TEXT DEFAULT 0");

                // Same statement as in onCreate; it throws and is skipped where tb_deletedgoups
                // already exists.
                execUpgradeStep(db, createDeletedGroupsSql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs one upgrade statement and prints, then swallows, any exception, so a failing step never
     * stops the steps after it or aborts the upgrade.
     */
    private static void execUpgradeStep(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one received row inside a transaction and writes the new row id back into the model.
     * Returns that id, or -1 when the insert throws; in that case the transaction ends without
     * being marked successful, so nothing is kept and the model's id is left unchanged.
     */
    public long insertReceived(DBModel DBModel) {

        long id = -1;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(columnSubject, DBModel.getSubject());
            values.put(columnFilePath, DBModel.getFilePath());
            values.put(columnFileUrl, DBModel.getFileUrl());
            values.put(columnGroupName, DBModel.getGroupName());
            values.put(columnEmailId, DBModel.getEmailId());
            values.put(columnMessage, DBModel.getMessage());
            values.put(columnMessageTime, DBModel.getMessageTime());
            values.put(columnReplyEmailId, DBModel.getReplyEmailId());
            values.put(columnReplyType, DBModel.getReplyType());
            // insertOrThrow is used instead of insert so that a failure reaches the catch block
            // instead of only returning -1.
            id = db.insertOrThrow("tb_received", null, values);
            DBModel.setId(id);
            // Must come after setId and before endTransaction; without it, endTransaction rolls
            // the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Follows the same pattern as insertReceived for tb_sent, but the reply columns are not
     * written, and neither the new id nor any failure reaches the caller or the model.
     */
    public void insertSent(DBModel DBModel) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(columnSubject, DBModel.getSubject());
            values.put(columnFilePath, DBModel.getFilePath());
            values.put(columnFileUrl, DBModel.getFileUrl());
            values.put(columnGroupName, DBModel.getGroupName());
            values.put(columnEmailId, DBModel.getEmailId());
            values.put(columnMessage, DBModel.getMessage());
            values.put(columnMessageTime, DBModel.getMessageTime());
            db.insertOrThrow("tb_sent", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the received row whose id equals the model's id, outside any
     * transaction, and returns the number of rows changed: 1 on a match, 0 when no row has that
     * id. Fields that are null in the model become NULL in the row.
     */
    public int updateReceived(DBModel DBModel) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnSubject, DBModel.getSubject());
        values.put(columnFilePath, DBModel.getFilePath());
        values.put(columnFileUrl, DBModel.getFileUrl());
        values.put(columnGroupName, DBModel.getGroupName());
        values.put(columnEmailId, DBModel.getEmailId());
        values.put(columnMessage, DBModel.getMessage());
        values.put(columnMessageTime, DBModel.getMessageTime());
        values.put(columnReplyEmailId, DBModel.getReplyEmailId());
        values.put(columnReplyType, DBModel.getReplyType());
        // The id is bound as text; SQLite converts it to an integer to compare against the INTEGER
        // primary key.
        return db.update("tb_received", values, columnId + " = ?",
                new String[]{String.valueOf(DBModel.getId())});
    }

    /**
     * Closes the open connection and removes the database file. The singleton stays in place, so
     * the next getReadableDatabase or getWritableDatabase call opens a new file and onCreate
     * builds empty tables.
     */
    public void deleteDatabase(){
        SQLiteDatabase db = getWritableDatabase();
        if(db!=null)
        db.close();
        context.deleteDatabase("datagroups");
    }

    /**
     * Appends one group name and returns its row id, or 0 if the insert throws. Adding the same
     * name twice stores two rows.
     */
    public long addDeletedGroup(String DeletedGroupName){
        long id = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(columnDeletedGroupName, DeletedGroupName);
            id = db.insertOrThrow("tb_deletedgoups", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Counts rows by fetching every row and reading the cursor count, so a name added twice counts
     * twice. Returns 0 when rawQuery gives no cursor.
     */
    public int getDeletedGroupCount() {

        int size = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from tb_deletedgoups";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * Returns every stored deleted group name in the order the query yields them, duplicates
     * included. On a query error, the names read so far are returned.
     */
    public ArrayList<String> getDeletedGroups() {

        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from tb_deletedgoups";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(columnDeletedGroupName)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to get all data from tb_received");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Removes every row with exactly this name, so all duplicates go in one call; a name with no
     * row changes nothing. On an error, the failure is logged and the transaction rolls back.
     */
    public void removeDeletedGroup(String DeletedGroupName) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tb_deletedgoups", columnDeletedGroupName + "=?", new String[]{DeletedGroupName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete from tb_deletedgoups");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the received row whose id matches the model's id; the id is turned into text for the
     * bound argument.
     */
    public void deleteReceived(DBModel DBModel) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tb_received", columnId + "=?", new String[]{DBModel.getId() + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete from tb_received");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same delete, but with an id already given as text. For example, passing 42 removes the
     * received row with id 42, and a value that matches no id deletes nothing.
     */
    public void deleteReceivedById(String DBModelId) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tb_received", columnId + "=?", new String[]{DBModelId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete from tb_received");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sent-table counterpart of deleteReceived, with the same rollback-and-log handling on
     * failure.
     */
    public void deleteSent(DBModel DBModel) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tb_sent", columnId + "=?", new String[]{DBModel.getId() + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete from tb_sent");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sent-table counterpart of deleteReceivedById.
     */
    public void deleteSentById(String DBModelId) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tb_sent", columnId + "=?", new String[]{DBModelId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete from tb_sent");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns all received rows for one email id, newest first by messagetime, each tagged with
     * the receiver list type. messagetime is TEXT, so rows are ordered by string comparison, which
     * matches time order only while the stored millisecond values have the same number of digits.
     */
    public ArrayList<DBModel> getReceivedByEmailId(String emailId) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + "tb_received" + " WHERE " +
                columnEmailId + "=?" + " ORDER BY " + columnMessageTime + " DESC";
        // String.valueOf turns a null emailId into the text null, which matches only rows that
        // store that exact text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(emailId)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    DBModel DBModel = new DBModel();
                    DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                    DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                    DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                    DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                    DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                    DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                    DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                    DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                    DBModel.setReplyEmailId(cursor.getString(cursor.getColumnIndex(columnReplyEmailId)));
                    DBModel.setReplyType(cursor.getString(cursor.getColumnIndex(columnReplyType)));
                    DBModel.setListType("listtypereceiver");
                    list.add(DBModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any error during the walk ends it; rows already read are still returned.
            Log.d("TAG", "Error while trying to get all data from tb_received");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Sent counterpart of getReceivedByEmailId: no reply fields are read, and each model gets the
     * sender list type.
     */
    public ArrayList<DBModel> getSentByEmailId(String emailId) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + "tb_sent" + " WHERE " +
                columnEmailId + "=?" + " ORDER BY " + columnMessageTime + " DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(emailId)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    DBModel DBModel = new DBModel();
                    DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                    DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                    DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                    DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                    DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                    DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                    DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                    DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                    DBModel.setListType("listtypesender");
                    list.add(DBModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error while trying to get all data from tb_sent");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns sent rows for one group, newest first. Unlike getSentByEmailId, it sets no list type
     * on the models.
     */
    public ArrayList<DBModel> getSentByGroupName(String groupName) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + "tb_sent" + " WHERE " +
                columnGroupName + "=?" + " ORDER BY " + columnMessageTime + " DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupName)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    DBModel DBModel = new DBModel();
                    DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                    DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                    DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                    DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                    DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                    DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                    DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                    DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                    list.add(DBModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error while trying to get all data from tb_sent");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns received rows for one group, newest first, with reply fields filled in but no list
     * type set.
     */
    public ArrayList<DBModel> getReceivedByGroupName(String groupName) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + "tb_received" + " WHERE " +
                columnGroupName + "=?" + " ORDER BY " + columnMessageTime + " DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupName)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    DBModel DBModel = new DBModel();
                    DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                    DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                    DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                    DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                    DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                    DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                    DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                    DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                    DBModel.setReplyEmailId(cursor.getString(cursor.getColumnIndex(columnReplyEmailId)));
                    DBModel.setReplyType(cursor.getString(cursor.getColumnIndex(columnReplyType)));
                    list.add(DBModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to get all data from tb_received");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists each distinct group name in tb_sent once, in ascending order. SQLite puts NULL first
     * in ascending order, so rows without a group name yield a single null entry at the start.
     */
    public ArrayList<String> getSentGroupNames() {

        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select DISTINCT "+columnGroupName+" from " + "tb_sent" + " ORDER BY " + columnGroupName + " ASC";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name=cursor.getString(cursor.getColumnIndex(columnGroupName));
                    list.add(name);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error while trying to get all data from tb_sent");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as getSentGroupNames, but for tb_received.
     */
    public ArrayList<String> getReceivedGroupNames() {

        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select DISTINCT "+columnGroupName+" from " + "tb_received" + " ORDER BY " + columnGroupName + " ASC";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name=cursor.getString(cursor.getColumnIndex(columnGroupName));
                    list.add(name);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error while trying to get all data from tb_sent");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Searches received rows for one email id. groupName narrows the search to that exact group
     * unless it is null or empty, subject narrows it to rows containing that text, and a non-null
     * msgDateTime keeps only rows from that calendar day. Results are newest first and tagged with
     * the receiver list type.
     */
    public ArrayList<DBModel> searchReceivedMessages(String emailId, String groupName, String subject, String msgDateTime) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> args = new ArrayList<>();
        // Placeholders and args are appended together, so the i-th ? always binds the i-th entry
        // of args; keep them paired when adding filters.
        String sql = "select * from " + "tb_received" + " WHERE " + columnEmailId + "=?";
        args.add(String.valueOf(emailId));

        if (!TextUtils.isEmpty(groupName)) {
            sql = sql + " AND " + columnGroupName + "=?";
            args.add(groupName);
        }

        // Only null skips this filter. An empty subject gives the pattern %%, which matches every
        // non-NULL subject and drops rows whose subject is NULL. SQLite LIKE ignores ASCII case,
        // and any % or _ in subject acts as a wildcard.
        if (subject != null) {
            sql = sql + " AND " + columnSubject + " LIKE ?";
            args.add("%" + subject + "%");
        }

        // The day filter runs after the query, so this query order is also the order of the result
        // list.
        sql = sql + " ORDER BY " + columnMessageTime + " DESC";

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        try {
            if (cursor.moveToFirst()) {
                do {
                    // msgDateTime is checked for each row, so without it every row the query
                    // returns is kept.
                    if (msgDateTime == null) {
                        DBModel DBModel = new DBModel();
                        DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                        DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                        DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                        DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                        DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                        DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                        DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                        DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                        DBModel.setReplyEmailId(cursor.getString(cursor.getColumnIndex(columnReplyEmailId)));
                        DBModel.setReplyType(cursor.getString(cursor.getColumnIndex(columnReplyType)));
                        DBModel.setListType("listtypereceiver");
                        list.add(DBModel);
                    } else {

                        // keep only messages from the same calendar day as msgDateTime
                        Calendar currentCalender = Calendar.getInstance();
                        Calendar calender = Calendar.getInstance();

                        // Both values must be epoch milliseconds written as decimal text. A stored
                        // messagetime that does not parse throws NumberFormatException, which ends
                        // the walk in the catch block and returns the rows gathered so far.
                        currentCalender.setTimeInMillis(Long.parseLong(cursor.getString(cursor.getColumnIndex(columnMessageTime))));
                        calender.setTimeInMillis(Long.parseLong(msgDateTime));
                        int currentCalYear = calender.get(Calendar.YEAR);
                        int currentCalMonth = calender.get(Calendar.MONTH);
                        int currentCalDate = calender.get(Calendar.DAY_OF_MONTH);

                        int calYear = currentCalender.get(Calendar.YEAR);
                        int calMonth = currentCalender.get(Calendar.MONTH);
                        int calDate = currentCalender.get(Calendar.DAY_OF_MONTH);
                        // The comparison uses the default time zone of Calendar.getInstance.
                        // Example in UTC: msgDateTime 86400000 is 2 January 1970, so a stored
                        // 90000000 (one hour later that day) is kept and a stored 3600000 (1
                        // January) is dropped.
                        if (currentCalYear == calYear && currentCalMonth == calMonth && currentCalDate == calDate) {
                            DBModel DBModel = new DBModel();
                            DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                            DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                            DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                            DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                            DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                            DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                            DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                            DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                            DBModel.setReplyEmailId(cursor.getString(cursor.getColumnIndex(columnReplyEmailId)));
                            DBModel.setReplyType(cursor.getString(cursor.getColumnIndex(columnReplyType)));
                            DBModel.setListType("listtypereceiver");
                            list.add(DBModel);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to get all data from tb_received");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Sent counterpart of searchReceivedMessages, with the same filters and day check; reply
     * fields are not read, and models get the sender list type.
     */
    public ArrayList<DBModel> searchSentMessages(String emailId, String groupName, String subject, String msgDateTime) {

        ArrayList<DBModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> args = new ArrayList<>();
        String sql = "select * from " + "tb_sent" + " WHERE " + columnEmailId + "=?";
        args.add(String.valueOf(emailId));

        if (!TextUtils.isEmpty(groupName)) {
            sql = sql + " AND " + columnGroupName + "=?";
            args.add(groupName);
        }

        if (subject != null) {
            sql = sql + " AND " + columnSubject + " LIKE ?";
            args.add("%" + subject + "%");
        }

        // As in the received search, ordering is by the text of messagetime, and the day filter
        // keeps that order.
        sql = sql + " ORDER BY " + columnMessageTime + " DESC";

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (msgDateTime == null) {
                        DBModel DBModel = new DBModel();
                        DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                        DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                        DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                        DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                        DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                        DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                        DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                        DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                        DBModel.setListType("listtypesender");
                        list.add(DBModel);
                    } else {

                        // keep only messages from the same calendar day as msgDateTime
                        Calendar currentCalender = Calendar.getInstance();
                        Calendar calender = Calendar.getInstance();

                        // Same parsing rule as in searchReceivedMessages: a non-numeric stored
                        // time ends the walk early, with the rows gathered so far returned.
                        currentCalender.setTimeInMillis(Long.parseLong(cursor.getString(cursor.getColumnIndex(columnMessageTime))));
                        calender.setTimeInMillis(Long.parseLong(msgDateTime));
                        int currentCalYear = calender.get(Calendar.YEAR);
                        int currentCalMonth = calender.get(Calendar.MONTH);
                        int currentCalDate = calender.get(Calendar.DAY_OF_MONTH);

                        int calYear = currentCalender.get(Calendar.YEAR);
                        int calMonth = currentCalender.get(Calendar.MONTH);
                        int calDate = currentCalender.get(Calendar.DAY_OF_MONTH);
                        if (currentCalYear == calYear && currentCalMonth == calMonth && currentCalDate == calDate) {
                            DBModel DBModel = new DBModel();
                            DBModel.setId(cursor.getInt(cursor.getColumnIndex(columnId)));
                            DBModel.setSubject(cursor.getString(cursor.getColumnIndex(columnSubject)));
                            DBModel.setFilePath(cursor.getString(cursor.getColumnIndex(columnFilePath)));
                            DBModel.setFileUrl(cursor.getString(cursor.getColumnIndex(columnFileUrl)));
                            DBModel.setGroupName(cursor.getString(cursor.getColumnIndex(columnGroupName)));
                            DBModel.setEmailId(cursor.getString(cursor.getColumnIndex(columnEmailId)));
                            DBModel.setMessage(cursor.getString(cursor.getColumnIndex(columnMessage)));
                            DBModel.setMessageTime(cursor.getString(cursor.getColumnIndex(columnMessageTime)));
                            DBModel.setListType("listtypesender");
                            list.add(DBModel);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to get all data from tb_received");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
